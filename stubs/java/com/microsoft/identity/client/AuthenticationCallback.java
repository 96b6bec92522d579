/*
 * Stand-in for Microsoft sign-in (MSAL), which needs Microsoft's identity servers, which cannot be
 * pointed at this machine. The user types the Microsoft account to sign in with; the stand-in
 * keeps the accounts signed in on this device and hands back a local access token for them.
 * Only the members that the app's code calls are here.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
