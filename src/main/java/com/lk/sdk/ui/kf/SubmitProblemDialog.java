/*
 * Lists problem-type names from the ServiceProblemInfo passed in, in a full-screen dialog, and
 * sends no request of its own. Tapping a type starts FeedBackActivity with the chosen string in
 * the "infoCheck" extra, then closes the dialog. The list is rebuilt from the same object on every
 * show.
 */
package com.lk.sdk.ui.kf;

import android.app.Activity;
import android.content.Intent;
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

import com.linking.android.sdk.R;
import com.lk.common.model.ServiceProblemInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SubmitProblemDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView iv_common_close_lk;
    private TextView tv_order_time_chose;
    private ListView lv_order_info;

    private ServiceProblemInfo problemInfo;

    /**
     * problemInfo may be null, and a null value leaves the list empty.
     */
    public SubmitProblemDialog(Activity context, ServiceProblemInfo problemInfo) {
        super(context, R.style.lk_sdk_full_screen_dialog);
        mContext = context;
        this.problemInfo = problemInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and before the content
        // view is attached.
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
        View orderView = getLayoutInflater().inflate(R.layout.lk_problem_list_view, null);
        setContentView(orderView);

        ImageView imageView = findViewById(R.id.lk_sdk_imageView);
        iv_common_close_lk = orderView.findViewById(R.id.iv_common_close_lk);
        tv_order_time_chose = orderView.findViewById(R.id.tv_order_time_chose);
        lv_order_info = orderView.findViewById(R.id.lv_order_info);
        iv_common_close_lk.setOnClickListener(this);
        tv_order_time_chose.setOnClickListener(this);
        lv_order_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter returns the type string at that position. A null entry puts a null
                // extra into the intent.
                String infoCheck = (String) adapterView.getAdapter().getItem(position);
                Intent it = new Intent(mContext, FeedBackActivity.class);
                it.putExtra("infoCheck", infoCheck);
                mContext.startActivity(it);

                // The dialog closes after the activity is started, so returning from
                // FeedBackActivity does not bring the list back.
                dismiss();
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
        // initData must follow super.show because the first show triggers onCreate, which assigns
        // lv_order_info.
        initData();
    }

    private void initData() {
        // getTypes may return null; the adapter then reports a count of 0.
        if (problemInfo != null && problemInfo.getData() != null) {
            ProblemAdapter mProblemAdapter = new ProblemAdapter(problemInfo.getData().getTypes());
            lv_order_info.setAdapter(mProblemAdapter);
        }
    }

    /**
     * 问题类型列表适配器
     */
    private class ProblemAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument, which may be null.
         */
        List<String> datas = new ArrayList<>();

        public ProblemAdapter(List<String> list) {
            datas = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn.
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }

        @Override
        public String getItem(int position) {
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

            // The holder is stored in the view's tag, so a recycled row skips inflation and
            // findViewById.
            ProblemAdapter.ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated with LinkingSDK's current activity and no parent.
                convertView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_item_problem_info, null);
                holder = new ProblemAdapter.ViewHolder();
                holder.tv_problem_name = convertView.findViewById(R.id.tv_problem_name);
                convertView.setTag(holder);
            } else {
                holder = (ProblemAdapter.ViewHolder) convertView.getTag();
            }

            String info = getItem(position);
            if (info != null) {
                holder.tv_problem_name.setText(info);
            }
            return convertView;
        }

        class ViewHolder {

            TextView tv_problem_name;

        }
    }
}
