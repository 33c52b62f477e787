/*
 * Shows news items full-screen in a swipeable pager and extends the list while the user reads. The
 * intent from newIntent carries the items, the start index and an optional ViewConfig. onCreate
 * copies the items into newsItems, whose size is the pager's count; each page gets only its index
 * as argument. Reaching the last page calls loadMoreAt, which fetches the next 20 items on a pool
 * thread and appends them on the UI thread, so newsItems is changed only there. The ViewConfig
 * type chooses latest news, text search or category search.
 */
package net.sellatia.serviceanzeigezurueckstellen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentDetailContent;
import net.sellatia.serviceanzeigezurueckstellen.view.DBViewPager;

import unnamed.NewsApi;
import unnamed.NewsItem;
import unnamed.NewsManager;
import unnamed.NewsResponse;
import unnamed.ThreadPoolManager;
import unnamed.ViewConfig;

/**
 * Pages through newsItems, one FragmentDetailContent each. At the last item it asks the list's
 * own source for the next page while the ViewConfig allows it.
 */
public class DetailNewsActivity extends AppCompatActivity {

	private static final String KEY_ITEMS = "items";
	private static final String KEY_INDEX = "index";
	private static final String KEY_CONFIG = "config";

	public Typeface typeface;
	public ArrayList<NewsItem> newsItems;
	public NewsManager newsManager;

	private ViewConfig viewConfig;
	private FragmentStatePagerAdapter pagerAdapter;
	private boolean loadingPage;

	public static Intent newIntent(Context context, ArrayList<NewsItem> items, int index, ViewConfig viewConfig) {
		return new Intent(context, DetailNewsActivity.class).putExtra(KEY_ITEMS, items)
				.putExtra(KEY_INDEX, index).putExtra(KEY_CONFIG, viewConfig);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = Typeface.DEFAULT;
		newsManager = NewsManager.getInstance(this);
		// A list of its own: pages are appended to it, not to the list that was handed on.
		newsItems = new ArrayList<>((ArrayList<NewsItem>) getIntent().getSerializableExtra(KEY_ITEMS));
		viewConfig = (ViewConfig) getIntent().getSerializableExtra(KEY_CONFIG);

		DBViewPager viewPager = new DBViewPager(this);
		// The adapter adds its page fragments into the pager by this id, so a pager made in code
		// needs one.
		viewPager.setId(R.id.view_pager);
		setContentView(viewPager);
		pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle arguments = new Bundle();
				arguments.putInt("index", position);
				return Fragment.instantiate(DetailNewsActivity.this, FragmentDetailContent.class.getName(), arguments);
			}

			@Override
			public int getCount() {
				return newsItems.size();
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				loadMoreAt(position);
			}
		});
		int index = getIntent().getIntExtra(KEY_INDEX, 0);
		viewPager.setCurrentItem(index);
		// The start page is checked too, so opening at the last item starts loading at once.
		// loadingPage stops a second request if the listener also fires.
		loadMoreAt(index);
	}

	private void loadMoreAt(int position) {
		// Loads only at the last item, e.g. with 20 items only at position 19, and only with an
		// enabled ViewConfig and no request in flight. A null ViewConfig, as openNewsItemWithRetry
		// passes, never loads.
		if (position < newsItems.size() - 1 || viewConfig == null || !viewConfig.isEnabled() || loadingPage) {
			return;
		}
		loadingPage = true;
		// The new page starts right after the items held, so 20 items ask for offset 20, count 20.
		final int offset = newsItems.size();
		ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final NewsResponse response = fetchPage(offset);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared on every answer, failed or not, so the next visit to the last
						// page can try again.
						loadingPage = false;
						if (response != null && response.isSuccess()) {
							newsItems.addAll(response.getItems());
							pagerAdapter.notifyDataSetChanged();
							// A short page is the last one.
							viewConfig.setEnabled(response.getItems().size() >= 20);
						}
					}
				});
			}
		});
	}

	private NewsResponse fetchPage(int offset) {
		switch (viewConfig.getType()) {
			case 1:
				return NewsApi.fetchLatestNews(this, offset, 20);
			case 2:
				return NewsApi.searchByText(this, offset, 20, viewConfig.getValue());
			case 3:
				return NewsApi.searchByCategory(this, offset, 20, viewConfig.getValue());
			default:
				return null;
		}
	}
}
