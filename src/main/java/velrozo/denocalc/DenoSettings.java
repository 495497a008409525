/*
 * Shows a screen of checkboxes and two radio buttons whose states are kept in the same private
 * "prefs" SharedPreferences file that CalcSettings uses. onCreate binds the views and restores
 * each state from its key with a default. It then attaches one listener per view, which writes the
 * new state as soon as it changes. Three pairs (asianRadio/millionRadio,
 * screenOnSwitch/screenOffSwitch and onSwitch/offSwitch) are kept mutually exclusive. Each
 * listener in a pair sets its partner to the opposite state, and that change fires the partner's
 * listener in turn. The other twelve checkboxes, summarySwitch among them, are independent flags
 * that all default to checked.
 */
package velrozo.denocalc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

public class DenoSettings extends AppCompatActivity {

    /**
     * Each of these boxes has its own key, named sw plus the number in the field name (sw2000,
     * sw200 and so on), with swpayer used for payerSwitch.
     */
    AppCompatCheckBox switch2000, switch200, switch20, switch2;
    AppCompatCheckBox switch500, switch50, switch5;
    AppCompatCheckBox switch100, switch10;
    AppCompatCheckBox switch1, payerSwitch;
    /**
     * onSwitch and offSwitch form an exclusive pair stored under sw_on and sw_off.
     */
    AppCompatCheckBox onSwitch, offSwitch;
    AppCompatCheckBox summarySwitch;
    /**
     * An exclusive pair stored under sw_screen_on and sw_screen_off.
     */
    AppCompatCheckBox screenOnSwitch, screenOffSwitch;

    /**
     * An exclusive pair stored under rb_asian and rb_million, and their listeners enforce the
     * exclusion in code.
     */
    RadioButton asianRadio, millionRadio;

    // Shared Pref
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // Finishes directly, and because each listener commits its change as it happens, nothing
        // needs writing here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deno_settings);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        asianRadio = findViewById(R.id.rb_asian);
        millionRadio = findViewById(R.id.rb_million);


        screenOnSwitch = findViewById(R.id.sw_screen_on);
        screenOffSwitch = findViewById(R.id.sw_screen_off);

        summarySwitch = findViewById(R.id.sw_summary);

        switch2000 = findViewById(R.id.sw_2000);
        switch200 = findViewById(R.id.sw_200);
        switch20 = findViewById(R.id.sw_20);
        switch2 = findViewById(R.id.sw_2);

        switch500 = findViewById(R.id.sw_500);
        switch50 = findViewById(R.id.sw_50);
        switch5 = findViewById(R.id.sw_5);

        switch100 = findViewById(R.id.sw_100);
        switch10 = findViewById(R.id.sw_10);

        switch1 = findViewById(R.id.sw_1);
        payerSwitch = findViewById(R.id.sw_payer);

        onSwitch = findViewById(R.id.sw_on);
        offSwitch = findViewById(R.id.sw_off);

        // First-launch defaults check asianRadio, screenOffSwitch and onSwitch and uncheck their
        // partners, so each pair starts with exactly one member set.
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        asianRadio.setChecked(prefs.getBoolean("rb_asian", true));
        millionRadio.setChecked(prefs.getBoolean("rb_million", false));


        screenOffSwitch.setChecked(prefs.getBoolean("sw_screen_off", true));
        screenOnSwitch.setChecked(prefs.getBoolean("sw_screen_on", false));

        onSwitch.setChecked(prefs.getBoolean("sw_on", true));
        offSwitch.setChecked(prefs.getBoolean("sw_off", false));

        switch2000.setChecked(prefs.getBoolean("sw2000", true));
        switch200.setChecked(prefs.getBoolean("sw200", true));
        switch20.setChecked(prefs.getBoolean("sw20", true));
        switch2.setChecked(prefs.getBoolean("sw2", true));
        switch500.setChecked(prefs.getBoolean("sw500", true));
        switch50.setChecked(prefs.getBoolean("sw50", true));
        switch5.setChecked(prefs.getBoolean("sw5", true));
        switch100.setChecked(prefs.getBoolean("sw100", true));
        switch10.setChecked(prefs.getBoolean("sw10", true));
        switch1.setChecked(prefs.getBoolean("sw1", true));
        payerSwitch.setChecked(prefs.getBoolean("swpayer", true));

        summarySwitch.setChecked(prefs.getBoolean("sw_summary", true));


