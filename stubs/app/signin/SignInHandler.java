// Stand-in for the play-services-base sign-in handler that app/signin's tasks report to; nothing in the app creates one.
package app.signin;

import com.google.android.gms.signin.internal.zak;

public class SignInHandler {

    private ConnectionCallback connectionCallback;

    static ConnectionCallback getConnectionCallback(SignInHandler handler) {
        return handler.connectionCallback;
    }

    static void handleSignInResponse(SignInHandler handler, zak response) {
    }
}
