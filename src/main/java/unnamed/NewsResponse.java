package unnamed;

import java.util.ArrayList;

public class NewsResponse extends BaseResponse {

	private final ArrayList<NewsItem> items;

	public NewsResponse(boolean success, String message, ArrayList<NewsItem> items) {
		super(success, message);
		this.items = items;
	}

	public ArrayList<NewsItem> getItems() {
		return items;
	}
}
