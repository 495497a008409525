/*
 * Dialog button handler that, for kind 0, turns the text typed into a prompt into a new
 * denomination. It queues that denomination for saving on the database helper's executor, with a
 * DelayTimer of kind 5 as the callback. Invalid input only shows a toast, and other kinds do
 * nothing.
 */
package listeners;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.welrora.data.DatabaseHelper;
import app.database.task.DatabaseTask;
import callbacks.DelayTimer;
import model.Denomination;
import velrozo.denocalc.ManageDenominationActivity;

/**
 * DialogInterface.OnClickListener implementation
 */
public final class PromptClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final  EditText input;
    public final  Object target;
    
    public PromptClickListener( Object target,  EditText input, int kind) {
        this.kind = kind;
        this.target = target;
        this.input = input;
    }

    @Override
    public final void onClick( DialogInterface  dialog, int which) {
        // Kind 0 needs a ManageDenominationActivity target.
        switch (this.kind) {
            case 0:
                ManageDenominationActivity context =  (ManageDenominationActivity) target;
                String text = input.getText().toString().trim();

                // Blank or whitespace-only input is ignored silently, with no toast.
                if (!TextUtils.isEmpty( text)) {
                    try {
                        double value =  java.lang.Double.parseDouble(text);
                        // Zero and negative numbers are rejected here, and so is NaN, because any
                        // comparison with it is false.
                        if (value > 0.0) {
                            // The trimmed text becomes the name and the parsed number the value,
                            // so "2.50" gives name "2.50" and value 2.5, and "1e3" is also
                            // accepted with value 1000.0.
                            Denomination denomination = new Denomination(text, value);

                            DatabaseHelper database = context.database;
                            DelayTimer callback = new DelayTimer(this, 5);
                            // getClass() turns a null helper into a NullPointerException before
                            // the task is queued, and the catch below does not handle it.
                            database.getClass();
                            DatabaseTask addTask = new DatabaseTask(database, denomination, callback, 2);
                            database.executor.execute(addTask);
                        } else {
                            Toast.makeText(context,  "Value must be greater than 0", Toast.LENGTH_SHORT).show();
                        }
                    } catch (java.lang.NumberFormatException e) {
                        Toast.makeText(context,  "Invalid value", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
        }
    }
}
