package com.gc.flashview;

public final class R {

    public static final class attr {

        public static final int effect = 0x7f010032;
    }

    public static final class drawable {

        public static final int image_holder = 0x7f020047;
    }

    public static final class id {

        public static final int accordion = 0x7f0d0019;
        public static final int cube = 0x7f0d001a;

        public static final int def = 0x7f0d001b;
        public static final int depthPage = 0x7f0d001c;
        public static final int inRightDown = 0x7f0d001d;
        public static final int inRightUp = 0x7f0d001e;
        public static final int linearlayout = 0x7f0d0109;
        public static final int rotate = 0x7f0d001f;
        public static final int viewPager = 0x7f0d0108;
        public static final int zoomOutPage = 0x7f0d0020;
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x7f03000f;

        public static final int defaultflashview = 0x7f03000a;
        public static final int default_img = 0x7f030009;
        public static final int dot_light = 0x7f03000b;
        public static final int dot_white = 0x7f03000c;
    }

    public static final class layout {

        public static final int layout_slideshow = 0x7f040031;
    }

    public static final class string {

        public static final int app_name = 0x7f070026;

        public static final int hello_world = 0x7f070054;
    }

    public static final class styleable {

        public static final int[] FlashView = { 0x7f010032 };
        public static final int FlashView_effect = 0;
    }
}
