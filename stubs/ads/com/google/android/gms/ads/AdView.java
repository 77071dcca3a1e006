// Stand-in for the ad service's banner view (the ad SDK is not served here): it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No fill: the view stays empty, so it takes no room. */
    public void loadAd(AdRequest adRequest) {
    }
}
