/*
 * Groups fixed int constants into nested holder classes, one for each kind of id. The StyleableIds
 * group pairs each int[] with index constants that pick out its entries. Every field is static
 * final and nothing is computed at run time. The only link between groups is that some
 * StyleableIds array entries repeat values found in AttrIds.
 */
package fenvinix;

/**
 * Each int field here is a compile-time constant, so Java copies its value into every class that
 * reads it. A changed value reaches those classes only after they are compiled again.
 */
public final class ResourceIds2 {

    public static final class PluralIds {
        public static final int status_bar_notification_info_overflow = 2131558625;
    }

    /**
     * All 28 values are distinct. Some neighbours are consecutive, such as line1 and line3, and
     * the three tag_ entries.
     */
    public static final class ViewIds {
        public static final int async = 2131230798;
        public static final int action_container = 2131230740;
        public static final int action_divider = 2131230742;
        public static final int action_image = 2131230743;
        public static final int action_text = 2131230749;
        public static final int actions = 2131230750;
        public static final int blocking = 2131230827;
        public static final int chronometer = 2131230885;
        public static final int forever = 2131230998;
        public static final int icon = 2131231060;
        public static final int icon_group = 2131231061;
        public static final int info = 2131231123;
        public static final int italic = 2131231126;
        public static final int line1 = 2131231192;
        public static final int line3 = 2131231193;
        public static final int normal = 2131231233;
        public static final int notification_background = 2131231234;
        public static final int notification_main_column = 2131231235;
        public static final int notification_main_column_container = 2131231236;
        public static final int right_icon = 2131231330;
        public static final int right_side = 2131231332;
        public static final int tag_transition_group = 2131231397;
        public static final int tag_unhandled_key_event_manager = 2131231398;
        public static final int tag_unhandled_key_listeners = 2131231399;
        public static final int text = 2131231401;
        public static final int text2 = 2131231402;
        public static final int time = 2131231407;
        public static final int title = 2131231408;
    }

    /**
     * Twelve values that run without a gap, in field order, from notification_action_background to
     * notify_panel_notification_icon_bg.
     */
    public static final class DrawableIds {
        public static final int notification_action_background = 2131165609;
        public static final int notification_bg = 2131165610;
        public static final int notification_bg_low = 2131165611;
        public static final int notification_bg_low_normal = 2131165612;
        public static final int notification_bg_low_pressed = 2131165613;
        public static final int notification_bg_normal = 2131165614;
        public static final int notification_bg_normal_pressed = 2131165615;
        public static final int notification_icon_background = 2131165616;
        public static final int notification_template_icon_bg = 2131165617;
        public static final int notification_template_icon_low_bg = 2131165618;
        public static final int notification_tile_bg = 2131165619;
        public static final int notify_panel_notification_icon_bg = 2131165620;
    }

    /**
     * Six values in three adjacent pairs: notification_action with its tombstone entry, the
     * custom_big and icon_group templates, and the chronometer and time parts.
     */
    public static final class LayoutIds {
        public static final int notification_action = 2131361944;
        public static final int notification_action_tombstone = 2131361945;
        public static final int notification_template_custom_big = 2131361952;
        public static final int notification_template_icon_group = 2131361953;
        public static final int notification_template_part_chronometer = 2131361957;
        public static final int notification_template_part_time = 2131361958;
    }

    /**
     * Two consecutive runs in field order: the seven compat_ entries, then the fifteen
     * notification_ entries.
     */
    public static final class DimenIds {
        public static final int compat_button_inset_horizontal_material = 2131099738;
        public static final int compat_button_inset_vertical_material = 2131099739;
        public static final int compat_button_padding_horizontal_material = 2131099740;
        public static final int compat_button_padding_vertical_material = 2131099741;
        public static final int compat_control_corner_material = 2131099742;
        public static final int compat_notification_large_icon_max_height = 2131099743;
        public static final int compat_notification_large_icon_max_width = 2131099744;
        public static final int notification_action_icon_size = 2131100173;
        public static final int notification_action_text_size = 2131100174;
        public static final int notification_big_circle_margin = 2131100175;
        public static final int notification_content_margin_start = 2131100176;
        public static final int notification_large_icon_height = 2131100177;
        public static final int notification_large_icon_width = 2131100178;
        public static final int notification_main_column_padding_top = 2131100179;
        public static final int notification_media_narrow_margin = 2131100180;
        public static final int notification_right_icon_size = 2131100181;
        public static final int notification_right_side_padding_top = 2131100182;
        public static final int notification_small_icon_background_padding = 2131100183;
        public static final int notification_small_icon_size_as_large = 2131100184;
        public static final int notification_subtext_size = 2131100185;
        public static final int notification_top_pad = 2131100186;
        public static final int notification_top_pad_large_text = 2131100187;
    }

    public static final class IntegerIds {
        public static final int status_bar_notification_info_maxnum = 2131296264;
    }

    /**
     * Four values; the first two are adjacent, and the last two differ by two.
     */
    public static final class ColorIds {
        public static final int notification_action_color_filter = 2131034265;
        public static final int notification_icon_bg_color = 2131034266;
        public static final int ripple_material_light = 2131034287;
        public static final int secondary_text_default_material_light = 2131034289;
    }

    /**
     * Each int[] here holds values, and each int named with that array's name, an underscore and a
     * suffix is a zero-based index into that array, so X[X_suffix] gives the value for that
     * suffix. The index constants are listed by name, not by index. Reordering an array without
     * renumbering its indices would make every lookup read the wrong entry.
     */
    public static final class StyleableIds {
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_alpha = 2;
        /**
         * Three entries: android_color is index 0, android_alpha is 1 and alpha is 2. Entry 2
         * holds the same number as AttrIds.alpha.
         */
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903081};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * Ten entries, and each index from 0 to 9 is used exactly once. Indices 0 to 4 are the
         * android_ entries. Indices 5 to 9 hold the values of AttrIds font, fontStyle,
         * fontVariationSettings, fontWeight and ttcIndex, in that order.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903253, 2130903261, 2130903262, 2130903263, 2130903613};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Six entries; indices 0 to 5 follow name order, and each entry equals the AttrIds
         * fontProvider constant with the same suffix. For example,
         * FontFamily[FontFamily_fontProviderQuery] is FontFamily[5], which is 2130903260, the
         * value of AttrIds.fontProviderQuery.
         */
        public static final int[] FontFamily = {2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        /**
         * Two entries; the entry at index 0 equals the entry at ColorStateListItem index 0.
         */
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        /**
         * Twelve entries, and each index from 0 to 11 is used once, but not in name order:
         * startColor is 0, endColor 1 and type 2, while tileMode is 6 and endY is 11.
         */
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    }

    /**
     * Several of these values also appear in the StyleableIds arrays. Those arrays repeat the
     * number rather than refer to these fields, so changing a value here leaves the array entry
     * unchanged, and both places need the same edit.
     */
    public static final class AttrIds {
        public static final int alpha = 2130903081;
        public static final int font = 2130903253;
        public static final int fontProviderAuthority = 2130903255;
        public static final int fontProviderCerts = 2130903256;
        public static final int fontProviderFetchStrategy = 2130903257;
        public static final int fontProviderFetchTimeout = 2130903258;
        public static final int fontProviderPackage = 2130903259;
        public static final int fontProviderQuery = 2130903260;
        public static final int fontStyle = 2130903261;
        public static final int fontVariationSettings = 2130903262;
        public static final int fontWeight = 2130903263;
        public static final int ttcIndex = 2130903613;
    }
}
