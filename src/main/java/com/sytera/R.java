package com.sytera;

public final class R {
    public static final class color {
        public static final int black=0x7f050000;
    }
    public static final class drawable {
        public static final int blackwindow=0x7f020000;
        public static final int close=0x7f020001;
        public static final int closebutton=0x7f020002;
        public static final int defaultad=0x7f020003;
        public static final int download=0x7f020004;
        public static final int gradient=0x7f020005;
        public static final int promowindow=0x7f020008;
        public static final int splash=0x7f020009;
        public static final int splashportrait=0x7f02000a;
        public static final int title=0x7f02000b;
    }
    public static final class id {
        public static final int webView=0x7f080000;
    }
    public static final class layout {
        public static final int moregames=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
