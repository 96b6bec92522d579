/*
 * Stand-in for Google sign-in (Play services auth), which needs Google's servers and the Play
 * services app, neither of which this machine has. The user picks or types the Google account; the
 * stand-in hands that account back, keeps it on the device (AccountManager, type com.google) and
 * gives local access tokens for it. Only the members that the app's code and the Google API
 * client call are here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Opens the screen where the user picks or types the Google account. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
