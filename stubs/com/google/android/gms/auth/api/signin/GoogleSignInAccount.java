// Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in account known by its e-mail.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /**
     * The device account for this sign-in.
     */
    public Account V() {
        return new Account(email, "com.google");
    }

    /**
     * The e-mail address.
     */
    public String r0() {
        return email;
    }
}
