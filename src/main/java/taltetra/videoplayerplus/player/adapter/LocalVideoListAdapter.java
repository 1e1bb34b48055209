/*
 * Binds device videos to list rows: the title, the file size in the second text slot, a MediaStore
 * thumbnail loaded in the background, and a menu button that opens FileHelper's popup for that
 * row. Row views are reused through a holder kept as the row's tag. One image loader is built on
 * first use and kept for the adapter's life.
 */
package taltetra.videoplayerplus.player.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.helpers.FileHelper;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.player.lazy.ImageLoader;

/**
 * Lists device videos: title, file size and thumbnail, with a menu button per row (delete, edit).
 */
public class LocalVideoListAdapter extends BaseAdapter {

	/**
	 * Holds a row's child views so that a reused row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView title;
		TextView artist;
		ImageView poster;
		View menu;
	}

	private final FragmentManager fragmentManager;
	private final Activity activity;
	private final List<Video> videoList;
	/**
	 * Built lazily in getView from the list's context, then shared by every row.
	 */
	private ImageLoader loader;

	public LocalVideoListAdapter(FragmentManager fragmentManager, Activity activity,
			List<Video> videoList) {
		this.fragmentManager = fragmentManager;
		this.activity = activity;
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The list's own context: the fragment may hand over a null activity once it is detached.
		if (loader == null) {
			// Thumbnails are scaled so their longer side is at most 70 pixels, and they are kept
			// in the loader's cache.
			loader = new ImageLoader(parent.getContext(), 70, true);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.local_video_listview_items, parent, false);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.lcVideoTitle);
			holder.artist = convertView.findViewById(R.id.lcVideoArtist);
			holder.poster = convertView.findViewById(R.id.lcVideoImage);
			holder.menu = convertView.findViewById(R.id.lcVideoMenu);
			// The menu button is made visible here; AppVideoAdapter inflates the same layout and
			// leaves it as the layout sets it.
			holder.menu.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = videoList.get(position);
		holder.title.setText(video.getTitle());
		holder.artist.setText(FileHelper.getSize(video.getPath()));
		// Keyed by the MediaStore id. The loader remembers the last key per view, so a late
		// picture for a recycled row's old video is not set.
		loader.DisplayImage(video.getId(), holder.poster);
		// The listener is replaced on every bind because a reused row now stands for a different
		// position.
		holder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FileHelper.openPopMenu(fragmentManager, activity, view, videoList, position,
						LocalVideoListAdapter.this);
			}
		});
		return convertView;
	}
}
