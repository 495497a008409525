/*
 * A RemoteCallbackList bound to one MultiInstanceInvalidationService; when a registered callback's
 * process dies, its cookie is removed from the service's e, so every cookie must be an Integer or
 * the cast fails.
 */
package room.internal;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;

    public InvalidationCallbackList(MultiInstanceInvalidationService service) {
        this.service = service;
    }

    @Override
    public final void onCallbackDied(IInterface obj, Object cookie) {
        this.service.e.remove((Integer) cookie);
    }
}
