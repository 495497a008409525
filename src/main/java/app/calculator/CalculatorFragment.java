/*
 * Runs a calculator screen: on-screen keys build an expression in an input field that never opens
 * the soft keyboard, equals evaluates it with exp4j and records it in a shared history list shown
 * in a bottom sheet, and five tax slots add or remove a configurable rate from the shown result.
 * onCreateView wires views, listeners, history and ad in that order, and onClick dispatches each
 * key registered with this fragment by view id to appendDigit, appendOperator, calculate or
 * applyGstRate. The shared flags hasNumericInput, decimalEntered and resultShown decide whether a
 * '.' may be added and whether the next digit replaces the input. The input and result text are
 * saved to the "prefs" file in onStop and onDestroy and restored when the view is built. A native
 * ad keyed "calculator_fragment" is loaded at setup, shown by showNativeAd, paused and resumed
 * with the fragment, and released in onDestroyView and onDestroy.
 */
package app.calculator;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import androidx.preference.PreferenceManager;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.objecthunter.exp4j.ExpressionBuilder;

import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;

import ads.NativeAdManager;
import app.database.task.HistoryAdapter;
import app.history.CalculatorHistoryManager;
import app.tasks.DenominationObserverTask;
import model.HistoryItem;
import listeners.ReportDateClickListener;

