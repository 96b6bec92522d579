/*
 * Stand-in for Microsoft sign-in (MSAL), which needs Microsoft's identity servers, which cannot be
 * pointed at this machine. The user types the Microsoft account to sign in with; the stand-in
 * keeps the accounts signed in on this device and hands back a local access token for them.
 * Only the members that the app's code calls are here.
 */
package com.microsoft.identity.client;

import android.app.Activity;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
    void getAccounts(LoadAccountsCallback callback);

    void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback);

    void acquireTokenSilentAsync(String[] scopes, IAccount account, String authority, AuthenticationCallback callback);
}
