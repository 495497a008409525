package app.calculator;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.M0_2;

import com.google.android.material.search.SearchView;

import core.IntegrityCheckTask;
import velrozo.denocalc.SavedTransactionActivity;
import transactions.TransactionQueryListener;

/**
 * Text watcher for three targets by mode: 0 the calculator input, 1 a Material search view,
 * otherwise an AppCompat search view that feeds the saved-transaction filter.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final Object target;
    public final int mode;
    public SearchTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                boolean empty = s.toString().isEmpty();
                CalculatorFragment fragment = (CalculatorFragment) target;
                // Clearing the result first means an empty input never shows an old result.
                // calculate(false) still runs on every change.
                if (empty) {
                    fragment.resultView.setText("");
                }
                fragment.calculate(false);
                break;
            // n is visible only while the text is non-empty.
            case 1:
                ((SearchView) target).n.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) target;
                searchView.d0 = searchView.s.getText();
                boolean queryEmpty = TextUtils.isEmpty(searchView.d0);
                searchView.x(!queryEmpty);
                int visibility = View.GONE;
                // z becomes visible, and x gone, only when b0 is set, R is not and the query is
                // empty. Otherwise z stays gone.
                if (searchView.b0 && !searchView.R && queryEmpty) {
                    searchView.x.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.z.setVisibility(visibility);
                searchView.t();
                searchView.w();
                // c0 holds the last text seen, so the filter is not rerun for unchanged text. The
                // listener must be a TransactionQueryListener or the cast fails.
                if (searchView.N != null && !TextUtils.equals(s, searchView.c0)) {
                    M0_2 listener = searchView.N;
                    String query = s.toString();
                    SavedTransactionActivity activity = ((TransactionQueryListener) listener).activity;
                    activity.searchFilter.query = query;
                    activity.applyFilter();
                }
                searchView.c0 = s.toString();
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            // Posting to the scroll view runs the task on a later turn of the UI thread, after
            // this edit has been applied.
            case 0:
                ((CalculatorFragment) target).expressionScroll.post(new IntegrityCheckTask(this, 4));
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    private void handleChanged(int start, int before, int count, CharSequence s) {
    }
    private void handleAfter(Editable s) {
    }
}
