/*
 * Dialog fragment listing saved accounts. Tapping a row closes the dialog and reports that user to
 * the listener. A toggle button switches rows into remove mode, where each row shows a delete
 * icon. The users field is shared state read by the adapter and by both click paths; after a
 * removal it is reloaded from DataManager and the list is redrawn. A removal calls the listener
 * with null, a selection with the chosen user.
 */
package com.xxx.sdk.widgets;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xxx.sdk.core.utils.DimenUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;

import java.util.List;

public class UserListDialog extends DialogFragment {

    private ListView listView;
    private List<SimpleUser> users;
    private UserAccountChangedListener changeListener;
    private UserListAdapter listAdapter;
    private boolean isRemoveMode = false;
    
    private View.OnClickListener onRemoveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// pos is the tag set on the delete icon in getView, so it indexes the list as it was
			// last drawn.
			int pos = (Integer)v.getTag();
			SimpleUser user = users.get(pos);
			DataManager.getInstance().removeLoginedUser(getActivity(), user);
			// The field is replaced with a fresh list rather than edited in place; the adapter
			// reads the field on every call, so it sees the new list.
			users = DataManager.getInstance().getAllLoginedUsersWithoutSdk(getActivity());
			// Invalidating makes the ListView rebuild every row, which resets the position tags to
			// the new list.
			listAdapter.notifyDataSetInvalidated();
			if (changeListener != null)
				changeListener.onUserChanged(null);
		}
	};
	
    /**
     * Used when the system rebuilds the dialog. users and the listener are not kept, so the
     * rebuilt dialog closes itself.
     */
    public UserListDialog() {}

    public UserListDialog(List<SimpleUser> users, UserAccountChangedListener changeListener) {
        this.users = users;
        this.changeListener = changeListener;
    }
    
    public interface UserAccountChangedListener {
        void onUserChanged(SimpleUser user);
    }

    class UserListAdapter extends BaseAdapter{

        /**
         * Keeps a row's views on its tag so recycled rows skip findViewById.
         */
        class UserListCache{
            public TextView txtUsername;
            public ImageView btnRemove;
            public ImageView btnCheck;
        }

        private Context context;

        public UserListAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserListCache cache = null;
            if (convertView == null){
                // Rows are inflated through the application's inflater, while ids are resolved
                // with the adapter's context.
                LayoutInflater inflater = (LayoutInflater)SdkManager.getInstance().getApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.x_userslist_item"), null);

                cache = new UserListCache();
                cache.txtUsername = (TextView)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.x_username"));
                cache.btnRemove = (ImageView)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.x_del_button"));
                cache.btnCheck = (ImageView)convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.x_curr_user_check"));
                convertView.setTag(cache);
            }else{
                cache = (UserListCache)convertView.getTag();
            }

            SimpleUser user = users.get(position);
            cache.txtUsername.setText(user.getUsername());
            // The check mark uses INVISIBLE rather than GONE, so a row keeps the same layout
            // whether or not its user is selected.
            if (user.isCurrSelected()){
                cache.btnCheck.setVisibility(View.VISIBLE);
            }else{
                cache.btnCheck.setVisibility(View.INVISIBLE);
            }
            // Tag and listener are set on every bind, because a recycled row may now show a
            // different position.
            cache.btnRemove.setTag(position);
            cache.btnRemove.setOnClickListener(onRemoveClickListener);

            // In remove mode the name has no left padding next to the visible delete icon;
            // otherwise it gets 9 dp, for example 27 px at density 3.
            if (isRemoveMode){
                cache.btnRemove.setVisibility(View.VISIBLE);
                cache.txtUsername.setPadding(DimenUtils.dp2px(context.getResources(),0),0,0,0);
            }else{
                cache.btnRemove.setVisibility(View.GONE);
                cache.txtUsername.setPadding(DimenUtils.dp2px(context.getResources(),9),0,0,0);
            }

            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-argument constructor leaves users null. setShowsDialog(false) keeps the fragment
        // from showing its dialog, and returning null means there is no view to display.
        if (users == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_userslist_dialog"), container);
        final Button btnRemove = (Button)view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_userlist_remove"));
        
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Flips remove mode and swaps the button image to match; the invalidate below
                    // redraws every row so getView applies the new mode.
                    if (isRemoveMode) {
                        isRemoveMode = false;
                        btnRemove.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.x_userlist_remove"));
                    } else {
                        isRemoveMode = true;
                        btnRemove.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.x_userlist_remove_pressed"));
                    }
                    listAdapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView = (ListView)view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_userlist"));
        listAdapter = new UserListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The user is read before dismissing, so the listener gets the choice while the
                // dialog is already closing.
                SimpleUser user = users.get(position);
                dismissAllowingStateLoss();
                if (changeListener != null){
                    changeListener.onUserChanged(user);
                }
            }
        });

        return view;
    }
}
