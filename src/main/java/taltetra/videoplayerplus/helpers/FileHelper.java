/*
 * Static helpers for the local video list. They format a file's size, date and duration, and work
 * out a coin value from its length. They show a popup menu or a full-screen detail overlay for one
 * Video, and add files to the media store. The popup and the overlay both act on the list entry at
 * a fixed position. Delete removes the file and that entry, then notifies the adapter. Edit goes
 * through gotoWork, which hands the path to a new ToolFragment through the static
 * Utils.m_strVideo. The overlay gets a fixed view id so removePriorScreen can find it and detach
 * it later.
 */
package taltetra.videoplayerplus.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.player.adapter.LocalVideoListAdapter;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.player.lazy.ImageLoader;
import taltetra.videoplayerplus.player.videoplayer.LocalVideoPlayerActivity;
import taltetra.videoplayerplus.store.ads.BannerAds;
import taltetra.videoplayerplus.store.helpers.AdsHelper;
import taltetra.videoplayerplus.store.managers.CoinsManager;
import taltetra.videoplayerplus.videoeditor.Fragment.ToolFragment;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

/**
 * Declared abstract and holds only static methods, so it is never instantiated.
 */
public abstract class FileHelper {

    /**
     * Uses base 1024. digitGroups is floor(log1024(size)), which picks both the divisor and the
     * unit. For example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1 and the
     * result is "1.5 kB". Zero or negative sizes return "0" with no unit.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getSize(String path) {
        // File.length returns 0 for a missing path, so a missing file reads as "0".
        return readableFileSize(new File(path).length());
    }

    /**
     * One coin per full 5,000,000 bytes, with a minimum of 1. For example, 12,000,000 bytes gives
     * 2, while 3,000,000 bytes or a missing file (length 0) gives 1.
     */
    public static int getCoinValue(String path) {
        long len = new File(path).length();
        int value = (int) (len / (5 * 1000000));
        return value > 1 ? value : 1;
    }

    public static String getDate(String path) {
        File file = new File(path);
        // The date is formatted in the default time zone. A missing file has lastModified 0, so
        // the epoch date is shown.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(file.lastModified());
    }

