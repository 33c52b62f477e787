/*
 * Hosts three child fragments (explore, categories, favorites) in a swipeable pager. The pager has
 * a matching tab strip whose labels come from icon string resources drawn in an icon font.
 * initViews finds the tab strip and pager, then setupTabs fills three parallel lists in the same
 * index order: tabs, action bar titles and child fragments. Selecting a tab moves the pager, sets
 * the title and starts that child's load, while the pager's scroll state sets the activity's
 * refresh flag. onDestroy empties and nulls the lists, so refreshCurrentPage, updateTitle,
 * selectTab and refreshData check for null first.
 */
package net.sellatia.serviceanzeigezurueckstellen.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.MainActivity;
import net.sellatia.serviceanzeigezurueckstellen.R;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.DBFragment;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.FragmentTabAdapter;
import net.sellatia.serviceanzeigezurueckstellen.view.DBViewPager;

import unnamed.ExternalStorage;
import unnamed.Identifiable;

public class FragmentHome extends DBFragment implements Identifiable {
	
	
	public static final String TAG = FragmentHome.class.getSimpleName();
	
	private FragmentExplore exploreFragment;
	private FragmentCategory categoryFragment;
	private FragmentFavorite favoriteFragment;

    private DBViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Index i here, in titles and in the tab strip refers to the same page, because setupTabs adds
     * all three in the same order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
	private ArrayList<String> titles = new ArrayList<>();

    private MainActivity activity;
    private TabLayout tabLayout;
	
	
	@Override
	public View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_layout, container, false);
	}

    @Override
	public void initViews() {
		activity = (MainActivity) getActivity();
		
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(activity.getResources().getColor(R.color.black_secondary_text), Color.WHITE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		
		viewPager = (DBViewPager) rootView.findViewById(R.id.view_pager);
		viewPager.setPagingEnabled(true);
		
		setupTabs();
	}
	
	/**
	 * Runs once from initViews; running it again would append a second set of tabs, titles and
	 * fragments to the existing lists.
	 */
	private void setupTabs() {
		tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(getString(R.string.icon_home))));
		titles.add(getString(R.string.title_home));
		
		tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(getString(R.string.icon_category))));
		titles.add(getString(R.string.title_categories));
		
		tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(getString(R.string.icon_heart))));
		titles.add(getString(R.string.title_favorite));
		
		// The tab texts come from icon string resources parsed as HTML, and this font from the app
		// assets is applied to the tab strip through the activity.
		Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialDesignIcons.ttf");
        activity.setTabTypeface(tabLayout, fontFace);
		
		exploreFragment = (FragmentExplore) Fragment.instantiate(activity, FragmentExplore.class.getName(), new Bundle());
		fragments.add(exploreFragment);
		
		categoryFragment =  (FragmentCategory) Fragment.instantiate(activity, FragmentCategory.class.getName(), new Bundle());
		fragments.add(categoryFragment);
		
		favoriteFragment = (FragmentFavorite) Fragment.instantiate(activity, FragmentFavorite.class.getName(), new Bundle());
		fragments.add(favoriteFragment);
		
		pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count (3) keeps every child page alive off screen, so
		// startLoadData and refreshData reach live fragments.
		viewPager.setOffscreenPageLimit(fragments.size());
		
		// Extending the tab strip's own page listener keeps the tab indicator in step with swipes
		// while also updating the refresh flag.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
				// Only true while the pager rests on the first page
				activity.canRefresh = state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0;
            }
        });
		
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// tab.getPosition() indexes titles and fragments directly, so both lists need one
				// entry per tab.
				viewPager.setCurrentItem(tab.getPosition());
				activity.setActionBarTitle(titles.get(tab.getPosition()));
                ((DBFragment) fragments.get(tab.getPosition())).startLoadData();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
        
        // Start on the explore tab when online, otherwise on the favorites
        if (ExternalStorage.isOnline(activity)) {
            viewPager.setCurrentItem(0);
            // The start page is only flagged with setLoadOnStart; no startLoadData is called here.
            exploreFragment.setLoadOnStart(true);
        } else {
            favoriteFragment.setLoadOnStart(true);
            viewPager.setCurrentItem(2);
        }
	}
	
	/**
	 * Reloads only the visible child, found by the pager's current item, and only when forceReload
	 * is true; false does nothing.
	 */
	public void refreshCurrentPage(boolean forceReload) {
		if (forceReload && fragments != null && fragments.size() > 0) {
			((DBFragment) fragments.get(viewPager.getCurrentItem())).startLoadData();
		}
	}
	
	public void updateTitle() {
		// viewPager is null before initViews, and titles is null after onDestroy.
		if (viewPager != null && titles != null && titles.size() > 0) {
			activity.setActionBarTitle(titles.get(viewPager.getCurrentItem()));
		}
	}
	
	/**
	 * Moves the pager only after setup has filled titles; the index is passed on unchecked, and
	 * the tab strip follows through the page listener.
	 */
	public void selectTab(int tabIndex) {
		if (viewPager != null && titles != null && titles.size() > 0) {
			viewPager.setCurrentItem(tabIndex);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
		
		if (titles != null) {
			titles.clear();
			titles = null;
		}
	}

    /**
     * Refreshes every child in page order; each is cast to DBFragment, so every page must extend
     * it.
     */
    @Override
    public void refreshData() {
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                ((DBFragment) f).refreshData();
            }
        }
    }

    /**
     * Refreshes only the favorites and explore children; the categories child is left as it is.
     */
    public void refreshTabs() {
        if (favoriteFragment != null) {
            favoriteFragment.refreshData();
        }
        if (exploreFragment != null) {
            exploreFragment.refreshData();
        }
    }
}
