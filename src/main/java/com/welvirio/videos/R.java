package com.welvirio.videos;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black      = 2131034145;
        public static int ic_launcher_background      = 2131034223;
        public static int white      = 2131034871;

        private color() {
        }
    }

    public static final class drawable {
        public static int dice_background      = 2131165340;
        public static int ic_launcher_background      = 2131165353;
        public static int ic_launcher_foreground      = 2131165354;
        public static int no_internet      = 2131165422;
        public static int splash_logo      = 2131165436;

        private drawable() {
        }
    }

    public static final class id {
        public static int logo      = 2131230970;
        public static int noInternetImage      = 2131231041;
        public static int progressBar      = 2131231071;
        public static int retryButton      = 2131231077;
        public static int statusText      = 2131231155;
        public static int swipeRefreshLayout      = 2131231161;
        public static int titleText      = 2131231195;
        public static int webView      = 2131231223;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main      = 2131427356;
        public static int activity_no_internet      = 2131427357;
        public static int activity_splash      = 2131427358;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher      = 2131558400;
        public static int ic_launcher_foreground      = 2131558401;
        public static int ic_launcher_round      = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name      = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_WelviRio      = 2131755095;
        public static int Base_Theme_CivilTube      = 2131755096;
        public static int Theme_WelviRio      = 2131755546;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules      = 2131886080;
        public static int data_extraction_rules      = 2131886081;
        public static int file_paths      = 2131886082;

        private xml() {
        }
    }
}
