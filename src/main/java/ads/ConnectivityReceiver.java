/*
 * Receives broadcasts and, when kind is 0, passes each one to the ad manager's network-change
 * handler. Other kinds ignore it. With kind 0, target must be a NativeAdManager or the cast fails.
 */
package ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ConnectivityReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ((NativeAdManager) this.target).onNetworkChanged();
                return;
        }
    }
}
