package app.galvotix;

import android.view.View;

import e1.f1_2;

// holder wrapping one page view
public final class PageViewHolder extends f1_2 {
    /**
     * Holds one prebuilt page view; no binding happens later.
     */
    public PageViewHolder(View view) {
        super(view);
    }
}
