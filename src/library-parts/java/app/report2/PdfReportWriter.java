// Library-only parts of the R8-merged class app.report2.PdfReportWriter (every kind but 6: gms ads/AppSet internals, work DependencyDao, core gradient stops and insets bounds, fragment lifecycle dispatcher, material EFAB size specs, ExoPlayer caption reader, FontsContract callback), moved out of the build; kind 6 (the receipt and transaction PDFs) stays in src/main/java.
package app.report2;

import android.animation.Animator;
import android.app.Activity;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.activity.m_2;
import androidx.fragment.app.I_2;
import androidx.fragment.app.U_2;
import androidx.fragment.app.r_2;
import androidx.fragment.app.y_2;
import androidx.work.impl.WorkDatabase_Impl;
import appid.IdClient;

import bounds.Bound;

import callback.FetchCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.internal.ads.Aj;
import com.google.android.gms.internal.ads.D_2;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.Ed;
import com.google.android.gms.internal.ads.Gz;
import com.google.android.gms.internal.ads.M1_2;
import com.google.android.gms.internal.ads.N3;
import com.google.android.gms.internal.ads.Nu;
import com.google.android.gms.internal.ads.Rh;
import com.google.android.gms.internal.ads.Sh;
import com.google.android.gms.internal.ads.T8;
import com.google.android.gms.internal.ads.Th;
import com.google.android.gms.internal.ads.Uh;
import com.google.android.gms.internal.ads.V_2;
import com.google.android.gms.internal.ads.Va;
import com.google.android.gms.internal.ads.Vl;
import com.google.android.gms.internal.ads.Ww;
import com.google.android.gms.internal.ads.Wy;
import com.google.android.gms.internal.ads.Xw;
import com.google.android.gms.internal.ads.Yj;
import com.google.android.gms.internal.ads.Yz;
import com.google.android.gms.internal.ads.Za;
import com.google.android.gms.internal.ads.Zw;
import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.da;
import com.google.android.gms.internal.ads.db;
import com.google.android.gms.internal.ads.g2_2;
import com.google.android.gms.internal.ads.lc;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.nb;
import com.google.android.gms.internal.ads.ne;
import com.google.android.gms.internal.ads.p2_2;
import com.google.android.gms.internal.ads.t5;
import com.google.android.gms.internal.ads.ta;
import com.google.android.gms.internal.ads.te;
import com.google.android.gms.internal.ads.ue;
import com.google.android.gms.internal.ads.ve;
import com.google.android.gms.internal.ads.vf;
import com.google.android.gms.internal.ads.xe;
import com.google.android.gms.internal.ads.xf;
import com.google.android.gms.internal.ads.ye;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import concurrency.CancelListener;
import concurrency.TaskExecutor;

import connection.Availability;
import connection.ClientOptions;
import connection.ConnectionStatus;


import dispatch.ResultRunnable;

import fetch.FetchResult;

import futures.ListenableResult;

import graphics.InsetValues;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import js.EngineException;

import remote.ActivityRequest;
import remote.ServiceConnector;

import room.Database;
import room.internal.PreparedQuery;

import sizing.SizeSpec;
import sizing.ViewSize;

import source.DataSource;

import tasks.ContinuationListener;
import tasks.DefaultExecutors;
import tasks.PendingTask;

import ui.HostActivity;

import work.InsertAdapter;

import wrapping.Wrapper;
/**
 * Each instance keeps an int kind plus two untyped slots, primary and secondary, whose types
 * depend on which constructor built it. Every method casts the slots to the types its own role
 * expects. Calling a method meant for a different kind therefore fails with a ClassCastException
 * or works on the wrong data, so check the kind before reusing an instance.
 */
