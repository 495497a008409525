package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import ads.InterstitialAdManager;
import ads.NativeAdManager;
import app.calculator.WelroRaFragment;
import app.history.CalculatorHistoryManager;
import listeners.ViewModelBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: start the app as a user does and move between its screens. */
public final class Screens {
    private Screens() {
    }

    /**
     * Forgets what a process would not keep between two starts of the app: the tests share one JVM, so statics
     * of the app and of the libraries outlive each test's application, database and files folder.
     */
    @SuppressWarnings("unchecked")
    public static void freshProcess() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        WelroRaFragment.cachedDenominations = null;
        CalculatorHistoryManager.instance = null;
        InterstitialAdManager.getInstance().loading = false;
        NativeAdManager.getInstance().loadingFlags.clear();
        // The pages of earlier tests still observe the denomination changes and would load into the shared cache.
        List<Observer<? super Boolean>> observers = new ArrayList<>();
        for (Map.Entry<Observer<? super Boolean>, ?> entry
                : (Iterable<Map.Entry<Observer<? super Boolean>, ?>>) ReflectionHelpers.getField(ViewModelBase.DENOMINATIONS_CHANGED, "mObservers")) {
            observers.add(entry.getKey());
        }
        observers.forEach(ViewModelBase.DENOMINATIONS_CHANGED::removeObserver);
    }

    /** Starts the launcher activity the manifest declares and returns the screen the splash hands over to. */
    public static MainActivity startFromLauncher() throws Exception {
        return launch().get();
    }

    /** As startFromLauncher, but hands back the main screen's controller, to pause, resume or destroy it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Builds and shows the activity the app started last, which must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds, giving background threads time to post their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
