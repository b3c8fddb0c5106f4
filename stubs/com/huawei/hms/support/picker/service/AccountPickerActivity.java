/*
 * Stand-in for the vendor ID's sign-in screens (the account picker and the web "unite ID" picker;
 * not served on any registry). It answers the intents of AccountPickerService.signIn and
 * PickerManager.getSignInIntent: the user types the vendor account and taps "Sign in"; the account
 * gets a one-time authorization code from the local cloud replacement (cloudserver.CloudServer),
 * returned as the picker returns it ("authorizationCode" and "accountAttr", or "authCode" for the
 * web picker). With no cloud to sign in against it answers "no network" (2005); back cancels
 * (2012 for the picker, 6 for the web picker).
 */
package com.huawei.hms.support.picker.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cloudserver.CloudServer;
import unnamed.PickerManager;

public class AccountPickerActivity extends Activity {
    public static final int NO_NETWORK = 2005;

    public EditText accountView;

    public Button signInButton;

    private boolean webPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webPicker = PickerManager.ACTION_WEB_SIGN_IN.equals(getIntent().getAction());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountView = new EditText(this);
        accountView.setHint("Account");
        signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(view -> signIn(accountView.getText().toString().trim()));
        layout.addView(accountView);
        layout.addView(signInButton);
        setContentView(layout);
    }

    private void signIn(String account) {
        if (account.isEmpty()) {
            accountView.setError("Account");
            return;
        }
        CloudServer server = CloudServer.get();
        Intent data = new Intent();
        if (server == null) {
            data.putExtra(webPicker ? "errorCode" : "statusCode", NO_NETWORK);
            data.putExtra("errorMessage", "no network");
            setResult(RESULT_OK, data);
        } else if (webPicker) {
            data.putExtra("authCode", server.issueAuthCode(account));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("authorizationCode", server.issueAuthCode(account));
            data.putExtra("accountAttr", 0);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(webPicker ? "errorCode" : "statusCode", webPicker ? 6 : 2012);
        data.putExtra("errorMessage", "cancelled");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
