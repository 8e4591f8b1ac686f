/*
 * Serves a fixed list of prebuilt ScrollViews to a RecyclerView, one page per position. Because
 * the view type equals the position, each page gets its own holder type, and creating a holder
 * simply wraps the stored view.
 */
package app.galvotix;

import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/** Page source backed by the pre-built ScrollViews; each position has its own view type. */
public final class PageAdapter extends RecyclerView.Adapter {
    public final List pages;
    public PageAdapter(ArrayList pages) {
        super();
        Intrinsics.checkNotNullParameter(pages, "pages");
        this.pages = pages;
    }
    @Override
    public final int getItemCount() {
        return this.pages.size();
    }
    @Override
    public final int getItemViewType(int i) {
        // Distinct types keep RecyclerView from reusing one page's holder for another position.
        return i;
    }
    @Override
    public final void onBindViewHolder(ViewHolder holder, int i) {
        // Nothing to bind: the page view is complete when created.
        PageViewHolder pageHolder = (PageViewHolder) holder;
    }
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Here i is the view type, which equals the position, so position 2 wraps pages.get(2).
        ScrollView scrollView = (ScrollView) this.pages.get(i);
        Intrinsics.checkNotNullParameter(scrollView, "scroll");
        return new PageViewHolder(scrollView);
    }
}
