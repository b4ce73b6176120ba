// Stand-in for AdMob's AdView: an empty banner view whose loads succeed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The banner loads at once and the listener hears it through l().
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Called inside loadAd itself; AdMob reports a load later.
            adListener.l();
        }
    }
}
