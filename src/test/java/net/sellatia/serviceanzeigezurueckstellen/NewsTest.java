package net.sellatia.serviceanzeigezurueckstellen;

import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.startStubs;
import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.stopStubs;
import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentCategory;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentDetailCategory;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentExplore;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentFavorite;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentHome;
import net.sellatia.serviceanzeigezurueckstellen.fragment.FragmentSearch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.ThreadPoolManager;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@BeforeClass
	public static void startServer() {
		startStubs();
	}

	@AfterClass
	public static void stopServer() {
		stopStubs();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The fragment of that class, in the home pager or over the home screen. */
	private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
		FragmentHome home = (FragmentHome) activity.getSupportFragmentManager().findFragmentByTag(FragmentHome.TAG);
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static ListView list(Fragment fragment, int id) {
		return (ListView) fragment.getView().findViewById(id);
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static NewsItem item(ListView list, int position) {
		return (NewsItem) list.getAdapter().getItem(position);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Chooses the category at that position on the categories tab and waits for its list over home. */
	private static void openCategory(MainActivity activity, int position) {
		((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
		list(fragment(activity, FragmentCategory.class), R.id.list_datas).performItemClick(null, position, position);
		waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
	}

	private static void scrollToEnd(ListView list) {
		list.setSelection(count(list) - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void latestNewsOpensFirstAndPagesUntilAShortPage() {
		MainActivity activity = start();
		ListView list = list(fragment(activity, FragmentExplore.class), R.id.list_news);
		waitFor(() -> count(list) == 20);
		assertEquals("Bridge summit unveils the airport", item(list, 0).getTitle());
		assertEquals("Latest news", activity.getSupportActionBar().getTitle());

		scrollToEnd(list);
		waitFor(() -> count(list) == 40);
		scrollToEnd(list);
		waitFor(() -> count(list) == 45);
		scrollToEnd(list);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(45, count(list));
	}

	@Test
	public void offlineStartsOnFavoritesAndSaysSo() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Favorites", activity.getSupportActionBar().getTitle());
		TextView noResult = (TextView) fragment(activity, FragmentExplore.class).getView().findViewById(R.id.tv_no_result);
		((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
		assertEquals(activity.getString(R.string.info_lose_internet), noResult.getText().toString());
	}

	@Test
	public void unreachableServiceShowsServerErrorAndEndsEachPull() {
		stopStubs();
		try {
			MainActivity activity = start();
			waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.info_server_error)
					.equals(ShadowToast.getTextOfLatestToast()));
			pullGetsNoAnswer(fragment(activity, FragmentExplore.class));

			int shown = ShadowToast.shownToastCount();
			openCategory(activity, 0);
			waitFor(() -> ShadowToast.shownToastCount() > shown);
			pullGetsNoAnswer(fragment(activity, FragmentDetailCategory.class));
		} finally {
			startStubs();
		}
	}

	private static void pullGetsNoAnswer(Fragment fragment) {
		SwipeRefreshLayout pull = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_to_refresh);
		int shown = ShadowToast.shownToastCount();
		pull.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void leavingWhileTheNextPagesWaitDoesNotCrash() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ListView latest = list(fragment(activity, FragmentExplore.class), R.id.list_news);
		waitFor(() -> count(latest) == 20);
		openCategory(activity, 0);
		ListView world = list(fragment(activity, FragmentDetailCategory.class), R.id.list_news);
		waitFor(() -> count(world) == 20);

		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		CountDownLatch busy = new CountDownLatch(1);
		try {
			for (int i = 0; i < 3; i++) {
				ThreadPoolManager.getInstance().getExecutor().execute(() -> {
					try {
						busy.await();
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				});
			}
			scrollToEnd(latest);
			scrollToEnd(world);
			View latestFooter = fragment(activity, FragmentExplore.class).getView().findViewById(R.id.loading_footer);
			View worldFooter = fragment(activity, FragmentDetailCategory.class).getView().findViewById(R.id.loading_footer);
			assertEquals(View.VISIBLE, latestFooter.getVisibility());
			assertEquals(View.VISIBLE, worldFooter.getVisibility());
			controller.pause().stop().destroy();
			busy.countDown();
			waitFor(() -> crash[0] != null
					|| latestFooter.getVisibility() == View.GONE && worldFooter.getVisibility() == View.GONE);
			assertNull(crash[0]);
		} finally {
			busy.countDown();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void categoryListsOnlyItsOwnItemsAndBackRestoresTheTitle() {
		MainActivity activity = start();
		openCategory(activity, 0);
		assertEquals("World", activity.getSupportActionBar().getTitle());
		ListView list = list(fragment(activity, FragmentDetailCategory.class), R.id.list_news);
		waitFor(() -> count(list) == 20);
		scrollToEnd(list);
		waitFor(() -> count(list) == 24);
		for (int i = 0; i < 24; i++) {
			assertEquals("1", item(list, i).getCategoryId());
		}

		activity.onBackPressed();
		waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
		assertEquals("Categories", activity.getSupportActionBar().getTitle());

		openCategory(activity, 3);
		ListView culture = list(fragment(activity, FragmentDetailCategory.class), R.id.list_news);
		waitFor(() -> count(culture) == 4);
		assertEquals("4", item(culture, 3).getCategoryId());
	}

	@Test
	public void tappedItemShowsItsContentAndSwipingOnBringsTheNextPage() {
		MainActivity activity = start();
		ListView list = list(fragment(activity, FragmentExplore.class), R.id.list_news);
		waitFor(() -> count(list) == 20);
		row(list, 19).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
		assertEquals(item(list, 19).getTitle(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("World", ((TextView) detail.findViewById(R.id.tv_category)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains(item(list, 19).getContent()));

		waitFor(() -> detail.newsItems.size() == 40);
		assertEquals("Bridge chip expands the library", detail.newsItems.get(20).getTitle());
	}

	@Test
	public void favoritesAreKeptAcrossARestartAndLeaveOnLongPress() {
		MainActivity activity = start();
		ListView latest = list(fragment(activity, FragmentExplore.class), R.id.list_news);
		waitFor(() -> count(latest) == 20);
		NewsItem first = item(latest, 0);
		row(latest, 0).findViewById(R.id.cb_favorite).performClick();
		assertEquals(1, count(list(fragment(activity, FragmentFavorite.class), R.id.list_datas)));

		MainActivity restarted = start();
		((TabLayout) restarted.findViewById(R.id.tab_layout)).getTabAt(2).select();
		ListView favorites = list(fragment(restarted, FragmentFavorite.class), R.id.list_datas);
		assertEquals(first.getTitle(), item(favorites, 0).getTitle());
		ListView restartedLatest = list(fragment(restarted, FragmentExplore.class), R.id.list_news);
		waitFor(() -> count(restartedLatest) == 20);
		assertTrue(((android.widget.CheckBox) row(restartedLatest, 0).findViewById(R.id.cb_favorite)).isChecked());

		row(favorites, 0).performLongClick();
		assertEquals(0, count(favorites));
		assertEquals(View.VISIBLE, fragment(restarted, FragmentFavorite.class).getView()
				.findViewById(R.id.tv_no_result).getVisibility());
	}

	@Test
	public void searchShowsMatchesAndRefusesAnEmptyText() {
		MainActivity activity = start();
		activity.onSearchRequested();
		waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
		FragmentSearch search = fragment(activity, FragmentSearch.class);
		EditText field = (EditText) search.getView().findViewById(R.id.ed_search);
		ListView results = list(search, R.id.list_datas);

		field.setText("");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(activity.getString(R.string.info_empty), ShadowToast.getTextOfLatestToast());

		field.setText("Harbour");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> count(results) > 0);
		for (int i = 0; i < count(results); i++) {
			assertTrue((item(results, i).getTitle() + item(results, i).getContent()).toLowerCase().contains("harbour"));
		}
	}
}
