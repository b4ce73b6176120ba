// Stand-in for AdMob's AdListener: banner events under the names the app overrides (f, l).
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The app reloads the banner here.
     */
    public void f() {
    }

    /**
     * Called by AdView when a banner has loaded.
     */
    public void l() {
    }
}
