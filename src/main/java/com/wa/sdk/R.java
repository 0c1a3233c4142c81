package com.wa.sdk;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099673;
        public static final int activity_vertical_margin = 2131099674;
    }

    public static final class string {
        public static final int app_name = 2131165298;
    }
}
