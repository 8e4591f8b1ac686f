package app.galvotix;

import android.view.ViewGroup;
import android.widget.ScrollView;

import e1.f0_2;
import e1.f1_2;
import f3.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/** Page source backed by the pre-built ScrollViews; each position has its own view type. */
public final class PageAdapter extends f0_2 {
    public final List pages;
    public PageAdapter(ArrayList pages) {
        super();
        Intrinsics.e(pages, "pages");
        this.pages = pages;
    }
    @Override
    public final int a() {
        return this.pages.size();
    }
    @Override
    public final int c(int i) {
        // Every position gets its own view type, so a holder is never reused for a different page.
        return i;
    }
    @Override
    public final void d(f1_2 holder, int i) {
        // Nothing to bind: each page view is complete when the holder is created.
        PageViewHolder pageHolder = (PageViewHolder) holder;
    }
    @Override
    public final f1_2 e(ViewGroup viewGroup, int i) {
        // The view type equals the position, so it indexes straight into the prebuilt page list.
        ScrollView scrollView = (ScrollView) this.pages.get(i);
        Intrinsics.e(scrollView, "scroll");
        return new PageViewHolder(scrollView);
    }
}
