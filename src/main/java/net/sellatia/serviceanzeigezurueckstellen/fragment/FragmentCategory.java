/*
 * Shows the categories from the shared NewsManager as a plain list. Each row's text is
 * Category.toString, which is the name. A tap hands the tapped category to
 * MainActivity.openCategory.
 */
package net.sellatia.serviceanzeigezurueckstellen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.sellatia.serviceanzeigezurueckstellen.MainActivity;
import net.sellatia.serviceanzeigezurueckstellen.R;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.DBFragment;

import unnamed.Category;
import unnamed.Identifiable;

/**
 * Lists the categories. Choosing one opens its news.
 */
public class FragmentCategory extends DBFragment implements Identifiable {

	public static final String TAG = FragmentCategory.class.getSimpleName();

	@Override
	public View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_datas, container, false);
	}

	@Override
	public void initViews() {
		// The fragment must sit in the news MainActivity, whose newsManager and openCategory it
		// uses; any other host fails this cast.
		final MainActivity mainActivity = (MainActivity) getActivity();
		final ArrayList<Category> categories = mainActivity.newsManager.getCategories();
		ListView listView = (ListView) rootView.findViewById(R.id.list_datas);
		listView.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_list_item_1, categories));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter shows, so it picks the tapped
				// category. The list is read once, in initViews.
				mainActivity.openCategory(categories.get(position));
			}
		});
	}
}
