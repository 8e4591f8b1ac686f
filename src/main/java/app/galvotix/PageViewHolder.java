package app.galvotix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// holder wrapping one page view
public final class PageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds one prebuilt page view; no binding happens later.
     */
    public PageViewHolder(View view) {
        super(view);
    }
}
