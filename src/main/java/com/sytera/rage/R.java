package com.sytera.rage;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int black = 0x7f050000;
    }

    public static final class drawable {
        public static final int blackwindow = 0x7f020000;
        public static final int close = 0x7f020001;
        public static final int closebutton = 0x7f020002;
        public static final int defaultad = 0x7f020003;
        public static final int download = 0x7f020004;
        public static final int gradient = 0x7f020005;
        public static final int ic_launcher = 0x7f020006;
        public static final int loading = 0x7f020007;
        public static final int promowindow = 0x7f020008;
        public static final int splash = 0x7f020009;
        public static final int splashportrait = 0x7f02000a;
        public static final int title = 0x7f02000b;
    }

    public static final class id {        
        public static final int webView = 0x7f080000;
    }

    public static final class layout {
        public static final int main = 0x7f030000;
        public static final int moregames = 0x7f030001;
    }

    public static final class raw {
        public static final int barrel = 0x7f040000;
        public static final int bgm = 0x7f040001;
        public static final int brake = 0x7f040002;
        public static final int carexplosion = 0x7f040003;
        public static final int combo = 0x7f040004;
        public static final int crate = 0x7f040005;
        public static final int man1 = 0x7f040006;
        public static final int man2 = 0x7f040007;
        public static final int man3 = 0x7f040008;
        public static final int man4 = 0x7f040009;
        public static final int man5 = 0x7f04000a;
        public static final int metal = 0x7f04000b;
        public static final int pickup = 0x7f04000c;
        public static final int splat = 0x7f04000d;
        public static final int woman1 = 0x7f04000e;
    }

    public static final class string {

        public static final int app_name = 0x7f060000;
        public static final int hello = 0x7f060001;
    }

    public static final class style {
        public static final int AppTheme = 0x7f070000;
    }
}
