// Library-only parts of the R8-merged class app.history.CalculatorHistoryManager (kinds 4, 5, 7-13 and the EFAB size, toolbar navigation, TintTypedArray, lifecycle dispatch and window layout roles), moved out of the build; the app kinds 0 and 1 stay in src/main/java.
package app.history;

import fonts.FontLoader;

import fab.ContentSize;
import fab.RoomDatabase;

import executors.SerialExecutor;

import anim.AnimationTuple;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.L_2;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.window.layout.A_2;
import androidx.window.layout.s_2;
import androidx.window.layout.t_2;

import app.report2.PdfReportWriter;

import tasks.TaskExecutor;

import toggle.NavigationDelegate;

import icons.NavigationIconDrawable;

import listeners.AnimatorCallbacks;

import colors.ColorLoader;

import drawables.DrawableLoader;

import handlers.HandlerExecutor;

import back.Api33BackDelegate;
import back.Api34BackDelegate;
import back.BackHandler;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each instance plays one role picked by kind in its constructor and reuses the untyped fields
 * first, second and third for that role's state, so calling a method meant for another role breaks
 * on the casts.
 */
public final class CalculatorHistoryManager implements AdLifecycleListener, RoomDatabase, TaskExecutor, NavigationDelegate {
    public CalculatorHistoryManager(FrameLayout frameLayout) {
        this.kind = 4;
        // The same FrameLayout is kept twice, cast to BackHandler in second and as-is in third;
        // the cast throws ClassCastException if it does not implement BackHandler.
        this.second = (BackHandler) frameLayout;
        // The back delegate is chosen by platform level: 34 and up gets Api34BackDelegate, 33 gets
        // Api33BackDelegate, and anything older stores null in first.
        int i5 = Build.VERSION.SDK_INT;
        this.first = i5 >= 34 ? new Api34BackDelegate() : i5 >= 33 ? new Api33BackDelegate() : null;
        this.third = frameLayout;
    }

    /**
     * In the attribute-reader role, first holds the Context and second the TypedArray used by the
     * color, drawable and font getters below.
     */
    public CalculatorHistoryManager(Context context, TypedArray typedArray) {
        this.kind = 7;
        this.first = context;
        this.second = typedArray;
    }

    public CalculatorHistoryManager(s_2 extensions) {
        super();
        this.kind = 9;
        // The lock guards the per-activity layout map in third, a WeakHashMap, so a stored layout
        // does not keep its Activity reachable.
        this.second = new ReentrantLock();
        this.third = new WeakHashMap();
        this.first = extensions;
    }

    public CalculatorHistoryManager(ExecutorService executorService) {
        super();
        this.kind = 5;
        // The handler is bound to the main looper; tasks given to execute2 go through the
        // SerialExecutor in first, which wraps the given service.
        this.second = new Handler(Looper.getMainLooper());
        this.third = new HandlerExecutor(this, 1);
        this.first = new SerialExecutor(executorService);
    }

    public CalculatorHistoryManager(int i5) {
        this.kind = i5;
        // Kind 10 points first and third at the same immutable empty list, kind 13 leaves all
        // three fields null, and any other value gets an empty ArrayList, a null second and the
        // AnimatorCallbacks listener that addAnimationListener attaches.
        switch (i5) {
            case 10:
                List list = Collections.EMPTY_LIST;
                this.third = list;
                this.first = list;
                break;
            case 13:
                break;
            default:
                this.first = new ArrayList();
                this.second = null;
                this.third = new AnimatorCallbacks(this, 4);
                break;
        }
    }

    public CalculatorHistoryManager(Method method, Method method2, Method method3) {
        super();
        this.kind = 12;
        this.first = method;
        this.second = method2;
        this.third = method3;
    }

    public CalculatorHistoryManager(Toolbar toolbar) {
        super();
        this.kind = 11;
        this.first = toolbar;
        // Icon and content description are captured once here, so getNavigationIcon and
        // setNavigationDescription(0) return these original values even after the toolbar changes.
        this.second = toolbar.getNavigationIcon();
        this.third = toolbar.getNavigationContentDescription();
    }

