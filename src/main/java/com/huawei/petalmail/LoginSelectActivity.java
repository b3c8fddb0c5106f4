/*
 * Shows the login selection screen by setting the activity_login layout when created; it holds no
 * other logic.
 */
package com.huawei.petalmail;

import android.os.Bundle;

import com.huawei.mail.base.BaseActivity;

import unnamed.R;

public class LoginSelectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

}
