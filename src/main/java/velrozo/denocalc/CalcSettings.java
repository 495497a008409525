/*
 * Lets the user edit five slot values and one toggle, all kept in the private "prefs"
 * SharedPreferences file that DenoSettings also writes to. onCreate binds the views and fills them
 * from stored values, falling back to the defaults 3, 5, 12, 18, 28 and true. Only after that does
 * it attach listeners, so loading never writes anything back. The toggle is saved the moment it
 * changes, but slot edits are saved only when Save is pressed, and Reset writes the defaults to
 * both the fields and storage. Cursors are hidden after Save or Reset and shown again when any
 * slot field is tapped.
 */
package velrozo.denocalc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;


public class CalcSettings extends AppCompatActivity {

    SwitchCompat gstSwitch;
    TextView gstTextView;
    /**
     * Each slot field maps to one preference key, slot1key to slot5key, which is read in onCreate
     * and written by Save and Reset.
     */
    EditText slot1Field, slot2Field, slot3Field, slot4Field, slot5Field;

    // Buttons
    Button saveButton, resetButton;

    // Shared Pref
    SharedPreferences prefs;

    // Cursor control
    public final void showCursors() {
        // Each slot field's click listener calls this, and it turns the cursor back on in all five
        // fields, not only the tapped one, undoing the hiding done by Save and Reset.
        slot1Field.setCursorVisible(true);
        slot2Field.setCursorVisible(true);
        slot3Field.setCursorVisible(true);
        slot4Field.setCursorVisible(true);
        slot5Field.setCursorVisible(true);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, and nothing is written here, so slot edits made since
        // the last Save or Reset are not stored.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calc_settings);

        // Turns on the Up arrow, and a tap on it arrives in onOptionsItemSelected.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        gstTextView = findViewById(R.id.gstTv);
        gstSwitch = findViewById(R.id.gstSwitch);
        slot1Field = findViewById(R.id.slot1);
        slot2Field = findViewById(R.id.slot2);
        slot3Field = findViewById(R.id.slot3);
        slot4Field = findViewById(R.id.slot4);
        slot5Field = findViewById(R.id.slot5);
        saveButton = findViewById(R.id.save);
        resetButton = findViewById(R.id.reset);


        // All five slot fields share the same listener body, so tapping any of them restores the
        // cursors in every field.
        slot1Field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCursors();
            }
        });

        slot2Field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCursors();
            }
        });

        slot3Field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCursors();
            }
        });

        slot4Field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCursors();
            }
        });

        slot5Field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCursors();
            }
        });


        // Shared Preference

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Defaults apply only when a key has never been written, so a first launch shows the
        // toggle on and the slots 3, 5, 12, 18 and 28, the same strings Reset writes.
        gstSwitch.setChecked(prefs.getBoolean("gstYesNo", true));
        slot1Field.setText(prefs.getString("slot1key", "3"));
        slot2Field.setText(prefs.getString("slot2key", "5"));
        slot3Field.setText(prefs.getString("slot3key", "12"));
        slot4Field.setText(prefs.getString("slot4key", "18"));
        slot5Field.setText(prefs.getString("slot5key", "28"));


        // Attached after setChecked above, so restoring the saved state does not fire it, and
        // every later change is committed at once under gstYesNo.
        gstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("gstYesNo", b);
                editor.commit();
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Button", "Save Clicked");
                slot1Field.setText(slot1Field.getText().toString());
                slot2Field.setText(slot2Field.getText().toString());
                slot3Field.setText(slot3Field.getText().toString());
                slot4Field.setText(slot4Field.getText().toString());
                slot5Field.setText(slot5Field.getText().toString());
                // The toast appears before the values are written, and the commit below runs
                // synchronously on the UI thread.
                Toast.makeText(CalcSettings.this, "Values saved successfully", Toast.LENGTH_SHORT).show();
                slot1Field.setCursorVisible(false);
                slot2Field.setCursorVisible(false);
                slot3Field.setCursorVisible(false);
                slot4Field.setCursorVisible(false);
                slot5Field.setCursorVisible(false);

                // Stores the raw field text as strings, so an empty field is saved as an empty
                // string and read back as such in onCreate.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("slot1key", slot1Field.getText().toString());
                edit.putString("slot2key", slot2Field.getText().toString());
                edit.putString("slot3key", slot3Field.getText().toString());
                edit.putString("slot4key", slot4Field.getText().toString());
                edit.putString("slot5key", slot5Field.getText().toString());
                edit.commit();
            }
        });


        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Button", "Reset Clicked");

                // Uses the same literals as the read defaults in onCreate, so after Reset the
                // screen and storage match a first launch.
                slot1Field.setText("3");
                slot2Field.setText("5");
                slot3Field.setText("12");
                slot4Field.setText("18");
                slot5Field.setText("28");
                Toast.makeText(CalcSettings.this, "Values set to default", Toast.LENGTH_SHORT).show();
                slot1Field.setCursorVisible(false);
                slot2Field.setCursorVisible(false);
                slot3Field.setCursorVisible(false);
                slot4Field.setCursorVisible(false);
                slot5Field.setCursorVisible(false);

                // The defaults are written explicitly rather than removing the keys, and either
                // way onCreate would read back the same strings.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("slot1key", "3");
                edit.putString("slot2key", "5");
                edit.putString("slot3key", "12");
                edit.putString("slot4key", "18");
                edit.putString("slot5key", "28");
                edit.commit();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow enabled in onCreate, leads to back navigation
        // before the item is passed to the superclass.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
