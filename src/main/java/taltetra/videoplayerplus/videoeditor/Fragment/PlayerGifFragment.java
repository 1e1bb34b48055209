/*
 * Shows one GIF from the shared gallery list in a WebView and returns to the gallery screen on
 * back. onCreate reads the gallery index from the fragment arguments, and setupFragment wires the
 * back button and then loads the GIF whose path is stored at that index in Utils.m_gifs.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mickey.videoeditor.MainActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class PlayerGifFragment extends BaseFragment {
    int m_nVideoIndex;
    WebView m_webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen in the shared AppSetting singleton before any view is built.
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER;
        // Without arguments the first GIF is shown, so index 0 must exist in Utils.m_gifs.
        m_nVideoIndex = 0;
        if(getArguments() != null)
            m_nVideoIndex = getArguments().getInt(Utils.m_keygalleryIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_player_gif, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    void setupFragment(View view) {
        ImageView btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        // The replacement is posted to the main-thread handler instead of running
                        // inside the click callback, and commitAllowingStateLoss lets it commit
                        // even after the activity state was saved.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                GalleryFragment fragment = new GalleryFragment();
                                // The fragment may be detached by the time the posted runnable
                                // runs; getFragmentManager then returns null and navigation is
                                // skipped.
                                if (getFragmentManager() == null)
                                    return;
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                                transaction.replace(R.id.fragment_container, fragment);
                                transaction.commitAllowingStateLoss();
                            }
                        });
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        m_webView = view.findViewById(R.id.webView);
        // m_webView must be assigned before playGif, which loads into it; the index is used as
        // passed, so it must be inside Utils.m_gifs.
        playGif(Utils.m_gifs.get(m_nVideoIndex).strFile);
    }


    void playGif(String strGifFile)
    {
        // Turns the absolute path into a file URL so the img tag can load it from local storage.
        strGifFile = "file:///" + strGifFile;
        // The style centres the image: it is offset by half the page and then shifted back by half
        // its own size.
        String strHtml = "<img style = \"left:50%; right:50%; top:50%; bottom:50%;transform: translate(-50%, -50%); position:relative;\" src=\"" +
                strGifFile +
                "\">";
        // The HTML is inline; a file base URL (the output folder) lets the page load the image
        // through its absolute file URL.
        m_webView.loadDataWithBaseURL("file://" + Utils.OUT_FOLDER_PATH + "/", strHtml, "text/html", "utf-8", "");
    }

}
