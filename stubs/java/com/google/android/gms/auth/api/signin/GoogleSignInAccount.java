/*
 * Stand-in for Google sign-in (Play services auth), which needs Google's servers and the Play
 * services app, neither of which this machine has. The user picks or types the Google account; the
 * stand-in hands that account back, keeps it on the device (AccountManager, type com.google) and
 * gives local access tokens for it. Only the members that the app's code and the Google API
 * client call are here.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {
    static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getId() {
        return email;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, ACCOUNT_TYPE);
    }
}
