package app.database.task;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Keeps pointers to the text views inside each row, so the list does not have to search
// for them again every time it scrolls.
public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView amountView;
    public TextView dateView;

    /**
     * Fields start null; HistoryAdapter fills them in onCreateViewHolder right after it builds
     * this holder.
     */
    public HistoryViewHolder(View itemView) {
        super(itemView);
    }
}
