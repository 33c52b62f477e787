/*
 * Runs a text search against NewsApi and shows the hits in a paging list. The keyboard's search
 * action calls search, which fetches the first 20 items on the shared thread pool. It resolves
 * them through the activity's newsManager, then switches to the UI thread and hands the lists to
 * showResults. When the list asks for more, loadMore fetches the next 20 from an offset equal to
 * the current count and appends them to the same lists. search resets pageCount and stores query
 * before starting; both then feed the paging decision in showResults and the request in loadMore.
 */
package net.sellatia.serviceanzeigezurueckstellen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.MainActivity;
import net.sellatia.serviceanzeigezurueckstellen.R;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.DBFragment;
import net.sellatia.serviceanzeigezurueckstellen.view.CircularProgressBar;
import net.sellatia.serviceanzeigezurueckstellen.view.DBListView;

import unnamed.ExternalStorage;
import unnamed.Identifiable;
import unnamed.NewsApi;
import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.NewsResponse;
import unnamed.RetryCallback;
import unnamed.StringUtils;
import unnamed.ThreadPoolManager;
import unnamed.ViewConfig;

public class FragmentSearch extends DBFragment implements Identifiable, DBListView.DBListViewListener {
	
	
	public static final String TAG = FragmentSearch.class.getSimpleName();
	
	private EditText searchField;
    private DBListView listView;
    private TextView noResultView;
    private CircularProgressBar progressBar;
	
    private MainActivity activity;
	
	/**
	 * The list handed to the adapter; loadMore appends to it and then calls notifyDataSetChanged.
	 */
	private ArrayList<NewsItem> results;
	/**
	 * Item list passed along when an item is opened: the first page stores the response's raw
	 * items here, and loadMore adds item.getCopy() of each appended item.
	 */
	private ArrayList<NewsItem> resultIds;
    private BaseAdapter adapter;
    private View loadingFooter;

