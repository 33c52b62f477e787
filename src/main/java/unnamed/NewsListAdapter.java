package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sellatia.serviceanzeigezurueckstellen.R;

import java.util.ArrayList;

/**
 * A row for each item: its picture, its title and a mark that shows whether it is a favorite.
 */
public class NewsListAdapter extends BaseAdapter {

	public interface NewsItemListener {
		void onItemClick(NewsItem item);

		void onItemLongClick(NewsItem item);

		void onItemAction(NewsItem item);
	}

	private final Context context;
	private final ArrayList<NewsItem> items;
	private final DisplayImageOptions options;
	private final Typeface typeface;
	private NewsItemListener listener;

	public NewsListAdapter(Context context, ArrayList<NewsItem> items, DisplayImageOptions options, Typeface typeface) {
		this.context = context;
		this.items = items;
		this.options = options;
		this.typeface = typeface;
	}

	public void setItemListener(NewsItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public NewsItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
		final NewsItem item = items.get(position);
		TextView titleView = (TextView) row.findViewById(R.id.tv_title);
		titleView.setTypeface(typeface);
		titleView.setText(StringUtils.formatText(item.getTitle()));
		ImageLoader.getInstance().displayImage(item.getImage(), (ImageView) row.findViewById(R.id.img_news), options);
		CheckBox favoriteMark = (CheckBox) row.findViewById(R.id.cb_favorite);
		favoriteMark.setChecked(NewsManager.getInstance(context).isFavorite(item));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(item);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemLongClick(item);
				}
				return true;
			}
		});
		favoriteMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemAction(item);
				}
			}
		});
		return row;
	}
}
