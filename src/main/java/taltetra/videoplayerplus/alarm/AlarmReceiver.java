/*
 * Broadcast receiver whose onReceive is empty, so every intent delivered to it is ignored.
 */
package taltetra.videoplayerplus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
