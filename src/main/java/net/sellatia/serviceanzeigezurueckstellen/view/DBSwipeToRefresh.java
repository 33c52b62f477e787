/*
 * Lets a listener decide when the pull-to-refresh gesture may start. SwipeRefreshLayout starts one
 * only when canChildScrollUp is false, so this returns the opposite of canSwipe.
 */
package net.sellatia.serviceanzeigezurueckstellen.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout whose pull starts a refresh only when its listener allows it.
 */
public class DBSwipeToRefresh extends SwipeRefreshLayout {

	public interface OnSwipeListener {
		boolean canSwipe();
	}

	private OnSwipeListener swipeListener;

	public DBSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDBSwipeListener(OnSwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	@Override
	public boolean canChildScrollUp() {
		// Without a listener, the usual check of the child view applies.
		return swipeListener != null ? !swipeListener.canSwipe() : super.canChildScrollUp();
	}
}
