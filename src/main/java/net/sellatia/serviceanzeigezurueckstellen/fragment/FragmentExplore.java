/*
 * Shows the latest news in a pull-to-refresh list with paging, loading only once the fragment is
 * shown. initViews or a later onShow calls loadData, which fetches the first 20 items on the
 * shared thread pool, resolves them there and passes them to showItems on the UI thread. The
 * loaded flag from the base class guards against a second first load and is reset when loading did
 * not start or got no response. After a full first page this fragment becomes the list's load-more
 * listener, and loadMore appends pages of 20 to the shared items and itemIds lists, which
 * onDestroy clears.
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

import unnamed.Identifiable;
import unnamed.Logger;
import unnamed.ExternalStorage;
import unnamed.NewsApi;
import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.NewsResponse;
import unnamed.StringUtils;
import unnamed.ThreadPoolManager;
import unnamed.ViewConfig;

public class FragmentExplore extends DBFragment implements SwipeRefreshLayout.OnRefreshListener, Identifiable,
		DBListView.DBListViewListener {

	public static final String TAG = FragmentExplore.class.getSimpleName();

	private MainActivity mainActivity;

	private DBSwipeToRefresh refreshLayout;
	private DBListView listView;
	private TextView noResultView;
	private CircularProgressBar progressBar;
	private View loadingFooter;

	/**
	 * Items the adapter shows; itemIds is the list passed to openNewsItem and receives a copy of
	 * each appended item.
	 */
	private ArrayList<NewsItem> items;
	private ArrayList<NewsItem> itemIds;
	private NewsListAdapter adapter;

	/**
	 * Pages appended since the last full load, capped at 30 by the checks in showItems and
	 * loadMore.
	 */
	private int pageCount;
	private boolean destroyed;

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
				// Pull-to-refresh starts only with the list at its top and while the activity
				// allows refreshing.
				return !listView.canScrollVertically(-1) && mainActivity.canRefresh;
			}
		});
		listView = (DBListView) rootView.findViewById(R.id.list_news);

		noResultView = (TextView) rootView.findViewById(R.id.tv_no_result);
		noResultView.setTypeface(mainActivity.typeface);
		progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
		loadingFooter = rootView.findViewById(R.id.loading_footer);

		// Load now only if the base class says so; otherwise the first onShow starts it.
		if (shouldLoad()) {
			onShow();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// mainActivity is null until initViews has run, so an earlier onShow does nothing and the
		// load waits for initViews.
		if (mainActivity != null && !isLoaded()) {
			loadData(true);
		}
	}

	private void loadData(final boolean showLoading) {
		if (!ExternalStorage.isOnline(mainActivity)) {
			noResultView.setVisibility(View.VISIBLE);
			noResultView.setText(R.string.info_lose_internet);
			setLoadingVisible(false, false);
			// Left unloaded so the next onShow tries again.
			setLoaded(false);
			refreshLayout.setRefreshing(false);
			return;
		}
		noResultView.setText(R.string.title_no_data);
		// A refresh while the first load's spinner is still up starts no request and only stops
		// the swipe indicator.
		if (progressBar.getVisibility() == View.VISIBLE && !showLoading) {
			refreshLayout.setRefreshing(false);
			setLoaded(false);
			return;
		}
		// Marked loaded before the request so another onShow during it does not start a second
		// one.
		setLoaded(true);
		setLoadingVisible(true, showLoading);
		noResultView.setVisibility(View.GONE);
		ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {

			public NewsResponse response;
			public ArrayList<NewsItem> items;

			@Override
			public void run() {
				response = NewsApi.fetchLatestNews(mainActivity, 0, 20);
				if (response != null && response.isSuccess()) {
					// On a missing or failed response items stays null and is not read.
					items = mainActivity.newsManager.resolveItems(mainActivity, response.getItems(), true);
				}
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setLoadingVisible(false, false);
						if (response == null) {
							// No response: clear the flag so the fragment loads again when next
							// shown; a failed response keeps it set.
							setLoaded(false);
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
						// Stops the swipe indicator whatever the outcome.
						refreshLayout.setRefreshing(false);
					}
				});
			}
		});
	}

	private void showItems(ArrayList<NewsItem> info, ArrayList<NewsItem> infoId) {
		// Detach the adapter first so the list does not draw from the lists being cleared.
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
		// The paging counter restarts with each full load.
		pageCount = 0;
		if (items != null && items.size() > 0) {
			noResultView.setVisibility(View.GONE);
			adapter = new NewsListAdapter(mainActivity, items, mainActivity.displayOptions, mainActivity.typeface);
			listView.setAdapter(adapter);
			adapter.setItemListener(new NewsListAdapter.NewsItemListener() {

				@Override
				public void onItemClick(NewsItem info) {
					// The view config records whether more pages can still be loaded when the item
					// opens.
					ViewConfig viewConfig = new ViewConfig(1);
					viewConfig.setEnabled(listView.isAllowAddPage());
					mainActivity.openNewsItem(info, itemIds, viewConfig);
				}

				@Override
				public void onItemLongClick(NewsItem info) {
					mainActivity.openNewsItemWithRetry(info, null);
				}

				@Override
				public void onItemAction(NewsItem info) {
					mainActivity.toggleFavorite(info);
				}
			});

			int size = items != null ? items.size() : 0;
			Logger.log(TAG, "===========>showItems size=" + size);
			// Paging is switched on only after a full page of 20: with 12 items the listener is
			// removed and the list never asks for more.
			if (size < 20 || pageCount >= 30) {
				listView.setOnDBListViewListener(null);
				listView.setAllowAddPage(false);
				return;
			}
			pageCount++;
			listView.setAllowAddPage(true);
			listView.setOnDBListViewListener(FragmentExplore.this);
		} else {
			noResultView.setVisibility(View.VISIBLE);
		}
	}

	public void setLoadingVisible(boolean visible, boolean showAnimation) {
		progressBar.setVisibility(showAnimation && visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		// When the activity disallows refreshing, only the indicator is stopped.
		if (mainActivity.canRefresh) {
			loadData(false);
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void loadMore() {
		if (!ExternalStorage.isOnline(mainActivity)) {
			mainActivity.showMessage(R.string.info_lose_internet);
			hideFooter();
			return;
		}
		// The next page starts after the items held, e.g. offset 40 after two full pages.
		final int offset = items.size();
		ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {

			public NewsResponse response;

			@Override
			public void run() {
				response = NewsApi.fetchLatestNews(mainActivity, offset, 20);
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Logger.log(TAG, "============>hideFooter");
						hideFooter();
						// Clearing the adding flag lets the list ask for a further page.
						listView.setStartAddingPage(false);
						if (response == null) {
							mainActivity.showMessage(R.string.info_server_error);
						} else {
							if (response.isSuccess()) {
								ArrayList<NewsItem> newsItems = response.getItems();
								final int count = newsItems != null ? newsItems.size() : 0;
								// Nothing is appended to lists cleared by onDestroy, and an empty
								// page ends paging.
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
									// A page shorter than 20 or the page cap turns further loading
									// off.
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
		super.notifyDataChanged();
		// Redraws the rows from the list the adapter already holds; no data is fetched.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
