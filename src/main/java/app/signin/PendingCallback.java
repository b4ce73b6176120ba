/*
 * Mutable holder for one Runnable in a public field that starts out null.
 */
package app.signin;

public final class PendingCallback {

    public Runnable runnable;

}
