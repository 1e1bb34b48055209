/*
 * Binds a list of Video items to rows of the local_video_listview_items layout for a ListView.
 * Each row shows the item's title, and OnlineImageLoader fetches a poster from the item's path.
 * getView reuses rows through a ViewHolder kept as the view's tag. It resets each row's background
 * and then highlights positions that have an entry in mSelection.
 */
package taltetra.videoplayerplus.player.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.player.lazy.OnlineImageLoader;

public class RssfeedAdapter extends BaseAdapter {
	
	
	
	static class ViewHolder {
		TextView title;
		TextView artist;
		ImageView poster;
	}

	List<Video> feedList;
	LayoutInflater inflater;
	OnlineImageLoader loader;
	Activity activity;
	/**
	 * Keyed by row position. getView only tests whether an entry is non-null, so any stored
	 * Boolean, including false, highlights that row.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<>();

	public RssfeedAdapter(Activity activity,
			List<Video> feedList) {
		inflater = LayoutInflater.from(activity);
		this.feedList = feedList;
		this.activity = activity;
		loader = new OnlineImageLoader(activity, 70, true);
	}

	@Override
	public int getCount() {
		return feedList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so callers cannot tell items apart by id and must use the
		// position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the list has no recycled row to offer. In that case the
		// three child views are looked up once and cached in a ViewHolder tag, so later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_video_listview_items, parent,false);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.lcVideoTitle);
			holder.artist = convertView
					.findViewById(R.id.lcVideoArtist);
			holder.poster = convertView
					.findViewById(R.id.lcVideoImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			// Cleared on every bind because a recycled row could still carry text from its earlier
			// use.
			holder.artist.setText("");
			holder.title.setText(feedList.get(position).getTitle());
			if (holder.poster != null) {
				loader.DisplayImage(""+feedList.get(position).getPath(),  holder.poster);
			}
			// The default selector is set before the selection check. A recycled row that was
			// highlighted at another position therefore goes back to the normal background.
			convertView.setBackgroundResource(R.drawable.foreground_list_selector);
			if (mSelection.get(position) != null) {
				convertView.setBackgroundColor(Color.parseColor("#f8d58f"));
			}
			
			return convertView;
	}

}
