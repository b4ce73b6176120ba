/*
 * Runnable that, when run, fetches its owner's ConnectionCallback through SignInHandler and
 * reports onConnectionFailed with a ConnectionResult built from code 4.
 */
package app.signin;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailureNotifier implements Runnable {
    final SignInHandler owner;

    ConnectionFailureNotifier(SignInHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignInHandler.getConnectionCallback(this.owner).onConnectionFailed(new ConnectionResult(4));
    }
}
