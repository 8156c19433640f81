/*
 * Holds int ids of string resources in one nested class, some as constants and some set in a
 * static block.
 */
package fenvinix;

public final class ResourceStrings {

    public static final class StringIds{

        public static final int app_name = 2131558460;

        public static final int btn_text_open;
        public static final int btn_text_browse;
        public static final int btn_text_complete;
        public static final int btn_text_continue;
        public static final int btn_text_download;
        public static final int btn_text_error;
        public static final int btn_text_update;

        static {
            // These seven button labels are blank finals, so, unlike app_name and btn_text_pause,
            // they cannot be switch case labels.
            btn_text_open = 2131558471;
            btn_text_browse = 2131558466;
            btn_text_complete = 2131558467;
            btn_text_continue = 2131558468;
            btn_text_download = 2131558469;
            btn_text_error = 2131558470;
            btn_text_update = 2131558473;
        }

        public static final int btn_text_pause = 2131558472;
        public static final int status_bar_notification_info_overflow = 2131558625;



    }
}
