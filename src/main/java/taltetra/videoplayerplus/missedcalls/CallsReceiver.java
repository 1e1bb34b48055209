/*
 * Turns phone-state broadcasts into a missed-call screen. Each broadcast updates the ringing,
 * off-hook and number fields on the shared MyApp.missedCallManager and saves them, so the state
 * carries from one broadcast to the next. When the phone goes idle after ringing without being
 * answered, showCall opens MissedCallActivity with the stored number. All of this is skipped when
 * the feature is off, when the user is a subscriber, or when givePriority finds one of its listed
 * packages installed.
 */
package taltetra.videoplayerplus.missedcalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.store.managers.UserManager;

public class CallsReceiver  extends BroadcastReceiver {

    private long mLogTime;
    private String state="";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            for (String key : bundle.keySet()) {
                bundle.get(key);
            }
        }

        try
        {
            // The state extra is one of TelephonyManager's RINGING, OFFHOOK or IDLE strings. If
            // this read throws, state keeps its earlier value, which is the empty string on a
            // fresh receiver, and then no branch below matches it.
            state = bundle.getString(TelephonyManager.EXTRA_STATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
//            Check the incoming number
            String sIncomeNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Broadcasts without a number (the IDLE one often has none) keep the stored number and
            // still go on to the state handling below.
            if(sIncomeNumber != null && !sIncomeNumber.isEmpty()) {
                MyApp.missedCallManager.phone =  sIncomeNumber;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        boolean userSubscriber=false;

        try {
            // A failure here leaves userSubscriber false, so the missed-call handling still runs.
            userSubscriber = UserManager.get().subscriber;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (state != null)
            {
                // There are three gates: the feature must be on, no listed package may be
                // installed, and the user must not be a subscriber. If any gate fails, the
                // broadcast changes nothing and nothing is saved.
                if (MyApp.missedCallManager.missedCallActivate && !givePriority() && !userSubscriber)
                {
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
                    {
                        // Ringing starts a new incoming call, so any off-hook flag left over from
                        // before is cleared.
                        MyApp.missedCallManager.isRinging = true;
                        MyApp.missedCallManager.isOffHook = false;
                    }
                    else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                    {
                        // Off-hook after ringing means the call was answered. It also arrives on
                        // its own for an outgoing call, and then isRinging stays false.
                        MyApp.missedCallManager.isOffHook = true;
                    }
                    else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
                    {
                        // Only ringing without off-hook counts as missed. RINGING then IDLE shows
                        // the screen. RINGING then OFFHOOK then IDLE does not, and neither does an
                        // outgoing OFFHOOK then IDLE.
                        if (!MyApp.missedCallManager.isOffHook && MyApp.missedCallManager.isRinging)
                        {
                            showCall(context, bundle);
                        }
                        // Both flags and the number reset on idle so the next call starts clean.
                        MyApp.missedCallManager.isOffHook = false;
                        MyApp.missedCallManager.isRinging = false;
                        MyApp.missedCallManager.phone = null;
                    }
                    // This runs for every state that passed the gates, matched or not, so the
                    // flags and the number are stored until the next broadcast reads them.
                    MyApp.missedCallManager.save();
                }
            }
        } catch (Exception e) {

        }
    }

    public void showCall(Context context, Bundle bundle)
    {
        // log writes the milliseconds since its previous call on this receiver ahead of the
        // message.
        log("showCall " + "bundle " + MyApp.missedCallManager.phone);
        // Without a stored number there is nothing to show, so no screen opens.
        if (MyApp.missedCallManager.phone == null) {
            return;
        }
        if(MyApp.missedCallManager.phone.isEmpty()){
            return;
        }

        String myPackage = MyApp.mContext.getPackageName();

        Intent showMissedCallIntent;

        showMissedCallIntent = new Intent();
        // The activity is named by a string built from the running package name plus the relative
        // class path, so it follows the application id.
        showMissedCallIntent.setClassName(myPackage, myPackage + ".missedcalls.MissedCallActivity");
        showMissedCallIntent.putExtra("MissedCall_1",MyApp.missedCallManager.phone);
        // NEW_TASK is needed to start an activity from a receiver's context. Together with
        // CLEAR_TASK it also clears any task already holding that activity before the new one
        // starts.
        showMissedCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(showMissedCallIntent);
        // Clearing the number keeps a later IDLE from showing the same call a second time.
        MyApp.missedCallManager.phone = null;
    }

    private void log(String msg)
    {
        // The gap is measured from mLogTime, which is 0 before the first call, so the first line
        // shows the full current time in milliseconds.
        Log.w("CallsReceiver_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

    public boolean givePriority()
    {
        String[] appList = {
                "taltetra.silentmanager",
                "taltetra.com.ithere",
                "taltetra.com.fakegpslocation",
                "taltetra.spacelive",
                "taltetra.mycalsports",
                "taltetra.ViuT",
                "taltetra.horoscope",
                "taltetra.callector",
                "taltetra.nearbymapp",
                "taltetra.media",
                "taltetra.backup247",
                "taltetra.futuresms",
                "taltetra.videoeditor",
                "taltetra.wordmapp",
                "taltetra.emojisearch",
                "taltetra.freestreet",
                "taltetra.antitheftinc",
                null,
                "taltetra.fastnumbers2",
                "taltetra.sokoban",
                "taltetra.mohjong_solitaire",
                "taltetra.gerdooter",
                "taltetra.funny_jump"
        };

        PackageManager packageManager = MyApp.mContext.getPackageManager();

        // Returns true at the first listed package that is installed. getPackageInfo throws
        // NameNotFoundException for a package that is not installed, which moves the loop on to
        // the next name. Null entries are skipped. When none is found the result is false, and
        // onReceive goes on to handle the call.
        for (String s : appList) {
            if (s == null) continue;
            try {
                packageManager.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                continue;
            }
        }
        return false;
    }

}
