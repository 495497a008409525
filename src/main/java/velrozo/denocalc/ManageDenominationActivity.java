/*
 * Shows a screen that lists denominations from the database, with an add button and a menu
 * offering two confirm dialogs. onCreate applies the theme, builds the toolbar and views, creates
 * the DatabaseHelper, starts an integrity check on its own thread, binds an adapter to an empty
 * list, and then calls loadDenominations. loadDenominations submits a task to the helper's
 * executor with a callback that is given this activity. The database field must be set before
 * loadDenominations runs, because it reads the helper's executor.
 */
package velrozo.denocalc;

import common.IntegrityCheckTask;

import listeners.DialogClickListener;
import listeners.DismissDialogListener;
import listeners.MultiClickListener;
import listeners.DenominationLoadCallback;

import app.database.task.HistoryAdapter;

import app.welrora.data.DatabaseHelper;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import velrozo.denocalc.tasks.TaskRunnable;

import java.util.ArrayList;

public class ManageDenominationActivity extends AppCompatActivity {
    
    public static final int DEFAULT_MODE = 0;
    public DatabaseHelper database;
    public HistoryAdapter adapter;
    public ArrayList denominations;
    public RecyclerView recyclerView;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // below use it.
        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_denominations);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        // If the layout has no toolbar, no action bar is set, and the title and up arrow are
        // skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected,
                // where they are handled like a back press.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.title_manage_denominations);
            }
        }
        
        // Initialize views
        recyclerView = findViewById(R.id.recycler_view_denominations);
        FloatingActionButton fabAddDenomination = findViewById(R.id.fab_add_denomination);
        
        fabAddDenomination.setOnClickListener(new MultiClickListener(this, 0));
        
        // Initialize database
        database = new DatabaseHelper(this);
        
        // Run database integrity check on startup using background thread
        Log.d("ManageDenomination", "Checking database integrity on startup");
        // The check runs on a new plain thread, not on the helper's executor, so it may overlap
        // with the load queued below, and nothing here waits for it.
        new Thread(new IntegrityCheckTask(this, 2)).start();
        
        // Initialize adapter with an empty list
        denominations = new ArrayList();
        // The adapter starts with an empty list and is created before setAdapter, so the list can
        // be attached before any data arrives.
        adapter = new HistoryAdapter(denominations, database);
        
        // Set up RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        
        // Load denominations data in background
        loadDenominations();
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_denominations, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_reset_denominations) {
            Log.d("ManageDenomination", "Resetting denominations table");
            // Nothing is reset here; the positive listener gets this activity and code 0, and
            // cancel goes to a DismissDialogListener with the same code.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle(R.string.reset_tables);
            builder.setMessage(R.string.reset_table_message2);
            builder.setPositiveButton(R.string.reset_tables, new DialogClickListener(this, 0));
            builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(0));
            builder.show();
            return true;
        } else if (id == R.id.action_recreate_database) {
            Log.d("ManageDenomination", "Recreating database");
            // Same pattern as the reset dialog, but both listeners get code 1.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle(R.string.title_recreate_image_db);
            builder.setMessage(R.string.recreate_image_message);
            builder.setPositiveButton(R.string.recreate, new DialogClickListener(this, 1));
            builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(1));
            builder.show();
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
    
    public final void loadDenominations() {
        try {
            DatabaseHelper helper = database;
            // Only exceptions thrown while this submission call runs are caught below; failures
            // inside the task are not caught here.
            helper.executor.execute(new TaskRunnable(helper, 5, new DenominationLoadCallback(this, 0)));
        } catch (Exception e) {
            // On such a failure the error is logged and a short toast is shown, and the list stays
            // as it was.
            Log.e("ManageDenomination", "Error loading denominations", e);
            Toast.makeText(this, R.string.error_loading_denominations, Toast.LENGTH_SHORT).show();
        }
    }
}
