package com.lanviza.sdk;

public final class R {
    public static final class color {
        public static final int idchecker_indicatorNotOk = 2131099862;
        public static final int idchecker_indicatorOk = 2131099863;
        public static final int idchecker_indicatorText = 2131099864;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165267;
    }

    public static final class drawable {
        public static final int custom_logo_lexis = 2131231144;
        public static final int idchecker_camera = 2131231562;
    }

    public static final class id {
        public static final int idchecker_button = 2131427943;
        public static final int idchecker_camera_corner_square1 = 2131427944;
        public static final int idchecker_camera_corner_square2 = 2131427945;
        public static final int idchecker_camera_overlay_corner_bottomleft = 2131427946;
        public static final int idchecker_camera_overlay_corner_bottomright = 2131427947;
        public static final int idchecker_camera_overlay_corner_topleft = 2131427948;
        public static final int idchecker_camera_overlay_corner_topright = 2131427949;
        public static final int idchecker_camera_overlay_view = 2131427950;
        public static final int idchecker_camera_view = 2131427951;
        public static final int idchecker_custom_logo_image = 2131427952;
        public static final int idchecker_help_text = 2131427953;
        public static final int idchecker_image_view = 2131427954;
        public static final int idchecker_overlay_surface_view = 2131427955;
        public static final int idchecker_overlay_view = 2131427956;
    }

    public static final class layout {
        public static final int idchecker_activity_capture = 2131624265;
        public static final int idchecker_activity_front = 2131624266;
        public static final int idchecker_camera_corner = 2131624267;
        public static final int idchecker_camera_overlay = 2131624268;
        public static final int idchecker_powered_by_view = 2131624269;
    }

    public static final class raw {
        public static final int thawtesslca = 2131886097;
    }

    public static final class string {
        public static final int idchecker_dlg_cancel = 2131952770;
        public static final int idchecker_dlg_connection_problem = 2131952771;
        public static final int idchecker_dlg_connection_problem_msg = 2131952772;
        public static final int idchecker_dlg_retry = 2131952773;
        public static final int idchecker_document_help_text = 2131952774;
        public static final int idchecker_face_help_text = 2131952775;
        public static final int idchecker_label_ok = 2131952776;
        public static final int idchecker_powered_by = 2131952777;
        public static final int idchecker_storing_picture;
        public static final int idchecker_title = 2131952779;
        public static final int idchecker_uploading_progress = 2131952780;

        static {
            int i = 2131952778;
            idchecker_storing_picture = i;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2132017162;
        public static final int AppTheme = 2132017163;
    }
}
