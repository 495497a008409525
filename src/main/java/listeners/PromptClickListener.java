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
    
    public PromptClickListener( Object obj,  EditText editText, int i) {
        this.kind = i;
        this.target = obj;
        this.input = editText;
    }

    @Override
    public final void onClick( DialogInterface  dialogInterface, int i) {
        // Kind 0 needs a ManageDenominationActivity target.
        switch (this.kind) {
            case 0:
                ManageDenominationActivity context =  (ManageDenominationActivity) target;
                String trim = input.getText().toString().trim();

                // Blank or whitespace-only input is ignored without any toast.
                if (!TextUtils.isEmpty( trim)) {
                    try {
                        // parseDouble also accepts forms like "1e3" or "Infinity". Only values
                        // above zero are stored, so "0" and "NaN" are rejected.
                        double parseDouble =  java.lang.Double.parseDouble(trim);
                        if (parseDouble > 0.0) {
                            Denomination denomination = new Denomination(trim, parseDouble);

                            DatabaseHelper databaseInstance = context.database;
                            DelayTimer callback = new DelayTimer(this, 5);
                            databaseInstance.getClass();
                            // DatabaseTask code 2 runs on the helper's executor and reports to
                            // DelayTimer kind 5.
                            DatabaseTask addTask = new DatabaseTask(databaseInstance, denomination, callback, 2);
                            databaseInstance.executor.execute(addTask);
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
