// Library-only parts of the merged class app.calculator.SearchTextWatcher (material SearchView clear button, kind 1; appcompat SearchView mTextWatcher, default branch of onTextChanged), moved out of the build.
package app.calculator;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.M0_2;

import com.google.android.material.search.SearchView;

import velrozo.denocalc.SavedTransactionActivity;
import transactions.TransactionQueryListener;

// onTextChanged(CharSequence s, int start, int before, int count), switch (mode):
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
