/*
 * Shows or hides a container of custom date fields whenever the selected radio button changes.
 */
package listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import velrozo.denocalc.R;

/**
 * RadioGroup.OnCheckedChangeListener implementation
 */
public final class RadioVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The view whose visibility follows the radio selection; it is the only state this listener
     * keeps.
     */
    public final LinearLayout container;
    
    public RadioVisibilityListener( LinearLayout container) {
        this.container = container;
    }
    
    @Override
    public final void onCheckedChanged( RadioGroup  group, int checkedId) {
        // Show custom date fields only when date range is selected
        int visibility = (checkedId == R.id.radioDateRange) ? View.VISIBLE : View.GONE;
        // Any other id, including -1 when the group's selection is cleared, sets GONE so the
        // container also takes no layout space.
        container.setVisibility(visibility);
    }
}