    public CalculatorHistoryManager(LifecycleOwner owner) {
        super();
        this.kind = 8;
        this.first = new LifecycleRegistry(owner);
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one.
        this.second = new Handler();
    }

    public static CalculatorHistoryManager create(Context context, AttributeSet attributeSet, int[] iArr) {
        // The returned object owns the TypedArray; recycleAttributes releases it, after which no
        // attribute getter may use it.
        return new CalculatorHistoryManager(context, context.obtainStyledAttributes(attributeSet, iArr));
    }

    public static CalculatorHistoryManager createWithDefStyle(Context context, AttributeSet attributeSet, int[] iArr, int i2) {
        return new CalculatorHistoryManager(context, context.obtainStyledAttributes(attributeSet, iArr, i2, 0));
    }

    /**
     * Runs the previous pending dispatch at once and posts a new one for the given event.
     */
    public void postEvent(Lifecycle.Event event) {
        // The pending runnable is run synchronously before a new one replaces it, so the earlier
        // event reaches the registry before the new one even if its post has not run yet.
        androidx.lifecycle.L_2 lastRunnable = (androidx.lifecycle.L_2) this.third;
        if (lastRunnable != null) {
            lastRunnable.run();
        }
        androidx.lifecycle.L_2 runnable = new androidx.lifecycle.L_2((LifecycleRegistry) this.first, event);
        // Posting at the front of the queue puts this dispatch ahead of messages already waiting
        // on the handler's looper.
        this.third = runnable;
        ((Handler) this.second).postAtFrontOfQueue(runnable);
    }

    @Override
    public int getHeight() {
        int height = ((ExtendedFloatingActionButton) this.third).K;
        // K picks the source: -1 (MATCH_PARENT) defers to the PdfReportWriter in first, 0 or -2
        // (WRAP_CONTENT) uses the content view's measured height, and any other value is returned
        // as is, so K = 56 returns 56.
        if (height == -1) {
            return ((PdfReportWriter) this.first).getHeight();
        }
        if (height != 0 && height != -2) {
            return height;
        }
        return ((ContentSize) this.second).view.getMeasuredHeight();
    }

    @Override
    public void applyNavigationIcon(NavigationIconDrawable icon, int i2) {
        ((Toolbar) this.first).setNavigationIcon(icon);
        // An i2 of 0 restores the description captured by the constructor instead of loading a
        // resource.
        setNavigationDescription(i2);
    }

    /**
     * Returns the accumulated phase at the given position, clamped to [0, 1].
     */
    public double getPhase(double d8) {
        if (d8 < 0.0d) {
            d8 = 0.0d;
        } else if (d8 > 1.0d) {
            d8 = 1.0d;
        }
        int binarySearch = Arrays.binarySearch((double[]) this.second, d8);
        // An exact hit on the first stored position returns 0.0 and one on any later position
        // returns 1.0, with no interpolation.
        if (binarySearch > 0) {
            return 1.0d;
        }
        if (binarySearch == 0) {
            return 0.0d;
        }
        // binarySearch gave -(insertion point) - 1, so i2 is the insertion point and i5 the stored
        // position just below d8; a miss with insertion point 0 would make i5 equal -1, so a
        // stored position below d8 is required.
        double d9 = -binarySearch;
        int i2 = (int) (d9 - 1.0d);
        float[] fArr = (float[]) this.first;
        float f8 = fArr[i2];
        int i5 = (int) (d9 - 2.0d);
        float f9 = fArr[i5];
        double[] dArr = (double[]) this.second;
        double d10 = dArr[i2];
        double d11 = dArr[i5];
        double d12 = (d8 * d8) - (d11 * d11);
        double d13 = (f8 - f9) / (d10 - d11);
        // Adds third[i5] to the integral from d11 to d8 of the value interpolated linearly between
        // f9 and f8; positions [0, 1] with values [2, 2] and d8 = 0.25 give third[0] + 0.5.
        return (((d8 - d11) * (f9 - (d11 * d13))) + ((double[]) this.third)[i5]) + ((d13 * d12) / 2.0d);
    }

