package com.lk.sdk.ui.kf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtilss;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交问题：显示所选问题类型（extra "infoCheck"），填写问题描述后提交到 /question/submit。
 */
public class FeedBackActivity extends Activity {
    private String mType;
    private EditText etQuestion;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mType = getIntent().getStringExtra("infoCheck");
        ((TextView) findViewById(R.id.tv_feedback_type)).setText("问题类型：" + mType);
        etQuestion = (EditText) findViewById(R.id.et_feedback_question);
        btnSubmit = (Button) findViewById(R.id.btn_feedback_submit);
        btnSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String question = etQuestion.getText().toString().trim();
        if (StringUtils.isEmpty(question)) {
            ToastUtilss.showShort(this, "请描述您遇到的问题");
            return;
        }
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("question_type", mType);
            callPara.put("question", question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/question/submit";
        String params = JsonUtils.getSignJson(callPara).toString();
        btnSubmit.setEnabled(false);
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    if (jb.optBoolean("success")) {
                        ToastUtilss.showShort(FeedBackActivity.this, "提交成功，请留意客服回复");
                        finish();
                        return;
                    }
                    ToastUtilss.showShort(FeedBackActivity.this, jb.optString("desc", "提交失败"));
                } catch (JSONException e) {
                    ToastUtilss.showShort(FeedBackActivity.this, "提交失败");
                }
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                ToastUtilss.showShort(FeedBackActivity.this, StringUtils.isNoEmpty(message) ? message : "提交失败");
                btnSubmit.setEnabled(true);
            }
        });
    }
}
