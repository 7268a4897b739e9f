package com.dornero.playerlibrary;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ic_backward_normal_w=0x7f0200a7;
        public static final int ic_backward_pressed_w=0x7f0200a8;
        public static final int ic_backward_w=0x7f0200a9;
        public static final int ic_crop_circle=0x7f0200ab;
        public static final int ic_crop_circle_normal=0x7f0200ac;
        public static final int ic_crop_circle_pressed=0x7f0200ad;
        public static final int ic_forward_normal_w=0x7f0200b0;
        public static final int ic_forward_pressed_w=0x7f0200b1;
        public static final int ic_forward_w=0x7f0200b2;
        public static final int ic_launcher=0x7f0200b3;
        public static final int ic_lock=0x7f0200b4;
        public static final int ic_locked=0x7f0200b5;
        public static final int ic_pause=0x7f0200b6;
        public static final int ic_pause_normal_w=0x7f0200b7;
        public static final int ic_pause_pressed_w=0x7f0200b8;
        public static final int ic_play=0x7f0200b9;
        public static final int ic_play_normal_w=0x7f0200ba;
        public static final int ic_play_pressed_w=0x7f0200bb;
        public static final int po_seekbar=0x7f020128;
        public static final int seekbar_thumb=0x7f02013c;
        public static final int seekbar_thumb_normal=0x7f02013d;
        public static final int seekbar_thumb_pressed=0x7f02013e;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0172;
        public static final int btn_play=0x7f0a0011;
        public static final int et_url=0x7f0a0010;
        public static final int ib_backward=0x7f0a001b;
        public static final int ib_forward=0x7f0a001d;
        public static final int ib_lock=0x7f0a001a;
        public static final int ib_play=0x7f0a001c;
        public static final int ib_size=0x7f0a001e;
        public static final int ll_overlay=0x7f0a0015;
        public static final int ll_overlay_btns=0x7f0a0019;
        public static final int player_surface=0x7f0a016b;
        public static final int player_surface_frame=0x7f0a016a;
        public static final int pv_video=0x7f0a0012;
        public static final int rl_loading=0x7f0a001f;
        public static final int rl_title=0x7f0a0013;
        public static final int sb_video=0x7f0a0017;
        public static final int subtitles_surface=0x7f0a016c;
        public static final int tv_buffer=0x7f0a0020;
        public static final int tv_length=0x7f0a0018;
        public static final int tv_time=0x7f0a0016;
        public static final int tv_title=0x7f0a0014;
    }
    public static final class layout {
        public static final int activity_main_demo=0x7f030001;
        public static final int activity_player=0x7f030002;
        public static final int view_player=0x7f03006d;
    }
    public static final class menu {
        public static final int demo=0x7f0c0001;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
