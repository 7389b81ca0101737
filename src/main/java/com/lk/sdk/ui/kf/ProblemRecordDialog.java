/*
 * Shows the user's submitted questions in a full-screen list, loaded from problemRecordList each
 * time the dialog is shown. Tapping a row that has a reply opens ProblemRecordDetailDialog. If
 * that record is unread, the dialog posts its id to /question/read and marks the bean read
 * locally. After the server answers, a token check refreshes the stored red-dot flag. When the
 * server reports no red dot, observers such as CustomerServiceDialog receive 0 and the floating
 * button's dot is hidden. The tapped row's dot view is hidden at once, whether or not the row had
 * a reply.
 */
package com.lk.sdk.ui.kf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.AddictionInfo;
import com.lk.common.model.ProblemRecordInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.ui.BaseDialog;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.RedDotObserverUtil;
import com.lk.sdk.ut.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemRecordDialog extends BaseDialog implements View.OnClickListener {

    private Activity         mContext;
    private ImageView        iv_common_close_lk;
    private TextView         tv_order_time_chose;
    private ListView         lv_order_info;

    /**
     * Only stores the context; the views are created in onCreate on the first show.
     */
    public ProblemRecordDialog(Activity context) {
        super(context, R.style.lk_sdk_full_screen_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and before the content view is
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        View orderView = getLayoutInflater().inflate(R.layout.lk_problem_list_record_view, null);
        setContentView(orderView);

        ImageView imageView = findViewById(R.id.lk_sdk_imageView);
        iv_common_close_lk = orderView.findViewById(R.id.iv_common_close_lk);
        tv_order_time_chose = orderView.findViewById(R.id.tv_order_time_chose);
        lv_order_info = orderView.findViewById(R.id.lv_order_info);
        iv_common_close_lk.setOnClickListener(this);
        tv_order_time_chose.setOnClickListener(this);
        lv_order_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
                // The adapter returns the DataBean at that position, or null for a null entry.
                final ProblemRecordInfo.DataBean bean = (ProblemRecordInfo.DataBean) adapterView.getAdapter().getItem(position);
                // A row with an empty or missing reply opens nothing and sends no read request;
                // only the dot-hiding step below runs for it.
                if (bean != null&& StringUtils.isNoEmpty(bean.getReply_content())) {

                    ProblemRecordDetailDialog mProblemRecordDetailDialog = new ProblemRecordDetailDialog(mContext, bean);
                    mProblemRecordDetailDialog.show();
                    // setRead mutates the same bean the adapter holds, right after the request is
                    // queued. A second tap on the same row therefore skips the request, and a
                    // rebound row draws without a dot.
                    if(!bean.isRead()){
                        read(bean.getId());
                        bean.setRead(true);
                    }
                }

                // The dot is hidden on the tapped view directly because the adapter is not
                // notified of the change.
                if(view!=null){
                    view.findViewById(R.id.view_red_dot).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the close button has an action; the tv_order_time_chose branch does nothing.
        int viewId = view.getId();
        if (viewId == R.id.iv_common_close_lk) {
            dismiss();

        } else if (viewId == R.id.tv_order_time_chose) {

        }
    }

    @Override
    public void show() {
        super.show();
        // initData runs after super.show because the first show triggers onCreate, which assigns
        // lv_order_info. Each show installs a new adapter.
        initData();
    }

    private void initData() {
        showLoading();
        // The overlay is hidden first. A null response or null data list leaves whatever adapter
        // the list already had.
        DataService.problemRecordList(new HttpRequestCallback<ProblemRecordInfo>() {
            @Override
            public void onSuccess(ProblemRecordInfo recordInfo) {
                dismissLoading();
                if (recordInfo != null && recordInfo.getData() != null) {
                    ProblemAdapter mProblemAdapter = new ProblemAdapter(recordInfo.getData());
                    lv_order_info.setAdapter(mProblemAdapter);
                }
            }

            @Override
            public void onFail(String msg) {
                dismissLoading();

            }
        });


    }

    /**
     * Posts a multipart form with the record id. The LK_TOKEN header is added only when a user is
     * logged in. Both callbacks run on OkHttp's background thread.
     */
    private void read(String id) {
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/question/read";
        // A new OkHttpClient is created on each call.
        OkHttpClient okHttpClient = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", id);

        RequestBody requestBody = builder.build();
        User user = AccountManager.loginAccount();
        Request request;
        if (user != null) {
            request = new Request.Builder()
                    .url(urlStr).header("LK_TOKEN", user.getToken())
                    .post(requestBody)
                    .build();
        }else {
            request = new Request.Builder()
                    .url(urlStr)
                    .post(requestBody)
                    .build();
        }
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged. The bean was already marked read locally, so no retry
                // happens on a later tap.
                LogUtil.e("FeedBackActivity", "上传图片 " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the response body; it is used only for the log line.
                LogUtil.i("ProblemRecordDialog", "已读 " + response.body().string());

                // The follow-up token check posts {"time":"1"}, signed by JsonUtils.getSignJson,
                // with the user's token. The question_red_dot field of the AddictionInfo reply
                // then decides the red-dot state.
                String  checkUserUrl = LinkingPreferencesUtil.single().getUrlStart() + "/user/check_token";
                User user = AccountManager.loginAccount();
                // A logged-out user gets no token check, so the stored flag and the observers are
                // left as they were.
                if(user!=null) {
                    JSONObject callPara = new JSONObject();
                    try {
                        callPara.put("time", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String params = JsonUtils.getSignJson(callPara).toString();
                    HttpUtils.post_body(checkUserUrl, user.getToken(), params, new HttpUtils.StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (StringUtils.isNoEmpty(result)) {
                                try {
                                    AddictionInfo mAddictionInfo = new Gson().fromJson(result, AddictionInfo.class);
                                    if (mAddictionInfo == null) {
                                        return;
                                    }
                                    if (mAddictionInfo.getData() != null) {
                                        // The flag is stored in either case. Only a false value
                                        // notifies observers with 0 and hides the floating
                                        // button's dot; a true value is stored without notifying
                                        // anyone.
                                        LinkingPreferencesUtil.single().setHasInfo(mAddictionInfo.getData().isQuestion_red_dot());
                                        if (!mAddictionInfo.getData().isQuestion_red_dot()) {
                                            RedDotObserverUtil.getInstance().notifyObserver(0);
                                            if(LinkingSDK.getInstance().m_dragBtn!=null){
                                                LinkingSDK.getInstance().m_dragBtn.setDotShow(mAddictionInfo.getData().isQuestion_red_dot());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse and runtime errors are printed and dropped, which
                                    // leaves the stored flag untouched.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, Exception e, String message) {

                        }
                    });

                }
            }
        });

    }

    /**
     * 问题记录列表适配器
     */
    private class ProblemAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument; it holds the response's own list, and null is
         * allowed.
         */
        List<ProblemRecordInfo.DataBean> datas = new ArrayList<>();

        public ProblemAdapter(List<ProblemRecordInfo.DataBean> list) {
            datas = list;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView draws no rows.
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }

        @Override
        public ProblemRecordInfo.DataBean getItem(int position) {
            if (datas.get(position) == null) {
                return null;
            }
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view keeps its ViewHolder in its tag, so each row layout is inflated and
            // searched only once.
            ProblemAdapter.ViewHolder holder;
            if (convertView == null) {
                // Inflated with LinkingSDK's current activity and no parent.
                convertView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_item_problem_record_info, null);
                holder = new ProblemAdapter.ViewHolder();
                holder.tv_problem_time = convertView.findViewById(R.id.tv_problem_time);
                holder.tv_problem_title = convertView.findViewById(R.id.tv_problem_title);
                holder.tv_problem_statue = convertView.findViewById(R.id.tv_problem_statue);
                holder.view_red_dot = convertView.findViewById(R.id.view_red_dot);
                convertView.setTag(holder);
            } else {
                holder = (ProblemAdapter.ViewHolder) convertView.getTag();
            }

            ProblemRecordInfo.DataBean info = getItem(position);
            if (info != null) {
                 holder.tv_problem_time.setText(info.getCreate_time());
                holder.tv_problem_title.setText(info.getQuestion());
                // Status 1 is shown as in progress in blue; any other value, including 0, is shown
                // as completed in gray.
                if (info.getStatus() == 1) {
                    holder.tv_problem_statue.setText("处理中");
                    holder.tv_problem_statue.setTextColor(Color.parseColor("#2AA9EA"));
                } else {
                    holder.tv_problem_statue.setText("处理完成");
                    holder.tv_problem_statue.setTextColor(Color.parseColor("#4d4d4d"));
                }
                // Both states are set explicitly because a recycled view still carries the
                // visibility from its previous row.
                if(info.isRead()){
                    holder.view_red_dot.setVisibility(View.GONE);
                }else {
                    holder.view_red_dot.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {

            TextView  tv_problem_time, tv_problem_title, tv_problem_statue;
            View view_red_dot;

        }
    }
}
