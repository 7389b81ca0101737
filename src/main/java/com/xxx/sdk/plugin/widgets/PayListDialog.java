/*
 * Shows a dialog listing payment types supplied through setData and reports the user's choice to a
 * select listener. Tapping a row dismisses the dialog and then passes the matching PayTypeData to
 * onSelect. Every dismissal, with or without a choice, also calls the listener's onDismiss.
 * Layouts and view ids are looked up by name at runtime through ResourceUtils. The adapter reads
 * the dialog's list directly, so setData must be called before the view is created.
 */
package com.xxx.sdk.plugin.widgets;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.plugin.constants.PayPlatformType;

import java.util.List;

public class PayListDialog extends DialogFragment {
	private IPayTypeSelectListener onSelectListener;
	private ListView listView;
	private PayTypeListAdapter listAdapter;
	/**
	 * Shared by the click handler and the adapter; list positions index straight into it, and it
	 * must be non-null before onCreateView runs.
	 */
	private List<PayTypeData> types;

	public void setData(List<PayTypeData> types) {
		this.types = types;
	}

	public void setOnSelectListener(IPayTypeSelectListener listener) {
		this.onSelectListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature is dropped and the window made transparent so only the inflated
		// layout's own background is visible.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_p_paylist_dialog"),
				container);

		listView = (ListView) view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_p_paylist"));
		listAdapter = new PayTypeListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's position indexes the same list the adapter renders, so it
				// selects the displayed item; dismiss() runs before onSelect.
				PayTypeData payType = types.get(position);
				dismiss();

				if (onSelectListener != null) {
					onSelectListener.onSelect(payType);
				}
			}
		});
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Runs for every dismissal, including the one triggered by a selection and a user cancel.
		if (onSelectListener != null) {
			onSelectListener.onDismiss();
		}
	}

	/**
	 * Renders rows from the enclosing dialog's types list without copying it.
	 */
	class PayTypeListAdapter extends BaseAdapter {

		private Context context;

		public PayTypeListAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; no separate identifier exists.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayTypeCache cache;
			// Row views are recycled: the holder is tagged on first inflation so findViewById runs
			// only once per view.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(ResourceUtils.getResourceID(context, "R.layout.x_p_paylist_item"), null);
				cache = new PayTypeCache();
				cache.txtPayTypeName = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context,
						"R.id.x_p_pay_type_name"));
				cache.imgPayTypeIcon = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context,
						"R.id.x_p_pay_type_icon"));
				convertView.setTag(cache);
			} else {
				cache = (PayTypeCache) convertView.getTag();
			}

			PayTypeData currType = types.get(position);
			cache.txtPayTypeName.setText(currType.name);
			// API 23+ uses the theme-aware getDrawable overload with a null theme; older versions
			// use the one-argument form. The lint suppression covers these version-dependent
			// calls.
			if (Build.VERSION.SDK_INT >= 23) {
				cache.imgPayTypeIcon.setBackground(context.getResources().getDrawable(currType.imgID, null));
			} else {
				cache.imgPayTypeIcon.setBackground(context.getResources().getDrawable(currType.imgID));
			}

			return convertView;
		}

		class PayTypeCache {

			public ImageView imgPayTypeIcon;
			public TextView txtPayTypeName;
		}
	}

	/**
	 * imgID is a drawable resource id drawn as the row icon's background; typeID is not read by
	 * the dialog and travels to the listener with the chosen item.
	 */
	public static class PayTypeData {

		public int imgID;
		public PayPlatformType typeID;
		public String name;

		public PayTypeData() {
		}

		public PayTypeData(PayPlatformType type, int iconID, String name) {
			this.imgID = iconID;
			this.typeID = type;
			this.name = name;
		}
	}

	public interface IPayTypeSelectListener {

		void onSelect(PayTypeData payType);

		void onDismiss();
	}

}
