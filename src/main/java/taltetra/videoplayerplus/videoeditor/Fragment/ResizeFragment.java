/*
 * Lets the user choose new pixel dimensions for the current video and runs an ffmpeg scale command
 * on it. setupFragment decodes the preview frame at Utils.m_strFrame to seed the width, height and
 * their ratio. The two text fields apply a new size on the keyboard's Done action and, while the
 * checkbox is set, recompute the other side from the ratio. Tapping the bottom bar builds the
 * command and hands it to MainActivity. FFMpegCompleted, the callback this fragment registers
 * there, clears the busy flag, keeps the result on success and returns to the tool screen.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mickey.videoeditor.MainActivity;

import java.util.Locale;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class ResizeFragment extends BaseFragment implements FFMpegCallback {
    /**
     * True from MakeCommand until FFMpegCompleted; while set, the bottom bar and BackTo do
     * nothing.
     */
    boolean m_bProcessing;
    /**
     * When true, editing one side recomputes the other from m_fScale.
     */
    boolean m_bScale;

    int m_nWidth;
    int m_nHeight;
    /**
     * Width divided by height of the original frame, fixed at setup; for example, a 1000x500 frame
     * gives 2.0.
     */
    float m_fScale;

    EditText m_txtWidth;
    EditText m_txtHeight;

    CheckBox m_checkBox;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_resize, null);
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
                BackTo();
            }
        });

        FrameLayout lay_bottom = view.findViewById(R.id.lay_bottom);
        lay_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_bProcessing)
                    return;

                // A zero side is never sent to ffmpeg; it can come from typing 0 or from a
                // ratio-derived side that truncates to 0.
                if(m_nWidth == 0 || m_nHeight==0)
                    return;

                MakeCommand(m_nWidth, m_nHeight);
            }
        });

        // Registers this fragment to receive FFMpegCompleted; this must happen before MakeCommand
        // can run.
        MainActivity.m_instance.setCallback(this);
        m_bProcessing = false;
        m_bScale = true;

        m_checkBox = view.findViewById(R.id.checkBox);
        m_txtWidth = view.findViewById(R.id.txtWidth);
        m_txtHeight = view.findViewById(R.id.txtHeight);

        ImageView imgFrame = view.findViewById(R.id.imgFrame);
        // The frame's own size is the starting resize target and the source of the aspect ratio.
        Bitmap bmpImage = BitmapFactory.decodeFile(Utils.m_strFrame);
        m_nWidth = bmpImage.getWidth();
        m_nHeight = bmpImage.getHeight();
        m_fScale = (float)m_nWidth / (float)m_nHeight;
        imgFrame.setImageBitmap(bmpImage);


        m_checkBox.setChecked(m_bScale);
        m_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_bScale = isChecked;
            }
        });


        // Sizes are taken only on the Done action; typing alone changes neither m_nWidth nor
        // m_nHeight.
        m_txtWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    SetWidth();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        m_txtWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m_txtHeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    SetHeight();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        m_txtHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        RefreshUI();
    }

    public void MakeCommand(int nResizeWidth, int nResizeHeight)
    {
        m_bProcessing = true;
        // Locale.US keeps the %d values in ASCII digits whatever the device locale. -q:v 8 sets
        // the video quality, scale=W:H resizes, and -c:a copy passes the audio through unchanged
        // into the temp file.
        String strCommand = String.format(Locale.US, "ffmpeg -i %s -q:v 8 -vf scale=%d:%d -c:a copy %s", Utils.m_strVideo, nResizeWidth, nResizeHeight, Utils.getTempVideoName());
        MainActivity.m_instance.ProcessVideo(strCommand, Utils.m_strVideo);
    }

    /**
     * The temp file is saved on success only.
     */
    @Override
    public void FFMpegCompleted(boolean success, String output) {
        // Cleared before BackTo, which returns early while processing is set.
        m_bProcessing = false;
        if (success) Utils.saveTempVideo();
        // Runs on failure too, so a failed resize also leaves the screen.
        BackTo();
    }

    void BackTo()
    {
        // Ignores the back button while a command runs, so the user stays here until
        // FFMpegCompleted.
        if(m_bProcessing)
            return;

        try {
            if(getActivity() != null && !getActivity().isFinishing()) {
                // Posted and committed with state loss allowed, for the same reasons as the
                // gallery return in the player screen.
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

    void SetWidth()
    {
        // The ratio-derived side is truncated, not rounded: with a ratio of 2.0, a width of 333
        // gives a height of (int) 166.5 = 166.
        m_nWidth = Utils.StringToInt(m_txtWidth.getText().toString());
        if(m_bScale)
            m_nHeight = (int)((float)m_nWidth / m_fScale);
        // Writes both fields back so the recomputed side appears and the typed text is normalised.
        RefreshUI();
    }

    void SetHeight()
    {
        m_nHeight = Utils.StringToInt(m_txtHeight.getText().toString());
        // The product is truncated too: with a ratio of 2.0, a height of 150 gives a width of 300.
        if(m_bScale)
            m_nWidth = (int)((float)m_nHeight * m_fScale);
        RefreshUI();
    }

    void RefreshUI()
    {
        m_txtWidth.setText(Utils.IntToString(m_nWidth));
        m_txtHeight.setText(Utils.IntToString(m_nHeight));
    }

    private void hideKeyboard() {
        // Both fields sit in the same window, so the height field's token hides the keyboard for
        // either one.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(m_txtHeight.getWindowToken(), 0);
    }
}
