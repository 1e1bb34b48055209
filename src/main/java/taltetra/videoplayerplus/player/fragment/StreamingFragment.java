/*
 * Loads video entries from an RSS feed, lists them, and opens StreamingVideoPlayerActivity on a
 * tap with the row position. onCreate resets the static videoDetails and starts LoadStreamAsyc
 * only when a network connection is reported. onCreateView binds an adapter over that same list.
 * When parsing ends, the task appends its items and binds the list again.
 */
package taltetra.videoplayerplus.player.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.adapter.RssfeedAdapter;
import taltetra.videoplayerplus.player.javafiles.InternetConnection;
import taltetra.videoplayerplus.player.javafiles.RssFeedParser;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.player.videoplayer.StreamingVideoPlayerActivity;

import org.w3c.dom.NodeList;

public class StreamingFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static final String ACTION="streaming_Video_fragment";
	/**
	 * Static and shared. The position sent on a tap indexes this list, so its order must match the
	 * rows shown.
	 */
	public static List<Video> videoDetails;	
	private ListView streamingVideoList;
	private RssfeedAdapter adapter;
	private LoadStreamAsyc task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		videoDetails=new ArrayList<Video>();
		// Runs from onCreate, before any view exists; by then the fragment is attached, so
		// getActivity is set.
		startLoading();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_list_activity_layout,	container, false);		
		streamingVideoList = rootView.findViewById(R.id.list_view);		
		// Binds the list as it currently stands, which is empty if the load has not finished.
		// onPostExecute binds it again when the items arrive.
		updateUi();
		return rootView;
	}
	public void startLoading() {
		// Without a connection no task starts and task stays null, so onDestroy skips the cancel.
		// The list stays empty and a toast is shown.
		if (InternetConnection.checkNetworkConnection(getActivity()
				.getBaseContext())) {

			task = new LoadStreamAsyc();
			task.execute();

		} else {
			Toast.makeText(getActivity().getBaseContext(),
					"Check Your Network Connection", Toast.LENGTH_LONG)
					.show();
		}
	}


	/**
	 * A load still running ends with this fragment: its dialog closes and its items are dropped,
	 * so they reach neither a later fragment's list nor a view that is gone.
	 */
	@Override
	public void onDestroy() {
		if (task != null) {
			task.cancel(false);
			// With cancel(false), doInBackground still runs to its end, but AsyncTask then calls
			// onCancelled instead of onPostExecute.
			task.dialog.dismiss();
		}
		super.onDestroy();
	}

	private void updateUi() {
		adapter = new RssfeedAdapter(getActivity(), videoDetails);		
		streamingVideoList.setAdapter(adapter);
		streamingVideoList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				StreamingVideoPlayerActivity.class);
		intent.setAction(ACTION);
		intent.putExtra("position", position);
		startActivity(intent);
		
	}
	class LoadStreamAsyc extends AsyncTask<Void, Void, Void>{
		ProgressDialog dialog;
		/**
		 * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns. The two threads therefore never use it at the same time.
		 */
		final List<Video> items = new ArrayList<Video>();
		@Override
		protected void onPreExecute() {
			dialog=new ProgressDialog(getActivity());
			dialog.setMessage("Loading...");
			dialog.show();
			
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			RssFeedParser feedParser = new RssFeedParser();
			// Items are gathered in the task's own list; the shown list gets them on the main
			// thread once the task finishes.
			NodeList feedItems = feedParser.getRSSFeedItems();
			// A null NodeList leaves items empty. An entry for which getResult returns null is
			// skipped, so the indices of the shown list can differ from the feed's item indices.
			if (feedItems != null) {
				for (int i = 0, len = feedItems.getLength(); i < len; i++) {
					Video videoDetail=feedParser.getResult(feedItems, i);
					if (videoDetail != null) {
						items.add(videoDetail);
					}
				
				}
			}
				return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Assumes onCreateView has already run; a destroyed fragment's task is cancelled and
			// never gets here.
			videoDetails.addAll(items);
			// Builds a new adapter over the grown list, so the rows show the feed items in order
			// after anything already in videoDetails.
			updateUi();
			if(dialog.isShowing())
				dialog.dismiss();
			super.onPostExecute(result);
		}
		
	}

}
