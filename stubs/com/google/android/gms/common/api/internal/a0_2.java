// Stand-in for a play-services-base internal (an API call with a level) that app/signin extends; nothing in the app uses it.
package com.google.android.gms.common.api.internal;

public abstract class a0_2 {

    private final int apiLevel;

    public a0_2(int apiLevel) {
        this.apiLevel = apiLevel;
    }
}
