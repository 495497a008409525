package app.database.task;

import android.view.View;
import android.widget.CompoundButton;

import java.io.Serializable;

import app.welrora.data.ResultCallback;
import listeners.ActivityActionTask;
import listeners.ViewModelBase;
import model.Denomination;

// The background worker sends its answer back here as a true/false okay signal.
public final class ToggleResultCallback implements ResultCallback {
    public final HistoryAdapter adapter;
    public final CompoundButton button;
    public final boolean checked;
    public final Denomination item;

    public ToggleResultCallback(HistoryAdapter adapter, CompoundButton compoundButton, boolean checked, Denomination item) {
        this.adapter = adapter;
        this.button = compoundButton;
        this.checked = checked;
        this.item = item;
    }

    @Override
    public final void onResult(Serializable serializable) {
        // The result must be a non-null Boolean; anything else throws here.
        if ((Boolean) serializable) {
            ViewModelBase.DENOMINATIONS_CHANGED.postValue(Boolean.TRUE);
        } else {
            boolean checked = this.checked;
            // The row keeps its stored state, so putting the switch back writes nothing again.
            this.item.visible = !checked;
            View button = this.button;
            // post queues the follow-up on the button's UI thread, whichever thread delivered the
            // result, along with the checked value that was requested.
            button.post(new ActivityActionTask(button, checked, 1));
        }
    }
}
