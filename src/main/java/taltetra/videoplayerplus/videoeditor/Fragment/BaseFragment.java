/*
 * Base for the editor fragments: it gives the activity-result and state-saving callbacks empty
 * bodies and adds an empty onFragmentShown hook.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onFragmentShown() {}
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
