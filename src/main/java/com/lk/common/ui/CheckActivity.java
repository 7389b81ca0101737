/*
 * Shows an integration check screen. It reads the set of method names the LinkingSDK instance has
 * recorded and a game config from ConfigManager. It posts a timed series of messages to a
 * main-thread Handler, one every 500 ms, and each message adds one green or red line of HTML to a
 * running report. The whole report is redrawn into a single TextView after each message, so the
 * checks appear one by one.
 */
package com.lk.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.ut.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class CheckActivity extends Activity {
    TextView tv_check;
    /**
     * Holds the HTML built so far and only ever grows by appending; each entry ends in "<br>" so
     * Html.fromHtml puts it on its own line.
     */
    String resultText = "";
    /**
     * Both positions count from 1 and stay 0 when the name is missing, so 0 can mean "absent" in
     * the order check of case 7.
     */
    int initPosition = 0;
    int setCallbackPosition = 0;
    HashSet<String> methods;
    /**
     * Runs on the main looper, so every append and setText here happens on the UI thread; msg.what
     * picks which single check to run.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (methods.contains("initApplication")) {
                        resultText += "生命周期 initApplication 检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>生命周期  initApplication 检测未接入</font>" + "<br>";
                    }
                    break;
                case 0:
                    String gameConfig = ConfigManager.getInstance().getGameConfig();
                    if (StringUtils.isNoEmpty(gameConfig)) {
                        resultText += "LKConfig.xml 配置文件 检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>LKConfig.xml 配置文件 检测未接入</font>" + "<br>";
                    }
                    break;
                case 1:
                    if (methods.contains("init")) {
                        resultText += "初始化方法 init 检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>初始化方法 init 检测未接入</font>" + "<br>";
                    }
                    break;
                case 2:
                    if (methods.contains("onActivityResult")) {
                        resultText += "生命周期 onActivityResult 检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>生命周期  onActivityResult 检测未接入</font>" + "<br>";
                    }
                    break;
                case 3:
                    if (methods.contains("onResume")) {
                        resultText += "生命周期 onResume 检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>生命周期 onResume 检测未接入</font>" + "<br>";
                    }
                    break;
                case 4:
                    if (methods.contains("onPause")) {
                        resultText += "生命周期 onPause 检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>生命周期 onPause 检测未接入</font>" + "<br>";
                    }
                    break;
                case 5:
                    if (methods.contains("onStop")) {
                        resultText += "生命周期onStop检测已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>生命周期onStop检测未接入</font>" + "<br>";
                    }
                    break;
                case 6:
                    if (methods.contains("setCallback")) {
                        resultText += "回调 setCallback 已接入" + "<br>";
                    } else {
                        resultText += "<font color='#ea4a4a'>回调 setCallback 检测未接入</font>" + "<br>";
                    }
                    break;
                case 7:
                    // 时序
                    if (initPosition < setCallbackPosition || setCallbackPosition == 0) {
                        resultText += "<font color='#ea4a4a'>init 应该在 setCallback 后接入，接入顺序错误</font>" + "<br>";
                    } else {
                        resultText += "init和setCallback 接入顺序正确" + "<br>";
                    }
                    break;
            }
            // Runs for every message, including what values with no matching case, which just set
            // the unchanged text again.
            tv_check.setText(Html.fromHtml(resultText));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result);
        tv_check = findViewById(R.id.tv_info_check);
        // Must be assigned before the first message is handled, because every case except 0 and 7
        // reads it.
        methods = LinkingSDK.getInstance().methods;
        // Each position is the name's place, from 1, in the order the SDK first recorded it, and
        // stays 0 when its name is not in the set.
        ArrayList<String> names = new ArrayList<>(methods);
        initPosition = names.indexOf("init") + 1;
        setCallbackPosition = names.indexOf("setCallback") + 1;
        // Schedules what values -1 through 19 at i*500 ms. Handler treats the negative delay for
        // -1 as zero, so -1 and 0 both run at once, in the order they were sent. Case 7 runs at
        // 3500 ms. Values 8 to 19 match no case.
        for (int i = -1; i < 20; i++) {
            handler.sendEmptyMessageDelayed(i, i * 500);
        }
    }


    public void close(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops every queued check so none runs setText on a finished activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
