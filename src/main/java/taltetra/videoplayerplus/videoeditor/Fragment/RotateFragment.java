/*
 * Lets the user turn the current video in quarter turns, previews each turn on a still frame, and
 * runs one ffmpeg command for the net angle. The left and right buttons add -90 or +90 to m_nAngle
 * and rotate m_bmpImage to match. The bottom bar maps the accumulated angle to a transpose or flip
 * filter and hands the command to MainActivity. FFMpegCompleted, the callback registered in
 * setupFragment, clears m_bProcessing, keeps the result on success and returns to the tool screen.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mickey.videoeditor.MainActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class RotateFragment extends BaseFragment implements FFMpegCallback {
    boolean m_bProcessing;
    Bitmap m_bmpImage;
    /**
     * Running sum of button turns in degrees; it can be negative or go past 360, so three right
     * clicks give 270.
     */
    int m_nAngle;
    ImageView m_imgFrame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_rotate, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    void setupFragment(View view){
        m_bProcessing = false;
        m_nAngle = 0;
        MainActivity.m_instance.setCallback(this);

        ImageView btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackTo();
            }
        });

        FrameLayout lay_bottom = view.findViewById(R.id.lay_bottom);
        lay_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a full turn leaves the video unchanged
                if(m_nAngle % 360 == 0)
                {
                    BackTo();
                    return;
                }

                // Checked after the full-turn test, so an unchanged angle takes the BackTo path
                // instead of starting a command.
                if(m_bProcessing)
                    return;

                MakeCommand(m_nAngle);
            }
        });

        ImageView btn_left = view.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nAngle = m_nAngle - 90;
                // rotateFrame recycles the bitmap it is given, so the field must be replaced with
                // the returned one before anything draws it again.
                m_bmpImage = rotateFrame(m_bmpImage, -90);
                m_imgFrame.setImageBitmap(m_bmpImage);
            }
        });

        ImageView btn_right = view.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nAngle = m_nAngle + 90;
                m_bmpImage = rotateFrame(m_bmpImage, 90);
                m_imgFrame.setImageBitmap(m_bmpImage);
            }
        });

        m_bmpImage = BitmapFactory.decodeFile(Utils.m_strFrame);
        m_imgFrame = view.findViewById(R.id.imgFrame);
        m_imgFrame.setImageBitmap(m_bmpImage);
    }

    public void MakeCommand(int nAngle)
    {
        // bring the angle into the range -180..180
        nAngle %= 360;
        // Java's remainder keeps the sign, so -450 % 360 is -90 and stays there. A value of 270
        // stays 270 after the remainder and then becomes -90, which selects transpose=2.
        if(nAngle < -180)
            nAngle += 360;
        else if(nAngle > 180)
            nAngle -= 360;

        // From the bottom bar the angle is a nonzero multiple of 90, so after normalising it is
        // 90, -90 or ±180, and one of the branches below replaces this default.
        String strFilter = "hflip";
        m_bProcessing = true;
        if(nAngle == 90)
        {
            // In ffmpeg, transpose=1 turns the picture 90° clockwise and transpose=2 turns it 90°
            // counter-clockwise, matching the right and left buttons.
            strFilter = "transpose=1";
        }
        else if(nAngle == -90)
        {
            strFilter = "transpose=2";
        }
        else if(nAngle == -180 || nAngle == 180)
        {
            // The 180 case flips both ways, which turns the picture half a turn.
            strFilter = "hflip,vflip";
        }
        // -metadata:s:v:0 rotate=0 clears the stream's rotation tag, so players do not add a turn
        // on top of the already rotated pixels.
        String strCommand = String.format("ffmpeg -i %s -q:v 8 -vf %s -metadata:s:v:0 rotate=0 -c:a copy %s", Utils.m_strVideo, strFilter, Utils.getTempVideoName());
        MainActivity.m_instance.ProcessVideo(strCommand, Utils.m_strVideo);
    }

    @Override
    public void FFMpegCompleted(boolean success, String output) {
        m_bProcessing = false;
        if (success) Utils.saveTempVideo();
        BackTo();
    }

    void BackTo()
    {
        if(m_bProcessing)
            return;

        try {
            if(getActivity() != null && !getActivity().isFinishing()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToolFragment fragment = new ToolFragment();
                        FragmentManager fm = getFragmentManager();
                        if (fm == null)
                            return;
                        FragmentTransaction transaction = fm.beginTransaction();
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

    /**
     * Returns a new bitmap turned by the given angle, positive being clockwise on screen, with
     * filtering on; at 90 degrees, width and height swap. It recycles the source, so callers must
     * use only the returned bitmap, and null input gives null.
     */
    public static Bitmap rotateFrame(Bitmap source, int angle) {
        if(source == null)
            return null;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmpRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        source.recycle();
        return bmpRotated;
    }
}