        // Listeners are attached only after all the setChecked calls above, so restoring saved
        // state writes nothing back.
        asianRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // These two puts are overwritten by the branch below, which sets the final pair of
                // values before the single commit.
                editor.putBoolean("rb_asian", isChecked);
                editor.putBoolean("rb_million", false);
                if (isChecked){
                    editor.putBoolean("rb_asian", true);
                    editor.putBoolean("rb_million", false);
                    // setChecked fires a listener only when the state actually changes. For
                    // example, if asianRadio becomes checked while millionRadio is checked,
                    // millionRadio's listener runs with false and commits its own values. Its
                    // setChecked(true) on asianRadio does nothing because asianRadio is already
                    // checked, which stops the recursion after one hop. The commit below runs
                    // last, so rb_asian true and rb_million false end up stored.
                    asianRadio.setChecked(true);
                    millionRadio.setChecked(false);
                }else {
                    editor.putBoolean("rb_asian", false);
                    editor.putBoolean("rb_million", true);
                    millionRadio.setChecked(true);
                    asianRadio.setChecked(false);
                }
                editor.commit();
            }
        });


        // Uses the same exclusive-pair pattern as the asianRadio listener, applied to
        // sw_screen_off and sw_screen_on.
        screenOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("sw_screen_off", isChecked);
                editor.putBoolean("sw_screen_on", false);
                if (isChecked){
                    editor.putBoolean("sw_screen_off", true);
                    editor.putBoolean("sw_screen_on", false);
                    screenOffSwitch.setChecked(true);
                    screenOnSwitch.setChecked(false);
                }else {
                    editor.putBoolean("sw_screen_off", false);
                    editor.putBoolean("sw_screen_on", true);
                    screenOnSwitch.setChecked(true);
                    screenOffSwitch.setChecked(false);
                }
                editor.commit();
            }
        });

        millionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("rb_million", isChecked);
                editor.putBoolean("rb_asian", false);
                editor.commit();
                // When isChecked is false, asianRadio.setChecked(true) below fires asianRadio's
                // listener, and that listener's own commit stores rb_asian true and rb_million
                // false.
                if (isChecked){
                    editor.putBoolean("rb_million", true);
                    editor.putBoolean("rb_asian", false);
                    millionRadio.setChecked(true);
                    asianRadio.setChecked(false);
                }else {
                    editor.putBoolean("rb_million", false);
                    editor.putBoolean("rb_asian", true);
                    millionRadio.setChecked(false);
                    asianRadio.setChecked(true);
                }
            }
        });



        screenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("sw_screen_on", b);
                editor.putBoolean("sw_screen_off", false);
                // This commit runs before the branch, so the final stored state is settled by the
                // partner listener that setChecked triggers below. For example, unchecking this
                // box first stores both keys as false. Then screenOffSwitch.setChecked(true) makes
                // its listener commit sw_screen_off true and sw_screen_on false.
                editor.commit();
                if (b){
                    editor.putBoolean("sw_screen_on", true);
                    editor.putBoolean("sw_screen_off", false);
                    screenOnSwitch.setChecked(true);
                    screenOffSwitch.setChecked(false);
                }else {
                    editor.putBoolean("sw_screen_on", false);
                    editor.putBoolean("sw_screen_off", true);
                    screenOnSwitch.setChecked(false);
                    screenOffSwitch.setChecked(true);
                }
            }
        });

        // Uses the same pair pattern for sw_on and sw_off. For example, unchecking onSwitch checks
        // offSwitch, whose listener commits sw_off true, and then this listener's own commit
        // stores the same values.
        onSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();

                edit.putBoolean("sw_on", b);
                edit.putBoolean("sw_off", false);
                if (b) {
                    edit.putBoolean("sw_on", true);
                    edit.putBoolean("sw_off", false);
                    onSwitch.setChecked(true);
                    offSwitch.setChecked(false);
                } else {
                    edit.putBoolean("sw_on", false);
                    edit.putBoolean("sw_off", true);
                    offSwitch.setChecked(true);
                    onSwitch.setChecked(false);
                }
                edit.commit();
            }
        });

        offSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();

                edit.putBoolean("sw_off", b);
                edit.putBoolean("sw_on", false);
                // As in screenOnSwitch's listener, the commit comes before the branch. When
                // offSwitch is unchecked, the final pair is stored by onSwitch's listener, which
                // fires when onSwitch.setChecked(true) changes its state.
                edit.commit();
                if (b) {
                    edit.putBoolean("sw_off", true);
                    edit.putBoolean("sw_on", false);
                    offSwitch.setChecked(true);
                    onSwitch.setChecked(false);
                } else {
                    edit.putBoolean("sw_off", false);
                    edit.putBoolean("sw_on", true);
                    offSwitch.setChecked(false);
                    onSwitch.setChecked(true);
                }
            }
        });

        // An independent flag with no partner, committed on every change.
        summarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw_summary", b);
                edit.commit();
            }
        });

        // Each of these checkbox listeners stores only its own key, so any combination of boxes,
        // including none checked, can be saved.
        switch2000.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundbutton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw2000", b);
                edit.commit();

            }
        });

        switch200.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw200", b);
                edit.commit();
            }
        });

        switch20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw20", b);
                edit.commit();
            }
        });

        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw2", b);
                edit.commit();
            }
        });

        // 500
        switch500.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw500", b);
                edit.commit();
            }
        });
        // 50
        switch50.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw50", b);
                edit.commit();
            }
        });
        // 5
        switch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw5", b);
                edit.commit();
            }
        });

        // 100
        switch100.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw100", b);
                edit.commit();
            }
        });

        // 10
        switch10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw10", b);
                edit.commit();
            }
        });

        // 1

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("sw1", b);
                edit.commit();
            }
        });

        // payerSwitch follows the same single-key pattern under swpayer.
        payerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("swpayer", b);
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
