// Stand-in for com.rana.rangeseekbar.OnRangeChangeListener (range seek bar widget library, not
// served by any registry): told the two thumb values on each change.
package com.rana.rangeseekbar;

import android.view.View;

public interface OnRangeChangeListener {

    void setRangeChangeListener(View view, double minValue, double maxValue);
}
