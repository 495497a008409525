package listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import velrozo.denocalc.MainActivity;

/**
 * Listener to detect when keyboard (IME) becomes visible or hidden
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final View view;
    
    public KeyboardVisibilityListener( MainActivity activity,  View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public final void onGlobalLayout() {
        // Runs on every global layout change, so the work here must stay light.
        MainActivity mainActivity =  activity;
        
        // Early return for safety
        if (mainActivity.isDestroyed() || 
            mainActivity.isFinishing() || 
            mainActivity.bottomNavigation == null) {
            // Skips the measurement once the activity is going away or has no bottom navigation
            // yet.
            return;
        }
        
        try {
            // Get a Rect for the visible display frame
            Rect rect = new Rect();
           view.getWindowVisibleDisplayFrame(  rect);

            // Get the screen height
            View rootView =  view.getRootView();
            
           int screenHeight =  rootView.getHeight();

            // Calculate the difference between root view height and visible frame
           int heightDifference = screenHeight - rect.bottom;
            // Example: with a 2000 px root view, more than 300 px hidden below the visible frame
            // counts as the keyboard being shown.
            // Threshold: 15% of screen height
          if ((double)   heightDifference > screenHeight * 0.15d) {
                // If difference > 15% of screen height, keyboard is visible - hide bottom navigation
               mainActivity.bottomNavigation.setVisibility(View.GONE);
            } else {
                // Keyboard is hidden - show bottom navigation
                mainActivity.bottomNavigation.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Exceptions during layout are ignored
        }
    }
}
