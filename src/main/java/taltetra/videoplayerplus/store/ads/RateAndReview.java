/*
 * Shows a rate-and-review overlay on top of an activity's content and removes it on any of its
 * three tap targets. show adds the overlay once and reuses it when an overlay with that ID is
 * already present, then attaches one shared listener that logs the star rating and review text,
 * removes the overlay, and thanks the user only when the submit button was the one tapped. Panning
 * the window keeps the review field usable while the keyboard is open.
 */
package taltetra.videoplayerplus.store.ads;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.helpers.EventsHelper;

abstract class RateAndReview {

    private static final String TAG = "RateAndReviewTag";

    public static void show(final Activity activity) {
        final ViewGroup container = activity.findViewById(android.R.id.content);
        View view = container.findViewById(R.id.rate_n_review);
        // The overlay is identified by the rate_n_review ID, so calling show again does not stack
        // a second copy.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.rate_n_review, null);
            view.setId(R.id.rate_n_review);
            // LayoutTransition animates the overlay appearing and disappearing within the content
            // view.
            container.setLayoutTransition(new LayoutTransition());
            container.addView(view);
        }
        final View finalView = view;

        final Button submitButton = finalView.findViewById(R.id.submit_review);
        final RatingBar ratingBar = finalView.findViewById(R.id.ratingBar);
        final EditText review = finalView.findViewById(R.id.review);
        final ImageView back = finalView.findViewById(R.id.back);
        final FrameLayout mainLayout = finalView.findViewById(R.id.mainLayout);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View clicked) {
                // The rating and text are logged for every way of closing, including back and taps
                // on the background.
                EventsHelper.fabric("rate", "stars:" + ratingBar.getRating() + " "+ "[review" + review.getText().toString() + "]");
                container.removeView(finalView);
                if (clicked.getId() == R.id.submit_review) {
                    Toast.makeText(activity, "thank you for your review", Toast.LENGTH_LONG).show();
                }
            }
        };

        submitButton.setOnClickListener(onClickListener);

        back.setOnClickListener(onClickListener);
        mainLayout.setOnClickListener(onClickListener);

        // ADJUST_PAN shifts the window so the focused review field stays visible above the soft
        // keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
