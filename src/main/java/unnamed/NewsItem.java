/*
 * Immutable news item that reads from and writes to the same five JSON keys, so the JSON
 * constructor can read what toJson writes back into an equal item. It is Serializable so that
 * lists of items can travel in an intent.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One news item as the news service sends it and as the favorites are saved.
 */
public class NewsItem implements Serializable {

	private final String id;
	private final String title;
	private final String content;
	private final String categoryId;
	private final String image;

	public NewsItem(JSONObject json) {
		// Missing keys don't throw, because optString falls back to an empty string.
		this(json.optString("id"), json.optString("title"), json.optString("content"),
				json.optString("category_id"), json.optString("image"));
	}

	private NewsItem(String id, String title, String content, String categoryId, String image) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.categoryId = categoryId;
		this.image = image;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", id).put("title", title).put("content", content)
				.put("category_id", categoryId).put("image", image);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getImage() {
		return image;
	}

	public NewsItem getCopy() {
		// A new object with the same fields; the strings themselves are shared.
		return new NewsItem(id, title, content, categoryId, image);
	}
}
