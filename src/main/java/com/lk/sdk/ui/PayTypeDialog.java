/*
 * Shows a full-screen dialog with a transparent background that lists payment types, read from a
 * comma-separated preference string, and starts an order when the "google" entry is tapped. The
 * constructor keeps the order map and reads the preference string once. onCreate sets the window
 * up and then calls initView, which inflates the layout and binds PayTypeAdapter. The item click
 * handler maps the tapped position back to the same split string and passes the stored map to
 * PayHelper.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.linking.android.sdk.R;
import com.lk.common.widget.PayItemView;
import com.lk.sdk.pay.PayHelper;
import com.lk.sdk.ut.LinkingPreferencesUtil;

import java.util.Map;

public class PayTypeDialog extends BaseDialog {

    private static final String TAG = PayTypeDialog.class.getName();

    private Context mContext;
    String payTypes;
    Map<String, String> mMap;
    private ListView mLvPaytypeList;
    private PayTypeAdapter mPayTypeAdapter;

    public PayTypeDialog(@NonNull Context context, Map<String, String> map) {
        super(context, R.style.lk_dialog_style);
        this.mContext = context;
        this.mMap = map;
        // Read once here, so a preference change after construction is not seen by this instance.
        payTypes = LinkingPreferencesUtil.single().payType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, and the transparent background after
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        initView();
    }

    private void initView() {
        View paytypeView = LayoutInflater.from(mContext).inflate(R.layout.lk_paytype_dialog, null);
        mLvPaytypeList = paytypeView.findViewById(R.id.gm_paytype_list);
        // A null or empty preference leaves the list with no adapter and no click listener, so the
        // dialog opens with an empty list.
        if (!TextUtils.isEmpty(payTypes)) {
            mPayTypeAdapter = new PayTypeAdapter(payTypes.split(","));
            mLvPaytypeList.setAdapter(mPayTypeAdapter);
            mLvPaytypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The string is split again in the same way as for the adapter, so positions
                    // match. For example, "google,card" with position 0 gives "google".
                    String payType = payTypes.split(",")[position];
                    // only Google Play is handled here; other types are ignored
                    switch (payType) {
                        case "google":
                            PayHelper.getInstance().createOrder(mMap,"google");
                            break;
                    }
                }
            });
        }
        setContentView(paytypeView);
    }

    class PayTypeAdapter extends BaseAdapter {

        private String[] payList;

        private PayTypeAdapter(String[] list) {
            this.payList = list;
        }

        @Override
        public int getCount() {
            // A null array yields zero rows instead of a NullPointerException.
            return payList != null ? payList.length : 0;
        }

        @Override
        public Object getItem(int i) {
            return payList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused, and a PayItemView is created only when none is
            // supplied.
            if (view == null) {
                view = new PayItemView(mContext);
            }
            PayItemView itemView = view instanceof PayItemView ? (PayItemView) view : null;
            if (itemView == null) {
                return null;
            }
            itemView.setData(payList[i]);
            return view;
        }
    }

}
