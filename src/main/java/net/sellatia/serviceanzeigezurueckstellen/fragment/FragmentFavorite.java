/*
 * Lists the user's favorite news items, loaded from the activity's news manager the first time the
 * fragment is shown. onShow marks it loaded and passes the favorites to showItems, which builds
 * the adapter; notifyDataChanged either refreshes that adapter and the empty view or, when no
 * adapter exists yet, clears the flag and loads again.
 */
package net.sellatia.serviceanzeigezurueckstellen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.MainActivity;
import net.sellatia.serviceanzeigezurueckstellen.R;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.DBFragment;

import unnamed.Identifiable;
import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.NewsResponse;
import unnamed.ViewConfig;

public class FragmentFavorite extends DBFragment implements Identifiable {

	public static final String TAG = FragmentFavorite.class.getSimpleName();

	private MainActivity mainActivity;

	private ListView listView;
	private TextView noResultView;

	private ArrayList<NewsItem> items;
	private NewsListAdapter adapter;

	@Override
	public View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_datas, container, false);
	}

	@Override
	public void initViews() {
		mainActivity = (MainActivity) getActivity();

		listView = (ListView) rootView.findViewById(R.id.list_datas);

		noResultView = (TextView) rootView.findViewById(R.id.tv_no_result);
		noResultView.setTypeface(mainActivity.typeface);

		if (shouldLoad()) {
			onShow();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		if (!isLoaded() && mainActivity != null) {
			setLoaded(true);
			// Loaded on the calling thread, not on a worker thread as in the paged lists.
			NewsResponse response = mainActivity.newsManager.loadFavorites();
			if (response != null) {
				showItems(response.getItems());
			}
		}
	}

	public void showItems(final ArrayList<NewsItem> favorites) {
		items = favorites;
		if (items != null && items.size() > 0) {
			noResultView.setVisibility(View.GONE);
			// The same favorites list backs the adapter and is passed to openNewsItem on click.
			adapter = new NewsListAdapter(mainActivity, favorites, mainActivity.displayOptions, mainActivity.typeface);
			listView.setAdapter(adapter);
			adapter.setItemListener(new NewsListAdapter.NewsItemListener() {

				@Override
				public void onItemClick(NewsItem info) {
					// Unlike the paged lists, no paging flag is set on this view config.
					ViewConfig viewConfig = new ViewConfig(12);
					mainActivity.openNewsItem(info, favorites, viewConfig);
				}

				@Override
				public void onItemLongClick(NewsItem info) {
					mainActivity.updateFavorite(true, info, null);
				}

				@Override
				public void onItemAction(NewsItem info) {
					mainActivity.toggleFavorite(info);
				}
			});
		} else {
			noResultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void notifyDataChanged() {
		super.notifyDataChanged();
		if (mainActivity != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				if (noResultView != null) {
					// Recomputes the empty view from the current size, e.g. a list reduced to 0
					// items shows the no-result text.
					noResultView.setVisibility(items != null && items.size() > 0 ? View.GONE : View.VISIBLE);
				}
			} else {
				// No adapter means nothing was shown yet, e.g. after an empty favorites list, so
				// the load is run again.
				setLoaded(false);
				onShow();
			}
		}
	}
}
