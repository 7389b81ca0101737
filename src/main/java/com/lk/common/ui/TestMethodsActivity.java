/*
 * Shows the test layout and opens CheckActivity when the check button is tapped; it keeps no state
 * of its own.
 */
package com.lk.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linking.android.sdk.R;

/**
 * 调试用的测试页（登录页 logo 连点 4 次进入），提供接入检测入口。
 */
public class TestMethodsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_methods);
        findViewById(R.id.lk_btn_test_check).setOnClickListener(v ->
                startActivity(new Intent(this, CheckActivity.class)));
    }
}
