/*
 * Shows the news of one category in a pull-to-refresh list with paging. The category id comes from
 * the fragment arguments, initViews resolves it through the activity's news manager and starts the
 * first load, and loadData fetches the first 20 items on the shared thread pool before passing
 * them to showItems on the UI thread. showItems swaps in a new adapter and, when the page was
 * full, registers this fragment as the list's load-more listener, so loadMore appends further
 * pages of 20 at the offset of the items already held. The items and itemIds lists are shared by
 * these steps and are cleared and dropped in onDestroy.
 */
package net.sellatia.serviceanzeigezurueckstellen.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.MainActivity;
import net.sellatia.serviceanzeigezurueckstellen.R;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.DBFragment;
import net.sellatia.serviceanzeigezurueckstellen.view.CircularProgressBar;
import net.sellatia.serviceanzeigezurueckstellen.view.DBListView;
import net.sellatia.serviceanzeigezurueckstellen.view.DBSwipeToRefresh;

import unnamed.Category;
import unnamed.Identifiable;
import unnamed.NewsApi;
import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.NewsResponse;
import unnamed.RetryCallback;
import unnamed.StringUtils;
import unnamed.ThreadPoolManager;
import unnamed.ViewConfig;
import unnamed.ExternalStorage;

public class FragmentDetailCategory extends DBFragment implements SwipeRefreshLayout.OnRefreshListener, Identifiable,
		DBListView.DBListViewListener {

	public static final String TAG = FragmentDetailCategory.class.getSimpleName();

	private MainActivity mainActivity;

	private DBSwipeToRefresh refreshLayout;
	private DBListView listView;
	private TextView noResultView;
	private CircularProgressBar progressBar;
	private View loadingFooter;

	/**
	 * Items the adapter displays. On a full load this is the list returned by resolveItems; later
	 * pages append the raw response items here and their copies to itemIds.
	 */
	private ArrayList<NewsItem> items;
	/**
	 * List passed to openNewsItem on click; it starts as the raw first-page response list and
	 * grows in step with items.
	 */
	private ArrayList<NewsItem> itemIds;
	private NewsListAdapter adapter;

	private Category category;
	private String categoryId;

	/**
	 * Pages appended since the last full load, compared with 30 to stop paging.
	 */
	private int pageCount;
	/**
	 * Set in onDestroy so that a late load-more result is not appended to the cleared lists.
	 */
	private boolean destroyed;

	@Override
	public void readArguments() {
		super.readArguments();
		final Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments categoryId stays null.
			categoryId = bundle.getString("KEY_ID");
		}
	}

	@Override
	public View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_data_with_refresh, container, false);
	}

	@Override
	public void initViews() {
		mainActivity = (MainActivity) getActivity();

		refreshLayout = (DBSwipeToRefresh) rootView.findViewById(R.id.swipe_to_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		refreshLayout.setDistanceToTriggerSync(60);
		refreshLayout.setOnDBSwipeListener(new DBSwipeToRefresh.OnSwipeListener() {

			@Override
			public boolean canSwipe() {
				// A swipe starts a refresh only when the list is scrolled to its top, so a
				// downward drag elsewhere scrolls the list instead.
				return !listView.canScrollVertically(-1);
			}
		});
		listView = (DBListView) rootView.findViewById(R.id.list_news);

		noResultView = (TextView) rootView.findViewById(R.id.tv_no_result);
		noResultView.setTypeface(mainActivity.typeface);
		progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
		loadingFooter = rootView.findViewById(R.id.loading_footer);

		// Without a matching category nothing is loaded and the list stays empty; loadData also
		// returns early in that case.
		category = mainActivity.newsManager.getCategory(categoryId);
		if (category != null) {
			loadData(true);
		}
	}

	private void loadData(final boolean showLoading) {
		if (category == null) {
			return;
		}
		// Offline: show the no-connection text in the empty view and stop both indicators instead
		// of sending a request.
		if (!ExternalStorage.isOnline(mainActivity)) {
			noResultView.setVisibility(View.VISIBLE);
			noResultView.setText(R.string.info_lose_internet);
			setLoadingVisible(false, false);
			refreshLayout.setRefreshing(false);
			return;
		}
		// Restore the empty-view text, which an earlier offline attempt may have replaced.
		noResultView.setText(R.string.title_no_data);
		// A pull-to-refresh (showLoading false) while the first load's progress bar is still up
		// only stops the swipe indicator, so no second request is started.
		if (progressBar.getVisibility() == View.VISIBLE && !showLoading) {
			refreshLayout.setRefreshing(false);
			return;
		}
		setLoadingVisible(true, showLoading);
		noResultView.setVisibility(View.GONE);
		ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {

			// Fields on the runnable carry the worker-thread results into the UI-thread runnable
			// below.
			public NewsResponse response;
			public ArrayList<NewsItem> items;

			@Override
			public void run() {
				response = NewsApi.searchByCategory(mainActivity, 0, 20, categoryId);
				if (response != null && response.isSuccess()) {
					// Resolving also runs on the worker thread; on a missing or failed response
					// items stays null and is not read.
					items = mainActivity.newsManager.resolveItems(mainActivity, response.getItems(), true);
				}
				// Views may only be touched on the UI thread, so all display work is posted back
				// to it.
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setLoadingVisible(false, false);
						// A null response shows the generic server error; a failed one shows its
						// own message when it has one.
						if (response == null) {
							mainActivity.showMessage(R.string.info_server_error);
						} else {
							if (response.isSuccess()) {
								showItems(items, response.getItems());
							} else {
								String message = response.getMessage();
								if (!StringUtils.isEmpty(message)) {
									mainActivity.showMessage(message);
								} else {
									mainActivity.showMessage(R.string.info_server_error);
								}
							}
						}
						// Runs on every outcome so the swipe indicator never keeps spinning.
						refreshLayout.setRefreshing(false);
					}
				});
			}
		});
	}

	private void showItems(ArrayList<NewsItem> info, ArrayList<NewsItem> infoId) {
		// Detach the adapter before clearing the old lists so the list view does not draw from
		// emptied data.
		listView.setAdapter(null);
		if (items != null) {
			items.clear();
			items = null;
		}
		if (itemIds != null) {
			itemIds.clear();
			itemIds = null;
		}
		items = info;
		itemIds = infoId;
		pageCount = 0;

		if (items != null && items.size() > 0) {
			noResultView.setVisibility(View.GONE);
			adapter = new NewsListAdapter(mainActivity, items, mainActivity.displayOptions, mainActivity.typeface);
			listView.setAdapter(adapter);
			adapter.setItemListener(new NewsListAdapter.NewsItemListener() {

				@Override
				public void onItemClick(NewsItem info) {
					// The view config carries whether paging is still allowed at the moment of the
					// click.
					ViewConfig viewConfig = new ViewConfig(3, category.getId());
					viewConfig.setEnabled(listView.isAllowAddPage());
					mainActivity.openNewsItem(info, itemIds, viewConfig);
				}

				@Override
				public void onItemLongClick(NewsItem info) {
					mainActivity.openNewsItemWithRetry(info, new RetryCallback() {

						@Override
						public void onRetry() {
							// Redraws the rows through notifyDataChanged after a retry.
							notifyDataChanged();
						}
					});
				}

				@Override
				public void onItemAction(NewsItem info) {
					mainActivity.toggleFavorite(info);
				}
			});

			int size = items != null ? items.size() : 0;
			// A page shorter than 20 means nothing more to fetch. pageCount caps appends and starts
			// again with each full load. With every page full, the first load sets it to 1, and 29
			// more pages bring it to 30. The page after that is still fetched and then paging
			// stops, which gives 31 pages of 20, or 620 items.
			if (size < 20 || pageCount >= 30) {
				// Removing the listener keeps loadMore from being called after a short first page.
				listView.setOnDBListViewListener(null);
				listView.setAllowAddPage(false);
				return;
			}
			pageCount++;
			listView.setAllowAddPage(true);
			listView.setOnDBListViewListener(FragmentDetailCategory.this);
		} else {
			noResultView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The progress bar shows only when both flags are true; a refresh passes showLoading false and
	 * relies on the swipe indicator.
	 */
	public void setLoadingVisible(boolean visible, boolean showAnimation) {
		progressBar.setVisibility(showAnimation && visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void loadMore() {
		if (!ExternalStorage.isOnline(mainActivity)) {
			mainActivity.showMessage(R.string.info_lose_internet);
			hideFooter();
			return;
		}
		// The offset equals the items held, e.g. 20 after one full page, so the next request
		// starts at item 20. items is non-null here because showItems registers this listener only
		// for a list of 20 or more.
		final int offset = items.size();
		ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {

			public NewsResponse response;

			@Override
			public void run() {
				response = NewsApi.searchByCategory(mainActivity, offset, 20, categoryId);
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideFooter();
						// Clearing the adding flag lets the list ask for another page later.
						listView.setStartAddingPage(false);
						if (response == null) {
							mainActivity.showMessage(R.string.info_server_error);
						} else {
							if (response.isSuccess()) {
								ArrayList<NewsItem> newsItems = response.getItems();
								final int count = newsItems != null ? newsItems.size() : 0;
								// An empty page, or a fragment already destroyed, ends paging
								// without touching the cleared lists.
								if (count > 0 && !destroyed) {
									for (NewsItem newsItem : newsItems) {
										items.add(newsItem);
										// itemIds receives a copy, so the two lists hold separate
										// objects for appended items.
										itemIds.add(newsItem.getCopy());
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									// Same stop rule as in showItems: a short page or the page cap
									// turns further loading off.
									if (count < 20 || pageCount >= 30) {
										listView.setAllowAddPage(false);
										return;
									}
									pageCount++;
									listView.setAllowAddPage(true);
								} else {
									listView.setAllowAddPage(false);
								}
							} else {
								String message = response.getMessage();
								if (!StringUtils.isEmpty(message)) {
									mainActivity.showMessage(message);
								} else {
									mainActivity.showMessage(R.string.info_server_error);
								}
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void hideFooter() {
		// findViewById returns null when the layout lacks the footer, hence the check.
		if (loadingFooter != null) {
			loadingFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void showFooter() {
		if (loadingFooter != null) {
			loadingFooter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (items != null) {
			items.clear();
			items = null;
		}
		if (itemIds != null) {
			itemIds.clear();
			itemIds = null;
		}
	}

	@Override
	public void notifyDataChanged() {
		// Also reached from the long-click retry callback; it redraws the rows from the lists
		// already held.
		super.notifyDataChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
