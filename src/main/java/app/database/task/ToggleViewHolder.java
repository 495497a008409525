package app.database.task;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import velrozo.denocalc.R;

// Holds on to the screen parts for one switch row.
public final class ToggleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;           // Main label with the denomination value
    public final TextView detailView;          // Secondary label under that value
    public final SwitchCompat toggle;          // Shows and changes the denomination's checked state
    public final ImageButton deleteButton;     // Tap to ask whether this note should be deleted

    /**
     * Each child is found once here. The inflated layout must hold all four, or a field stays null
     * and binding this row fails.
     */
    public ToggleViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.text_denomination_value);
        this.detailView = view.findViewById(R.id.text_denomination_detail);
        this.toggle = view.findViewById(R.id.switch_visible);
        this.deleteButton = view.findViewById(R.id.btn_delete_denomination);
    }
}