public class CalculatorFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    // ========== VIEW REFERENCES ==========
    public androidx.constraintlayout.widget.ConstraintLayout gstPanel;
    public LinearLayout gstTopRow;
    public LinearLayout gstBottomRow;
    public Button zeroButton, oneButton, twoButton, threeButton, fourButton;
    public Button fiveButton, sixButton, sevenButton, eightButton, nineButton;
    public Button plusButton, minusButton, multiplyButton, divideButton;
    public Button clearButton, equalsButton, decimalButton, percentButton, backspaceButton;
    public Button slot1PlusButton, slot2PlusButton, slot3PlusButton, slot4PlusButton, slot5PlusButton;
    public Button slot1MinusButton, slot2MinusButton, slot3MinusButton, slot4MinusButton, slot5MinusButton;
    public Button gstToggleButton;
    public EditText inputField;
    public TextView resultView, previewView, originalTotalView, gstAmountView, gstRateView;
    public HorizontalScrollView expressionScroll;
    public androidx.constraintlayout.widget.ConstraintLayout topLayout;

    public androidx.constraintlayout.widget.ConstraintLayout bottomLayout;
    public BottomSheetBehavior bottomSheet;
    public View bottomSheetView;
    public RecyclerView historyList;
    public HistoryAdapter historyAdapter;
    public TextView emptyHistoryView;
    public Button historyButton;

    // ========== STATE VARIABLES ==========
    public boolean hasNumericInput, decimalEntered;
    /**
     * resultShown is true while the input holds a computed value (after equals or a tax slot), so
     * appendDigit replaces the input instead of appending to it; any digit, operator, '.', '%' or
     * clear sets it back to false.
     */
    public Boolean resultShown = Boolean.FALSE;
    /**
     * equation and workingExpression are scratch strings rebuilt on each calculate and
     * applyGstRate call; no value carries over between calls.
     */
    public String equation, workingExpression = "";
    /**
     * The private "prefs" file holds the saved input (txtval), the saved result (viewval) and
     * string copies of the five tax rates (slot1key to slot5key); the rates themselves live in the
     * default preferences.
     */
    public SharedPreferences prefs;
    public Vibrator vibrator;
    /**
     * Its rounding mode is set to HALF_EVEN in onCreateView.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.###");
    public CalculatorHistoryManager historyManager;

    // ========== AD COMPONENTS ==========
    public FrameLayout adContainer;
    /**
     * Shared ad manager; every call on it in this class uses the key "calculator_fragment".
     */
    public NativeAdManager adManager;
    /**
     * The ad currently drawn in adContainer, set by showNativeAd and destroyed and nulled by
     * destroyNativeAd; onResume shows the container again only while this is non-null.
     */
    public NativeAd nativeAd;

    public CalculatorFragment() {
        new DecimalFormat("##,##,###,##,##,##0.###");
        new DecimalFormat("##0.####");
        new DecimalFormat("#.####");
    }

    // ========== LIFECYCLE METHODS ==========
    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Context context = requireContext();
        CalculatorHistoryManager manager;
        // The shared history manager is created here only when no instance exists yet, under the
        // class lock so two fragments starting together cannot both create one; every screen then
        // reads and writes the same history list.
        synchronized (CalculatorHistoryManager.class) {
            if (CalculatorHistoryManager.instance == null) {
                CalculatorHistoryManager.instance = new CalculatorHistoryManager(context);
            }
            manager = CalculatorHistoryManager.instance;
        }
        historyManager = manager;

        // Registered with this fragment as lifecycle owner, so the callback takes part only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback( this, new BackPressCallback(this));
    }

    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);
        // HALF_EVEN rounds ties to the even neighbour, so with "#.###" the value 0.0025 is shown
        // as 0.002 and 0.0035 as 0.004.
        decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
        vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Keep the soft keyboard hidden
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Order matters: setupEventListeners and setupHistorySystem use the buttons, fields and
        // gstPanel found by initializeViews, and setupEventListeners also calls updateGstButtons,
        // which needs the slot buttons and prefs.
        initializeViews(view);
        setupEventListeners(view);
        setupHistorySystem(view);
        setupNativeAd(view);

        return view;
    }

    // ========== INITIALIZATION ==========
    private void initializeViews( View view) {
        // Core views
        inputField = view.findViewById(R.id.inputTxt);
        resultView = view.findViewById(R.id.resultTxt1);
        originalTotalView = view.findViewById(R.id.originalTotal);
        previewView = view.findViewById(R.id.previewTxt);
        gstAmountView = view.findViewById(R.id.gstAmountTxt);
        gstRateView = view.findViewById(R.id.gstRateTxt);
        expressionScroll = view.findViewById(R.id.inputTxtScrollView);
        topLayout = view.findViewById(R.id.topLayout);

        // Number buttons
        zeroButton = view.findViewById(R.id.zeroBtn);
        gstToggleButton = view.findViewById(R.id.gstToggleBtn);
        oneButton = view.findViewById(R.id.oneBtn);
        twoButton = view.findViewById(R.id.twoBtn);
        threeButton = view.findViewById(R.id.threeBtn);
        fourButton = view.findViewById(R.id.fourBtn);
        fiveButton = view.findViewById(R.id.fiveBtn);
        sixButton = view.findViewById(R.id.sixBtn);
        sevenButton = view.findViewById(R.id.sevenBtn);
        eightButton = view.findViewById(R.id.eightBtn);
        nineButton = view.findViewById(R.id.nineBtn);

        // Operator buttons
        plusButton = view.findViewById(R.id.plusBtn);
        minusButton = view.findViewById(R.id.minusBtn);
        multiplyButton = view.findViewById(R.id.multiplyBtn);
        divideButton = view.findViewById(R.id.divideBtn);

        // Function buttons
        backspaceButton = view.findViewById(R.id.backspaceBtn);
        clearButton = view.findViewById(R.id.clearBtn);
        equalsButton = view.findViewById(R.id.equalBtn);
        decimalButton = view.findViewById(R.id.decimalBtn);
        percentButton = view.findViewById(R.id.percentBtn);

        // GST buttons - Top row
        slot2PlusButton = view.findViewById(R.id.slot2PlusBtn);
        slot1PlusButton = view.findViewById(R.id.slot1PlusBtn);
        slot3PlusButton = view.findViewById(R.id.slot3PlusBtn);
        slot4PlusButton = view.findViewById(R.id.slot4PlusBtn);
        slot5PlusButton = view.findViewById(R.id.slot5PlusBtn);

        // GST buttons - Bottom row
        slot2MinusButton = view.findViewById(R.id.slot2MinusBtn);
        slot1MinusButton = view.findViewById(R.id.slot1MinusBtn);
        slot3MinusButton = view.findViewById(R.id.slot3MinusBtn);
        slot4MinusButton = view.findViewById(R.id.slot4MinusBtn);
        slot5MinusButton = view.findViewById(R.id.slot5MinusBtn);

        // GST Layout containers
        gstTopRow = view.findViewById(R.id.l2);
        gstBottomRow = view.findViewById(R.id.l1);
        // gstPanel is the container whose height and alpha the toggle key animates; its alpha
        // doubles as the open or closed state in onClick.
        gstPanel = view.findViewById(R.id.gstHorizontalScroll);

        // Bottom layout
        bottomLayout = view.findViewById(R.id.bottomLayout);
    }

    /**
     * Every key routes to this fragment's onClick, which tells them apart by view id; the history
     * and clear-history buttons get their own listeners in setupHistorySystem instead.
     */
    private void setupEventListeners( View view) {
        // Number buttons
        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);

        // Operators
        plusButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        decimalButton.setOnClickListener(this);

        // Function buttons
        equalsButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        gstToggleButton.setOnClickListener(this);

        // GST buttons
        slot1PlusButton.setOnClickListener(this);
        slot2PlusButton.setOnClickListener(this);
        slot3PlusButton.setOnClickListener(this);
        slot4PlusButton.setOnClickListener(this);
        slot5PlusButton.setOnClickListener(this);
        slot1MinusButton.setOnClickListener(this);
        slot2MinusButton.setOnClickListener(this);
        slot3MinusButton.setOnClickListener(this);
        slot4MinusButton.setOnClickListener(this);
        slot5MinusButton.setOnClickListener(this);
        // The input and result saved by onStop and onDestroy under txtval and viewval are restored
        // before the text watcher is attached below, so restoring them does not fire the watcher.
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Load saved values
        inputField.setText(prefs.getString("txtval", ""));
        resultView.setText(prefs.getString("viewval", ""));

        // Move cursor to end
        inputField.setSelection(inputField.getText().length());

        // TYPE_NULL together with setShowSoftInputOnFocus(false) keeps the system keyboard from
        // opening for this field, so text reaches it only through the on-screen keys while the
        // cursor can still be shown.
        inputField.setRawInputType(InputType.TYPE_NULL);
        inputField.setTextIsSelectable(false);
        inputField.setShowSoftInputOnFocus(false);
        inputField.setFocusable(true); // Must be true for cursor to show
        inputField.setFocusableInTouchMode(true); // Must be true for cursor to show
        inputField.setCursorVisible(true);

        // Add focus handling - NEVER show keyboard
        inputField.setOnFocusChangeListener(( v,  hasFocus) -> {
            // Always hide keyboard, even when focus changes
            InputMethodManager imm = (InputMethodManager)
                    v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            ((TextView) v).setCursorVisible(true);
        });

        // Attached after the saved text is set, so only later edits from the keys reach the
        // watcher.
        inputField.addTextChangedListener(inputTextWatcher);

        // Clear focus from the result view
        resultView.clearFocus();

        // Initialize GST buttons
        updateGstButtons();

        // Clearing focus on the root leaves no view holding focus when the screen first appears.
        view.clearFocus();
    }

    /**
     * Builds the history bottom sheet; the sheet starts hidden and is opened from the history
     * button or the history menu item, each of which refreshes the list first.
     */
    private void setupHistorySystem( View view) {
        bottomSheetView = view.findViewById(R.id.bottomSheetLayout);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        historyList = view.findViewById(R.id.bottomSheetRecycler);
        emptyHistoryView = view.findViewById(R.id.noBottomSheetBtn);
        historyButton = view.findViewById(R.id.historyBtn);

        historyList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Picking an entry (SavedTransactionClickListener kind 4 on each row) saves it as the stored
        // input and result, shows both, and hides the sheet.
        historyAdapter = new HistoryAdapter(new DenominationObserverTask(this, 2));

        historyList.setAdapter(historyAdapter);

        // refreshHistory runs before the sheet expands so it shows entries added since it was last
        // opened.
        historyButton.setOnClickListener((v  -> {
            refreshHistory();
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }));

        view.findViewById(R.id.clearHistoryBtn).setOnClickListener((v -> {
            ((List) historyManager.third).clear();
            // Saved right after the clear so the stored history matches the now empty list;
            // refreshHistory then switches to the empty-history view, and hiding the sheet makes
            // HistorySheetCallback show the result views.
            historyManager.saveHistory();
            refreshHistory();
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }));

        // Register the sheet callback only once
        HistorySheetCallback sheetCallback = new HistorySheetCallback();
        bottomSheet.addBottomSheetCallback(sheetCallback);

        // The tax panel starts closed: height 0 and alpha 0, which onClick reads as closed.
        collapseGstPanel();
    }

    /**
     * Loads the native ad only while the fragment is attached with a context and activity; a
     * failure inside is logged and leaves the screen without an ad.
     */
    private void setupNativeAd( View view) {
        adContainer = view.findViewById(R.id.ad_container);
        adManager = NativeAdManager.getInstance();

        if (isAdded() && getContext() != null && getActivity() != null) {
            if (adManager != null && adContainer != null) {
                try {
                    // The manager is started with the application context rather than the
                    // activity.
                    Context appContext = requireContext().getApplicationContext();
                    if (appContext != null) {
                        adManager.start(appContext);
                        // Requests the ad under the same key that pauseRefresh, resumeRefresh,
                        // cleanup and showNativeAd's cache lookup use.
                        adManager.loadNativeAd("calculator_fragment", new AdLoadListener(this, 1));
                    } else {
                        Log.w("CalculatorFragment", "Application context is null - cannot initialize ads");
                    }
                } catch (Exception e) {
                    Log.e("CalculatorFragment", "Error initializing native ad", e);
                }
            }
        } else {
            Log.w("CalculatorFragment", "Cannot initialize native ad - fragment not properly attached");
        }
    }

    // ========== TEXT WATCHERS ==========
    public final SearchTextWatcher inputTextWatcher = new SearchTextWatcher(this, 0);

    // Calculates the result and updates the UI
    public final void calculate(boolean fromEquals) {
        // Captured before anything changes; on equals this previous result text, not the value
        // computed below, becomes the new input.
        String lastResult = resultView.getText().toString();
        equation = getInputText();
        Log.d("Pos", "Input ->" + equation);

        // An empty input, or one ending in +, -, ÷ or x, returns here with resultView left as it
        // was; a trailing '%' or '.' is not treated as an operator and goes on to evaluation.
        try {
            // Validate input
            if (isInputEmpty() || endsWithOperator()) {
                return;
            }

            // Prepare equation for evaluation
            equation = equation.replaceAll("x", "*").replaceAll("÷", "/");
            // Commas are grouping separators from formatted numbers, such as a restored "1,234",
            // and exp4j cannot parse them.
            equation = equation.replaceAll(",", "");
            // Maps the display symbols to exp4j operators; 'x' was already handled above, and '×'
            // is also mapped here.
            String equation1 = equation.replace('×', '*').replace('÷', '/');

            // Handle percentage
            if (equation1.contains("%")) {
                // rewritePercent turns an additive percent into a share of the left side, then
                // each '%' becomes "/100": "200+10%" becomes "(200)+(200)*(10)/100", which is 220.
                equation1 = rewritePercent(equation1).replace("%", "/100");
            }

            // Balance parentheses
            StringBuilder balancedEquation = new StringBuilder(equation1);
            int openBrackets = 0, closeBrackets = 0;

            for (int i = 0; i < equation1.length(); i++) {
                if (equation1.charAt(i) == '(') openBrackets++;
                if (equation1.charAt(i) == ')') closeBrackets++;
            }

            // Only missing closing brackets are added: "2*(3+4" becomes "2*(3+4)". Extra closing
            // brackets are left in place, evaluation then throws and the catch below handles it.
            if (closeBrackets < openBrackets) {
                int diff = openBrackets - closeBrackets;
                for (int i = 0; i < diff; i++) {
                    balancedEquation.append(')');
                }
            }

            equation = balancedEquation.toString();
            Log.d("Equation", "Input -> " + equation);

            // Calculate result
            double result = new ExpressionBuilder(equation).build().evaluate();
            // DECIMAL64 keeps 16 significant digits, which hides binary noise: 0.1+0.2 evaluates
            // to 0.30000000000000004, becomes 0.3000000000000000, and stripTrailingZeros turns
            // that into 0.3.
            BigDecimal bigDR = new BigDecimal(result, MathContext.DECIMAL64);
            // Zero is replaced by a plain zero of scale 0 so stripTrailingZeros is only applied to
            // non-zero values.
            if (bigDR.signum() == 0) {
                bigDR = new BigDecimal(java.math.BigInteger.ZERO, 0);
            } else {
                bigDR = bigDR.stripTrailingZeros();
            }
            // The display text comes from SettingsActivity.formatNumber applied to the rounded
            // double.
            equation1 = SettingsActivity.formatNumber(requireContext(), bigDR.doubleValue());

            if (fromEquals) {
                // Add to history, newest first, keeping at most 100 items
                String cleanInput = getInputText().replaceAll(",", "");
                // The entry pairs the current input, commas removed, with the formatted result; a
                // failure while adding or saving is logged and the calculation still goes on.
                try {
                    HistoryItem item = new HistoryItem(cleanInput, equation1);
                    ((List) historyManager.third).add(0, item);
                    // Inserting at index 0 puts the newest entry first; with 100 stored items the
                    // add makes 101 and subList(100, 101) is cleared, dropping the oldest one.
                    if (((List) historyManager.third).size() > 100) {
                        ((List) historyManager.third).subList(100, ((List) historyManager.third).size()).clear();
                    }
                    historyManager.saveHistory();
                } catch (Exception e) {
                    Log.e("CalculatorHistoryManager", "Error adding history item", e);
                }
                refreshHistory();

                // Update UI
                String cleanResult = lastResult.replace(",", "");
                // The next digit will replace the input rather than extend it.
                resultShown = true;
                // With a live result of "1,234" showing, the input becomes "1234" and
                // hasNumericInput lets an operator or '.' follow it directly.
                inputField.setText(cleanResult);
                hasNumericInput = true;
                // A fractional result already holds its point, so '.' cannot add a second one.
                decimalEntered = cleanResult.contains(".");
                resultView.setVisibility(View.INVISIBLE);
                inputField.setVisibility(View.VISIBLE);
                clearPreview();
            } else {
                // Live preview - show only result
                inputField.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(equation1);
            }

        } catch (Exception e) {
            // Clearing hasNumericInput blocks '.' and '%' until another digit is typed.
            hasNumericInput = false;
            // An input that cannot be evaluated, such as 1÷0, shows no stale result; equals says so.
            resultView.setText(fromEquals ? getString(R.string.error) : "");
        }
    }

    /**
     * Can be called more than once: the ad is destroyed only if held, the reference is dropped in
     * finally even when destroy throws, and the container is emptied and set to GONE.
     */
    public final void destroyNativeAd() {
        if (nativeAd != null) {
            try {
                nativeAd.destroy();
            } catch (Exception e) {
                Log.w("CalculatorFragment", "Exception during native ad cleanup", e);
            } finally {
                nativeAd = null;
            }
        }

        // Emptying and hiding the container keeps a destroyed ad from staying on screen.
        if (adContainer != null) {
            try {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.w("CalculatorFragment", "Exception during container cleanup", e);
            }
        }
    }

    /**
     * Releases ad resources when the view is torn down: the shown ad is destroyed, the manager's
     * ads for this key are cleaned up, and adContainer and adManager are cleared. The other view
     * fields are kept until onDestroy clears them.
     */
    @Override
    public final void onDestroyView() {
        Log.d("CalculatorFragment", "🧹 onDestroyView - Cleaning up AdManager resources");

        // Cleanup native ad first
        destroyNativeAd();

        // Release this screen's ads in AdManager
        if (adManager != null) {
            try {
                // A failing cleanup is logged and does not stop the view from being destroyed.
                adManager.cleanup("calculator_fragment");
                Log.d("CalculatorFragment", "✅ AdManager cleanup completed in onDestroyView");
            } catch (Exception e) {
                Log.e("CalculatorFragment", "❌ Error in AdManager cleanup", e);
            }
        }

        // Clear view references
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        // Clear ad references
        if (nativeAd != null) {
            nativeAd = null;
        }

        // Only the local reference is cleared
        adManager = null;

        super.onDestroyView();
    }

    /**
     * Final teardown: the ad is destroyed again (destroyNativeAd does nothing when nothing is
     * held), manager cleanup runs only while adManager is set, which is not so after
     * onDestroyView, then the state is saved and every view field is dropped.
     */
    @Override
    public final void onDestroy() {
        Log.d("CalculatorFragment", "🧹 onDestroy - Final cleanup");

        // Cleanup native ad if not already done
        destroyNativeAd();

        // Final AdManager cleanup for this screen
        if (adManager != null) {
            try {
                adManager.cleanup("calculator_fragment");
                Log.d("CalculatorFragment", "✅ AdManager cleanup in onDestroy");
            } catch (Exception e) {
                Log.e("CalculatorFragment", "❌ Error in final AdManager cleanup", e);
            }
        }

        // Save final values
        if (prefs != null) {
            // When a view is already null its key is saved as an empty string.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("viewval", resultView != null ? resultView.getText().toString() : "");
            edit.putString("txtval", inputField != null ? inputField.getText().toString() : "");
            edit.apply();
        }

        // Remove listeners
        if (inputField != null) {
            // The watcher is detached before the field reference is dropped.
            inputField.removeTextChangedListener(inputTextWatcher);
            inputField = null;
        }

        // Clear all view references
        resultView = null;
        originalTotalView = null;
        previewView = null;
        gstRateView = null;
        gstAmountView = null;
        nineButton = null;
        eightButton = null;
        sevenButton = null;
        sixButton = null;
        fiveButton = null;
        fourButton = null;
        threeButton = null;
        twoButton = null;
        oneButton = null;
        zeroButton = null;
        gstToggleButton = null;
        percentButton = null;
        decimalButton = null;
        equalsButton = null;
        clearButton = null;
        divideButton = null;
        slot5PlusButton = null;
        slot4PlusButton = null;
        slot3PlusButton = null;
        slot1PlusButton = null;
        slot2PlusButton = null;
        slot5MinusButton = null;
        slot4MinusButton = null;
        slot3MinusButton = null;
        slot2MinusButton = null;
        slot1MinusButton = null;
        backspaceButton = null;
        multiplyButton = null;
        minusButton = null;
        plusButton = null;
        if (gstPanel != null) gstPanel = null;
        if (gstTopRow != null) gstTopRow = null;
        if (gstBottomRow != null) gstBottomRow = null;
        if (expressionScroll != null) expressionScroll = null;
        if (bottomLayout != null) bottomLayout = null;
        if (topLayout != null) topLayout = null;

        // Clear BottomSheet
        if (bottomSheet != null) {
            bottomSheet.removeBottomSheetCallback(null);
            bottomSheet = null;
        }

        if (bottomSheetView != null) bottomSheetView = null;

        // Clear RecyclerView
        if (historyList != null) {
            // Detaching the adapter frees the RecyclerView's link to it.
            historyList.setAdapter(null);
            historyList = null;
        }

        if (emptyHistoryView != null) emptyHistoryView = null;
        if (historyButton != null) historyButton = null;
        if (historyAdapter != null) historyAdapter = null;
        if (historyManager != null) historyManager = null;
        if (vibrator != null) vibrator = null;

        // Final null assignments
        adContainer = null;
        nativeAd = null;
        adManager = null;

        Log.d("CalculatorFragment", "✅ Complete onDestroy cleanup finished");
        super.onDestroy();
    }

    /**
     * Together with onResume this keeps the ad refresh running only while the screen is in front.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // Pause ads when leaving
        if (adContainer != null) {
            // Leaving hides the container and pauses refresh. onResume shows the container again only
            // when nativeAd is still held.
            adContainer.setVisibility(View.GONE);
        }

        if (adManager != null) {
            // Pause ad refresh when leaving
            adManager.pauseRefresh("calculator_fragment");
        }
    }

    /**
     * Brings the screen up to date on each return: slot labels from the current rates, the history
     * list, a hidden keyboard, a closed tax panel, and ad refresh resumed with a new listener.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateGstButtons();
        refreshHistory();
        hideKeyboard();
        collapseGstPanel();

        // Resume ads when returning
        if (adManager != null) {
            adManager.resumeRefresh("calculator_fragment", new AdLoadListener(this, 0));
        }

        // Show cached ad if available
        if (adContainer != null && nativeAd != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the input and result under the same keys that onDestroy writes and setupEventListeners
     * reads back when the view is built again.
     */
    @Override
    public final void onStop() {
        // Save state
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("viewval", resultView.getText().toString());
        edit.putString("txtval", inputField.getText().toString());
        edit.apply();

        super.onStop();
    }

    // ========== HELPER METHODS ==========
    public final void hideKeyboard() {
        // Hides the soft keyboard from every window token at hand (the focused view, the input
        // field and the content root), then takes focus off the input for a moment; any exception
        // is logged and ignored.
        try {
            // Does nothing when the fragment is detached, since requireActivity would throw.
            if (!isAdded() || getActivity() == null) return;

            InputMethodManager imm = (InputMethodManager) requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;

            // Hide keyboard from any focused view
            View currentFocusView = requireActivity().getCurrentFocus();
            // getCurrentFocus is null when no view has focus, so that hide is skipped.
            if (currentFocusView != null) {
                imm.hideSoftInputFromWindow(
                        currentFocusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );
            }

            // Hide keyboard from input field
            if (inputField != null && inputField.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        inputField.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );
            }

            // Also hide from root view
            View rootView = requireActivity().findViewById(android.R.id.content);
            if (rootView != null) {
                imm.hideSoftInputFromWindow(
                        rootView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );
            }

            // Clear focus from inputField temporarily
            if (inputField != null) {
                // Removing focus and focusability stops the input from taking focus back straight
                // away; both are restored 100 ms later on the main thread.
                inputField.clearFocus();
                inputField.setFocusable(false);
                inputField.setFocusableInTouchMode(false);

                // Re-enable after a delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The field can be nulled by onDestroy before the delayed task runs, hence the
                    // check.
                    if (inputField != null) {
                        inputField.setFocusable(true);
                        inputField.setFocusableInTouchMode(true);
                    }
                }, 100);
            }

            // Set window flags to prevent keyboard from showing
            if (requireActivity().getWindow() != null) {
                requireActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );
            }

        } catch (Exception e) {
            Log.e("CalculatorFragment", "Error closing keyboard", e);
        }
    }

    /**
     * Rewrites the last '%' so an additive percent applies to everything before the operator. The
     * caller then replaces '%' with "/100". Traces: "200+10%" gives "(200)+(200)*(10)%", "50/10%"
     * gives "50/(10%)" (50/0.1 = 500), "50*10%" stays as it is (5), and "10%" stays as it is
     * (0.1).
     */
    public static String rewritePercent(String expression) {
        // Only the last '%' is handled here; earlier ones are reached through the recursion below.
        int pos = expression.lastIndexOf('%');
        if (pos < 1) return expression;
        // The character just before '%' is left out of the search, so the operator found belongs
        // before the percent's number, not directly next to '%'.
        String toRight = expression.substring(0, pos - 1);
        final char[] operators = new char[]{'-', '+', '*', '/', '('};
        int operatorPos = -1;
        outer:
        for (int i = toRight.length() - 1; i >= 0; i--) {
            for (char operator : operators) {
                if (toRight.charAt(i) == operator) {
                    operatorPos = i;
                    break outer;
                }
            }
        }
        // No operator, or one at index 0 as in "-5%", leaves the expression unchanged.
        if (operatorPos <= 0) return expression;
        // For a product the plain "/100" is already correct: "50*10%" evaluates to 5.
        if (expression.charAt(operatorPos) == '*') return expression;
        // The divisor and its '%' are wrapped so the division uses the whole percentage:
        // "50/(10%)".
        if (expression.charAt(operatorPos) == '/') {
            return expression.substring(0, operatorPos + 1)
                    + "(" + expression.substring(operatorPos + 1, pos + 1) + ")" + expression.substring(pos + 1);
        } else {
            String itemBeforeOperator = expression.substring(0, operatorPos);
            // Earlier percents inside the left side are rewritten first: "100+10%+5%" gives
            // "((100)+(100)*(10)%)+((100)+(100)*(10)%)*(5)%", which evaluates to 110 + 5.5 =
            // 115.5.
            if (itemBeforeOperator.contains("%")) {
                itemBeforeOperator = rewritePercent(itemBeforeOperator);
            }
            // After '(' there is nothing to scale, so only the left side's own rewrite is applied
            // and the rest is kept: "2*(10%" is returned unchanged.
            if (expression.charAt(operatorPos) == '(') {
                return itemBeforeOperator + expression.substring(operatorPos);
            }
            // The left side is wrapped so it can be repeated as the base: "200+10%" gives
            // "(200)+(200)*(10)%".
            String replacer = "(" + itemBeforeOperator + ")";
            return replacer + expression.charAt(operatorPos) + replacer + "*("
                    + expression.substring(operatorPos + 1, pos) + ")" + expression.substring(pos);
        }
    }

    // ========== UI UPDATE METHODS ==========
    public final void updateGstButtons() {
        // Reads the five rates from the default preferences (with the defaults 3, 5, 12, 18 and
        // 28), copies them as strings into the "prefs" file under slot1key to slot5key, and writes
        // each rate into the labels of its add and remove buttons.
        hideKeyboard();

        boolean isGstEnabled = prefs.getBoolean("gstYesNo", true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // These defaults must match the ones in applyGstRate and the rate dialog.
        int val1 = sharedPreferences.getInt("gst_rate_1",3);
        int val2 = sharedPreferences.getInt("gst_rate_2",5);
        int val3 = sharedPreferences.getInt("gst_rate_3",12);
        int val4 = sharedPreferences.getInt("gst_rate_4",18);
        int val5 = sharedPreferences.getInt("gst_rate_5",28);

        SharedPreferences.Editor editor = prefs.edit();

        // The string copies are written with apply, so they reach storage asynchronously.
        editor.putString("slot1key", String.valueOf(val1));
        editor.putString("slot2key", String.valueOf(val2));
        editor.putString("slot3key", String.valueOf(val3));
        editor.putString("slot4key", String.valueOf(val4));
        editor.putString("slot5key", String.valueOf(val5));

        editor.apply();


        // Update button text
        slot1PlusButton.setText(getString(R.string.plusgstanother, String.valueOf(val1)));
        slot1MinusButton.setText(getString(R.string.mingstanother, String.valueOf(val1)));

        // Slots 2 to 5 share the pluscgstsgst and mincgstsgst labels; only slot 1 uses its own
        // pair.
        slot2PlusButton.setText(getString(R.string.pluscgstsgst, String.valueOf(val2)));
        slot2MinusButton.setText(getString(R.string.mincgstsgst, String.valueOf(val2)));

        slot3PlusButton.setText(getString(R.string.pluscgstsgst, String.valueOf(val3)));
        slot3MinusButton.setText(getString(R.string.mincgstsgst, String.valueOf(val3)));

        slot4PlusButton.setText(getString(R.string.pluscgstsgst, String.valueOf(val4)));
        slot4MinusButton.setText(getString(R.string.mincgstsgst, String.valueOf(val4)));

        slot5PlusButton.setText(getString(R.string.pluscgstsgst, String.valueOf(val5)));
        slot5MinusButton.setText(getString(R.string.mincgstsgst, String.valueOf(val5)));
    }

    /**
     * Handles two menu items: the history item opens the history sheet, and the rate item opens a
     * dialog that edits the five rates in the default preferences. Any other item returns false
     * and is left to others.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.history_opt) {
            refreshHistory();
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            return true;
        }
        if (id == R.id.gst_rate_set) {
            // Inflated with no parent, since the dialog supplies the container.
            View view = getLayoutInflater().inflate(R.layout.gst_rate_set,null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MaterialAlertDialog_Material3);
            alertDialogBuilder.setView(view);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setOnDismissListener(new DismissListener(this));
            EditText rate1Field = view.findViewById(R.id.rate1);
            EditText rate2Field = view.findViewById(R.id.rate2);
            EditText rate3Field = view.findViewById(R.id.rate3);
            EditText rate4Field = view.findViewById(R.id.rate4);
            EditText rate5Field = view.findViewById(R.id.rate5);

            MaterialButton reset = view.findViewById(R.id.reset_rates);
            MaterialButton save = view.findViewById(R.id.save_rates);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Each field starts with the stored rate or the same default that updateGstButtons and
            // applyGstRate use.
            rate1Field.setText(String.valueOf(sharedPreferences.getInt("gst_rate_1",3)));
            rate2Field.setText(String.valueOf(sharedPreferences.getInt("gst_rate_2",5)));
            rate3Field.setText(String.valueOf(sharedPreferences.getInt("gst_rate_3",12)));
            rate4Field.setText(String.valueOf(sharedPreferences.getInt("gst_rate_4",18)));
            rate5Field.setText(String.valueOf(sharedPreferences.getInt("gst_rate_5",28)));

            reset.setOnClickListener(new ReportDateClickListener(rate1Field, rate2Field, rate3Field, rate4Field, rate5Field, 1));

            // The save listener receives the five fields, the rate store and the dialog.
            save.setOnClickListener(new SaveRatesClickListener(this, rate1Field, rate2Field, rate3Field, rate4Field, rate5Field, sharedPreferences, alertDialog));

            alertDialog.show();
            // Width and height are set after show so the dialog spans the full screen width and
            // fits its content height.
            if (alertDialog.getWindow() != null) {
                WindowManager.LayoutParams windowParams = alertDialog.getWindow().getAttributes();
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                alertDialog.getWindow().setAttributes(windowParams);
            }

            return true;
        }
        return false;
    }

    /**
     * Shared check used by the keys, calculate and applyGstRate; it reads the field's text on each
     * call.
     */
    public final boolean isInputEmpty() {
        return getInputText().isEmpty();
    }

    /**
     * Checks the symbols appendOperator inserts ('x' and '÷', not '*' or '/'); a trailing '%' or
     * '.' does not count.
     */
    public final boolean endsWithOperator() {
        return getInputText().endsWith("+") ||
                getInputText().endsWith("-") ||
                getInputText().endsWith("÷") ||
                getInputText().endsWith("x");
    }

    public final String getInputText() {
        return inputField.getText().toString();
    }

    /**
     * Adds or removes tax at a slot's rate, applied to the number shown in resultView, and puts
     * the new total into the input. Nothing happens when resultView is empty. The defaultRate argument is
     * used only when slot matches none of the five keys; otherwise the rate is read fresh from the
     * rate store. The defaults 3, 5, 12, 18 and 28 also appear in updateGstButtons and in the rate
     * dialog, and all copies must stay equal.
     */
    public final void applyGstRate(int defaultRate, String slot, String type) {

        String lastResult = resultView.getText().toString();

        if (!lastResult.isEmpty()) {
            // defaultRate applies only when slot matches none of the five keys; otherwise the rate
            // comes from the store.
            int rate = defaultRate;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (slot.equals("slot1key")) {
                rate = sharedPreferences.getInt("gst_rate_1",3);
            } else if (slot.equals("slot2key")) {
                rate = sharedPreferences.getInt("gst_rate_2",5);
            } else if (slot.equals("slot3key")) {
                rate = sharedPreferences.getInt("gst_rate_3",12);
            } else if (slot.equals("slot4key")) {
                rate = sharedPreferences.getInt("gst_rate_4",18);
            } else if (slot.equals("slot5key")) {
                rate = sharedPreferences.getInt("gst_rate_5",28);
            }

            // "+" keeps the rate positive and any other type negates it. A rate of 0 therefore
            // takes the removal branch even for "+", but R-(R-(R*(100/(100+0)))) is R, so the
            // total stays the same and the tax is 0.
            int signedRate = rate;
            String newTotal = "", halfTax = "";


            if (type.equals("+")) {
                signedRate = (signedRate * 1);
            } else {
                signedRate = (signedRate * -1);
            }


            try {

                // The flag is set when the input holds a complete term, so '.' and '%' behave as
                // after a typed digit.
                if (!isInputEmpty() && !endsWithOperator()) {
                    hasNumericInput = true;
                }
                // Built from the shown result, not the input: for R = 1000 at 18 the text is
                // "1000+(1000*(18)*0.01)", which is 1180.
                workingExpression = resultView.getText().toString();
                Log.d("TXT", "VAL" + workingExpression);
                if (signedRate > 0) {
                    workingExpression = workingExpression + "+(" + workingExpression + "*(" + signedRate + ")*0.01)";
                    Log.d("Cent", "plus : " + workingExpression);
                } else {
                    // Removing: the net amount is R*100/(100+rate), and R minus the tax equals it.
                    // For R = 1180 at 18, 1180*100/118 = 1000. The expression signedRate * -1 turns
                    // the rate positive again inside the text.
                    workingExpression = workingExpression + "-(" + workingExpression + "-(" + workingExpression + "*(100/(100+" + signedRate * -1 + "))))";
                    Log.d("Cent", "plus : " + workingExpression);
                }

                // Commas are removed only after building, because the shown result can be grouped,
                // as in "1,000", and exp4j cannot parse them.
                if (workingExpression.contains(",")) {
                    workingExpression = workingExpression.replaceAll(",", "");
                }

                if (workingExpression.contains("=")) {
                    workingExpression = workingExpression.replaceAll("=", "");
                }

                // If this evaluation throws, newTotal stays "", and the input and resultView are
                // both left empty below.
                double result = new ExpressionBuilder(workingExpression).build().evaluate();
                // Same 16-digit rounding and zero handling as calculate, so both show numbers the
                // same way.
                BigDecimal bigDecimalResult = new BigDecimal(result, MathContext.DECIMAL64);
                if (bigDecimalResult.signum() == 0) {
                    bigDecimalResult = new BigDecimal(java.math.BigInteger.ZERO, 0);
                } else {
                    bigDecimalResult = bigDecimalResult.stripTrailingZeros();
                }

                newTotal = SettingsActivity.formatNumber(requireContext(), bigDecimalResult.doubleValue());
                Log.d("GST", "Val :" + newTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Second pass computes half the tax, shown as the CGST/SGST share.
            try {

                if (!isInputEmpty() && !endsWithOperator()) {
                    hasNumericInput = true;
                }

                workingExpression = resultView.getText().toString();
                Log.d("TXT", "VAL" + workingExpression);
                if (signedRate > 0) {
                    // Adding 18 to 1000: "(1000*(18)*0.01)*0.5" is 90.
                    workingExpression = "(" + workingExpression + "*(" + signedRate + ")*0.01)*0.5";
                    Log.d("Cent", "plus : " + workingExpression);
                } else {
                    // Removing 18 from 1180: "(1180-(1180*(100/(100+18))))*0.5" is (1180-1000)*0.5
                    // = 90.
                    workingExpression = "(" + workingExpression + "-(" + workingExpression + "*(100/(100+" + signedRate * -1 + "))))*0.5";
                    Log.d("Cent", "plus : " + workingExpression);
                }

                if (workingExpression.contains(",")) {
                    workingExpression = workingExpression.replaceAll(",", "");
                }

                if (workingExpression.contains("=")) {
                    workingExpression = workingExpression.replaceAll("=", "");
                }

                double result = new ExpressionBuilder(workingExpression).build().evaluate();
                BigDecimal bigDecimalResult = new BigDecimal(result, MathContext.DECIMAL64);
                if (bigDecimalResult.signum() == 0) {
                    bigDecimalResult = new BigDecimal(java.math.BigInteger.ZERO, 0);
                } else {
                    bigDecimalResult = bigDecimalResult.stripTrailingZeros();
                }

                halfTax = SettingsActivity.formatNumber(requireContext(), bigDecimalResult.doubleValue());
                Log.d("GST", "Val :" + halfTax);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the half-tax evaluation failed, halfTax is "" and the label ends with no number.
            gstAmountView.setText(getString(R.string.gsttotal) + halfTax);
            gstRateView.setText(getString(R.string.gstper, type, String.valueOf(rate)));
            // The preview keeps the amount before tax, without '=' or commas.
            previewView.setText(resultView.getText().toString().replaceAll("=", "").replaceAll(",", ""));

            // The tax total is the formatted half doubled, 90*2 = 180, so it always matches the
            // two halves shown. If halfTax is empty, "*2" is not a valid expression, evaluation
            // fails, and the total falls back to 0.
            String amount = halfTax.replaceAll(",", "") + "*2";
            BigDecimal bigDecimalR = new BigDecimal(0);
            try {
                double result = new ExpressionBuilder(amount).build().evaluate();
                bigDecimalR = new BigDecimal(result, MathContext.DECIMAL64);
                if (bigDecimalR.signum() == 0) {
                    bigDecimalR = new BigDecimal(java.math.BigInteger.ZERO, 0);
                } else {
                    bigDecimalR = bigDecimalR.stripTrailingZeros();
                }
                Log.d("BS", "Val 1:" + SettingsActivity.formatNumber(requireContext(), bigDecimalR.doubleValue()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("BS", "Val 2:" + SettingsActivity.formatNumber(requireContext(), bigDecimalR.doubleValue()));


            amount = SettingsActivity.formatNumber(requireContext(), bigDecimalR.doubleValue());


            // Shows the sign and the total tax, for example "+180", underlined.
            originalTotalView.setText(type + amount);
            originalTotalView.setPaintFlags(originalTotalView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Clearing then appending replaces the whole input with the new total.
            inputField.getText().clear();
            inputField.append(newTotal);

            resultView.setText(newTotal);
            showResultViews();

            resultShown = true;
            // A fractional total already holds its point, so '.' cannot add a second one.
            decimalEntered = newTotal.contains(".");


            Log.d("Gst", "Total: " + newTotal);
            Log.d("Gst", "CGST/SGST: " + halfTax);
        }

    }

    /**
     * Each click vibrates for 20 ms and is then matched against every key id in turn; each id
     * matches one branch, and unknown ids do nothing.
     */
    @Override
    public final void onClick(View view) {
        vibrator.vibrate(20L);
        if (view.getId() == R.id.gstToggleBtn) {
            // Alpha is the open or closed state: collapseGstPanel and the collapse below leave it
            // at 0, and the expand below raises it to 1.
            if (gstPanel.getAlpha() > 0.5f) {
                // Collapsing - animate height down to 0
                ValueAnimator heightAnim = ValueAnimator.ofInt(gstPanel.getHeight(), 0);
                // Height and alpha animate over the same 300 ms; the height listener writes each
                // frame's value into the layout params.
                heightAnim.setDuration(300);
                heightAnim.addUpdateListener(animation -> {
                    ViewGroup.LayoutParams params = gstPanel.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    gstPanel.setLayoutParams(params);
                });

                // Fade out
                gstPanel.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction(() -> {
                            hideKeyboard();  // Clear focus after animation
                        })
                        .start();

                heightAnim.start();
                gstToggleButton.setText(getString(R.string.gstplus));
                gstToggleButton.setTextColor(getResources().getColor(R.color.edge_400));
            } else {
                // The panel must be visible with alpha 0 before measuring, so it is laid out but
                // not yet seen.
                gstPanel.setVisibility(View.VISIBLE);
                gstPanel.setAlpha(0f);

                // Measure the final height
                gstPanel.measure(
                        View.MeasureSpec.makeMeasureSpec(gstPanel.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                // Measured at the current width with unbounded height, which gives the height the
                // panel needs for its content.
                int targetHeight = gstPanel.getMeasuredHeight();

                // Set initial height to 0
                ViewGroup.LayoutParams params = gstPanel.getLayoutParams();
                // Starting from 0 keeps the panel from jumping to full height before the animation
                // begins.
                params.height = 0;
                gstPanel.setLayoutParams(params);

                // Animate height expansion
                ValueAnimator heightAnim = ValueAnimator.ofInt(0, targetHeight);
                heightAnim.setDuration(300);
                heightAnim.addUpdateListener(animation -> {
                    ViewGroup.LayoutParams lp = gstPanel.getLayoutParams();
                    lp.height = (int) animation.getAnimatedValue();
                    gstPanel.setLayoutParams(lp);
                });

                // Fade in
                gstPanel.animate().alpha(1f).setDuration(300).start();

                heightAnim.start();

                gstToggleButton.setText(getString(R.string.gstminus));
                gstToggleButton.setTextColor(getResources().getColor(R.color.antiflashwhite));
            }
        }
        if (view.getId() == R.id.zeroBtn) {
            appendDigit("0");
        }
        if (view.getId() == R.id.oneBtn) {
            appendDigit("1");
        }
        if (view.getId() == R.id.twoBtn) {
            appendDigit("2");
        }
        if (view.getId() == R.id.threeBtn) {
            appendDigit("3");
        }
        if (view.getId() == R.id.fourBtn) {
            appendDigit("4");
        }
        if (view.getId() == R.id.fiveBtn) {
            appendDigit("5");
        }
        if (view.getId() == R.id.sixBtn) {
            appendDigit("6");
        }
        if (view.getId() == R.id.sevenBtn) {
            appendDigit("7");
        }
        if (view.getId() == R.id.eightBtn) {
            appendDigit("8");
        }
        if (view.getId() == R.id.nineBtn) {
            appendDigit("9");
        }
        if (view.getId() == R.id.plusBtn) {
            appendOperator("+");
        }
        if (view.getId() == R.id.minusBtn) {
            appendOperator("-");
        }
        if (view.getId() == R.id.multiplyBtn) {
            // 'x' and '÷' are stored as typed; calculate maps them to '*' and '/' before
            // evaluation.
            appendOperator("x");
        }
        if (view.getId() == R.id.divideBtn) {
            appendOperator("÷");
        }
        if (view.getId() == R.id.decimalBtn) {
            clearPreview();
            resultShown = false;
            // '.' follows a digit only once per number: "12" becomes "12.", an empty input becomes
            // "0.", and after "12+" the key does nothing because the input is not empty and
            // hasNumericInput is false.
            if (hasNumericInput && !decimalEntered) {
                inputField.getText().append(".");
                hasNumericInput = false;
                decimalEntered = true;
            } else if (isInputEmpty()) {
                inputField.getText().append("0.");
                hasNumericInput = false;
                decimalEntered = true;
            }
        }
        // Each slot passes its default rate, its key and a sign; applyGstRate does nothing while
        // resultView is empty.
        if (view.getId() == R.id.slot2PlusBtn) {
            applyGstRate(5,"slot2key","+");
        }
        if (view.getId() == R.id.slot2MinusBtn) {
            applyGstRate(5,"slot2key","-");
        }
        if (view.getId() == R.id.slot1PlusBtn) {
            applyGstRate(3,"slot1key","+");
        }
        if (view.getId() == R.id.slot1MinusBtn) {
            applyGstRate(3,"slot1key","-");
        }
        if (view.getId() == R.id.slot5PlusBtn) {
            applyGstRate(28,"slot5key","+");
        }
        if (view.getId() == R.id.slot5MinusBtn) {
            applyGstRate(28,"slot5key","-");
        }
        if (view.getId() == R.id.slot3PlusBtn) {
            applyGstRate(12,"slot3key","+");
        }
        if (view.getId() == R.id.slot3MinusBtn) {
            applyGstRate(12,"slot3key","-");
        }
        if (view.getId() == R.id.slot4MinusBtn) {
            applyGstRate(18,"slot4key","-");
        }
        if (view.getId() == R.id.slot4PlusBtn) {
            applyGstRate(18,"slot4key","+");
        }
        if (view.getId() == R.id.percentBtn) {
            clearPreview();
            resultShown = false;
            inputField.setVisibility(View.VISIBLE);
            // '%' is added only right after a digit, so "5" becomes "5%" but "5+" is left alone.
            if (!isInputEmpty() && hasNumericInput) {
                if (getInputText().endsWith("%")) {
                    inputField.getText().replace(getInputText().length() - 1, getInputText().length(), "%");
                } else {
                    inputField.getText().append("%");
                }
            }
            // Both flags reset, so neither '.' nor a second '%' can follow until a digit is typed.
            hasNumericInput = false;
            decimalEntered = false;
        }
        if (view.getId() == R.id.backspaceBtn) {
            if (!isInputEmpty()) {
                inputField.getText().delete(getInputText().length() - 1, getInputText().length());
                // The flags follow what is left: a digit at its end takes '.', unless its number
                // already holds one.
                String rest = getInputText();
                hasNumericInput = !rest.isEmpty() && Character.isDigit(rest.charAt(rest.length() - 1));
                decimalEntered = rest.matches(".*\\.\\d*");
            } else {
                // Backspace on an empty input also clears every result and tax view.
                clearAll();
            }
        }
        if (view.getId() == R.id.clearBtn) {
            clearAll();
        }
        if (view.getId() == R.id.equalBtn) {
            calculate(true);
        }
    }

    /**
     * Resets the flags, the input, the result and all four tax views, and leaves the result areas
     * visible.
     */
    public final void clearAll() {
        decimalEntered = false;
        hasNumericInput = false;
        inputField.getText().clear();
        resultShown = false;
        resultView.setText("");

        originalTotalView.setText("");
        previewView.setText("");
        gstAmountView.setText("");
        gstRateView.setText("");

        showResultViews();
    }

    /**
     * Appends an operator, or replaces a trailing one: "5+" followed by x gives "5x". An empty
     * input stays empty, so no expression can start with an operator, including a minus.
     */
    public final void appendOperator(String operator) {
        clearPreview();
        resultShown = false;
        inputField.setVisibility(View.VISIBLE);

        if (!isInputEmpty()) {
            if (endsWithOperator()) {
                inputField.getText().replace(getInputText().length() - 1, getInputText().length(), operator);
            } else {
                inputField.getText().append(operator);
            }
        }

        hasNumericInput = false;
        decimalEntered = false;
        showResultViews();
    }

    /**
     * Adds a digit to the input, or starts a new input when a result is shown: after equals leaves
     * "12", pressing 3 gives "3".
     */
    public final void appendDigit(String digit) {
        clearPreview();
        if (resultShown) {
            resultShown = false;
            inputField.setText(digit);
        } else {
            inputField.getText().append(digit);
        }

        // Marks that the input ends in a digit, which enables '.', '%' and equals on what follows.
        hasNumericInput = true;
        showResultViews();
    }

    public final void showResultViews() {
        if (resultView != null) resultView.setVisibility(View.VISIBLE);
        if (bottomLayout != null) bottomLayout.setVisibility(View.VISIBLE);
        if (topLayout != null) topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the four tax views shown after applyGstRate; each null check lets this run after
     * onDestroy has dropped the views.
     */
    public final void clearPreview() {
        if (originalTotalView != null) originalTotalView.setText("");
        if (previewView != null) previewView.setText("");
        if (gstAmountView != null) gstAmountView.setText("");
        if (gstRateView != null) gstRateView.setText("");
        showResultViews();
    }

    /**
     * Closes the tax panel at once, with no animation, by keeping it visible at height 0 and alpha
     * 0, so the next toggle press expands it.
     */
    public final void collapseGstPanel() {
        if (gstPanel != null) {
            // FORCE VISIBLE first
            gstPanel.setVisibility(View.VISIBLE);
            gstPanel.setAlpha(0f);

            // Set height to 0 immediately
            ViewGroup.LayoutParams params = gstPanel.getLayoutParams();
            params.height = 0;
            gstPanel.setLayoutParams(params);

            if (gstToggleButton != null) {
                gstToggleButton.setText(getString(R.string.gstplus));
                gstToggleButton.setTextColor(getResources().getColor(R.color.edge_400));
            }
        }
    }

    /**
     * Copies the shared history list into the adapter's own list, redraws it in full, and shows
     * either the list or the empty-history view.
     */
    public final void refreshHistory() {
        // The read-only wrapper stops this method from changing the shared list while copying from
        // it.
        final List<HistoryItem> items = Collections.unmodifiableList((List<HistoryItem>) historyManager.third);
        ArrayList<HistoryItem> adapterItems = historyAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        // A full notify is used because the whole list is replaced.
        historyAdapter.notifyDataSetChanged();

        if (items.isEmpty()) {
            emptyHistoryView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        } else {
            emptyHistoryView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    // ========== AD HELPER METHODS ==========

    /**
     * Shows the cached "calculator_fragment" native ad in the fragment's ad container,
     * or hides the container when no ad is available.
     */
    public static void showNativeAd(CalculatorFragment fragment) {
        // Enhanced safety checks
        if (!fragment.isAdded() || fragment.getContext() == null ||
                fragment.getActivity() == null || fragment.adContainer == null || fragment.adManager == null) {
            Log.w("CalculatorFragment", "Cannot display native ad - missing dependencies");
            return;
        }

        // When the manager reports no network, the container is hidden and nothing is drawn.
        try {
            // Check network availability before attempting to show ad
            if (!fragment.adManager.networkAvailable) {
                Log.w("CalculatorFragment", "📵 Network disconnected - hiding ad container");
                fragment.adContainer.setVisibility(View.GONE);
                return;
            }

            // Try to get cached ad for calculator fragment
            NativeAd cachedAd = (NativeAd) fragment.adManager.nativeAds.get("calculator_fragment");

            // The cached ad is taken from the manager's map under this screen's key; the
            // previously shown ad is destroyed first, so at most one ad is held at a time.
            if (cachedAd != null) {
                // Clean up any existing ad
                fragment.destroyNativeAd();

                // Enhanced context safety check
                Context context = fragment.getContext();
                if (context == null) {
                    Log.e("CalculatorFragment", "Context is null - cannot inflate ad layout");
                    return;
                }

                // Inflate ad layout with safety check
                LayoutInflater inflater = LayoutInflater.from(context);
                if (inflater == null) {
                    Log.e("CalculatorFragment", "LayoutInflater is null");
                    return;
                }

                // Inflated with no parent, since the container is filled by hand below.
                NativeAdView adView = (NativeAdView) inflater
                        .inflate(R.layout.small_native_ad_layout, null);

                if (adView != null) {
                    // Populate the ad view with ad assets
                    NativeAdManager.populateNativeAdView(adView, cachedAd);

                    // Add to container
                    fragment.adContainer.removeAllViews(); // Clear any existing views
                    // The container is emptied first, so only the new ad view remains in it.
                    fragment.adContainer.addView(adView);
                    fragment.adContainer.setVisibility(View.VISIBLE);

                    // Store reference for cleanup
                    fragment.nativeAd = cachedAd;

                    // Record the display time in AdManager
                    fragment.adManager.recordDisplay("calculator_fragment");

                    Log.d("CalculatorFragment", "📺 Calculator native ad displayed successfully with smart timing tracking");

                } else {
                    Log.e("CalculatorFragment", "Failed to inflate native ad layout");
                }

            } else {
                // No cached ad available
                Log.d("CalculatorFragment", "No cached ad available for display");

                // Hide the ad container instead of showing empty space
                if (fragment.adContainer != null) {
                    fragment.adContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            Log.e("CalculatorFragment", "Error displaying native ad", e);
            // Graceful fallback - hide ad container
            if (fragment.adContainer != null) {
                fragment.adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Once the history sheet is hidden (a pick, a clear, Back or a swipe), the result views are
     * shown again, as after the rate dialog.
     */
    public final class HistorySheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        /**
         * Only the hidden state is acted on; dragging and expanding change nothing here.
         */
        @Override
        public final void onStateChanged(View bottomSheetView, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                showResultViews();
            }
        }

        /**
         * Slide progress is not used.
         */
        @Override
        public final void onSlide(View bottomSheetView, float slideOffset) {
        }
    }

}
