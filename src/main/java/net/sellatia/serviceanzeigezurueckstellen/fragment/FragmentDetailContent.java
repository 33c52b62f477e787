/*
 * Shows one news item from the hosting activity's newsItems list, picked by the index argument:
 * its title, its category name and its content rendered in a WebView. initViews marks the fragment
 * prepared, sets up the WebView and fills the views through updateContent, and onDetach destroys
 * the WebView.
 */
package net.sellatia.serviceanzeigezurueckstellen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import net.sellatia.serviceanzeigezurueckstellen.DetailNewsActivity;
import net.sellatia.serviceanzeigezurueckstellen.R;
import net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment.DBFragment;

import unnamed.Category;
import unnamed.Identifiable;
import unnamed.NewsItem;
import unnamed.StringUtils;

public class FragmentDetailContent extends DBFragment implements Identifiable {

	public static final String TAG = FragmentDetailContent.class.getSimpleName();

	private DetailNewsActivity activity;
	private TextView titleView, categoryView;
	private WebView webView;

	private NewsItem newsItem;
	private boolean destroyed;
	private int index;

	@Override
	public View createLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_content_detail, container, false);
	}

	@Override
	public void readArguments() {
		super.readArguments();
		final Bundle bundle = getArguments();
		if (bundle != null) {
			// Defaults to -1 when absent, which makes initViews leave the views empty.
			index = bundle.getInt("index", -1);
		}
	}

	@Override
	public void initViews() {
		setPrepared(true);
		activity = (DetailNewsActivity) getActivity();
		webView = (WebView) rootView.findViewById(R.id.webview);
		final WebSettings settings = webView.getSettings();
		settings.setDefaultFontSize(getResources().getInteger(R.integer.font_size));
		settings.setJavaScriptEnabled(true);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setTypeface(activity.typeface);
		categoryView = (TextView) rootView.findViewById(R.id.tv_category);
		categoryView.setTypeface(activity.typeface);
		// index must be a valid position in newsItems; only a negative index or an empty list is
		// checked here.
		if (index >= 0 && activity.newsItems != null && activity.newsItems.size() > 0) {
			newsItem = activity.newsItems.get(index);
			updateContent();
		}
	}

	private void updateContent() {
		// Returns when called before initViews has found the views.
		if (titleView == null) {
			return;
		}
		try {
			titleView.setText(StringUtils.formatText(newsItem.getTitle()));
			// A category id with no match in the news manager shows the unknown title instead.
			final Category category = activity.newsManager.getCategory(newsItem.getCategoryId());
			if (category != null) {
				categoryView.setText(StringUtils.formatText(category.getName()));
			} else {
				categoryView.setText(R.string.title_unknown);
			}
			// Wraps the content in a page with grey text, images scaled to the screen width and a
			// viewport that turns off zoom.
			final String content = "<html>"
					+ "<head>"
					+ "<style type=\"text/css\">body{color: #525252;}</style>"
					+ "<style>img{display: inline; height: auto; max-width: 100%;}"
					+ "</style>"
					+ "<meta name=\"viewport\""
					+ " content=\"width=device-width, user-scalable=no\" />"
					+ "</head>"
					+ "<body>"
					+ StringUtils.formatText(newsItem.getContent())
					+ "</body>" + "</html>";
			// With a null base URL the page loads as about:blank, so relative links in the content
			// are not resolved against a site.
			webView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (webView != null) {
			// Releases the WebView when the fragment leaves its activity.
			webView.destroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
}
