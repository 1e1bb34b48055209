/*
 * Entry screen of the editor. One button records a video with the camera app limited to 30
 * seconds, one picks a video through a chooser, and one opens GalleryFragment. Both pickers use
 * the same request code, so a result from either is handled alike: onActivityResult turns the
 * returned content URI into a file path through the MediaStore DATA column and keeps it in
 * m_strVideo. It then hands the path to gotoWork, which stores it in Utils.m_strVideo and replaces
 * this screen with ToolFragment. Screen changes are posted to a Handler and committed allowing
 * state loss.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.utils.TextUtil;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class MainFragment extends BaseFragment {

	/**
	 * Last path chosen here; static, so it outlives this fragment instance.
	 */
	public static String m_strVideo				= "";
	/**
	 * Shared by the camera and gallery requests; onActivityResult checks only this code, not which
	 * button started the request.
	 */
	public int REQUEST_TAKE_GALLERY_VIDEO 		= 100;

	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_main, null);

		TextUtil.overrideFonts(getActivity(), view);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupFragment(view);
	}

	void setupFragment(View view)
	{
		TextView tvTitle = view.findViewById(R.id.app_title);
		TextUtil.setMediaFont(tvTitle);

		TextView btnCamera = view.findViewById(R.id.btn_camera);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 30 seconds.
				takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
				// Started on the activity rather than the fragment, so the result is delivered to
				// the activity's onActivityResult first.
				getActivity().startActivityForResult(takeVideoIntent, REQUEST_TAKE_GALLERY_VIDEO);
			}
		});

		TextView btnGallery = view.findViewById(R.id.btn_gallery);
		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

				intent.setType("video/*");
				getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
			}
		});

		TextView btnList = view.findViewById(R.id.btn_list);
		btnList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skipped when the activity is gone or finishing; the transaction itself is
				// posted, and a null FragmentManager ends it.
				try {
					if (getActivity() == null || getActivity().isFinishing())
						return;

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							final GalleryFragment galleryFragment = new GalleryFragment();

							FragmentManager fm = getFragmentManager();
							if (fm == null)
								return;
							FragmentTransaction ft = fm.beginTransaction();
							ft.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out); // animation
							ft.replace(R.id.fragment_container, galleryFragment); // fragmant container id in first parameter is the  container(Main layout id) of Activity
							ft.commitAllowingStateLoss(); // save the changes
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts twice. The outer runnable checks that the activity is present and not finishing. The
	 * inner one sets Utils.m_strVideo before creating ToolFragment and replacing this screen.
	 * Unlike the other transitions, no animation is set here.
	 */
	public void gotoWork(final String strPath){
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (getActivity() == null || getActivity().isFinishing())
						return;

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Utils.m_strVideo = strPath;
							final ToolFragment toolFragment = new ToolFragment();

							FragmentManager fm = getFragmentManager();
							if (fm == null)
								return;
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.fragment_container, toolFragment); // fragmant container id in first parameter is the  container(Main layout id) of Activity
							ft.commitAllowingStateLoss(); // save the changes
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
			Uri selectedVideoUri = data.getData();

			String 		selectedVideoPath = getPath(selectedVideoUri);

			// A null path, when the query gives no cursor, no row or no path column, leaves the
			// current video unchanged.
			if(selectedVideoPath != null) {
				m_strVideo = selectedVideoPath;
				gotoWork(m_strVideo);
			}
		}
	}

	// Get file path by file uri
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Video.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst())
				return null;
			return cursor.getString(column_index);
		} else
			return null;
	}
}
