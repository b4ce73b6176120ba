/*
 * Runnable that keeps a zak response with its SignInHandler and, when run, passes both to
 * SignInHandler.handleSignInResponse on whichever thread runs it.
 */
package app.signin;

import com.google.android.gms.signin.internal.zak;

final class SignInResultDelivery implements Runnable {
    final zak response;
    final SignInHandler owner;

    SignInResultDelivery(SignInHandler owner, zak response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        SignInHandler.handleSignInResponse(this.owner, this.response);
    }
}
