// Library-only parts of the R8-merged class app.tasks.DeferredTask (kinds 0, 1, 9-17 and default: core, material, activity, emoji2 and lifecycle internals; kind 3 needs the missing holders.ActivityHolder and nothing constructs it), moved out of the build; the app kinds 2 and 4-8 stay in src/main/java.
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.widget.FrameLayout;

import androidx.lifecycle.D_2;

import com.google.android.gms.internal.ads.Xw;
import com.google.android.gms.internal.ads.ec;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import checks.NullChecks;
import compat.CompatActivity;
import drag.DragHelper;
import emoji.FontLoader;
import endicons.ClearIconDelegate;
import endicons.DropdownDelegate;
import fonts.FontResult;
import app.history.CalculatorHistoryManager;
import holders.ActivityHolder;
import loading.LoadCallback;
import render.RenderItem;
import render.ViewRenderer;
import sheets.SettleTracker;
import tracing.TraceSupport;
import typeface.TypefaceHelper;
import util.Helpers;

/**
 * Runnable whose run dispatches on the kind field. Each kind casts the target field to its own
 * type and does one step on it, so a kind must be paired with a target of the matching type or the
 * cast throws ClassCastException.
 */
public final class DeferredTask implements Runnable {
    @Override
    public final void run() {
        boolean recreated;
        // Any kind without a case of its own reaches default, which casts target to
        // TextInputLayout.
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.target;
                // A finishing activity is not recreated, so this kind does nothing for it.
                if (activity.isFinishing()) {
                    return;
                }
                int sdk = Build.VERSION.SDK_INT;
                // reading this field makes sure the helper's reflective lookups have run
                Class<?> threadClass = RecreateHelper.activityThreadClass;
                // From API 28 the platform recreate is called directly and none of the reflective
                // fields are used.
                if (sdk >= 28) {
                    activity.recreate();
                    return;
                }
                // Only API 26 and 27 need the reflective relaunch method. Below 26 the reflective
                // path still wraps a plain recreate with the callbacks and the posted tasks.
                boolean needsRelaunch = sdk == 26 || sdk == 27;
                Method relaunch = RecreateHelper.relaunchMethod;
                // The reflective path runs only when the relaunch method is present where it is
                // needed and at least one of the two stop methods was found. Otherwise control
                // drops to the plain recreate at the end.
                if ((!needsRelaunch || relaunch != null)
                        && (RecreateHelper.stopMethodCompat != null || RecreateHelper.stopMethod != null)) {
                    try {
                        Object token = RecreateHelper.tokenField.get(activity);
                        // A null token or a null thread object skips the reflective path and falls
                        // through to the plain recreate below.
                        if (token != null) {
                            Object activityThread = RecreateHelper.mainThreadField.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                // The callbacks are registered before the relaunch or recreate
                                // runs, so they are in place for the activity's lifecycle events
                                // during it.
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = RecreateHelper.mainHandler;
                                handler.post(new Xw(callbacks, 1, token));
                                try {
                                    if (needsRelaunch) {
                                        // Invoked reflectively on the thread object with the token
                                        // and fixed null, zero and false arguments. If invoke
                                        // throws, the finally still posts the second task, and
                                        // then the catch sends control to the plain recreate.
                                        relaunch.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Posted in a finally, so the task holding the application and
                                    // the callbacks is queued on the handler whether the relaunch
                                    // succeeds or throws.
                                    handler.post(new Xw(application, 2, callbacks));
                                }
                                return;
                            }
                        }
                    } catch (Throwable th) {
                        // fall back to a plain recreate below
                    }
                }
                // Reached below API 28 when the reflection is unavailable, when the token or
                // thread object is null, or when any reflective step threw.
                activity.recreate();
                return;
            case 1:
                ((CarouselLayoutManager) this.target).V0();
                return;
            case 3:
                MainActivity mainActivity2 = (MainActivity) ((ActivityHolder) this.target).activity;
                // The menu is invalidated only while the activity is neither destroyed nor
                // finishing.
                if (!mainActivity2.isDestroyed() && !mainActivity2.isFinishing()) {
                    mainActivity2.invalidateOptionsMenu();
                }
                return;
            case 9:
                CalculatorHistoryManager calculatorHistoryManager = (CalculatorHistoryManager) this.target;
                ViewRenderer renderer = (ViewRenderer) calculatorHistoryManager.first;
                // The manager's first, second and third slots carry the renderer, the item and the
                // container. A null renderer makes this kind a no-op.
                if (renderer != null) {
                    renderer.render((RenderItem) calculatorHistoryManager.second, (FrameLayout) calculatorHistoryManager.third, true);
                    return;
                }
                return;
            case 10:
                SettleTracker tracker = (SettleTracker) this.target;
                // pending is cleared before any other step, so it is already false on every return
                // path below.
                tracker.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.behavior;
                DragHelper dragHelper = sideSheetBehavior.l;
                // While the drag helper reports that settling continues, settleTo is called again
                // with the same target state. Once it stops, x is called with that state only when
                // the behavior's k field equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settleTo(tracker.targetState);
                    return;
                } else {
                    if (sideSheetBehavior.k == 2) {
                        sideSheetBehavior.x(tracker.targetState);
                        return;
                    }
                    return;
                }
            case 11:
                ((CompatActivity) this.target).invalidateOptionsMenu();
                return;
            case 12:
                androidx.activity.j_2 activityTask = (androidx.activity.j_2) this.target;
                Runnable runnable = activityTask.e;
                // The stored runnable runs at most once: it is cleared after it runs, so a later
                // run finds null. If it throws, e stays set.
                if (runnable != null) {
                    runnable.run();
                    activityTask.e = null;
                    return;
                }
                return;
            case 13:
                androidx.activity.l_2.b((androidx.activity.l_2) this.target);
                return;
            case 14:
                androidx.emoji2.text.p_2 emojiLoader = (androidx.emoji2.text.p_2) this.target;
                synchronized (emojiLoader.g) {
                    // With no callback in k, the task returns before d is called and nothing is
                    // fetched.
                    if (emojiLoader.k == null) {
                        return;
                    }
                }
                try {
                    FontResult fontResult = emojiLoader.d();
                    int result = fontResult.resultCode;
                    if (result == 2) {
                        synchronized (emojiLoader.g) {
                        }
                    }
                    // Any non-zero result code, 2 included, becomes a RuntimeException, which the
                    // outer catch passes to onFailed.
                    if (result != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + result + ")");
                    }
                    ec metadata;
                    try {
                        // reading this field makes sure the trace helper is set up
                        int level = TraceSupport.level;
                        // The two trace sections nest, the outer one around building the typeface
                        // and the inner one around the metadata. Each endSection sits in a
                        // finally, so begin and end stay paired even when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontLoader fontLoader = emojiLoader.f;
                        Context fontContext = emojiLoader.d;
                        fontLoader.getClass();
                        FontResult[] fontResults = {fontResult};
                        Typeface typeface = TypefaceHelper.impl.createFromFonts(fontContext, fontResults, 0);
                        MappedByteBuffer buffer = Helpers.mapFile(emojiLoader.d, fontResult.uri);
                        // A null mapped buffer or a null typeface throws, and the failure reaches
                        // the callback through onFailed.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new ec(typeface, Helpers.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (emojiLoader.g) {
                        // The callback is read again under the lock. If k became null after the
                        // first check, neither onLoaded nor onFailed runs.
                        LoadCallback callback = emojiLoader.k;
                        if (callback != null) {
                            callback.onLoaded(metadata);
                        }
                    }
                    emojiLoader.a();
                } catch (Throwable th) {
                    synchronized (emojiLoader.g) {
                        LoadCallback failedCallback = emojiLoader.k;
                        if (failedCallback != null) {
                            failedCallback.onFailed(th);
                        }
                    }
                    emojiLoader.a();
                }
                return;
            case 15:
                D_2 lifecycleOwner = (D_2) this.target;
                NullChecks.checkParameter(lifecycleOwner, "this$0");
                int resumedCount = lifecycleOwner.e;
                androidx.lifecycle.t_2 registry = lifecycleOwner.i;
                // The fields are traced as they stand. With e=0 and d=0, f becomes true and both
                // ON_PAUSE and ON_STOP are dispatched. With e=0 and d=1, only ON_PAUSE is
                // dispatched. With e=1, d=0 and f already true, only ON_STOP is dispatched.
                if (resumedCount == 0) {
                    lifecycleOwner.f = true;
                    registry.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (lifecycleOwner.d == 0 && lifecycleOwner.f) {
                    registry.d(androidx.lifecycle.l_2.ON_STOP);
                    lifecycleOwner.g_2 = true;
                    return;
                }
                return;
            case 16:
                ((ClearIconDelegate) this.target).setIconShown(true);
                return;
            case 17:
                DropdownDelegate dropdownDelegate = (DropdownDelegate) this.target;
                // The popup state is read once, so the checked state and the stored field get the
                // same value.
                boolean popupShowing = dropdownDelegate.autoComplete.isPopupShowing();
                dropdownDelegate.setChecked(popupShowing);
                dropdownDelegate.popupShowing = popupShowing;
                return;
            default:
                ((TextInputLayout) this.target).g.requestLayout();
                return;
        }
    }
}
