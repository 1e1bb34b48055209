/*
 * Shows the app's saved media as a list under four tabs (video, image, audio, gif) and lets the
 * user browse, share or delete items. SetTab chooses which static list in Utils the GalleryAdapter
 * shows, and SetFlag sets the mode, the title and which header buttons are visible. A tap on an
 * item is routed by mode and then by tab: browse opens a player fragment or an outside viewer,
 * share hands the index to a Utils share method, and delete removes the entry after a confirmation
 * dialog. The tab id is static, so a new instance of this fragment reopens on the last tab chosen;
 * the mode always starts at browse.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mickey.videoeditor.MainActivity;

import java.io.File;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Adapters.GalleryAdapter;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class GalleryFragment extends BaseFragment {
    /**
     * Tab icons; the selected tab shows its "0" drawable and the others their "1" drawable.
     */
    ImageView m_tabVideo, m_tabImage, m_tabSound, m_tabGif;
    /**
     * Tab buttons; SetTab disables the one for the current tab, so tapping it again does nothing.
     */
    FrameLayout m_btnVideo, m_btnImage, m_btnAudio, m_btnGif;

    GalleryAdapter m_galleryAdapter;
    ListView m_listView;
    ImageView m_btnShare, m_btnDelete;
    TextView m_btnCancel, m_txtTitle;

    // 0: browse, 1: share, 2: delete
    int m_nEditFlag;
    // 0: video, 1: image, 2: audio, 3: gif
    static int m_nTabID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records in the shared AppSetting singleton that the current screen is OTHER as soon as
        // this fragment is created.
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null root the inflated view is not attached to the container, and the layout_
        // attributes on the XML root are not applied against it.
        return inflater.inflate(R.layout.fragment_gallery, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    /**
     * Order matters here: the adapter must exist and the title and header buttons must be bound
     * before SetTab and SetFlag run at the end, because both write to them. Setting m_nEditFlag to
     * 0 first means the SetTab call below skips its own SetFlag call.
     */
    void setupFragment(View view)  {
        m_nEditFlag = 0;
        ImageView btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Skips navigation when the fragment is no longer attached or its activity is
                    // closing, since the transaction needs both.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A Handler created without a Looper uses the current thread's looper, so the
                    // replacement runs on the main thread after this click callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getFragmentManager() == null)
                                return;

                            // The new fragment is also stored in MainActivity.m_fragment, so the
                            // activity sees it as the current fragment.
                            MainActivity.m_fragment = new MainFragment();
                            MainFragment newFragment = (MainFragment) MainActivity.m_fragment;
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                            transaction.replace(R.id.fragment_container, newFragment);
                            // commitAllowingStateLoss does not throw if the activity has already
                            // saved its state, but the change may then be lost when the activity
                            // is restored.
                            transaction.commitAllowingStateLoss();


                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while checking or posting is only printed; the user
                    // stays on the gallery.
                    e.printStackTrace();
                }
            }
        });

        m_txtTitle = view.findViewById(R.id.txt_title);
        m_tabVideo = view.findViewById(R.id.img_video);
        m_tabImage = view.findViewById(R.id.img_image);
        m_tabSound = view.findViewById(R.id.img_sound);
        m_tabGif = view.findViewById(R.id.img_gif);

        m_btnShare = view.findViewById(R.id.btn_share);
        m_btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetFlag(1);
            }
        });

        m_btnDelete = view.findViewById(R.id.btn_remove);
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetFlag(2);
            }
        });

        m_btnCancel = view.findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetFlag(0);
            }
        });

        m_btnVideo = view.findViewById(R.id.tab_video);
        m_btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTab(0);
            }
        });

        m_btnImage = view.findViewById(R.id.tab_image);
        m_btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTab(1);
            }
        });

        m_btnAudio = view.findViewById(R.id.tab_audio);
        m_btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTab(2);
            }
        });

        m_btnGif = view.findViewById(R.id.tab_gif);
        m_btnGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTab(3);
            }
        });

        // The adapter starts on the video list; SetTab below points it at the list of the stored
        // tab.
        m_galleryAdapter = new GalleryAdapter(getActivity(), Utils.m_videos);
        m_listView = view.findViewById(R.id.listVieo);
        m_listView.setOnItemClickListener(CellClickListener);
        m_listView.setAdapter(m_galleryAdapter);
        // m_nTabID is static, so this restores the tab last chosen in any earlier instance, or the
        // video tab (0) the first time.
        SetTab(m_nTabID);
        // Always returns to browse mode on setup, which also sets the title and the header
        // buttons.
        SetFlag(0);
    }

    /**
     * The tab title string is a format string, and the mode word is passed into it as the
     * argument. For example, tab 1 with flag 2 gives title_image_list formatted with
     * gallery_delete. Browse shows Share and Delete and hides Cancel; share and delete do the
     * reverse. Any other flag value is stored and sent to the adapter but leaves the title and
     * buttons as they were.
     */
    void SetFlag(int nFlag) {
        m_nEditFlag = nFlag;
        if(m_nEditFlag == 0){
            m_txtTitle.setText(getActivity().getResources().getString(GetTabTitleID(m_nTabID), getActivity().getResources().getString(R.string.gallery_list)));
            m_btnShare.setVisibility(View.VISIBLE);
            m_btnDelete.setVisibility(View.VISIBLE);
            m_btnCancel.setVisibility(View.GONE);
        } else if(m_nEditFlag == 1){
            m_txtTitle.setText(getActivity().getResources().getString(GetTabTitleID(m_nTabID), getActivity().getResources().getString(R.string.gallery_share)));
            m_btnShare.setVisibility(View.GONE);
            m_btnDelete.setVisibility(View.GONE);
            m_btnCancel.setVisibility(View.VISIBLE);
        } else if(m_nEditFlag == 2){
            m_txtTitle.setText(getActivity().getResources().getString(GetTabTitleID(m_nTabID), getActivity().getResources().getString(R.string.gallery_delete)));
            m_btnShare.setVisibility(View.GONE);
            m_btnDelete.setVisibility(View.GONE);
            m_btnCancel.setVisibility(View.VISIBLE);
        }
        // Runs for every flag value, so the adapter always knows the current mode.
        m_galleryAdapter.refreshListWithFlag(m_nEditFlag);
    }

    /**
     * Selects the tab: it disables its own button, shows the "0" icon for it and "1" for the
     * others, and points the adapter at that tab's list; in share or delete mode it then puts
     * the mode word back in the title. Values outside 0 to 3 store the id and, in browse mode,
     * change nothing else.
     */
    void SetTab(int nTabID)
    {
        // Stored before the branches so that the SetFlag call at the end reads the new tab through
        // GetTabTitleID.
        m_nTabID = nTabID;
        if(m_nTabID == 0){
            // This title uses the list word; in share or delete mode SetFlag at the end of
            // SetTab puts the mode word back.
            m_txtTitle.setText(getActivity().getResources().getString(R.string.title_video_list, getActivity().getResources().getString(R.string.gallery_list)));
            m_btnVideo.setEnabled(false);
            m_btnImage.setEnabled(true);
            m_btnAudio.setEnabled(true);
            m_btnGif.setEnabled(true);

            m_tabVideo.setImageResource(R.drawable.tab_video0);
            m_tabImage.setImageResource(R.drawable.tab_image1);
            m_tabSound.setImageResource(R.drawable.tab_sound1);
            m_tabGif.setImageResource(R.drawable.tab_gif1);

            // The adapter is pointed at the shared Utils list that the click handler and the
            // delete dialog index into for this tab.
            m_galleryAdapter.refreshList(Utils.m_videos);
        } else if(m_nTabID == 1){
            m_txtTitle.setText(getActivity().getResources().getString(R.string.title_image_list, getActivity().getResources().getString(R.string.gallery_list)));
            m_btnVideo.setEnabled(true);
            m_btnImage.setEnabled(false);
            m_btnAudio.setEnabled(true);
            m_btnGif.setEnabled(true);

            m_tabVideo.setImageResource(R.drawable.tab_video1);
            m_tabImage.setImageResource(R.drawable.tab_image0);
            m_tabSound.setImageResource(R.drawable.tab_sound1);
            m_tabGif.setImageResource(R.drawable.tab_gif1);

            m_galleryAdapter.refreshList(Utils.m_images);
        } else if(m_nTabID == 2){
            m_txtTitle.setText(getActivity().getResources().getString(R.string.title_sound_list, getActivity().getResources().getString(R.string.gallery_list)));
            m_btnVideo.setEnabled(true);
            m_btnImage.setEnabled(true);
            m_btnAudio.setEnabled(false);
            m_btnGif.setEnabled(true);

            m_tabVideo.setImageResource(R.drawable.tab_video1);
            m_tabImage.setImageResource(R.drawable.tab_image1);
            m_tabSound.setImageResource(R.drawable.tab_sound0);
            m_tabGif.setImageResource(R.drawable.tab_gif1);

            m_galleryAdapter.refreshList(Utils.m_audios);
        } else if(m_nTabID == 3){
            m_txtTitle.setText(getActivity().getResources().getString(R.string.title_gif_list, getActivity().getResources().getString(R.string.gallery_list)));
            m_btnVideo.setEnabled(true);
            m_btnImage.setEnabled(true);
            m_btnAudio.setEnabled(true);
            m_btnGif.setEnabled(false);

            m_tabVideo.setImageResource(R.drawable.tab_video1);
            m_tabImage.setImageResource(R.drawable.tab_image1);
            m_tabSound.setImageResource(R.drawable.tab_sound1);
            m_tabGif.setImageResource(R.drawable.tab_gif0);

            m_galleryAdapter.refreshList(Utils.m_gifs);
        }
        if (m_nEditFlag != 0)
            SetFlag(m_nEditFlag);
    }

    /**
     * Maps a tab id to its title string. Any value other than 0, 1 or 2 falls through to the gif
     * title; for example, 7 or -1 both return title_gif_list.
     */
    int GetTabTitleID(int nTabID)
    {
        if(nTabID == 0){
            return R.string.title_video_list;
        } else if(nTabID == 1){
            return R.string.title_image_list;
        } else if(nTabID == 2){
           return  R.string.title_sound_list;
        } else{
            return R.string.title_gif_list;
        }
    }

    /**
     * The tapped position i is used directly as an index into the Utils list of the current tab,
     * the same list SetTab gave the adapter. The handler checks the mode first and the tab second;
     * a tab id outside 0 to 3 does nothing in any mode.
     */
    private AdapterView.OnItemClickListener CellClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            if(m_nEditFlag == 0){
                if(m_nTabID == 0){
                    // The tapped position is passed to the player fragment as an argument under
                    // Utils.m_keygalleryIndex, not as a file path.
                    final Bundle bundle = new Bundle();
                    bundle.putInt(Utils.m_keygalleryIndex, i);
                    try {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The replacement is posted rather than run inline, so it happens after
                        // the list's click handling has finished.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerFragment playerFragment = new PlayerFragment();
                                playerFragment.setArguments(bundle);
                                FragmentManager fragmentManager = getFragmentManager();
                                // Guards the case where the fragment was detached before the
                                // posted runnable ran, as the gif branch below does.
                                if (fragmentManager == null)
                                    return;
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out);
                                transaction.replace(R.id.fragment_container, playerFragment);
                                transaction.commitAllowingStateLoss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if(m_nTabID == 1){
                    // Images and audio are not played inside the app: a file URI for the entry's
                    // path is sent with ACTION_VIEW and a wildcard MIME type, so the system picks
                    // an outside app to open it.
                    File path = new File(Utils.m_images.get(i).strFile);
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.fromFile(path), "image/*");
                    startActivity(it);
                }  else  if(m_nTabID == 2){
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);

                    File path = new File(Utils.m_audios.get(i).strFile);
                    it.setDataAndType(Uri.fromFile(path), "audio/*");
                    startActivity(it);
                }  else  if(m_nTabID == 3){

                    // The gif tab follows the same route as the video tab but opens
                    // PlayerGifFragment with the same index key.
                    final Bundle bundle = new Bundle();
                    bundle.putInt(Utils.m_keygalleryIndex, i);
                    try {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {


                                PlayerGifFragment playerGifFragment = new PlayerGifFragment();
                                playerGifFragment.setArguments(bundle);
                                FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager == null)
                                    return;
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out);
                                transaction.replace(R.id.fragment_container, playerGifFragment);
                                transaction.commitAllowingStateLoss();

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if(m_nEditFlag == 1){
                if(m_nTabID == 0){
                    // In share mode each tab hands the position to its own Utils share method; the
                    // mode stays on share afterwards, so more items can be shared until Cancel is
                    // pressed.
                    Utils.shareVideo(i);
                } else if(m_nTabID == 1){
                    Utils.shareImage(i);
                } else if(m_nTabID == 2){
                    Utils.shareSound(i);
                } else if(m_nTabID == 3){
                    Utils.shareGif(i);
                }
            } else if(m_nEditFlag == 2) {
                // In delete mode nothing is removed until the user confirms in the dialog.
                showDialog(i);
            }
        }
    };

    /**
     * Builds and shows a Yes/No confirmation for removing the item at nPosition from the current
     * tab's list.
     */
    public void showDialog(final int nPosition) {
        // The tab is captured when the dialog is built, and the Yes handler uses this copy rather
        // than reading the static field when it is pressed.
        final int nTab = m_nTabID;
        // The dialog uses MainActivity.m_instance as its context, not this fragment's activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.m_instance);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.dialog_title));
        alertDialog.setMessage(getActivity().getResources().getString(R.string.dialog_message));

        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(nTab == 0){
                            // Removal goes through Utils.RemoveInfo with the position and the
                            // tab's shared list; no index check is made here.
                            Utils.RemoveInfo(nPosition, Utils.m_videos);
                        }else if(nTab == 1){
                            Utils.RemoveInfo(nPosition, Utils.m_images);
                        } else if(nTab == 2){
                            Utils.RemoveInfo(nPosition, Utils.m_audios);
                        } else if(nTab == 3){
                            Utils.RemoveInfo(nPosition, Utils.m_gifs);
                        }

                        // Tells the adapter its data changed so the list redraws without the
                        // removed entry; the mode stays on delete.
                        m_galleryAdapter.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.dialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing No only closes the dialog; the list and the mode are unchanged.
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
