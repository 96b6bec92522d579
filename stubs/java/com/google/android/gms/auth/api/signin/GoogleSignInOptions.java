/*
 * Stand-in for Google sign-in (Play services auth), which needs Google's servers and the Play
 * services app, neither of which this machine has. The user picks or types the Google account; the
 * stand-in hands that account back, keeps it on the device (AccountManager, type com.google) and
 * gives local access tokens for it. Only the members that the app's code and the Google API
 * client call are here.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
