/*
 * Gives custom widgets a FrameLayout base with the code and XML constructors. Subclasses such as
 * TitleBar inflate their own layout into it.
 */
package com.wa.sdk.wa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <p>
 * 类：{@code BaseWidgetView}
 * </p>
 * 描述：自定义控件的基类，子类把自己的布局inflate到这个容器中
 */
public class BaseWidgetView extends FrameLayout {

    public BaseWidgetView(Context context) {
        super(context);
    }

    public BaseWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
