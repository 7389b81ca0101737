/*
 * Shows a full-screen list of the user's orders for one month and lets the user pick another
 * month. Opening the dialog runs onCreate, which inflates the layout. Then show() labels the
 * current month and calls requestOrder. Choosing a month in the bottom time picker relabels the
 * header and calls requestOrder again. Each successful response replaces the list's adapter with a
 * fresh OrderAdapter over the returned records, and a failure clears the list. Requests always
 * name the month in yyyy-MM form, while the label uses the year-and-month display format.
 */
package com.lk.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.linking.android.sdk.R;
import com.lk.common.model.MyOrderInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtilss;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class MyOrderDialog extends BaseDialog implements View.OnClickListener {

    private ImageView iv_common_close_lk;
    private TextView tv_order_time_chose;
    private ListView lv_order_info;
    private Timer mTimer;
    /**
     * Context used to build the time picker and to show failure toasts; the list rows use the
     * SDK's current activity instead.
     */
    private Context mContext;

    public MyOrderDialog(Context context) {
        super(context, R.style.lk_sdk_full_screen_dialog);
        mContext = context;
        fullscreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The views are looked up on the inflated orderView, so these ids must exist in
        // lk_order_my_view.
        View orderView = getLayoutInflater().inflate(R.layout.lk_order_my_view, null);
        setContentView(orderView);
        ImageView view = (ImageView) findViewById(R.id.lk_sdk_imageView);
        iv_common_close_lk = (ImageView) orderView.findViewById(R.id.iv_common_close_lk);
        tv_order_time_chose = (TextView) orderView.findViewById(R.id.tv_order_time_chose);
        lv_order_info = (ListView) orderView.findViewById(R.id.lv_order_info);
        iv_common_close_lk.setOnClickListener(this);
        tv_order_time_chose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button dismisses the dialog and the month label opens the picker; clicks from
        // any other view fall through both checks.
        if (id == R.id.iv_common_close_lk) {
            dismiss();
        } else if (id == R.id.tv_order_time_chose) {
            // The listener formats the picked date twice: once for the visible label and once as
            // the yyyy-MM key passed to requestOrder.
            TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");//设置日期格式
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
                    tv_order_time_chose.setText(df.format(date));
                    requestOrder(df2.format(date));
                }
            })
                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                        @Override
                        public void onTimeSelectChanged(Date date) {
                        }
                    })
                    .setType(new boolean[]{true, true, false, false, false, false})
                    .isDialog(true)
                    .addOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setItemVisibleCount(5)
                    .setLineSpacingMultiplier(2.0f)
                    .isAlphaGradient(true)
                    .build();

            // With isDialog(true) the picker hosts itself in its own Dialog. Its container is
            // stretched to full width and its window pinned to the bottom with a light dim, and
            // the picker is shown only when that dialog exists.
            Dialog mDialog = pvTime.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                pvTime.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    dialogWindow.setDimAmount(0.3f);//设置灰度
                }
                pvTime.show();
            }
        }
    }

    private void requestOrder(String time) {
        // Every response builds a new adapter rather than updating the old one, so the list
        // reflects exactly one response; if two requests overlap, whichever answer arrives last
        // wins.
        DataService.orderList(time, new HttpRequestCallback<MyOrderInfo>() {
            @Override
            public void onSuccess(MyOrderInfo myOrderInfo) {
                // A null records list is accepted here because getCount returns 0 for it, giving
                // an empty list.
                OrderAdapter mOrderAdapter = new OrderAdapter(myOrderInfo.getData().getRecords());
                lv_order_info.setAdapter(mOrderAdapter);
            }

            @Override
            public void onFail(String msg) {
                // Dropping the adapter empties the list, so rows from a previously loaded month
                // are not left beside the error toast.
                lv_order_info.setAdapter(null);
                if (StringUtils.isNoEmpty(msg)) {
                    ToastUtilss.showShort(mContext, msg);
                }
            }
        });
    }

    @Override
    public void show() {
        // Dialog runs onCreate from its first show(), so initView has bound the label and list
        // before initData uses them. Each later show() resets the label to the current month and
        // reloads.
        super.show();
        initData();
    }

    private void initData() {
        // The label and the request key are both derived from the current time, matching the
        // picker's two formats.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");//设置日期格式
        tv_order_time_chose.setText(df.format(new Date()));
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
        requestOrder(df2.format(new Date()));
    }

    /**
     * Adapter over the records of one response; the row position doubles as the item id.
     */
    private class OrderAdapter extends BaseAdapter {
        List<MyOrderInfo.DataBean.RecordsBean> datas = new ArrayList<>();

        public OrderAdapter(List<MyOrderInfo.DataBean.RecordsBean> list) {
            datas = list;
        }

        @Override
        public int getCount() {
            if (datas == null) {
                return 0;
            } else {
                return datas.size();
            }
        }

        @Override
        public MyOrderInfo.DataBean.RecordsBean getItem(int position) {
            if (datas.get(position) == null) {
                return null;
            } else {
                return datas.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New rows are inflated with the SDK's current activity, not the dialog's context;
                // a recycled row reuses the holder stored in its tag.
                convertView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_item_my_order, null);
                holder = new ViewHolder();
                holder.tv_order_amount = convertView.findViewById(R.id.tv_order_amount);
                holder.tv_order_time = convertView.findViewById(R.id.tv_order_time);
                holder.tv_order_name = convertView.findViewById(R.id.tv_order_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyOrderInfo.DataBean.RecordsBean info = getItem(position);
            if (info != null) {
                holder.tv_order_amount.setText("订单号：" + info.getOrder_no());
                // The click listener is rebound on every call, so a recycled row copies the order
                // number of the record it now shows.
                holder.tv_order_amount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkingSDK.getInstance().clipBoard(info.getOrder_no());
                        ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity, "成功复制订单号");
                    }
                });
                holder.tv_order_time.setText(info.getDate());
                // The name line joins the description and the amount, e.g. description "Gems" with
                // amount 6 gives "Gems ￥6".
                holder.tv_order_name.setText(info.getProduct_desc() + " ￥" + info.getAmount());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_order_amount, tv_order_time, tv_order_name;
        }
    }
}
