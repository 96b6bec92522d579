/*
 * Stand-in for Google sign-in (Play services auth), which needs Google's servers and the Play
 * services app, neither of which this machine has. The user picks or types the Google account; the
 * stand-in hands that account back, keeps it on the device (AccountManager, type com.google) and
 * gives local access tokens for it. Only the members that the app's code and the Google API
 * client call are here.
 */
package com.google.android.gms.auth;

import android.content.Context;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** A local access token for an account signed in on this device. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "local-" + UUID.nameUUIDFromBytes(accountName.toLowerCase().getBytes()).toString();
    }

    public static void clearToken(Context context, String token) {
    }
}
