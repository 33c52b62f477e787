/*
 * Turns scrolling to the end into one page request at a time. onScroll calls the listener when the
 * last row is visible, the list allows more pages, and no page is being added. It sets addingPage
 * first, so the caller must clear it with setStartAddingPage(false) or reset when the page
 * arrives. setExpand lets the list take its full height.
 */
package net.sellatia.serviceanzeigezurueckstellen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for the next page when its last row comes into view.
 */
public class DBListView extends ListView implements AbsListView.OnScrollListener {

	public interface DBListViewListener {
		void loadMore();

		void hideFooter();

		void showFooter();
	}

	private DBListViewListener listener;
	private boolean allowAddPage;
	private boolean addingPage;
	private boolean expand;

	public DBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnDBListViewListener(DBListViewListener listener) {
		this.listener = listener;
	}

	public void setAllowAddPage(boolean allowAddPage) {
		this.allowAddPage = allowAddPage;
	}

	public boolean isAllowAddPage() {
		return allowAddPage;
	}

	public void setStartAddingPage(boolean addingPage) {
		this.addingPage = addingPage;
	}

	public boolean isAddingPage() {
		return addingPage;
	}

	/**
	 * An expanded list measures all its rows, for a list inside a scrolling parent.
	 */
	public void setExpand(boolean expand) {
		this.expand = expand;
		requestLayout();
	}

	public void reset(boolean allowAddPage) {
		this.allowAddPage = allowAddPage;
		addingPage = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expand) {
			// An AT_MOST spec this large lets ListView measure every row. The shift keeps the size
			// within the bits MeasureSpec has for it.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. with 30 rows, 25 first visible and 5 visible, 25 + 5 >= 30 fires; an empty list
		// never does.
		if (listener != null && allowAddPage && !addingPage && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			addingPage = true;
			listener.showFooter();
			listener.loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
