/*
 * Holds int ids of Android resources, grouped by kind in nested classes for styles, views,
 * drawables and layouts. Callers pass each field wherever a resource id is needed; nothing here
 * looks anything up. Some fields take their value in an initializer, and others are blank finals
 * set in a static block, which changes how the language treats them.
 */
package fenvinix;

public final class ResourceIds {

    /**
     * Holds notification widget and text appearance styles, plus one style set in a static block.
     */
    public static final class StyleIds{
        /**
         * A field with a constant initializer is a constant variable. It can serve as a switch
         * case label, and code that uses it keeps its own copy of the value, so changing the value
         * means recompiling that code.
         */
        public static final int Widget_Compat_NotificationActionContainer = 2131624319;
        public static final int Widget_Compat_NotificationActionText = 2131624320;

        public static final int TextAppearance_Compat_Notification = 2131624201;
        public static final int TextAppearance_Compat_Notification_Info = 2131624202;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624204;
        public static final int TextAppearance_Compat_Notification_Time = 2131624207;
        public static final int TextAppearance_Compat_Notification_Title = 2131624209;

        /**
         * A blank final is not a constant variable, so it cannot be a case label; it gets its
         * value when StyleIds is first initialized.
         */
        public static final int ad_fix_black_bg;
        static {
            ad_fix_black_bg = 2131624322;
        }

    }

    /**
     * View ids. Several groups are blank finals assigned in static blocks, while the rest are
     * constants.
     */
    public static final class ViewIds{

        public static final int title;
        static {
            title = 2131231408;
        }

        public static final int webview;
        static {
            webview = 2131231588;
        }

        /**
         * Each blank final must be assigned exactly once in a static block of this class, or the
         * class does not compile. back and title_bar share one block.
         */
        public static final int back;
        public static final int title_bar;
        static {
            back = 2131230804;
            title_bar = 2131231411;
        }

        /**
         * These four fields and the four declared after the skip ids are blank finals set together
         * in the block below. skip_view_tr and skip_view_br, declared between them, have plain
         * initializers.
         */
        public static final int top_view;
        public static final int bottom_view;
        public static final int left_view;
        public static final int right_view;


        public static final int skip_view_tr = 2131231366;
        public static final int skip_view_br = 2131231365;

        public static final int top_top_view;
        public static final int bottom_bottom_view;
        public static final int top_right_view;
        public static final int bottom_right_view;

        static {
            // Static blocks and field initializers run in textual order, so code in this class
            // must not read these eight fields before this block runs.
            top_view = 2131231423;
            bottom_view = 2131230832;
            left_view = 2131231187;
            right_view = 2131231333;

            top_top_view = 2131231422;
            bottom_bottom_view = 2131230830;
            top_right_view = 2131231421;
            bottom_right_view = 2131230831;
        }

        /**
         * Tag and notification template view ids below are all constants, usable as case labels.
         */
        public static final int tag_unhandled_key_event_manager = 2131231398;
        public static final int tag_unhandled_key_listeners = 2131231399;
        public static final int tag_transition_group = 2131231397;

        public static final int action_container = 2131230740;



        public static final int icon_group = 2131231061;
        public static final int action_divider = 2131230742;
        public static final int action_image = 2131230743;
        public static final int action_text = 2131230749;
        public static final int actions = 2131230750;

        public static final int time = 2131231407;

        public static final int forever = 2131230998;


        public static final int notification_background = 2131231234;
        public static final int notification_main_column = 2131231235;
        public static final int notification_main_column_container = 2131231236;

        public static final int right_side = 2131231332;


        public static final int view_info = 2131231582;

        public static final int text = 2131231401;
        public static final int text2 = 2131231402;
        public static final int right_icon = 2131231330;

        public static final int view_showtime = 2131231584;

        public static final int info = 2131231123;
        public static final int line1 = 2131231192;
        public static final int line3 = 2131231193;

        public static final int icon = 2131231060;
        public static final int async = 2131230798;
        public static final int blocking = 2131230827;

        public static final int chronometer = 2131230885;
        public static final int click_view = 2131230888;

        public static final int italic = 2131231126;
        public static final int normal = 2131231233;
    }



    /**
     * Drawable ids; only ic_play_circle_outline_black_48dp is set in a static block.
     */
    public static final class DrawableIds{
        public static final int notification_bg = 2131165610;
        public static final int notification_action_background = 2131165609;
        public static final int notification_bg_low = 2131165611;
        public static final int notification_bg_low_normal = 2131165612;
        public static final int notification_bg_low_pressed = 2131165613;
        public static final int notification_bg_normal = 2131165614;
        public static final int notification_bg_normal_pressed = 2131165615;
        public static final int notification_icon_background = 2131165616;

        public static final int ic_play_circle_outline_black_48dp;
        static {
            ic_play_circle_outline_black_48dp = 2131165528;
        }

        public static final int cws_click_bg = 2131165442;

        public static final int notification_template_icon_bg = 2131165617;
        public static final int notification_template_icon_low_bg = 2131165618;
        public static final int ic_title_back = 2131165534;
        public static final int notification_tile_bg = 2131165619;
        public static final int notify_panel_notification_icon_bg = 2131165620;
    }

    /**
     * Layout ids; the web view and cws layouts are blank finals, and the notification layouts are
     * constants.
     */
    public static final class LayoutIds{

        public static final int activity_default_web_view_impl;
        static {
            activity_default_web_view_impl = 2131361821;
        }

        public static final int cws_mc_layout;
        static {
            cws_mc_layout = 2131361876;
        }

        public static final int notification_action_tombstone = 2131361945;
        public static final int notification_template_custom_big = 2131361952;
        public static final int notification_template_icon_group = 2131361953;
        public static final int notification_template_part_chronometer = 2131361957;
        public static final int notification_template_part_time = 2131361958;
        public static final int notification_action = 2131361944;

    }
}
