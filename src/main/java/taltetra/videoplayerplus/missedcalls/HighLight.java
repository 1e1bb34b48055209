/*
 * Gives views a press effect by attaching to each one a touch listener that dims it while pressed.
 */
package taltetra.videoplayerplus.missedcalls;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class HighLight {

    public static void set(View... views){

        for (View view: views) {
            view.setOnTouchListener(new View.OnTouchListener() {
                // setAlpha needs API level 11, which this annotation marks.
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {

                    // Down and move dim the view to 60% opacity; up, cancel and any other action
                    // restore it to full.
                    if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) ||
                            (motionEvent.getAction() == MotionEvent.ACTION_MOVE)){
                        view.setAlpha(0.6f);
                    }else{
                        view.setAlpha(1f);
                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }

    }

}