    /**
     * Returns "0" when MediaPlayer cannot open the path; the player created here is released
     * once its duration is read.
     */
    public static String getDurations(String path) {
        String r = "0";
        MediaPlayer mp = MediaPlayer.create(MyApp.mContext, Uri.parse(path));
        if (mp != null) {
            long durationInMs = mp.getDuration();
            mp.release();
            System.out.println("durationduration " + r);
            // Each field is what is left after removing the larger unit. For example, 3,725,000 ms
            // gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, which formats as
            // "01:02:05".
            r = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(durationInMs),
                    TimeUnit.MILLISECONDS.toMinutes(durationInMs) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationInMs)),
                    TimeUnit.MILLISECONDS.toSeconds(durationInMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMs))
            );
        }
        return r;
    }

    public static void openPopMenu(
            final FragmentManager fragmentManager,
            final Activity activity,
            View anchorView,
            final List<Video> songlist, final int position, final LocalVideoListAdapter adapter
    ) {
        // The path and position are taken when the menu is built; the click handler later uses
        // these captured values.
        final String path = songlist.get(position).getPath();
        PopupMenu popup = new PopupMenu(activity, anchorView);
        popup.getMenuInflater().inflate(R.menu.list_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        System.out.println("path delete : " + path);
                        // The file is deleted before the list entry at position is removed, and
                        // the adapter is refreshed afterwards only if one was given.
                        new File(path).delete();
                        songlist.remove(position);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        return true;
                    case R.id.edit:
                        // Without a fragment manager, edit only logs the problem; the item still
                        // counts as handled.
                        if (fragmentManager == null) {
                            System.out.println("fragmentManager == null -- > failure");
                            return true;
                        }
                        System.out.println("path edit : " + path);
                        gotoWork(activity, fragmentManager, path);
                        return true;
                }
                // Every item, including unknown ones, returns true, so all clicks count as
                // consumed.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Each new Handler() binds to the calling thread's Looper, and the fragment swap happens two
     * message-loop turns after the call. The static path is set before ToolFragment is created and
     * committed. The try block only covers creating and posting the inner runnable, not the
     * transaction itself.
     */
    public static void gotoWork(
            final Activity activity,
            final FragmentManager fragmentManager,
            final String strPath
    ) {
        Handler mHandler = new Handler();
        mHandler.post(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Handler mHandler1 = new Handler();
                            mHandler1.post(
                                    new Runnable() {
                                        public void run() {
                                            Utils.m_strVideo = strPath;
                                            ToolFragment fragment = new ToolFragment();
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.replace(R.id.fragment_container, fragment);
                                            // Unlike commit, commitAllowingStateLoss does not
                                            // throw if the activity has already saved its state.
                                            ft.commitAllowingStateLoss();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inserts a row into the external video table with the file name as title, a fixed mp4 MIME
     * type and the absolute path. It returns the Uri that the resolver gives back.
     */
    public static Uri addVideo2Gallery(File mStoreFile) {

        System.out.println("addVideo2Gallery");
        // Add the video to the media store
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, mStoreFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, mStoreFile.getAbsolutePath());
        return MyApp.mContext.getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds the detail overlay from preior_display_layout and fills it synchronously from the
     * Video at position. Size, date, coin value and duration are all read from disk here. It wires
     * up delete, edit and play actions, each of which detaches the overlay. The overlay is then
     * added on top of the activity's content view.
     */
    public static void showPriorScreen(final Activity activity,
                                       final FragmentManager fragmentManager,
                                       final List<Video> songlist,
                                       final int position,
                                       final LocalVideoListAdapter adapter
    ) {

        final ViewGroup vg = activity.findViewById(android.R.id.content);
        final View v = LayoutInflater.from(activity).inflate(R.layout.preior_display_layout, null);
        // This fixed id is what removePriorScreen looks up to detach the overlay.
        v.setId(R.id.prior_screen);

        final TextView date = v.findViewById(R.id.pr_date);
        final TextView size = v.findViewById(R.id.pr_size);
        final TextView duration = v.findViewById(R.id.pr_duration);
        final TextView path = v.findViewById(R.id.pr_path);
        final TextView title = v.findViewById(R.id.pr_title);
        final TextView value = v.findViewById(R.id.pr_value);
        final TextView sumi = v.findViewById(R.id.sumi);
        final FrameLayout delete = v.findViewById(R.id.pr_delete);
        final FrameLayout edit = v.findViewById(R.id.pr_edit);
        final FrameLayout image = v.findViewById(R.id.pr_image);
        final ImageView orgImage = v.findViewById(R.id.pr_org_image);

        final Video video = songlist.get(position);

        title.setText(video.getTitle());
        date.setText(FileHelper.getDate(video.getPath()));

        value.setText(FileHelper.getCoinValue(video.getPath()) + "");
        duration.setText(FileHelper.getDurations(video.getPath()));
        path.setText(video.getPath());
        // Shows the current coin total next to this video's coin value.
        sumi.setText(CoinsManager.get().coins+"");
        size.setText(FileHelper.getSize(video.getPath()));
        ImageLoader imageLoader = new ImageLoader(activity, 300, false);
        imageLoader.DisplayImage(video.getId(), orgImage);


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion only happens after the user confirms. Choosing no leaves the file, the
                // list and the overlay unchanged.
                new AlertDialog.Builder(activity)
                        .setTitle(MyApp.mResources.getString(R.string.app_name))
                        .setMessage(MyApp.mResources.getString(R.string.are_you_sure_to_delete))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    new File(video.getPath()).delete();
                                    // The overlay is removed only if the file delete and list
                                    // removal did not throw first.
                                    songlist.remove(position);
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                    vg.removeView(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(R.mipmap.ic_launcher)
                        .show();
            }
        });


        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad click is counted before the fragment-manager check, so it runs even when
                // edit then does nothing. In that case the overlay stays up.
                AdsHelper.click(activity);
                try {
                    if (fragmentManager == null) return;
                    gotoWork(activity, fragmentManager, video.getPath());
                    vg.removeView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsHelper.click(activity);
                // The player is started for a result with request code 9004. It receives the list
                // position and the same coin value shown in the overlay.
                final Intent intent = new Intent(activity , LocalVideoPlayerActivity.class);
                intent.setAction("video_fragment");
                intent.putExtra("position",position);
                intent.putExtra("value",FileHelper.getCoinValue(video.getPath()));
                activity.startActivityForResult(intent,9004);
                vg.removeView(v);

            }
        });

        vg.addView(v);
        // The banner is started only once the overlay has been attached to the content view.
        BannerAds.start(activity,R.id.ads_banner_container_2);
    }


    /**
     * Detaches the overlay tagged prior_screen if one is showing. Returns true if it removed one
     * and false if none was found.
     */
    public static boolean removePriorScreen(Activity activity) {
        ViewGroup vg = activity.findViewById(android.R.id.content);
        View v = vg.findViewById(R.id.prior_screen);
        if (v != null) {
            vg.removeView(v);
            return true;
        }
        return false;
    }


}
