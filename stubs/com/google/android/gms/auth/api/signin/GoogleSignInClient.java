// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent carries a local account; v() signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * The activity result for this intent is expected to hand the same extras back, as the
     * sign-in screen would; GoogleSignIn.getSignedInAccountFromIntent reads the account there.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.LOCAL_ACCOUNT);
        return intent;
    }

    /**
     * Signs out: getLastSignedInAccount returns null afterwards.
     */
    public Task<Void> v() {
        GoogleSignIn.signedIn = null;
        // Already complete: the sign-out has happened when v returns.
        return Tasks.forResult(null);
    }
}
