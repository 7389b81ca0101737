/*
 * Shows the logged-in user's current head image above a grid of selectable head images loaded from
 * the server, and lets the user save a new one. The constructor builds the views and starts the
 * list request at once. The list callback fills mHeadImgInfo and the grid. A grid tap stores the
 * choice in infoCheck and previews it. Confirm sends infoCheck's id, writes it into the saved
 * account, broadcasts an update and closes. infoCheck and mHeadImgInfo are the state these
 * callbacks share, so confirm only works after the list has arrived and an item has been tapped.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.HeadImgInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChangeHeadDialog extends BaseDialog {

    private View mView;
    private Button btn_real_confirm;
    private ImageButton btnCancel;
    private GridView gvChange;
    /**
     * Login account captured at construction; the success handler changes and saves this same
     * instance.
     */
    User user;

    public ChangeHeadDialog(Context context) {
        super(context, R.style.lk_common_dialog_style);

        // With both off, the back key and outside touches do nothing, so the dialog closes only
        // through the cancel button or a successful update.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        user = AccountManager.loginAccount();
        // Content is set in the constructor rather than onCreate, so initViews can find its views
        // before the dialog is first shown.
        mView = getLayoutInflater().inflate(R.layout.lk_dialog_user_head, null);
        setContentView(mView);

        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initViews() {
        btn_real_confirm = (Button) mView.findViewById(R.id.jz_btn_real_confirm);
        gvChange = mView.findViewById(R.id.gv_my_head_change);
        btnCancel = (ImageButton) mView.findViewById(R.id.jz_btn_cancel_real_name_dialog);

        ImageView ivHead = (ImageView) mView.findViewById(R.id.lk_user_iv_head);

        // When isWsy() is true the confirm button gets an alternate background; otherwise it keeps
        // the layout's own.
        if (LinkingPreferencesUtil.single().isWsy()) {
            btn_real_confirm.setBackgroundResource(R.drawable.lk_new_btn_red1_wsy);
        }

        btnCancel.setOnClickListener(v -> {
            dismiss();
        });

        btn_real_confirm.setOnClickListener(v -> {
            // infoCheck stays null until a grid item is tapped, so confirming first only shows a
            // toast asking the user to pick an image and sends nothing.
            if(infoCheck== null){
                ToastUtils.showLongToast("请选中要修改的头像");
                return;
            }
            // The id goes out as a decimal string, e.g. 7 becomes "7". The same string is stored
            // as head_icon, so setHeadView can match it with StringUtils.toInt the next time the
            // dialog opens.
            DataService.headUpdate("" + infoCheck.getId(), new HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    ToastUtils.showLongToast("修改成功");
                    user.setHead_icon("" + infoCheck.getId());
                    AccountManager.saveAccount(user);
                    // The update broadcast carries type 3. It is sent only if a current activity
                    // exists; without one, the account is still saved but no receiver is told.
                    Intent intent = new Intent();
                    intent.setAction("com.lk.user_center_update");
                    intent.putExtra("type",3);
                    if (LinkingSDK.getInstance().mCurrActivity != null){
                        LinkingSDK.getInstance().mCurrActivity.sendBroadcast(intent);
                    }

                    // The dialog closes only on success; a failed update shows its message and
                    // leaves it open for another try.
                    dismiss();
                }

                @Override
                public void onFail(String msg) {
                    // Empty failure messages produce no toast, and the dialog stays open.
                    if (StringUtils.isNoEmpty(msg)) {
                        ToastUtils.showLongToast(msg);
                    }
                }
            });
        });

        gvChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, whose list is mHeadImgInfo's own data, so this
                // is the same object the loop below compares against.
                infoCheck = (HeadImgInfo.DataBean) parent.getAdapter().getItem(position);

                Glide.with(LinkingSDK.getInstance().mCurrActivity).load(infoCheck.getUrl()).into(ivHead);

                // Only items whose id equals the selection are marked checked, and all others are
                // cleared. For example, tapping id 3 in ids [1, 3, 5] leaves only 3 checked. A
                // fresh adapter is then set so the grid redraws every border.
                if (infoCheck != null && mHeadImgInfo != null) {
                    for (HeadImgInfo.DataBean mDataBean : mHeadImgInfo.getData()) {
                        if (mDataBean.getId() == infoCheck.getId())
                            mDataBean.setChecked(true);
                        else
                            mDataBean.setChecked(false);
                    }
                    HeadAdapter mHeadAdapter = new HeadAdapter(mHeadImgInfo.getData());
                    gvChange.setAdapter(mHeadAdapter);

                }
            }
        });

        // Runs after the listeners are attached. A failure is ignored, which leaves the grid empty
        // and the preview unchanged.
        DataService.headList(new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                setHeadView(result,ivHead);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Parsed list and current selection, shared by the list callback, the grid tap handler and the
     * confirm handler.
     */
    HeadImgInfo mHeadImgInfo;
    HeadImgInfo.DataBean infoCheck;
    /**
     * Parses the list JSON, fills the grid and previews the entry whose id matches the saved
     * account's head_icon. The account is read fresh rather than from the user field. Every match
     * loads into the same view, so the last match wins. This does not set any checked flag, so the
     * initial borders reflect only the parsed values.
     */
    private void setHeadView(String strJson,ImageView ivHead){
        User user = AccountManager.loginAccount();
        if (StringUtils.isNoEmpty(strJson)) {
            mHeadImgInfo = new Gson().fromJson(strJson, HeadImgInfo.class);

            // A null, missing or empty data list leaves the grid without an adapter.
            if (mHeadImgInfo != null && mHeadImgInfo.getData() != null && mHeadImgInfo.getData().size() > 0) {
                HeadAdapter mHeadAdapter = new HeadAdapter(mHeadImgInfo.getData());
                gvChange.setAdapter(mHeadAdapter);
                for (HeadImgInfo.DataBean mDataBean : mHeadImgInfo.getData()) {
                    if(mDataBean.getId() == StringUtils.toInt(user.getHead_icon()) ){
                        Glide.with(LinkingSDK.getInstance().mCurrActivity).load(mDataBean.getUrl()).into(ivHead);
                    }
                }
            }
        }
    }

    /**
     * Sets the window width before super.show. It is 65% of the screen width in landscape, e.g.
     * 1920 becomes 1248 after the int cast truncates, and 90% in portrait. Any other orientation
     * keeps the layout's width.
     */
    @Override
    public void show() {
        if (null != getWindow()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            //设置宽度
            Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(p);
        }

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Wraps the given list by reference, so flags changed on the list show up the next time
     * getView runs.
     */
    private class HeadAdapter extends BaseAdapter {
        List<HeadImgInfo.DataBean> datas = new ArrayList<>();

        public HeadAdapter(List<HeadImgInfo.DataBean> list) {
            datas = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items.
            if (datas == null)
                return 0;
            return datas.size();
        }

        @Override
        public HeadImgInfo.DataBean getItem(int position) {
            // Null entries come back as null, and getView skips binding them.
            if (datas.get(position) == null)
                return null;

            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the item id; the server ids are read from the items themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated once and its image view cached in a tag
            // holder, and later rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity)
                        .inflate(R.layout.lk_item_head_change, null);
                holder = new ViewHolder();
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.lk_user_iv_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HeadImgInfo.DataBean info = getItem(position);

            if (info != null) {
                Glide.with(LinkingSDK.getInstance().mCurrActivity).load(info.getUrl()).into(holder.iv_head);

                // Checked items get the theme color border and all others a fixed grey, so exactly
                // the selected image looks highlighted.
                if(info.isChecked())
                    holder.iv_head.setBorderColor(ContextCompat.getColor(LinkingSDK.getInstance().mCurrActivity, R.color.lk_theme_color));
                else
                    holder.iv_head.setBorderColor(Color.parseColor("#e2e2e2"));
            }

            return convertView;
        }


        class ViewHolder {
            CircleImageView iv_head;
        }
    }
}
