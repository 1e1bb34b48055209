/*
 * Binds each bundled video to a row of the device-video row layout, showing only its title; the
 * artist text is blanked and the picture is always the default thumbnail.
 */
package taltetra.videoplayerplus.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.javafiles.Video;

/**
 * Lists the titles of the videos bundled with the app.
 */
public class AppVideoAdapter extends BaseAdapter {

	private final List<Video> videoList;
	private final LayoutInflater inflater;

	public AppVideoAdapter(Activity activity, List<Video> videoList) {
		this.videoList = videoList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// The size is read on each call, so it follows changes to the list once the adapter is
		// notified.
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position; the bundled videos have no stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full below, so no text or picture from its former video
		// stays.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_video_listview_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.lcVideoTitle))
				.setText(videoList.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.lcVideoArtist)).setText("");
		((ImageView) convertView.findViewById(R.id.lcVideoImage))
				.setImageResource(R.drawable.thumb_default);
		return convertView;
	}
}
