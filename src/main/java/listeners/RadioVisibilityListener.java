package listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;

/**
 * RadioGroup.OnCheckedChangeListener implementation
 */
public final class RadioVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    public final LinearLayout container;
    
    public RadioVisibilityListener( LinearLayout linearLayout) {
        this.container = linearLayout;
    }
    
    @Override
    public final void onCheckedChanged( RadioGroup  radioGroup, int i) {
        int DEFAULT_FLAG = SavedTransactionActivity.DEFAULT_FLAG;
        
        // Show custom date fields only when date range is selected
        int visibility = (i == R.id.radioDateRange) ? View.VISIBLE : View.GONE;
        container.setVisibility(visibility);
    }
}
