/*
 * Builds GET requests to the news service, all in one URL form of offset, count and an optional
 * filter, and turns the JSON reply into a NewsResponse. The calls block, so they must run off the
 * UI thread, as DetailNewsActivity does with its thread pool.
 */
package unnamed;

import android.content.Context;

import net.lantevo.service.SatelliteUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the news service on the calling thread. Each call answers null when the service can't be
 * reached or its reply can't be read.
 */
public class NewsApi {

	public static final String TAG = NewsApi.class.getSimpleName();

	public static final String BASE_URL = "http://news.example/api/news";

	private static final int TIMEOUT = 15000;

	/**
	 * The newest items first, count of them from offset.
	 */
	public static NewsResponse fetchLatestNews(Context context, int offset, int count) {
		return request(offset, count, "");
	}

	public static NewsResponse searchByCategory(Context context, int offset, int count, String id) {
		return request(offset, count, "&category=" + encode(id));
	}

	/**
	 * The items whose title or content holds the text.
	 */
	public static NewsResponse searchByText(Context context, int offset, int count, String text) {
		return request(offset, count, "&text=" + encode(text));
	}

	private static String encode(String value) {
		try {
			// Filter values go through StringUtils.formatText and are then encoded, so spaces and
			// & can't break the query.
			return URLEncoder.encode(StringUtils.formatText(value), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static NewsResponse request(int offset, int count, String filter) {
		try {
			// E.g. offset 20, count 20 and category id 5 give ?offset=20&count=20&category=5 after
			// the base URL.
			URL url = new URL(BASE_URL + "?offset=" + offset + "&count=" + count + filter);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// A refused request still carries the service's message.
			JSONObject json = new JSONObject(SatelliteUtils.GetStringFromInputStream(
					connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()));
			ArrayList<NewsItem> items = new ArrayList<>();
			JSONArray array = json.optJSONArray("items");
			// A reply without an items array gives an empty list, not null.
			for (int i = 0; array != null && i < array.length(); i++) {
				items.add(new NewsItem(array.getJSONObject(i)));
			}
			// success is false when the key is missing, and the message is null when absent.
			return new NewsResponse(json.optBoolean("success"), json.optString("message", null), items);
		} catch (Exception e) {
			Logger.log(TAG, "news service: " + e);
			return null;
		}
	}
}
