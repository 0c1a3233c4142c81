/*
 * List adapter that shows the available login methods by display name. addLoginWay keeps only
 * LoginType entries whose platform is a key in the wayNames map filled by the constructor. getView
 * recycles rows through a LoginWayViewHolder stored as the row tag, and looks up each row's name
 * by platform.
 */
package com.wa.sdk.wa.user.cn.loginway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.model.LoginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginWayAdapter extends BaseAdapter {

    private List items = new ArrayList();
    /**
     * Maps platform key to display name; it is also the filter for addLoginWay.
     */
    private HashMap wayNames = new HashMap();
    private Context context;

    public LoginWayAdapter(Context ctx) {
        this.context = ctx;
        // These keys are the only platforms addLoginWay accepts. Any other platform is dropped
        // without notice. ACCOUNT is the account login under the server's other name for it.
        wayNames.put("WINGA", context.getString(R.string.wa_sdk_login));
        wayNames.put("ACCOUNT", context.getString(R.string.wa_sdk_login));
        wayNames.put("GUEST", context.getString(R.string.wa_sdk_visitor_login));
        wayNames.put("WECHAT", context.getString(R.string.wa_sdk_visitor_wx));
    }

    /**
     * Passing notify as false lets a caller add several ways and refresh once. Duplicate platforms
     * are not filtered out.
     */
    public void addLoginWay(LoginType loginType, boolean notify) {
        if(loginType != null) {
            if(wayNames.containsKey(loginType.getPlatform())) {
                items.add(loginType);
                if(notify) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LoginType getLoginWay(int position) {
        // Cast from the raw list; a position out of range throws IndexOutOfBoundsException.
        return (LoginType)items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getLoginWay(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoginWayViewHolder holder;
        // Inflates a row and caches its name view only when there is no recycled row to reuse.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.wa_sdk_item_cn_login_way, null);
            holder = new LoginWayViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_login_way_name);
            convertView.setTag(holder);
        } else {
            holder = (LoginWayViewHolder)convertView.getTag();
        }

        LoginType loginType = getLoginWay(position);
        String name = (String)wayNames.get(loginType.getPlatform());
        // Falls back to an empty label when the looked-up name is null or empty.
        holder.nameView.setText(StringUtil.isEmpty(name) ? "" : name);

        return convertView;
    }
}
