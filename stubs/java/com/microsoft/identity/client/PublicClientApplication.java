/*
 * Stand-in for Microsoft sign-in (MSAL), which needs Microsoft's identity servers, which cannot be
 * pointed at this machine. The user types the Microsoft account to sign in with; the stand-in
 * keeps the accounts signed in on this device and hands back a local access token for them
 * ("local-" + the lower-cased address, which the local Graph server reads as the mailbox).
 * Only the members that the app's code calls are here.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.common.java.authorities.Authority;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicClientApplication implements IMultipleAccountPublicClientApplication {
    private static final String PREFS = "msal_signed_in_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String DEFAULT_AUTHORITY = "https://login.microsoftonline.com/common";

    private final Context context;
    private final PublicClientApplicationConfiguration configuration;

    private PublicClientApplication(Context context, PublicClientApplicationConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    /** Reads the app's MSAL configuration file and answers on the main thread, as MSAL does. */
    public static void createMultipleAccountPublicClientApplication(
            Context context, int configFileResourceId,
            IPublicClientApplication.IMultipleAccountApplicationCreatedListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            String authority = DEFAULT_AUTHORITY;
            try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
                JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONArray authorities = config.optJSONArray("authorities");
                if (authorities != null && authorities.length() > 0) {
                    authority = authorities.getJSONObject(0).optString("authority_url", DEFAULT_AUTHORITY);
                }
            }
            PublicClientApplication application = new PublicClientApplication(context,
                    new PublicClientApplicationConfiguration(new Authority(new URL(authority))));
            handler.post(() -> listener.onCreated(application));
        } catch (Exception e) {
            MsalException exception = new MsalException("invalid_configuration", e.getMessage());
            handler.post(() -> listener.onError(exception));
        }
    }

    @Override
    public PublicClientApplicationConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void getAccounts(IPublicClientApplication.LoadAccountsCallback callback) {
        List<IAccount> accounts = new ArrayList<>();
        for (String username : storedUsernames()) {
            accounts.add(new Account(username, configuration.getDefaultAuthority().getAuthorityURL().toString()));
        }
        callback.onTaskCompleted(accounts);
    }

    /** Asks the user which Microsoft account to sign in with and signs that account in. */
    @Override
    public void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback) {
        activity.runOnUiThread(() -> {
            EditText input = new EditText(activity);
            input.setId(android.R.id.edit);
            input.setHint("Microsoft account (email)");
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            new AlertDialog.Builder(activity)
                    .setTitle("Sign in")
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String username = input.getText().toString().trim();
                        if (username.isEmpty()) {
                            callback.onCancel();
                            return;
                        }
                        Set<String> usernames = storedUsernames();
                        usernames.add(username);
                        prefs().edit().putStringSet(KEY_ACCOUNTS, usernames).apply();
                        callback.onSuccess(new Result(new Account(username,
                                configuration.getDefaultAuthority().getAuthorityURL().toString()), scopes));
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                    .setOnCancelListener(dialog -> callback.onCancel())
                    .show();
        });
    }

    /** Succeeds for an account signed in on this device; answers on the calling thread. */
    @Override
    public void acquireTokenSilentAsync(String[] scopes, IAccount account, String authority, AuthenticationCallback callback) {
        if (account != null && storedUsernames().contains(account.getUsername())) {
            callback.onSuccess(new Result(account, scopes));
        } else {
            callback.onError(new MsalException("no_account_found", "The account is not signed in on this device."));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> storedUsernames() {
        return new HashSet<>(prefs().getStringSet(KEY_ACCOUNTS, new HashSet<>()));
    }

    private static final class Account implements IAccount {
        private final String username;
        private final String authority;

        Account(String username, String authority) {
            this.username = username;
            this.authority = authority;
        }

        /** A stable id per username, so the app finds the same account again. */
        @Override
        public String getId() {
            return UUID.nameUUIDFromBytes(username.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getAuthority() {
            return authority;
        }
    }

    private static final class Result implements IAuthenticationResult {
        private final IAccount account;
        private final String[] scopes;

        Result(IAccount account, String[] scopes) {
            this.account = account;
            this.scopes = scopes;
        }

        /** Names the account's mailbox, for the local Graph server. */
        @Override
        public String getAccessToken() {
            return "local-" + account.getUsername().toLowerCase();
        }

        @Override
        public IAccount getAccount() {
            return account;
        }

        @Override
        public String[] getScope() {
            return scopes;
        }
    }
}
