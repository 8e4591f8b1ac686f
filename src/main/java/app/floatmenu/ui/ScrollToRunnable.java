/*
 * Scrolls a ScrollView to a fixed vertical offset; mode 0 scrolls now and posts a mode 1 copy that
 * scrolls again after work already queued on the view, while mode 1 scrolls once and stops, so the
 * chain ends after two scrolls.
 */
package app.floatmenu.ui;

import android.widget.ScrollView;

public final class ScrollToRunnable implements Runnable {
	public final int mode;
	public final ScrollView scrollView;
	public final int scrollY;

	public ScrollToRunnable(ScrollView scrollView, int scrollY, int mode) {
		this.mode = mode;
		this.scrollView = scrollView;
		this.scrollY = scrollY;
	}

	@Override
	public void run() {
		switch(mode) {
			case 0:
				this.scrollView.scrollTo(0, this.scrollY);
				this.scrollView.post(new ScrollToRunnable(this.scrollView, this.scrollY, 1));
				break;

			default:
				this.scrollView.scrollTo(0, this.scrollY);
				break;
		}
	}
}
