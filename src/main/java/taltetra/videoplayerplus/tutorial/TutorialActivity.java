/*
 * Plays a promo video bundled with the app as a raw resource, then closes and returns RESULT_OK.
 * The result is the same whether the video ends or the user presses back.
 */
package taltetra.videoplayerplus.tutorial;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import taltetra.videoplayerplus.R;

public class TutorialActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        VideoView videoView = findViewById(R.id.videoview);
        // The android.resource URI points at the raw resource inside this app's own package by its
        // resource id, so the video is played without copying it to a file.
        videoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.app_promo_video));
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setResult(RESULT_OK,new Intent());
                finish();
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back is handled like completion, so the caller receives RESULT_OK in either case.
        setResult(RESULT_OK,new Intent());
        finish();
    }

}
