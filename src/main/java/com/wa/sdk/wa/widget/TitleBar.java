/*
 * Inflates the title bar layout into itself and keeps its left image button and title view for the
 * setters. setLeftButton sets the button's image and click listener and then makes it visible.
 */
package com.wa.sdk.wa.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.wa.R;

/**
 * <p>
 * 类：{@code TitleBar}
 * </p>
 * 描述：标题栏，左边按钮和标题
 */
public class TitleBar extends BaseWidgetView {

    private ImageButton leftButton;
    private TextView titleView;

    /**
     * Only the XML constructor exists, so building one in code needs an AttributeSet.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to the bar, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.wa_sdk_layout_titlebar, this);
        leftButton = (ImageButton) findViewById(R.id.wa_sdk_btn_titlebar_left);
        titleView = (TextView) findViewById(R.id.wa_sdk_tv_titlebar_title);
    }

    /**
     * 设置标题
     */
    public void setTitleText(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置标题颜色
     * @param colorResId 颜色资源id，不是颜色值
     */
    public void setTitleTextColor(int colorResId) {
        // The id is resolved to a color here. A raw color value passed in would be treated as a
        // resource id.
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 设置左边按钮的图片和点击事件，并显示按钮
     */
    public void setLeftButton(int drawableResId, View.OnClickListener listener) {
        leftButton.setImageResource(drawableResId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }
}
