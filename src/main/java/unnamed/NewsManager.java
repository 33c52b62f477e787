package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import net.sellatia.serviceanzeigezurueckstellen.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The categories that ship with the app and the favorites, kept as JSON in SharedPreferences.
 * Both activities share the one instance of the application.
 */
public class NewsManager {

	public static final String TAG = NewsManager.class.getSimpleName();

	private static final String KEY_FAVORITES = "favorites";

	private static NewsManager instance;

	private final Context context;
	private final SharedPreferences preferences;
	private final ArrayList<Category> categories = new ArrayList<>();
	/**
	 * The one list of favorites: the favorites tab's adapter shares it.
	 */
	private final ArrayList<NewsItem> favorites = new ArrayList<>();

	public static synchronized NewsManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new NewsManager(context.getApplicationContext());
		}
		return instance;
	}

	private NewsManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String[] ids = context.getResources().getStringArray(R.array.category_ids);
		String[] names = context.getResources().getStringArray(R.array.category_names);
		for (int i = 0; i < ids.length; i++) {
			categories.add(new Category(ids[i], names[i]));
		}
		readFavorites();
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	/**
	 * The category with that id, or null when none has it.
	 */
	public Category getCategory(String id) {
		for (Category category : categories) {
			if (category.getId().equals(id)) {
				return category;
			}
		}
		return null;
	}

	/**
	 * A new list for the rows to show, of copies when copy is set, so that the rows and the list
	 * handed to the detail screen are different objects.
	 */
	public ArrayList<NewsItem> resolveItems(Context context, ArrayList<NewsItem> items, boolean copy) {
		ArrayList<NewsItem> resolved = new ArrayList<>();
		for (NewsItem item : items) {
			resolved.add(copy ? item.getCopy() : item);
		}
		return resolved;
	}

	/**
	 * Reads the saved favorites into the one list and answers with it.
	 */
	public NewsResponse loadFavorites() {
		readFavorites();
		return new NewsResponse(true, null, favorites);
	}

	public boolean isFavorite(NewsItem item) {
		return indexOfFavorite(item) >= 0;
	}

	public void addFavorite(NewsItem item) {
		if (!isFavorite(item)) {
			favorites.add(item.getCopy());
			saveFavorites();
		}
	}

	public void removeFavorite(NewsItem item) {
		int index = indexOfFavorite(item);
		if (index >= 0) {
			favorites.remove(index);
			saveFavorites();
		}
	}

	private int indexOfFavorite(NewsItem item) {
		for (int i = 0; i < favorites.size(); i++) {
			if (favorites.get(i).getId().equals(item.getId())) {
				return i;
			}
		}
		return -1;
	}

	private void readFavorites() {
		favorites.clear();
		try {
			JSONArray array = new JSONArray(preferences.getString(KEY_FAVORITES, "[]"));
			for (int i = 0; i < array.length(); i++) {
				favorites.add(new NewsItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			Logger.log(TAG, "favorites: " + e);
		}
	}

	private void saveFavorites() {
		JSONArray array = new JSONArray();
		try {
			for (NewsItem item : favorites) {
				array.put(item.toJson());
			}
		} catch (JSONException e) {
			Logger.log(TAG, "favorites: " + e);
		}
		preferences.edit().putString(KEY_FAVORITES, array.toString()).apply();
	}
}