    public double getValue(double d8) {
        // The phase counts as a fraction of a full turn, so a phase of 0.25 yields sin(π/2) = 1.
        return Math.sin(getPhase(d8) * 6.283185307179586d);
    }

    @Override
    public int getExtendedPaddingStart() {
        return ((ExtendedFloatingActionButton) this.third).D;
    }

    @Override
    public boolean isAttached() {
        return true;
    }

    @Override
    public int getExtendedPaddingEnd() {
        return ((ExtendedFloatingActionButton) this.third).C;
    }

    @Override
    public Drawable getNavigationIcon() {
        return (Drawable) this.second;
    }

    @Override
    public android.view.ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.third;
        int i2 = extendedFloatingActionButton.J;
        // J and K are used as width and height, with 0 replaced by -2 (WRAP_CONTENT); J = 0 and K
        // = 120 give LayoutParams(-2, 120).
        if (i2 == 0) {
            i2 = -2;
        }
        int i5 = extendedFloatingActionButton.K;
        if (i5 == 0) {
            i5 = -2;
        }
        return new android.view.ViewGroup.LayoutParams(i2, i5);
    }

    @Override
    public int getWidth() {
        int width = ((ExtendedFloatingActionButton) this.third).J;
        // Mirrors getHeight with J, except that 0 or -2 asks ContentSize.getWidth() instead of a
        // measured size.
        if (width == -1) {
            return ((PdfReportWriter) this.first).getWidth();
        }
        if (width != 0 && width != -2) {
            return width;
        }
        return ((ContentSize) this.second).getWidth();
    }

    /**
     * Inserts a position, keeping the positions sorted, and stores its period.
     */
    public void addPoint(double position, float period) {
        int i2 = ((float[]) this.first).length + 1;
        // A miss becomes its insertion point, and an exact hit reuses the existing index, so the
        // new position goes in front of the equal one. Adding 0.5 to positions [0.0, 1.0]:
        // binarySearch gives -2, so the index is 1, the grown array [0, 1, 0] shifts to [0, 1, 1],
        // and slot 1 becomes 0.5.
        int binarySearch = Arrays.binarySearch((double[]) this.second, position);
        if (binarySearch < 0) {
            binarySearch = -binarySearch - 1;
        }
        this.second = Arrays.copyOf((double[]) this.second, i2);
        this.first = Arrays.copyOf((float[]) this.first, i2);
        this.third = new double[i2];
        double[] dArr2 = (double[]) this.second;
        // The tail of the positions array moves one slot right, overwriting the 0 that copyOf
        // appended; third was just replaced by a zeroed array of the new length.
        System.arraycopy(dArr2, binarySearch, dArr2, binarySearch + 1, i2 - binarySearch - 1);
        ((double[]) this.second)[binarySearch] = position;
        ((float[]) this.first)[binarySearch] = period;
    }

    public void recycleAttributes() {
        ((TypedArray) this.second).recycle();
    }

    @Override
    public void setNavigationDescription(int i2) {
        Toolbar toolbar = (Toolbar) this.first;
        // Zero means restore the description captured by the constructor, which may be null; any
        // other value is used as a string resource id.
        if (i2 == 0) {
            CharSequence charSequence = (CharSequence) this.third;
            toolbar.setNavigationContentDescription(charSequence);
        } else {
            toolbar.setNavigationContentDescription(i2);
        }
    }

    @Override
    public Context getContext() {
        return ((Toolbar) this.first).getContext();
    }

    public ColorStateList getColorStateList(int i2) {
        // A resource reference is loaded through ColorLoader; with no resource id, or when the
        // loader returns null, the TypedArray resolves the value itself, which covers inline color
        // values.
        if (((TypedArray) this.second).hasValue(i2)) {
            int obtainResourceId = ((TypedArray) this.second).getResourceId(i2, 0);
            if (obtainResourceId != 0) {
                ColorStateList colorStateList = ColorLoader.loadColorStateList((Context) this.first, obtainResourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return ((TypedArray) this.second).getColorStateList(i2);
    }

    public Drawable getDrawable(int i2) {
        if (((TypedArray) this.second).hasValue(i2)) {
            int obtainResourceId = ((TypedArray) this.second).getResourceId(i2, 0);
            // Unlike getColorStateList, a non-zero resource id returns the DrawableLoader result
            // directly, with no fallback even if it is null.
            if (obtainResourceId != 0) {
                return DrawableLoader.loadDrawable((Context) this.first, obtainResourceId);
            }
        }
        return ((TypedArray) this.second).getDrawable(i2);
    }

    public Drawable getCachedDrawable(int i2) {
        // Returns null for a missing attribute or one without a resource id, and never falls back
        // to the TypedArray.
        if (!((TypedArray) this.second).hasValue(i2)) {
            return null;
        }
        int obtainResourceId = ((TypedArray) this.second).getResourceId(i2, 0);
        if (obtainResourceId == 0) {
            return null;
        }
        AppCompatDrawableManager manager = AppCompatDrawableManager.get();
        Context context = (Context) this.first;
        Drawable drawable;
        synchronized (manager) {
            drawable = manager.a.getDrawable(context, obtainResourceId, true);
        }
        return drawable;
    }

    public void addAnimationListener(int[] iArr, ValueAnimator valueAnimator) {
        AnimationTuple tuple = new AnimationTuple();
        // Every animator gets the single AnimatorCallbacks listener created in the constructor,
        // and each call appends one new tuple to the list in first.
        valueAnimator.addListener((AnimatorCallbacks) this.third);
        ((ArrayList) this.first).add(tuple);
    }

    public void execute2(Runnable runnable) {
        ((SerialExecutor) this.first).execute(runnable);
    }

    public Typeface loadFont(int i2, int i5, L_2 callback) {
        int resourceId = ((TypedArray) this.second).getResourceId(i2, 0);
        Typeface typeface = null;
        if (resourceId == 0) {
            return null;
        }
        if (((TypedValue) this.third) == null) {
            this.third = new TypedValue();
        }
        Context context = (Context) this.first;
        // A restricted context, like a zero resource id above, yields null instead of loading; one
        // TypedValue is created lazily and reused by later calls.
        return !context.isRestricted()
                ? FontLoader.loadFont(context, resourceId, (TypedValue) this.third, i5, callback, true, false)
                : typeface;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 13:
                // Kind 13 prints its positions and values arrays; every other kind uses Object's
                // default form.
                return "pos =" + Arrays.toString((double[]) this.second) + " period=" + Arrays.toString((float[]) this.first);
            default:
                return super.toString();
        }
    }

    /**
     * Stores the new layout for the activity and, when it changed, passes it to the activity's callbacks.
     */
    public void onWindowLayoutChanged(Activity activity, A_2 layoutInfo) {
        ReentrantLock lock = (ReentrantLock) this.second;
        // The lock covers only the map comparison and update; the early return still unlocks
        // through finally, and the callbacks run after the lock is released.
        lock.lock();
        WeakHashMap layouts = (WeakHashMap) this.third;
        try {
            // A layout equal to the stored one is dropped, so a repeated identical report reaches
            // no callback; a first report finds null in the map and is stored.
            if (layoutInfo.equals((A_2) layouts.get(activity))) {
                return;
            }
            layouts.put(activity, layoutInfo);
        } finally {
            lock.unlock();
        }
        // Iterating the CopyOnWriteArrayList walks a snapshot, so callbacks added or removed
        // meanwhile do not disturb the loop; only callbacks whose a equals this activity get c set
        // before b receives the layout.
        for (t_2 callback : (CopyOnWriteArrayList<t_2>) ((androidx.window.layout.u_2) ((s_2) this.first).b).b) {
            if (!callback.a.equals(activity)) {
                continue;
            }
            callback.c = layoutInfo;
            callback.b.accept(layoutInfo);
        }
    }
}
