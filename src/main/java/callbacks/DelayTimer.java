package callbacks;

import android.util.Log;
import android.widget.Toast;

import listeners.PromptClickListener;
import listeners.ViewModelBase;
import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.R;

/**
 * Receives a result that DeliverLongTask hands over on the main thread. Kind 5: the new row id
 * (a Long, -1 when the insert failed) of a denomination added through the manage-denominations
 * dialog; the owner is that dialog's PromptClickListener.
 */
public final class DelayTimer {
    public final int kind;
    public final Object owner;

    public DelayTimer(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void accept(Object value) {
        switch (this.kind) {
            case 5:
                ManageDenominationActivity activity = (ManageDenominationActivity) ((PromptClickListener) this.owner).target;
                long id = (Long) value;
                if (id != -1) {
                    Log.d("ManageDenomination", "Denomination added with ID: " + id);
                    // The list is read again so the new row shows in its place (highest value
                    // first), and the cash counter is told, as after a delete.
                    activity.loadDenominations();
                    ViewModelBase.DENOMINATIONS_CHANGED.setValue(Boolean.TRUE);
                } else {
                    Log.e("ManageDenomination", "Failed to add denomination");
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
