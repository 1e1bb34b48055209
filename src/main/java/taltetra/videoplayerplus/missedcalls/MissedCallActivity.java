/*
 * Shows one missed call: the number passed in the MissedCall_1 extra, the time the screen opened,
 * and the contact name if the number matches a loaded contact. Buttons let the user reply by SMS,
 * call back or close. onCreate stores the number before it calls handleControlButtons, which reads
 * it from the field, so that order must hold. A static field points to the live instance from
 * creation until destruction.
 */
package taltetra.videoplayerplus.missedcalls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.store.ads.BannerAds;
import taltetra.videoplayerplus.store.ads.NativeAds;

public class MissedCallActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no such screen is alive.
     */
    public static MissedCallActivity instance;
    private String phone;
    private long mLogTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_missed_call);

        instance  = this;

        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("MissedCall_1");
            if (phone != null) {

//            set the missed call number
                TextView call_txt = findViewById(R.id.call_txt);
                call_txt.setText(phone);

//        set the missed call Date
                DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
                // The date is taken when the screen is created, not from the call itself.
                Date date = new Date();
                ((TextView)findViewById(R.id.date_txt)).setText(dateFormat.format(date));

            }
        }
        handleControlButtons();

        try {
            if (phone != null) {
                // A failure in the name lookup leaves the number on screen.
                searchNameByPhone(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//        start ads
        NativeAds.start(this,findViewById(R.id.ads_banner_container), NativeAds.NATIVE_HEIGHT_120, true);
    }

    public void searchNameByPhone(String phone)
    {
//      show the contact name when the number belongs to a saved contact
        TextView call_txt = findViewById(R.id.call_txt);
        // This needs an exact string match with the number. checkContacts loads contacts in the
        // background, so until it finishes the list is empty and the number stays shown. If
        // several contacts match, the last one's name wins.
        for (PhoneContacts phoneContact : MyApp.missedCallManager.getAllContacts()) {
            if(phoneContact.getPhoneNumber().equals(phone)){
                call_txt.setText(phoneContact.getName());
            }
        }
    }

    public void handleControlButtons(){

        final Button smsBtn = findViewById(R.id.sms);
        Button phoneBtn = findViewById(R.id.phone);

        final String phoneNumber = this.phone;

        // With no number, both reply buttons are dimmed and disabled, and the method returns
        // before the done button gets a listener.
        if(phoneNumber==null){
            smsBtn.setAlpha(0.5f);
            smsBtn.setClickable(false);
            phoneBtn.setAlpha(0.5f);
            phoneBtn.setClickable(false);
            return;
        }


        //DEFINE LISTENERS
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighLight.set(smsBtn);
                openSMSScreen(phoneNumber);
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighLight.set(findViewById(R.id.phone));
                openDialer(phoneNumber);
            }
        });

        Button okBtn = findViewById(R.id.done);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighLight.set(findViewById(R.id.done));
                // Ends the whole application process, not just this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    public void openDialer(String number){

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+number));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }


    }

    public void openSMSScreen(String number){

//        OPEN SMS SCREEN Using android intent view.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // This type, with an address extra, asks a messaging app to open a conversation with the
        // number.
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", number);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void log(String msg)
    {
        mLogTime = System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
        instance = null;
        BannerAds.onDestroy();
        super.onDestroy();
    }
}
