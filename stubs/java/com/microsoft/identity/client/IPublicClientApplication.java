/*
 * Stand-in for Microsoft sign-in (MSAL), which needs Microsoft's identity servers, which cannot be
 * pointed at this machine. The user types the Microsoft account to sign in with; the stand-in
 * keeps the accounts signed in on this device and hands back a local access token for them.
 * Only the members that the app's code calls are here.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;
import java.util.List;

public interface IPublicClientApplication {
    PublicClientApplicationConfiguration getConfiguration();

    interface IMultipleAccountApplicationCreatedListener {
        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }

    interface LoadAccountsCallback {
        void onTaskCompleted(List<IAccount> result);

        void onError(MsalException exception);
    }
}
