package com.ralrorex.config;

public final class R {
    public static final class string {
        public static final int app_name = 2131361915;

        public static final int SOGO_SECRET_TWO = 2131361897;
        public static final int WEIXIN_APPID_TWO = 2131361898;
        public static final int WEIXIN_SECRET_TWO = 2131361899;

    }
}