public class PdfReportWriter implements IdClient, SizeSpec, CancelListener, com.google.android.gms.common.internal.c_2, xe, MediationAdLoadCallback, Ed, Ww, Gz {
    /**
     * Stores the arguments in order: obj goes to primary and obj2 to secondary. The four-argument
     * constructor below does the reverse, so choose the constructor that matches the slot order
     * the target methods cast to.
     */
    public PdfReportWriter(Object obj, int i, Object obj2) {
        this.kind = i;
        this.primary =obj;
        this.secondary =obj2;

    }

    /**
     * Only the kind is set here, and neither slot is assigned, so no method that casts primary or
     * secondary should be used on a kind 14 instance.
     */
    public PdfReportWriter() {
        this.kind = 14;
    }

    /**
     * Kind 9 keeps the string in secondary and the data source in primary.
     */
    public PdfReportWriter(String str, DataSource source, ClientOptions options) {
        this.kind = 9;
        this.secondary = str;
        this.primary = source;
    }

    /**
     * The first object goes to secondary and the second to primary, which is the reverse of the
     * three-argument (Object, int, Object) constructor.
     */
    public PdfReportWriter(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }


    /**
     * The track array is sized to the format list up front. createCaptionTracks later fills index
     * i from format i, so the two stay aligned; for example, a list of two formats gives a
     * two-slot array.
     */
    public PdfReportWriter(List list) {
        this.kind = 15;
        this.primary = list;
        // The slots start out null and hold nothing until createCaptionTracks runs.
        this.secondary = new V_2[list.size()];
    }

    /**
     * Both branches keep the database in primary; only the adapter mode differs. Kind 8 builds
     * InsertAdapter(db, 3), and any other kind builds InsertAdapter(db, 0).
     */
    public PdfReportWriter(WorkDatabase_Impl workDatabase_Impl, int i) {
        this.kind = i;
        if (i != 8) {
            this.primary = workDatabase_Impl;
            this.secondary = new InsertAdapter(workDatabase_Impl, 0);
            return;
        }
        this.primary = workDatabase_Impl;
        this.secondary = new InsertAdapter(workDatabase_Impl, 3);
    }

    public PdfReportWriter(int i, String str, ArrayList arrayList, byte[] bArr) {
        this.kind = 16;
        // A null list becomes the shared empty list, so readers never see null. A non-null list is
        // wrapped in a read-only view rather than copied, so later changes the caller makes to
        // arrayList still show through.
        this.primary = arrayList == null ? Collections.emptyList() : Collections.unmodifiableList(arrayList);
        this.secondary = bArr;
    }

    /**
     * The switch has only a default branch, so every kind passed here takes the same path.
     */
    public PdfReportWriter(Context context, int i) {
        this.kind = i;
        switch (i) {
            default:
                this.primary = new ServiceIdClient(context, Availability.INSTANCE);
                CallbackHolder holder;
                // Locking on the class makes concurrent constructions agree on a single shared
                // CallbackHolder. Without the lock, two threads could each see null and create
                // separate holders.
                synchronized (CallbackHolder.class) {
                    if (CallbackHolder.instance == null) {
                        // The holder is built from the application context, not from the context
                        // passed in.
                        CallbackHolder.instance = new CallbackHolder(context.getApplicationContext());
                    }
                    holder = CallbackHolder.instance;
                }
                this.secondary = holder;
                return;
        }
    }
    /**
     * Kind 12 keeps the described object in secondary and collects "key=value" strings in primary.
     * addParam fills that list and toString prints it.
     */
    public PdfReportWriter(Object target) {
        this.kind = 12;
        this.secondary = target;
        this.primary = new ArrayList<>();
    }

    /**
     * A copy-on-write list lets the dispatch methods iterate while entries are removed.
     * dispatchViewCreated removes a holder from inside its own loop, and the loop keeps running
     * over its original snapshot.
     */
    public PdfReportWriter(I_2 manager) {
        this.kind = 11;
        this.primary = new CopyOnWriteArrayList<>();
        this.secondary = manager;
    }

