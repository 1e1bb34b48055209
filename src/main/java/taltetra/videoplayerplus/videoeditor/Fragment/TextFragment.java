/*
 * Shows the text tool layout, and its back button swaps the fragment container back to
 * ToolFragment with the same right-side animation that SpeedFragment uses when it leaves.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mickey.videoeditor.MainActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;

public class TextFragment extends BaseFragment{
    public TextFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the shared AppSetting screen as OTHER when this fragment is created.
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_text, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupFragment(view);
    }

    void setupFragment(View view)
    {
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Skips navigation once the activity is finishing, and posts the transaction
                    // so it runs on a later pass of the main loop instead of inside the click.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToolFragment fragment = new ToolFragment();
                                // Skips the swap when the fragment was detached before this ran.
                                if (getFragmentManager() == null)
                                    return;
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                                fragmentTransaction.replace(R.id.fragment_container, fragment);
                                // commitAllowingStateLoss lets the swap commit even after the
                                // activity state has been saved, at the cost of that change not
                                // being restored.
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.lay_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
