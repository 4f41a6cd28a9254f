package com.lanleria.xquestultimate;

public final class R {
    private R() {}

    public static final class bool {
        public static int ga_anonymizeIp = 2130837507;
        public static int ga_autoActivityTracking = 2130837508;
        public static int ga_debug = 2130837509;
        public static int ga_dryRun = 2130837510;
        public static int ga_reportUncaughtExceptions = 2130837511;

        private bool() {}
    }

    public static final class drawable {
        public static int ic_action_search = 2131034322;
        public static int ic_launcher = 2131034323;

        private drawable() {}
    }

    public static final class integer {
        public static int ga_dispatchPeriod = 2131165185;
        public static int ga_sampleFrequency = 2131165186;

        private integer() {}
    }

    public static final class string {
        public static int app_name = 2131427405;
        public static int default_web_client_id = 2131427433;
        public static int firebase_database_url = 2131427449;
        public static int ga_appName = 2131427450;
        public static int ga_trackingId = 2131427451;
        public static int gcm_defaultSenderId = 2131427452;
        public static int google_api_key = 2131427710;
        public static int google_app_id = 2131427711;
        public static int google_crash_reporting_api_key = 2131427712;
        public static int google_storage_bucket = 2131427713;
        public static int project_id = 2131427843;

        private string() {}
    }

    public static final class style {
        public static int AdContainerStyleMH = 2131492864;

        private style() {}
    }
}
