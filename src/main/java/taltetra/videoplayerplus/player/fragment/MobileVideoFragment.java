/*
 * Lists the videos stored on the device. onCreateView inflates an empty list, creates the bookmark
 * database handler and starts LoadVideoAsyc. That task queries the media store off the main thread
 * and passes the result to updateUI. videoList and dbHandler are static, so they are shared and
 * replaced each time the view is created. A row tap passes the list, the position and the adapter
 * to FileHelper.showPriorScreen and records an ad click.
 */
package taltetra.videoplayerplus.player.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mickey.videoeditor.MainActivity;

import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.helpers.FileHelper;
import taltetra.videoplayerplus.player.adapter.LocalVideoListAdapter;
import taltetra.videoplayerplus.player.database.LocalDatabaseHandler;
import taltetra.videoplayerplus.player.database.SystemMediaQuery;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.store.helpers.AdsHelper;

public class MobileVideoFragment extends Fragment implements AdapterView.OnItemClickListener{
public static final String ACTION="video_fragment";
private LocalVideoListAdapter adapter;
public static List<Video> videoList;

public static LocalDatabaseHandler dbHandler;
private ListView listView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_list_activity_layout, container, false);
		listView = rootView.findViewById(R.id.list_view);		
		// Each time this view is built, records in the shared AppSetting singleton that the
		// current screen is the main screen.
		AppSetting.getInstance().screen = MainActivity.Screen.MAIN;
		dbHandler = new LocalDatabaseHandler(getActivity());		
        new LoadVideoAsyc().execute();        
		return rootView;
	}

	/**
	 * Runs on the main thread from onPostExecute. Each load builds a fresh adapter. The click
	 * listener is attached only here, after data has arrived.
	 */
	private void updateUI(List<Video> videoList) {		
		MobileVideoFragment.videoList = videoList;
		adapter = new LocalVideoListAdapter(getFragmentManager(),getActivity(), videoList);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {		
		view.setSelected(true);
		// Receives the same list and adapter that the rows show, so pos indexes directly into
		// videoList.
		FileHelper.showPriorScreen(getActivity(), getFragmentManager(), videoList, pos, adapter);
		AdsHelper.click(getActivity());
		
	}
	
class LoadVideoAsyc extends AsyncTask<Void, Void, List<Video>>{

	ProgressDialog dialog;
	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading...");
		// The dialog is always created but shown only while the activity exists and is not
		// finishing. onPostExecute checks isShowing, so it never dismisses a dialog that was never
		// shown.
		if(getActivity() != null && !getActivity().isFinishing()) {
			dialog.show();
		}
		super.onPreExecute();
	}
	
	@Override
	protected List<Video> doInBackground(Void... params) {
		// Runs on a background thread. If the fragment has already detached, the application
		// context held in MyApp is used so the query can still run.
		if(getActivity() != null) {
			return SystemMediaQuery.getTrackList(getActivity());
		} else {
			return SystemMediaQuery.getTrackList(MyApp.mContext);
		}
	}
	
	@Override
	protected void onPostExecute(List<Video> list) {
		// isAdded skips the dismiss once the fragment is detached from its activity.
		if(isAdded() && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// A view left before the load ended is gone: its list is not bound.
		if(getView() != null) {
			updateUI(list);
		}
		super.onPostExecute(list);
	}
	
}

}
