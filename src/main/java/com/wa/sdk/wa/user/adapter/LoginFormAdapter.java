/*
 * Backs a list of login methods, one row per LoginType in the order added. Each row shows a
 * progress bar while its logo loads through Picasso, and ImageLoadCallback later switches it to
 * the logo or a text fallback. Rows without a logo URL show the text fallback at once.
 */
package com.wa.sdk.wa.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.model.LoginType;

import java.util.ArrayList;
import java.util.List;

public class LoginFormAdapter extends BaseAdapter {
    private Context context;
    private List items = new ArrayList();

    public LoginFormAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null entries are ignored; pass notify false when adding several items and refresh once
     * afterwards.
     */
    public void addItem(LoginType loginType, boolean notify) {
        if (loginType != null) {
            items.add(loginType);
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public LoginType getLoginType(int i) {
        return (LoginType) this.items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getLoginType(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled row views carry their ViewHolder as the tag, so child views are looked up only
        // when a row is first inflated.
        if (view == null) {
            view = View.inflate(context, R.layout.wa_sdk_item_login_form, null);
            holder = new ViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.wa_sdk_iv_item_login_form_icon);
            holder.name = (TextView) view.findViewById(R.id.wa_sdk_tv_item_login_form_name);
            holder.progress = (ProgressBar) view.findViewById(R.id.wa_sdk_pb_item_login_form_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LoginType loginType = getLoginType(i);
        // Reset on each bind, since a recycled row may still show the state of the row it last
        // displayed.
        holder.progress.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(loginType.getLogoUrl())) {
            holder.icon.setImageResource(R.drawable.wa_sdk_shape_default_login_bg);
            holder.name.setVisibility(View.VISIBLE);
            String platform = loginType.getPlatform();
            // Only this branch shows WINGA as GUEST; the text set by ImageLoadCallback after a
            // failed load uses the platform as is.
            if ("WINGA".equals(platform)) {
                platform = "GUEST";
            }
            holder.name.setText(platform);
            holder.progress.setVisibility(View.GONE);
        } else {
            Picasso.with(context).load(loginType.getLogoUrl()).into(holder.icon, new ImageLoadCallback(this, holder, loginType));
        }

        return view;
    }
}
