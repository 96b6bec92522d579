/*
 * Stand-in for Google sign-in (Play services auth), which needs Google's servers and the Play
 * services app, neither of which this machine has. The user picks or types the Google account; the
 * stand-in hands that account back, keeps it on the device (AccountManager, type com.google) and
 * gives local access tokens for it. Only the members that the app's code and the Google API
 * client call are here.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sign-in screen: the Google accounts on the device as buttons, and a field to type another
 * one. The chosen account is handed back to the caller and kept on the device.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "googleSignInAccountEmail";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccountDisplayName";
    private static final String ACCOUNT_TYPE = "com.google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Choose an account");
        title.setTextSize(20);
        layout.addView(title);

        for (Account account : AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE)) {
            Button button = new Button(this);
            button.setText(account.name);
            button.setOnClickListener(v -> signIn(account.name));
            layout.addView(button);
        }

        EditText email = new EditText(this);
        email.setId(android.R.id.edit);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);

        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText("Next");
        next.setOnClickListener(v -> {
            String typed = email.getText().toString().trim();
            if (!typed.isEmpty()) {
                signIn(typed);
            }
        });
        layout.addView(next);

        setContentView(layout);
    }

    private void signIn(String emailAddress) {
        AccountManager accountManager = AccountManager.get(this);
        boolean known = false;
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            known |= account.name.equalsIgnoreCase(emailAddress);
        }
        if (!known) {
            try {
                accountManager.addAccountExplicitly(new Account(emailAddress, ACCOUNT_TYPE), null, null);
            } catch (SecurityException e) {
                // Without an authenticator for Google accounts the device keeps no copy.
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_EMAIL, emailAddress);
        int at = emailAddress.indexOf('@');
        data.putExtra(EXTRA_DISPLAY_NAME, at > 0 ? emailAddress.substring(0, at) : emailAddress);
        setResult(RESULT_OK, data);
        finish();
    }
}
