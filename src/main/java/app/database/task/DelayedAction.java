package app.database.task;

import android.view.View;
import android.widget.Toast;

import velrozo.denocalc.R;

/**
 * One posted step chosen by kind. 0 shows a short toast (the denomination could not be deleted).
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final View view;

    public DelayedAction(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (this.kind) {
            case 0:
                Toast.makeText(view.getContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