    /**
     * Copies the two parallel lists into primitive arrays of the colors' length. positions must
     * have at least as many entries, otherwise get throws IndexOutOfBoundsException. A null
     * element throws on unboxing. For example, colors [c1, c2] with positions [0.0, 1.0] gives
     * int[2] and float[2].
     */
    public PdfReportWriter(ArrayList colors, ArrayList positions) {
        this.kind = 2;
        int size = colors.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.primary)[i] = (Integer) colors.get(i);
            ((float[]) this.secondary)[i] = (Float) positions.get(i);
        }
    }

    /**
     * With two colors, the stops sit at the ends: startColor at 0.0 and endColor at 1.0.
     */
    public PdfReportWriter(int startColor, int endColor) {
        this.kind = 2;
        this.primary = new int[]{startColor, endColor};
        this.secondary = new float[]{0.0F, 1.0F};
    }

    /**
     * The center color is fixed at the midpoint 0.5, between stops at 0.0 and 1.0.
     */
    public PdfReportWriter(int startColor, int centerColor, int endColor) {
        this.kind = 2;
        this.primary = new int[]{startColor, centerColor, endColor};
        this.secondary = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * The bounds must be ordered, with lower.value at most upper.value; equal values are accepted.
     * For example, lower 2 with upper 5 is stored, while lower 5 with upper 2 throws an
     * IllegalArgumentException with no message.
     */
    public PdfReportWriter(Bound lower, Bound upper) {
        this.kind = 1;
        if (!(lower.value <= upper.value)) {
            throw new IllegalArgumentException();
        }
        this.primary = lower;
        this.secondary = upper;
    }

    /**
     * Expects primary to be an Activity and secondary a String. The request posted to the
     * connector carries the unwrapped activity, that string and the activity's package name.
     */
    @Override
    public void a(bg service) {
        Wrapper wrapper = new Wrapper((Activity) this.primary);
        String packageName = ((Activity) this.primary).getPackageName();
        ta request = (ta) service;
        // getClass() serves only to throw a NullPointerException right away if service is null,
        // before any request is posted.
        request.getClass();
        Activity activity = (Activity) Wrapper.unwrap(wrapper);
        ServiceConnector connector = (ServiceConnector) request.d.e;
        connector.post(new ActivityRequest(connector, activity, (String) this.secondary, packageName));
    }

    /**
     * The caller receives result, not the underlying task. result is completed through a
     * ContinuationListener that runs the continuation on the default executor once the ID task
     * settles.
     */
    @Override
    public PendingTask getIdInfo() {
        PendingTask task = ((ServiceIdClient) this.primary).getIdInfo();
        androidx.fragment.app.k_2 continuation = new androidx.fragment.app.k_2(this, 13);
        task.getClass();
        TaskExecutor executor = DefaultExecutors.defaultExecutor;
        PendingTask result = new PendingTask();
        task.listeners.add(new ContinuationListener(executor, continuation, result, 1));
        // The listener is added and then flushed in that order, so a listener registered after the
        // source task has already finished is still delivered.
        task.flushListeners();
        return result;
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) this.secondary).D;
    }

    /**
     * Note that the value comes first and the key second. For example, addParam(3, "count")
     * appends "count=3", and a null value appends "key=null".
     */
    public void addParam(Object value, String key) {
        ((ArrayList) this.primary).add(key + "=" + value);
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) this.secondary).C;
    }

    /**
     * Height follows the button's K value. If K is a fixed size other than 0 or -2, that size is
     * returned. If K is 0 or -2 (WRAP_CONTENT), the measured height of the view in primary is
     * used. If K is -1 (MATCH_PARENT), the button's parent height is used instead.
     */
    @Override
    public int getHeight() {
        int i;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        ViewSize size = (ViewSize) this.primary;
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.secondary;
        int i2 = extendedFloatingActionButton.K;
        View view = size.view;
        if (i2 != -1) {
            if (i2 != 0 && i2 != -2) {
                return i2;
            }
            return view.getMeasuredHeight();
        } else if (!(extendedFloatingActionButton.getParent() instanceof View)) {
            return view.getMeasuredHeight();
        } else {
            View view2 = (View) extendedFloatingActionButton.getParent();
            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
            // A parent that wraps its content (height -2) has no fixed height to fill, so the
            // measured height is used. For example, a parent 400 high with padding 8+8 and a
            // button with margins 16+16 gives 400 - 32 - 16 = 352.
            if (layoutParams == null || layoutParams.height != -2) {
                int paddingTop = view2.getPaddingTop() + view2.getPaddingBottom();
                // Margins are subtracted only when the button's layout params are
                // MarginLayoutParams; otherwise the margin is 0.
                if (!(extendedFloatingActionButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || (marginLayoutParams = (ViewGroup.MarginLayoutParams) extendedFloatingActionButton.getLayoutParams()) == null) {
                    i = 0;
                } else {
                    i = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                }
                return (view2.getHeight() - i) - paddingTop;
            }
            return view.getMeasuredHeight();
        }
    }

    /**
     * Width is always MATCH_PARENT (-1). A K of 0 becomes WRAP_CONTENT (-2), and any other K is
     * used as the height. For example, K 0 gives (-1, -2), and K 120 gives (-1, 120).
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int i = ((ExtendedFloatingActionButton) this.secondary).K;
        return new ViewGroup.LayoutParams(-1, i == 0 ? -2 : i);
    }
    /**
     * Same rule as getHeight but for width, with no fixed-size branch. If the parent is not a
     * View, or its width is WRAP_CONTENT, the size in primary gives the width.
     */
    @Override
    public int getWidth() {
        int i;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        ViewSize size = (ViewSize) this.primary;
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.secondary;
        if (!(extendedFloatingActionButton.getParent() instanceof View)) {
            return size.getWidth();
        }
        View view = (View) extendedFloatingActionButton.getParent();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null || layoutParams.width != -2) {
            int paddingRight = view.getPaddingRight() + view.getPaddingLeft();
            if (!(extendedFloatingActionButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || (marginLayoutParams = (ViewGroup.MarginLayoutParams) extendedFloatingActionButton.getLayoutParams()) == null) {
                i = 0;
            } else {
                i = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
            // For example, a parent 360 wide with padding 16+16 and button margins 8+8 gives 360 -
            // 16 - 32 = 312.
            return (view.getWidth() - i) - paddingRight;
        }
        return size.getWidth();
    }


    /**
     * Returns the work_spec_id of every row whose prerequisite_id matches. A null argument is
     * bound as SQL NULL, and since = never matches NULL in SQL, null yields an empty list.
     */
    public ArrayList getDependentWorkIds(String prerequisiteId) {

        PreparedQuery acquire =  PreparedQuery.obtain(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (prerequisiteId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, prerequisiteId);
        }
        Database database = (WorkDatabase_Impl) this.primary;
        database.checkAccess();
        Cursor cursor = database.query(acquire);
        try {
            // The list is presized to the cursor's row count, so it does not grow while filling.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.returnToPool();
        }
    }

    /**
     * Both outcomes are posted to the Handler in secondary, so the callback in primary runs on
     * that handler's thread, not the caller's. A result code of 0 delivers result.value; any other
     * code is passed on as is.
     */
    public void postResult(FetchResult result) {
        int resultCode = result.resultCode;
        Handler handler = (Handler) this.secondary;
        FetchCallback callback = (FetchCallback) this.primary;
        if (resultCode == 0) {
            handler.post(new Xw(callback, 9, result.value));
        } else {
            handler.post(new ResultRunnable(resultCode, 1, callback));
        }
    }

    /**
     * Creates one track for each format in primary and stores it at the same index in secondary,
     * so the array must already be sized to the list, as the List constructor does.
     */
    public void createCaptionTracks(D_2 output, g2_2 idGenerator) {
        V_2[] tracks = (V_2[]) this.secondary;
        for (int i = 0; i < tracks.length; i++) {
            idGenerator.a();
            idGenerator.b();
            V_2 track = output.f(idGenerator.d, 3);
            p2_2 format = (p2_2) ((List) this.primary).get(i);
            String mimeType = format.k;
            // isCaption is true only for the CEA-608 and CEA-708 caption MIME types; a null
            // mimeType gives false.
            boolean isCaption = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            Vl.T("Invalid closed caption MIME type provided: ".concat(String.valueOf(mimeType)), isCaption);
            String id = format.a;
            // A format without an id takes the id generator's e value.
            if (id == null) {
                idGenerator.b();
                id = idGenerator.e;
            }
            // Only the fields copied below carry over to the new track format, together with the
            // id and MIME type chosen above.
            M1_2 builder = new M1_2();
            builder.a = id;
            builder.j = mimeType;
            builder.d = format.d;
            builder.c = format.c;
            builder.B = format.C;
            builder.l = format.m;
            track.a(new p2_2(builder));
            tracks[i] = track;
        }
    }

    /**
     * Under the lock of the secondary's e object, the primary's result is failed with a fixed
     * "Connection failed." exception.
     */
    @Override
    public void s(ConnectionStatus status) {
        synchronized (((m_2) this.secondary).e) {
            ((t5) this.primary).zzd(new RuntimeException("Connection failed."));
        }
    }

    @Override
    public String toString() {
        // Kind 5 prints both insets as Bounds{lower=... upper=...}. Kind 12 prints the target's
        // simple class name followed by its collected params. Every other kind falls back to
        // Object.toString.
        switch (this.kind) {
            case 5:
                return "Bounds{lower=" + ((InsetValues) this.primary) + " upper=" + ((InsetValues) this.secondary) + "}";
            case 12:
                // 100 is only the initial capacity; the builder grows if the text is longer. For
                // example, a target of class Foo with params [a=1, b=2] gives "Foo{a=1, b=2}".
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.secondary.getClass().getSimpleName());
                sb.append('{');
                ArrayList list = (ArrayList) this.primary;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) list.get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Each dispatch method first forwards the event to the dispatcher of the parent fragment's
     * manager, passing true. The call therefore climbs through every ancestor manager to the top
     * before this manager's own holders are visited. Passing true makes each dispatcher skip all
     * holders in its list.
     */
    public void dispatchActivityCreated(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchActivityCreated(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    /**
     * manager.t is read before anything else, so it must be non-null even when the list is empty.
     */
    public void dispatchAttached(boolean onlyRecursive) {
        I_2 manager = (I_2) this.secondary;
        HostActivity host = manager.t.e;
        r_2 parent = manager.v;
        if (parent != null) {
            parent.n().l.dispatchAttached(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchCreated(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchCreated(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchDestroyed(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchDestroyed(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchDetached(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchDetached(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchPaused(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchPaused(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    /**
     * As in dispatchAttached, manager.t is read first and must not be null.
     */
    public void dispatchPreAttached(boolean onlyRecursive) {
        I_2 manager = (I_2) this.secondary;
        HostActivity host = manager.t.e;
        r_2 parent = manager.v;
        if (parent != null) {
            parent.n().l.dispatchPreAttached(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchPreCreated(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchPreCreated(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchResumed(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchResumed(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchSaveInstanceState(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchSaveInstanceState(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchStarted(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchStarted(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    public void dispatchStopped(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchStopped(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    /**
     * After the parent walk, holders are matched by reference to the fragment whose view was just
     * created. Each matching holder is unregistered from this manager's dispatcher, and the view
     * is then placed into that callback's FrameLayout.
     */
    public void dispatchViewCreated(r_2 fragment, View view, boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchViewCreated(fragment, view, true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
            I_2 manager = (I_2) this.secondary;
            if (fragment == (r_2) callback.fragment) {
                // The callback only waits for this view once, so unregister it before placing the view.
                PdfReportWriter dispatcher = manager.l;
                // Holding the list's lock while searching and removing keeps the index found valid
                // until remove. The outer loop is unaffected because it iterates over a
                // copy-on-write snapshot.
                synchronized ((CopyOnWriteArrayList) dispatcher.primary) {
                    int size = ((CopyOnWriteArrayList) dispatcher.primary).size();
                    for (int i = 0; i < size; i++) {
                        // Holders are compared by reference, and only the first one that holds
                        // this callback is removed.
                        if (((y_2) ((CopyOnWriteArrayList) dispatcher.primary).get(i)).a == callback) {
                            ((CopyOnWriteArrayList) dispatcher.primary).remove(i);
                            break;
                        }
                    }
                }
                androidx.viewpager2.adapter.d adapter = (androidx.viewpager2.adapter.d) callback.adapter;
                FrameLayout container = (FrameLayout) callback.container;
                androidx.viewpager2.adapter.d.m(view, container);
            }
        }
    }

    public void dispatchViewDestroyed(boolean onlyRecursive) {
        r_2 parent = ((I_2) this.secondary).v;
        if (parent != null) {
            parent.n().l.dispatchViewDestroyed(true);
        }
        for (y_2 holder : (CopyOnWriteArrayList<y_2>) this.primary) {
            if (onlyRecursive) {
                continue;
            }
            CallbackHolder callback = holder.a;
        }
    }

    /**
     * end() jumps the animator to its final values instead of leaving it partway. The message is
     * logged only when the FragmentManager tag is loggable at level 2, which is Log.VERBOSE.
     */
    @Override
    public void onCancel() {
        ((Animator) this.primary).end();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + ((U_2) this.secondary) + " has been canceled.");
        }
    }

    @Override
    public void zza(Throwable throwable) {
        // Kind 24 ignores the throwable and signals the secondary through zza_4. Other kinds pass
        // the throwable to the listener in primary, then queue an N3 task for the loader on the
        // ue.e executor.
        switch (this.kind) {
            case 24:
                ((xe) this.secondary).zza_4();
                return;
            default:
                ((lc) this.primary).zza(throwable);
                Uh loader = (Uh) this.secondary;
                ue.e.execute(new N3(loader, 19));
                return;
        }
    }

    @Override
    public void zza_4() {
        zze.zza("callJs > getEngine: Promise rejected");
        // Order matters: the ve in primary is failed with this exception before t() is called on
        // the secondary.
        EngineException error = new EngineException("Unable to obtain a JavascriptEngine.");
        ((ve) this.primary).zzd(error);
        ((da) this.secondary).t();
    }

    @Override
    public void zzb(Object obj) {
        // Kind 24 passes obj straight to the primary. Other kinds read a list from the Rh result
        // and run their work on the loader's executor.
        switch (this.kind) {
            case 24:
                ((ye) this.primary).zza(obj);
                return;
            default:
                List list = ((Rh) obj).a;
                lc listener = (lc) this.primary;
                Uh loader = (Uh) this.secondary;
                Executor executor = loader.a;
                // A null or empty list short-circuits to a single Sh task for the listener.
                if (list == null || list.isEmpty()) {
                    executor.execute(new Sh(listener, 0));
                } else {
                    ListenableResult future = Zw.e;
                    Iterator it = list.iterator();
                    // The future is rebuilt once per list element, each new one wrapping the
                    // previous, so the final future depends on every element in list order. For
                    // example, three elements give three wrapping layers.
                    while (it.hasNext()) {
                        future = Nu.y0(Nu.f0(future, Throwable.class, new T8(listener, 5), executor), new Th(loader, listener, (ListenableResult) it.next(), 0), executor);
                    }
                    // The listener on the final future runs Yj for this loader and listener on the
                    // same executor.
                    future.addListener(new Xw(future, 0, new Yj(loader, listener,17,false)), executor);
                }
                return;
        }
    }

    @Override // com.google.android.gms.ads.mediation.MediationAdLoadCallback
    public void onFailure(AdError adError) {
        // Kind 20 reports to the Za callback; any other kind reports to the db callback. A
        // RemoteException is logged and swallowed, so the caller never sees it.
        switch (this.kind) {
            case 20:
                try {
                    ((Za) this.primary).zzf(adError.zza());
                    return;
                } catch (RemoteException e) {
                    ne.zzh("", e);
                    return;
                }
            default:
                try {
                    ((db) this.primary).zzf(adError.zza());
                    return;
                } catch (RemoteException e2) {
                    ne.zzh("", e2);
                    return;
                }
        }
    }

    @Override
    public void onFailure(String str) {
        // Both branches wrap the message in an AdError with code 0 and domain "undefined", then go
        // through the AdError overload.
        switch (this.kind) {
            case 20:
            default:
                onFailure(new AdError(0, str, "undefined"));
                return;
        }
    }

    @Override // com.google.android.gms.ads.mediation.MediationAdLoadCallback
    public Object onSuccess(Object obj) {
        // Kind 20 expects a banner ad and hands its view to the Za callback. Any other kind
        // expects a native ad mapper and hands it to the db callback.
        switch (this.kind) {
            case 20:
                MediationBannerAd mediationBannerAd = (MediationBannerAd) obj;
                Za bannerCallback = (Za) this.primary;
                // A null ad is reported to the callback as "Adapter returned null.", and null is
                // returned instead of a callback object.
                if (mediationBannerAd == null) {
                    ne.zzj("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    try {
                        bannerCallback.a("Adapter returned null.");
                    } catch (RemoteException e) {
                        ne.zzh("", e);
                    }
                    return null;
                }
                // A RemoteException here is only logged; an nb built from the secondary is still
                // returned.
                try {
                    bannerCallback.k(new Wrapper(mediationBannerAd.getView()));
                } catch (RemoteException e2) {
                    ne.zzh("", e2);
                }
                return new nb((Ea) this.secondary, 0);
            default:
                UnifiedNativeAdMapper unifiedNativeAdMapper = (UnifiedNativeAdMapper) obj;
                db nativeCallback = (db) this.primary;
                if (unifiedNativeAdMapper == null) {
                    ne.zzj("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    try {
                        nativeCallback.a("Adapter returned null.");
                    } catch (RemoteException e3) {
                        ne.zzh("", e3);
                    }
                    return null;
                }
                try {
                    nativeCallback.v0(new Va(unifiedNativeAdMapper));
                } catch (RemoteException e4) {
                    ne.zzh("", e4);
                }
                return new nb((Ea) this.secondary, 0);
        }
    }

    /**
     * The byte array in secondary is wrapped together with its length and the primary's inner
     * result. For example, a 16-byte array gives a length of 16.
     */
    @Override // com.google.android.gms.internal.ads.Gz
    public Yz zza_5() {
        AtomicInteger atomicInteger = xf.x;
        Yz inner = ((Gz) this.primary).zza_5();
        byte[] bytes = (byte[]) this.secondary;
        return new vf(new Wy(bytes), bytes.length, inner);
    }

    /**
     * Returns an immutable one-element set that pairs the request with ue.f; adding to the set
     * throws UnsupportedOperationException.
     */
    public Set createRequestSet(li request) {
        te teVar = ue.f;
        return Collections.singleton(new Aj(request, teVar));
    }

    /**
     * Builds the same kind of immutable one-element set as createRequestSet, here for the loader.
     */
    public Set createLoaderSet(li loader) {
        te teVar = ue.f;
        return Collections.singleton(new Aj(loader, teVar));
    }
}
