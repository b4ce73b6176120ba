// Stand-in for Dropbox's Android Auth: the OAuth flow completes at once with a new local token each time.
package com.dropbox.core.android;

import android.content.Context;

public class Auth {

    private static final String LOCAL_TOKEN = "local-dropbox-token";

    private static String token;
    private static int issued;

    private Auth() {
    }

    /**
     * The token of the last finished authentication, or null before any.
     */
    public static String getOAuth2Token() {
        return token;
    }

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = LOCAL_TOKEN + "-" + (++issued);
    }
}
