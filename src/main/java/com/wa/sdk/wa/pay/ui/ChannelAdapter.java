/*
 * Grid adapter behind the pay dialog's channel list. PayDialog fills it through clearChannels and
 * addChannel, and ChannelClickListener reads the tapped entry back with getChannel. Each cell
 * shows either a remote logo, fetched through Picasso and finished by LogoLoadCallback, or the
 * default background with the channel name.
 */
package com.wa.sdk.wa.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;

import java.util.ArrayList;
import java.util.List;

class ChannelAdapter extends BaseAdapter {
    // 渠道列表
    private List<WASdkPayChannel> channels = new ArrayList<WASdkPayChannel>();
    Context context;
    final PayDialog dialog;

    public ChannelAdapter(PayDialog paydialog, Context ctx) {
        // 调用父类构造函数
        super();
        // 设置外部类引用
        this.dialog = paydialog;
        // 保存上下文
        this.context = ctx;
    }

    /* 添加支付渠道到列表
     * @param channel 支付渠道对象
     * @param notify 是否通知数据已更改
     */
    public void addChannel(WASdkPayChannel channel, boolean notify) {
        // 如果渠道不为空
        if (channel != null) {
            // 添加到列表
            channels.add(channel);
            // 如果需要通知，刷新适配器
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 清空渠道列表
     * @param notify 是否通知数据已更改
     */
    public void clearChannels(boolean notify) {
        // 清空列表
        channels.clear();
        // 如果需要通知，刷新适配器
        if (notify) {
            notifyDataSetChanged();
        }
    }

    // 检查列表是否为空
    @Override
    public boolean isEmpty() {
        return channels.isEmpty();
    }

    // 获取列表项数量
    @Override
    public int getCount() {
        return channels.size();
    }

    // 获取指定位置的渠道
    public WASdkPayChannel getChannel(int pos) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return channels.get(pos);
    }

    // 获取列表项ID，返回位置索引
    @Override
    public long getItemId(int i) {
        // IDs are positions, so they change whenever the list is cleared and refilled.
        return i;
    }

    // 获取指定位置的列表项
    @Override
    public Object getItem(int i) {
        return getChannel(i);
    }

    // 获取列表项视图
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        // 如果视图为空，创建新视图
        if (convertView == null) {
            // A fresh cell is inflated and its three views are cached in a holder stored as the
            // view's tag, so recycled cells skip findViewById.
            holder = new ChannelViewHolder(dialog);
            convertView = View.inflate(context, R.layout.wa_sdk_item_pay_form, null);
            holder.logoView = convertView.findViewById(R.id.wa_web_pay_logo);
            holder.progressBar = convertView.findViewById(R.id.wa_web_pay_progress_bar);
            holder.nameView = convertView.findViewById(R.id.wa_sdk_tv_item_pay_form_name);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder from its first inflation.
            holder = (ChannelViewHolder) convertView.getTag();
        }
        WASdkPayChannel channel = getChannel(pos);
        String logoUrl = channel.getLogoUrl();
        // Without a logo URL the text name is shown instead.
        if (StringUtil.isEmpty(logoUrl)) {
            holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(channel.getChannelName());
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // fetch only downloads the logo into Picasso's cache. LogoLoadCallback then puts it
            // into the cell on success, or falls back to the channel name on error.
            Picasso.with(context).load(logoUrl).fetch(new LogoLoadCallback(this, holder, logoUrl, channel));
        }

        return convertView;
    }
}
