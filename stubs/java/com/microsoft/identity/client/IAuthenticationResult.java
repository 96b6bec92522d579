/*
 * Stand-in for Microsoft sign-in (MSAL), which needs Microsoft's identity servers, which cannot be
 * pointed at this machine. The user types the Microsoft account to sign in with; the stand-in
 * keeps the accounts signed in on this device and hands back a local access token for them.
 * Only the members that the app's code calls are here.
 */
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();

    String[] getScope();
}
