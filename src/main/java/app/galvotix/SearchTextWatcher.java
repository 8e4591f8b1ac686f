/*
 * Text watcher that filters the app picker's rows on each edit. It normalises the query, shows or
 * hides each row by label match, counts the visible rows, toggles the no-match view and reports
 * the count to the activity. Only afterTextChanged does work.
 */
package app.galvotix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zenbetix.floatmenu.AppPickerActivity;
import kotlin.text.StringsKt;
import android.util.Pair;

import java.util.Locale;

/** 按输入文字过滤应用列表，并在无匹配时显示空提示。 */
public final class SearchTextWatcher implements TextWatcher {
    public final AppPickerActivity activity;

    public SearchTextWatcher(AppPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        AppPickerActivity appPickerActivity = this.activity;
        String query = editable != null ? editable.toString() : null;
        if (query == null) {
            query = "";
        }
        // The query is trimmed and lowercased with Locale.ROOT, so " Ma " becomes "ma".
        String q = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);
        int n = 0;
        for (Object row : appPickerActivity.items) {
            Pair pair = (Pair) row;
            String label = (String) pair.first;
            View view = (View) pair.second;
            // An empty query shows every row; otherwise the label is matched as stored, so
            // matching ignores case only for lowercase labels.
            boolean show = q.length() == 0
                    || label.indexOf(q, 0) >= 0;
            // Visibility 0 is VISIBLE and 8 is GONE, so hidden rows take no layout space.
            view.setVisibility(show ? 0 : 8);
            if (show) n++;
        }
        View empty = appPickerActivity.noMatchView;
        if (empty != null) {
            // The empty hint appears only when no row is visible.
            empty.setVisibility(n == 0 ? 0 : 8);
        }
        appPickerActivity.updateCount(n);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
