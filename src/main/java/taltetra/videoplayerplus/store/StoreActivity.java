package taltetra.videoplayerplus.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.ads.Offerwall;

/**
 * The store. MAIN says the tools are for subscribers and offers the offerwall; there is nothing to
 * buy here, so a user who is not a subscriber stays blocked. OFFERWALL opens the offerwall at
 * once. The coin balance is shown at the top in both.
 */
public class StoreActivity extends AppCompatActivity {

    /**
     * Which screen to open, given as the "screen" extra.
     */
    public enum Screen { MAIN, OFFERWALL }

    /**
     * From the "closeScreen" extra: finish once the offerwall has been handled.
     */
    private boolean closeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Set before the offerwall can be started below or from the button.
        Offerwall.set(this);
        // Defaults to false, so the store stays open after the offerwall.
        closeScreen = getIntent().getBooleanExtra("closeScreen", false);

        findViewById(R.id.store_offerwall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Offerwall.start(StoreActivity.this);
            }
        });
        findViewById(R.id.store_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // == works because an enum extra resolves back to its constant. A missing extra gives
        // null, which behaves as MAIN.
        if (getIntent().getSerializableExtra("screen") == Screen.OFFERWALL) {
            Offerwall.start(this);
        }
    }

    /**
     * The offerwall's result: the earned coins are added, then the balance is shown again and,
     * with closeScreen, the store closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The runnable runs when Offerwall accepts the result; only then does closeScreen finish
        // the store.
        Offerwall.onActivityResult(this, new Runnable() {
            @Override
            public void run() {
                Offerwall.updatePoints(StoreActivity.this);
                if (closeScreen) {
                    finish();
                }
            }
        }, requestCode, resultCode, data);
    }

    /**
     * Opens the store on MAIN, as the offerwall does when a user who needs a subscription
     * returns without having earned coins.
     */
    public static void openMenuOnExit(Activity activity) {
        // No closeScreen extra is set, so this store stays open after the offerwall.
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("screen", Screen.MAIN);
        activity.startActivity(intent);
    }
}
