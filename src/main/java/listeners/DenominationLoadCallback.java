/*
 * Receives database results for the denominations screen and passes them to the UI thread through
 * TaskRunnable. Kind 0 expects a List of Denomination: it logs the size and every entry, then
 * posts task 13 with the list. Any other kind expects a Boolean and posts task 1 with it.
 */
package listeners;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

import app.welrora.data.ResultCallback;
import model.Denomination;
import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.tasks.TaskRunnable;

public final class DenominationLoadCallback implements ResultCallback {
    public final int kind;
    public final ManageDenominationActivity activity;

    public DenominationLoadCallback( ManageDenominationActivity  activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult( Serializable data) {
        switch (this.kind) {
            case 0:
                List list = (List) data;

                // A null list logs as "Loaded null denominations" and an empty one as "Loaded 0
                // denominations"; both cases then also log the warning below.
                Object size = list != null ? Integer.valueOf(list.size()) : "null";

                Log.d("ManageDenomination", "Loaded " + size + " denominations");
                if (list != null && !list.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Loaded denominations: ");
                    // Each element is cast to Denomination, so a list holding another type throws
                    // ClassCastException here.
                    for (Denomination denomination : (List<Denomination>) list) {
                        sb.append("[id=").append(denomination.id).append(", name=").append(denomination.name).append(", value=").append(denomination.value).append(", visible=").append(denomination.visible).append("], ");
                    }
                    Log.d("ManageDenomination", sb.toString());
                } else {
                    Log.w("ManageDenomination", "No denominations loaded from database");
                }
                // The list is passed on even when it is null or empty, so task 13 receives those
                // cases as they are.
                Runnable updateTask = new TaskRunnable( this, 13, list);
                activity.runOnUiThread( updateTask);

                return;
            default:
                // Any non-Boolean result makes this cast throw ClassCastException.
                Boolean success =  ( Boolean)   data;
                Runnable task = new TaskRunnable( this, 1, success);
                activity.runOnUiThread( task);
                return;
        }
    }
}
