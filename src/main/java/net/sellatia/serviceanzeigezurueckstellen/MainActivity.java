/*
 * Runs the news screens. The home fragment stays underneath, and category or search fragments are
 * added over it on the back stack; the home title comes back when the stack empties. The activity
 * also owns what the fragments share through public fields and calls: the NewsManager, image
 * options, typeface, favorites, toasts, the action bar title and one progress dialog. News items
 * open in DetailNewsActivity, either inside a list or alone with a callback that runs once that
 * activity returns.
 */
package net.sellatia.serviceanzeigezurueckstellen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentDetailCategory;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentHome;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentSearch;

import unnamed.Category;
import unnamed.NewsItem;
import unnamed.NewsManager;
import unnamed.RetryCallback;
import unnamed.ViewConfig;

/**
 * The news program's start: the home screen, with a category's news or the search shown over it.
 */
public class MainActivity extends AppCompatActivity {

	private static final int REQUEST_RETRY = 1;

	public Typeface typeface;
	public NewsManager newsManager;
	public DisplayImageOptions displayOptions;
	/**
	 * True while the home pager rests on its first page.
	 */
	public boolean canRefresh = true;

	private FragmentHome homeFragment;
	private ProgressDialog progressDialog;
	private RetryCallback retryCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = Typeface.DEFAULT;
		newsManager = NewsManager.getInstance(this);
		// The image loader is process-wide, so the check keeps a recreated activity from setting
		// it up again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.ic_menu_home).build();

		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a restore the fragment manager re-adds the home fragment itself, so it is looked
		// up by its tag instead of made anew. A new one here would never be the fragment on
		// screen.
		if (savedInstanceState == null) {
			homeFragment = new FragmentHome();
			fragmentManager.beginTransaction().add(android.R.id.content, homeFragment, FragmentHome.TAG).commit();
		} else {
			homeFragment = (FragmentHome) fragmentManager.findFragmentByTag(FragmentHome.TAG);
		}
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// An empty back stack means the home screen is visible again, so its title
				// replaces the category name set by openCategory.
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					homeFragment.updateTitle();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			homeFragment.updateTitle();
		}
	}

	@Override
	public boolean onSearchRequested() {
		showOverHome(new FragmentSearch());
		return true;
	}

	public void openCategory(Category category) {
		Bundle arguments = new Bundle();
		arguments.putString("KEY_ID", category.getId());
		showOverHome(Fragment.instantiate(this, FragmentDetailCategory.class.getName(), arguments));
		setActionBarTitle(category.getName());
	}

	private void showOverHome(Fragment fragment) {
		// Hiding rather than replacing keeps the home fragment and its views alive. Popping the
		// back stack undoes both the hide and the add.
		getSupportFragmentManager().beginTransaction().hide(homeFragment).add(android.R.id.content, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * Opens the items at the one with the same id as item.
	 */
	public void openNewsItem(NewsItem item, ArrayList<NewsItem> items, ViewConfig viewConfig) {
		int index = 0;
		// Stops at the first item with the same id, or at the last index when none matches, so a
		// missing item opens the last one. An empty list gives 0. Ids in the list must not be
		// null.
		while (index < items.size() - 1 && !items.get(index).getId().equals(item.getId())) {
			index++;
		}
		startActivity(DetailNewsActivity.newIntent(this, items, index, viewConfig));
	}

	/**
	 * Opens the item alone. Once the user is back, the callback is called.
	 */
	public void openNewsItemWithRetry(NewsItem item, RetryCallback callback) {
		// Only one callback is held; a second call before the first returns replaces it.
		retryCallback = callback;
		ArrayList<NewsItem> items = new ArrayList<>();
		items.add(item);
		startActivityForResult(DetailNewsActivity.newIntent(this, items, 0, null), REQUEST_RETRY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, including a cancel from the back key. The callback is cleared so
		// it runs only once.
		if (requestCode == REQUEST_RETRY && retryCallback != null) {
			retryCallback.onRetry();
			retryCallback = null;
		}
	}

	public void toggleFavorite(NewsItem item) {
		updateFavorite(newsManager.isFavorite(item), item, null);
	}

	/**
	 * Removes the item from the favorites (remove) or adds it, then redraws the home tabs.
	 */
	public void updateFavorite(boolean remove, NewsItem item, RetryCallback callback) {
		if (remove) {
			newsManager.removeFavorite(item);
		} else {
			newsManager.addFavorite(item);
		}
		// The callback, when given, runs after the change is made and the tabs are redrawn.
		homeFragment.refreshTabs();
		if (callback != null) {
			callback.onRetry();
		}
	}

	public void showMessage(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Sets the typeface on the text of each tab.
	 */
	public void setTabTypeface(TabLayout tabLayout, Typeface typeface) {
		// Depends on TabLayout's layout: the first child is the strip holding one view group per
		// tab, with the title as a TextView among its children.
		ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
			for (int j = 0; j < tabView.getChildCount(); j++) {
				if (tabView.getChildAt(j) instanceof TextView) {
					((TextView) tabView.getChildAt(j)).setTypeface(typeface);
				}
			}
		}
	}

	public void showProgressDialog() {
		// One dialog is made on first use and reused. It can't be cancelled, so each show needs a
		// matching dismissProgressDialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
