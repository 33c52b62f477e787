/*
 * Fixes the order in which screen fragments set up: readArguments in onCreate, then createLayout
 * and initViews in onCreateView, after which prepared is true. Subclasses override the empty hooks
 * they need. startLoadData records loadOnStart, which shouldLoad reports, when the views don't
 * exist yet. refreshData passes on to notifyDataChanged.
 */
package net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen fragment: reads the arguments, makes rootView with createLayout, then
 * calls initViews. A page is shown through onShow once its views exist.
 */
public abstract class DBFragment extends Fragment {

	protected View rootView;

	private boolean prepared;
	private boolean loadOnStart;
	private boolean loaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createLayout(inflater, container, savedInstanceState);
		// initViews runs after rootView is set, so subclasses may call rootView.findViewById
		// there.
		initViews();
		setPrepared(true);
		return rootView;
	}

	public void readArguments() {
	}

	public abstract View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initViews();

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public boolean shouldLoad() {
		return loadOnStart;
	}

	public void setLoadOnStart(boolean loadOnStart) {
		this.loadOnStart = loadOnStart;
	}

	public void onShow() {
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Shows the page now when its views exist, otherwise once they are made.
	 */
	public void startLoadData() {
		// prepared becomes true only at the end of onCreateView, so a call during createLayout or
		// initViews takes the else branch.
		if (prepared) {
			onShow();
		} else {
			setLoadOnStart(true);
		}
	}

	public void refreshData() {
		notifyDataChanged();
	}

	public void notifyDataChanged() {
	}
}
