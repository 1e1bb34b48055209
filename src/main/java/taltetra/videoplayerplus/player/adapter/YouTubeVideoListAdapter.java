/*
 * Fills rows of movie_listview_item with each Video's trimmed title, its duration formatted by
 * convertTime and a thumbnail loaded through ImageLoader. A side indicator on each row gets a
 * random color. Rows are recycled, but their child views are looked up again on every getView
 * call.
 */
package taltetra.videoplayerplus.player.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.player.lazy.ImageLoader;
import taltetra.videoplayerplus.player.videoplayer.BaseActivity;

public class YouTubeVideoListAdapter extends BaseAdapter {
Activity activity;
public List<Video> itemsList;
LayoutInflater inflater;
Paint paint;
ImageLoader loader;
Random random;
	public YouTubeVideoListAdapter(Activity activity, List<Video> itemsList) {
		super();
		this.activity = activity;
		this.itemsList = itemsList;
		inflater = LayoutInflater.from(activity);
		paint=new Paint();
		loader=new ImageLoader(activity,85,true);
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_listview_item, parent,
					false);
		}

		View indicatorView=convertView.findViewById(R.id.listindicator);	
		TextView movieTitle = convertView.findViewById(R.id.movie_title);
		TextView movieDuration = convertView.findViewById(R.id.movie_duration);
		ImageView moviePoster=convertView.findViewById(R.id.movie_poster);

		// Any failure in this block is printed, and the remaining steps of the block are skipped.
		// Examples are a null title or a duration that is not a whole number. The row may then
		// keep the text or image of a recycled view.
		try {
			
			movieTitle.setText(""+itemsList.get(position).getTitle().trim());
			movieDuration.setText(convertTime(Integer.parseInt(itemsList.get(position).getDuration())));
			movieTitle.setTypeface(BaseActivity.listTypeFace);
				loader.DisplayImage(itemsList.get(position).getThumb(), moviePoster);
					

		} catch (Exception e) {	
			
			e.printStackTrace();
		}
		// A new Random is made for every bind, and nextInt(255) gives 0 to 254 per channel. The
		// indicator therefore changes color each time a row is rebound, for example when scrolling
		// back to it.
		random=new Random();
		paint.setARGB(255, random.nextInt(255), random.nextInt(255), random.nextInt(255));
		indicatorView.setBackgroundColor(Color.rgb(random.nextInt(255),random.nextInt(255),random.nextInt(255)));
		

		return convertView;
	}

	/**
	 * Splits a count of seconds into whole hours, minutes and leftover seconds, with no zero
	 * padding. For 3725: 3725/3600 gives 1 hour, (3725%3600)/60 = 125/60 gives 2 minutes, and
	 * 3725%60 gives 5, so the result is "1hh :2mm :5ss".
	 */
	public String convertTime(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;

		return hours + "hh :" + minutes + "mm :" + seconds + "ss";
	}

}
