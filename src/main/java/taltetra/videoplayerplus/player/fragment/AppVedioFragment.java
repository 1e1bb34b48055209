/*
 * Shows a fixed list of three bundled videos in a ListView and opens AppVideoPlayer when one is
 * tapped. onCreateView rebuilds the static videoList and then hands it to AppVideoAdapter. A tap
 * sends only the row position along with the app_Video_fragment action, so the chosen item is
 * identified solely by its index in videoList.
 */
package taltetra.videoplayerplus.player.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.adapter.AppVideoAdapter;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.player.videoplayer.AppVideoPlayer;

public class AppVedioFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static final String ACTION="app_Video_fragment";
	/**
	 * Static, so it is shared across the app and replaced with a new list each time onCreateView
	 * runs.
	 */
	public static List<Video> videoList;
	private ListView appVideoListView;
	private AppVideoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_list_activity_layout,
				container, false);
		appVideoListView = rootView.findViewById(R.id.list_view);

		// Must run before the adapter is built, because the adapter is given this list.
		videoInitializer();
		adapter = new AppVideoAdapter(getActivity(), videoList);
		appVideoListView.setAdapter(adapter);
		appVideoListView.setOnItemClickListener(this);

		return rootView;
	}

	private void videoInitializer() {
		videoList = new ArrayList<Video>();
		Video video = new Video();
		// All three entries have id "1" and the same raw resource, video1; only their titles
		// differ. Their position in the list is what tells them apart.
		video.setId("1");
		video.setTitle("Funny Video");
		video.setVideoResourceId(R.raw.video1);
		videoList.add(video);

		Video video1 = new Video();
		video1.setId("1");
		video1.setTitle("Funny Baby");
		video1.setVideoResourceId(R.raw.video1);
		videoList.add(video1);

		Video video2 = new Video();
		video2.setId("1");
		video2.setTitle("Fuuny Student");
		video2.setVideoResourceId(R.raw.video1);
		videoList.add(video2);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), AppVideoPlayer.class);
		intent.setAction(ACTION);
		intent.putExtra("position", position);
		startActivity(intent);

	}

}
