package com.android.volley;

public final class R {
    public static final class color {
        public static final int photo_crop_dim_color = 0x7f060087;
        public static final int photo_crop_highlight_color = 0x7f060088;
        public static final int solid_black = 0x7f0600a3;

    }
    public static final class dimen {
        public static final int photo_crop_stroke_width = 0x7f0700ab;
        public static final int photo_crop_width = 0x7f0700ac;
        public static final int photo_preview_size = 0x7f0700ad;

    }
    public static final class string {

        public static final int auth_failed = 0x7f0e0026;
        public static final int generic_error = 0x7f0e005f;
        public static final int generic_server_down = 0x7f0e0060;
        public static final int generic_server_timeout = 0x7f0e0061;
        public static final int no_internet = 0x7f0e00c3;
        public static final int no_network_connection = 0x7f0e00c5;
        public static final int parsing_failed = 0x7f0e00cd;
    }
}
