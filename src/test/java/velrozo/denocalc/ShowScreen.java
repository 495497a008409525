/*
 * Starts the app from its launcher and renders the screen that is showing afterwards. The decor
 * view is measured and laid out at a fixed 720 by 1280 pixels. It prints the activity class, the
 * action bar title and every visible non-empty text, walking the view tree depth first. Then it
 * draws the same tree into a bitmap and writes it out as a PNG. Layout has to come before both the
 * text walk and the drawing, because visibility checks and drawing rely on the laid-out bounds.
 */
package velrozo.denocalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts the app from its launcher, lets the splash hand over,
 * prints the screen that is then showing and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {

    @Test
    public void show() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        View root = main.getWindow().getDecorView();
        // The 720 by 1280 pixels match the configured qualifier: xhdpi is twice the baseline
        // density, so 360 dp by 640 dp becomes 720 by 1280 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Activity: " + main.getClass().getName());
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, so this must run from a
        // project root that has one.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Recurses through the tree, printing each TextView with text, including subclasses such as
     * buttons. It descends only into ViewGroups, and a TextView is not one, so nothing below a
     * printed view is visited.
     */
    private static void printTexts(View view) {
        // Views that are hidden, or wholly clipped off the laid-out screen, are skipped together
        // with their whole subtree. getGlobalVisibleRect gives meaningful results only after the
        // layout done in show.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