    /**
     * Counts pages that came back full (20 items) since the last resetPaging; paging stops once it
     * reaches 30.
     */
    private int pageCount;
    /**
     * Set in onDestroy so a late loadMore response does not append to the lists.
     */
    private boolean destroyed;
	/**
	 * Text of the last started search, reused by loadMore and passed to ViewConfig when an item is
	 * opened.
	 */
	private String query;
    
    
	@Override
	public View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_datas, container, false);
	}

    @Override
	public void initViews() {
		activity = (MainActivity) getActivity();
		
        listView = (DBListView) rootView.findViewById(R.id.list_datas);
        listView.setExpand(false);
        listView.setOnDBListViewListener(this);

        loadingFooter = rootView.findViewById(R.id.loading_footer);
        noResultView = (TextView) rootView.findViewById(R.id.tv_no_result);
        noResultView.setTypeface(activity.typeface);

        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
		searchField = (EditText) rootView.findViewById(R.id.ed_search);
		searchField.setTypeface(activity.typeface);
		
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action runs a query; returning false leaves other actions to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchField.getText().toString());
					return true;
				}

                return false;
			}
		});
		
		// Tapping or focusing the field clears it. The requestFocus in initViews clears it too.
		searchField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchField.setText("");
			}
		});
		
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchField.setText("");
				}
			}
		});
        
        // Hides the progress bar at start; setProgressVisible hides it for any call other than
        // (true, true).
        setProgressVisible(false, false);
		
		searchField.setFocusable(true);
		searchField.setFocusableInTouchMode(true);
		searchField.requestFocus();
		
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Replaces the shown results with a new first page and decides whether paging is allowed.
	 */
	private void showResults(ArrayList<NewsItem> objs, ArrayList<NewsItem> objIds) {
        // Detaching the adapter first means the list no longer points at the old lists that are
        // cleared just below.
        listView.setAdapter(null);

        if (results != null) {
            results.clear();
            results = null;
        }

        if (resultIds != null) {
            resultIds.clear();
            resultIds = null;
        }
		
		results = objs;
		resultIds = objIds;
		
		// A null or empty page hides the list, shows the no-result text and turns paging off,
		// leaving the adapter field unchanged.
		if (objs == null || objs.size() <= 0) {
            listView.setAllowAddPage(false);
            listView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            return;
		}

        listView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);

        NewsListAdapter newsAdapter = new NewsListAdapter(activity, objs, activity.displayOptions, activity.typeface);
		listView.setAdapter(newsAdapter);
		newsAdapter.setItemListener(new NewsListAdapter.NewsItemListener() {
			@Override
			public void onItemClick(NewsItem item) {
                ViewConfig config = new ViewConfig(2, query);
                config.setEnabled(listView.isAllowAddPage());
				activity.openNewsItem(item, resultIds, config);
			}

			@Override
			public void onItemLongClick(NewsItem item) {
				// The retry only calls refreshData, which redraws the current rows without running
				// a new search.
				activity.openNewsItemWithRetry(item, new RetryCallback() {
					@Override
					public void onRetry() {
						refreshData();
					}
				});
			}

			@Override
			public void onItemAction(NewsItem item) {
				activity.toggleFavorite(item);
			}
		});

        adapter = newsAdapter;

        // A full page of results may have a next page, up to 30 pages
        if (objs.size() >= 20 && pageCount < 30) {
            pageCount++;
            listView.setAllowAddPage(true);
        } else {
            listView.setAllowAddPage(false);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        destroyed = true;

		if (results != null) {
			results.clear();
			results = null;
		}

        if (resultIds != null) {
            resultIds.clear();
            resultIds = null;
        }
	}

    /**
     * Also called by search before each new query, so a fresh search counts pages from zero.
     */
    public void resetPaging() {
        pageCount = 0;

        if (listView != null) {
            listView.reset(false);
        }
    }
	
	/**
	 * Checks run in order: empty text, then connectivity, then a page load in progress, in which
	 * case the search is dropped without a message.
	 */
	private void search(final String text) {
		ExternalStorage.hideKeyboard(activity, this.searchField);

		if (StringUtils.isEmpty(text)) {
            activity.showMessage(R.string.info_empty);
		} else if (!ExternalStorage.isOnline(activity)) {
            activity.showMessage(R.string.info_lose_internet);
		} else if (!listView.isAddingPage()) {
            resetPaging();

            query = text;

			// The first search, before any adapter exists, uses the inline progress bar; later
			// ones use the activity's progress dialog, and both are dismissed on the UI thread.
			if (adapter == null) {
				setProgressVisible(true, true);
			} else {
                activity.showProgressDialog();
            }
			
			noResultView.setVisibility(View.GONE);
			
			// Network access and item resolving run off the UI thread; results go into this
			// Runnable's fields and are read back in the posted UI runnable.
			ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {

                public NewsResponse response;
                public ArrayList<NewsItem> items;

				@Override
				public void run() {
                    response = NewsApi.searchByText(activity, 0, 20, text);

                    // Resolving happens only on success, so items stays null otherwise and is read
                    // only in the success branch.
                    if (response != null && response.isSuccess()) {
                        items = activity.newsManager.resolveItems(activity, response.getItems(), true);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisible(false, false);
                            activity.dismissProgressDialog();

                            // A null response gets the generic error; a failed one shows the
                            // server's message, or the generic error if that message is empty.
                            if (response == null) {
                                activity.showMessage(R.string.info_server_error);
                            } else if (response.isSuccess()) {
                                showResults(items, response.getItems());
                            } else {
                                String msg = response.getMessage();

                                if (StringUtils.isEmpty(msg)) {
                                    activity.showMessage(R.string.info_server_error);
                                } else {
                                    activity.showMessage(msg);
                                }
                            }
                        }
                    });
				}
			});
		}
	}
    
    /**
     * The bar is shown only when both show and animate are true; nothing happens if called before
     * initViews.
     */
    public void setProgressVisible(boolean show, boolean animate) {
        if (progressBar != null) {
            progressBar.setVisibility(animate && show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the next page for the stored query and appends it to the current results; offline,
     * it only hides the footer and shows a message.
     */
    @Override
    public void loadMore() {
        if (!ExternalStorage.isOnline(activity)) {
            hideFooter();
            activity.showMessage(R.string.info_lose_internet);
        } else {
            // The offset is the number of items already loaded: after one full page it is 20,
            // after two it is 40.
            final int offset = results.size();
            ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                private NewsResponse response;

                @Override
                public void run() {
                    response = NewsApi.searchByText(activity, offset, 20, query);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideFooter();
                            // The footer and the list's loading state are reset before the outcome
                            // is handled, whether the load succeeded or failed.
                            listView.setStartAddingPage(false);

                            if (response == null) {
                                activity.showMessage(R.string.info_server_error);
                            } else if (response.isSuccess()) {
                                ArrayList<NewsItem> items = response.getItems();

                                int size = items != null ? items.size() : 0;

                                // Appended items are used as returned, without the resolveItems
                                // step of the first page; nothing is added once destroyed.
                                if (size > 0 && !destroyed) {
                                    for (NewsItem item : items) {
                                        results.add(item);
                                        resultIds.add(item.getCopy());
                                    }
                                }

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                // Same rule as showResults: a full page while pageCount is below
                                // 30 keeps paging on, e.g. pageCount 29 becomes 30, and the next
                                // full page turns paging off.
                                if (size >= 20 && pageCount < 30) {
                                    pageCount++;
                                    listView.setAllowAddPage(true);
                                } else {
                                    listView.setAllowAddPage(false);
                                }
                            } else {
                                String msg = response.getMessage();

                                if (!StringUtils.isEmpty(msg)) {
                                    activity.showMessage(msg);
                                } else {
                                    activity.showMessage(R.string.info_server_error);
                                }
                            }
                        }
                    });
                }
            });
        }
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
}
