package com.dranevex.uilibs;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 2131034152;
        public static final int slide_in_from_top = 2131034153;
        public static final int slide_out_to_bottom = 2131034154;
        public static final int slide_out_to_top = 2131034155;
    }
    
    public static final class attr {
        public static final int barColor = 2130772229;
        public static final int barLength = 2130772237;
        public static final int barWidth = 2130772236;
        public static final int bottomColor = 2130772479;
        public static final int circleColor = 2130772234;
        public static final int contourColor = 2130772238;
        public static final int contourSize = 2130772239;
        public static final int coordinatorLayoutStyle = 2130771969;
        public static final int delayMillis = 2130772233;
        public static final int fastScrollEnabled = 2130772367;
        public static final int fastScrollHorizontalThumbDrawable = 2130772370;
        public static final int fastScrollHorizontalTrackDrawable = 2130772371;
        public static final int fastScrollVerticalThumbDrawable = 2130772368;
        public static final int fastScrollVerticalTrackDrawable = 2130772369;
        public static final int font = 2130772293;
        public static final int fontProviderAuthority = 2130772286;
        public static final int fontProviderCerts = 2130772289;
        public static final int fontProviderFetchStrategy = 2130772290;
        public static final int fontProviderFetchTimeout = 2130772291;
        public static final int fontProviderPackage = 2130772287;
        public static final int fontProviderQuery = 2130772288;
        public static final int fontStyle = 2130772292;
        public static final int fontWeight = 2130772294;
        public static final int frameColor = 2130772480;
        public static final int frameHeight = 2130772477;
        public static final int frameWidth = 2130772476;
        public static final int keylines = 2130772260;
        public static final int layoutManager = 2130772363;
        public static final int layout_anchor = 2130772263;
        public static final int layout_anchorGravity = 2130772265;
        public static final int layout_behavior = 2130772262;
        public static final int layout_dodgeInsetEdges = 2130772267;
        public static final int layout_insetEdge = 2130772266;
        public static final int layout_keyline = 2130772264;
        public static final int ptrAdapterViewBackground = 2130772357;
        public static final int ptrAnimationStyle = 2130772353;
        public static final int ptrDrawable = 2130772347;
        public static final int ptrDrawableBottom = 2130772359;
        public static final int ptrDrawableEnd = 2130772349;
        public static final int ptrDrawableStart = 2130772348;
        public static final int ptrDrawableTop = 2130772358;
        public static final int ptrHeaderBackground = 2130772342;
        public static final int ptrHeaderSubTextColor = 2130772344;
        public static final int ptrHeaderTextAppearance = 2130772351;
        public static final int ptrHeaderTextColor = 2130772343;
        public static final int ptrListViewExtrasEnabled = 2130772355;
        public static final int ptrMode = 2130772345;
        public static final int ptrOverScroll = 2130772350;
        public static final int ptrRefreshableViewBackground = 2130772341;
        public static final int ptrRotateDrawableWhilePulling = 2130772356;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772354;
        public static final int ptrShowIndicator = 2130772346;
        public static final int ptrSubHeaderTextAppearance = 2130772352;
        public static final int pw_radius = 2130772235;
        public static final int reverseLayout = 2130772365;
        public static final int rimColor = 2130772230;
        public static final int rimWidth = 2130772231;
        public static final int spanCount = 2130772364;
        public static final int spinSpeed = 2130772232;
        public static final int stackFromEnd = 2130772366;
        public static final int statusBarBackground = 2130772261;
        public static final int subText = 2130772226;
        public static final int subTextColor = 2130772227;
        public static final int subTextSize = 2130772228;
        public static final int text = 2130772223;
        public static final int textColor = 2130772224;
        public static final int textSize = 2130772225;
        public static final int thumbColor = 2130772478;
    }
    
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131492864;
    }
    
    public static final class color {
        public static final int notification_action_color_filter = 2131623936;
        public static final int notification_icon_bg_color = 2131624109;
        public static final int notification_material_background_media_default_color = 2131624110;
        public static final int primary_text_default_material_dark = 2131624128;
        public static final int ripple_material_light = 2131624138;
        public static final int secondary_text_default_material_dark = 2131624142;
        public static final int secondary_text_default_material_light = 2131624143;
    }
    
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131362148;
        public static final int compat_button_inset_vertical_material = 2131362149;
        public static final int compat_button_padding_horizontal_material = 2131362150;
        public static final int compat_button_padding_vertical_material = 2131362151;
        public static final int compat_control_corner_material = 2131362152;
        public static final int fastscroll_default_thickness = 2131362199;
        public static final int fastscroll_margin = 2131362200;
        public static final int fastscroll_minimum_range = 2131362201;
        public static final int header_footer_left_right_padding = 2131362202;
        public static final int header_footer_top_bottom_padding = 2131362203;
        public static final int indicator_corner_radius = 2131362211;
        public static final int indicator_internal_padding = 2131362212;
        public static final int indicator_right_padding = 2131362213;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362215;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362216;
        public static final int item_touch_helper_swipe_escape_velocity = 2131362217;
        public static final int notification_action_icon_size = 2131362220;
        public static final int notification_action_text_size = 2131362221;
        public static final int notification_big_circle_margin = 2131362222;
        public static final int notification_content_margin_start = 2131361836;
        public static final int notification_large_icon_height = 2131362223;
        public static final int notification_large_icon_width = 2131362224;
        public static final int notification_main_column_padding_top = 2131361837;
        public static final int notification_media_narrow_margin = 2131361838;
        public static final int notification_right_icon_size = 2131362225;
        public static final int notification_right_side_padding_top = 2131361834;
        public static final int notification_small_icon_background_padding = 2131362226;
        public static final int notification_small_icon_size_as_large = 2131362227;
        public static final int notification_subtext_size = 2131362228;
        public static final int notification_top_pad = 2131362229;
        public static final int notification_top_pad_large_text = 2131362230;
    }
    
    public static final class drawable {
        public static final int default_ptr_flip = 2130837675;
        public static final int default_ptr_rotate = 2130837676;
        public static final int indicator_arrow = 2130837750;
        public static final int indicator_bg_bottom = 2130837751;
        public static final int indicator_bg_top = 2130837752;
        public static final int notification_action_background = 2130837811;
        public static final int notification_bg = 2130837812;
        public static final int notification_bg_low = 2130837813;
        public static final int notification_bg_low_normal = 2130837814;
        public static final int notification_bg_low_pressed = 2130837815;
        public static final int notification_bg_normal = 2130837816;
        public static final int notification_bg_normal_pressed = 2130837817;
        public static final int notification_icon_background = 2130837818;
        public static final int notification_template_icon_bg = 2130837923;
        public static final int notification_template_icon_low_bg = 2130837924;
        public static final int notification_tile_bg = 2130837819;
        public static final int notify_panel_notification_icon_bg = 2130837820;
        public static final int progressbar_webview_states = 2130837843;
        public static final int wheel_bg_holo = 2130837920;
        public static final int wheel_val_holo = 2130837921;
    }
    
    public static final class id {
        public static final int action0 = 2131756017;
        public static final int action_container = 2131756014;
        public static final int action_divider = 2131756021;
        public static final int action_image = 2131756015;
        public static final int action_text = 2131756016;
        public static final int actions = 2131756029;
        public static final int all = 2131755074;
        public static final int async = 2131755125;
        public static final int blocking = 2131755126;
        public static final int both = 2131755145;
        public static final int bottom = 2131755109;
        public static final int cancel_action = 2131756018;
        public static final int center = 2131755100;
        public static final int center_horizontal = 2131755110;
        public static final int center_vertical = 2131755111;
        public static final int chronometer = 2131756025;
        public static final int clip_horizontal = 2131755120;
        public static final int clip_vertical = 2131755121;
        public static final int disabled = 2131755146;
        public static final int end = 2131755112;
        public static final int end_padder = 2131756031;
        public static final int fill = 2131755122;
        public static final int fill_horizontal = 2131755123;
        public static final int fill_vertical = 2131755113;
        public static final int fl_inner = 2131756069;
        public static final int flip = 2131755152;
        public static final int forever = 2131755127;
        public static final int gridview = 2131755024;
        public static final int icon = 2131755167;
        public static final int icon_group = 2131756030;
        public static final int info = 2131756026;
        public static final int italic = 2131755128;
        public static final int item_touch_helper_previous_elevation = 2131755027;
        public static final int left = 2131755114;
        public static final int line1 = 2131755029;
        public static final int line3 = 2131755030;
        public static final int manualOnly = 2131755147;
        public static final int media_actions = 2131756020;
        public static final int none = 2131755077;
        public static final int normal = 2131755079;
        public static final int notification_background = 2131756028;
        public static final int notification_main_column = 2131756023;
        public static final int notification_main_column_container = 2131756022;
        public static final int pullDownFromTop = 2131755148;
        public static final int pullFromEnd = 2131755149;
        public static final int pullFromStart = 2131755150;
        public static final int pullUpFromBottom = 2131755151;
        public static final int pull_to_refresh_image = 2131756070;
        public static final int pull_to_refresh_progress = 2131756071;
        public static final int pull_to_refresh_sub_text = 2131756073;
        public static final int pull_to_refresh_text = 2131756072;
        public static final int right = 2131755115;
        public static final int right_icon = 2131756027;
        public static final int right_side = 2131756024;
        public static final int rotate = 2131755153;
        public static final int scrollview = 2131755042;
        public static final int start = 2131755116;
        public static final int status_bar_latest_event_content = 2131756019;
        public static final int tag_transition_group = 2131755054;
        public static final int text = 2131755055;
        public static final int text2 = 2131755056;
        public static final int time = 2131755851;
        public static final int title = 2131755059;
        public static final int top = 2131755117;
        public static final int webview = 2131755068;
    }
    
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558406;
        public static final int status_bar_notification_info_maxnum = 2131558410;
    }
    
    public static final class layout {
        public static final int notification_action = 2130968836;
        public static final int notification_action_tombstone = 2130968837;
        public static final int notification_media_action = 2130968838;
        public static final int notification_media_cancel_action = 2130968839;
        public static final int notification_template_big_media = 2130968840;
        public static final int notification_template_big_media_custom = 2130968841;
        public static final int notification_template_big_media_narrow = 2130968842;
        public static final int notification_template_big_media_narrow_custom = 2130968843;
        public static final int notification_template_custom_big = 2130968844;
        public static final int notification_template_icon_group = 2130968845;
        public static final int notification_template_lines_media = 2130968846;
        public static final int notification_template_media = 2130968847;
        public static final int notification_template_media_custom = 2130968848;
        public static final int notification_template_part_chronometer = 2130968849;
        public static final int notification_template_part_time = 2130968850;
        public static final int pull_to_refresh_header_horizontal = 2130968862;
        public static final int pull_to_refresh_header_vertical = 2130968863;
    }
    
    public static final class string {
        public static final int pull_to_refresh_from_bottom_pull_label = 2131296698;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296699;
        public static final int pull_to_refresh_from_bottom_release_label = 2131296700;
        public static final int pull_to_refresh_pull_label = 2131296701;
        public static final int pull_to_refresh_refreshing_label = 2131296702;
        public static final int pull_to_refresh_release_label = 2131296703;
        public static final int status_bar_notification_info_overflow = 2131296274;
    }
    
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427446;
        public static final int TextAppearance_Compat_Notification_Info = 2131427447;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427448;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427604;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427605;
        public static final int TextAppearance_Compat_Notification_Media = 2131427449;
        public static final int TextAppearance_Compat_Notification_Time = 2131427450;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427451;
        public static final int TextAppearance_Compat_Notification_Title = 2131427452;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427453;
        public static final int Widget_Compat_NotificationActionContainer = 2131427454;
        public static final int Widget_Compat_NotificationActionText = 2131427455;
        public static final int Widget_Support_CoordinatorLayout = 2131427725;
    }
    
    public static final class styleable {
        public static final int[] CircleProgressView;
        public static final int CircleProgressView_barColor = 6;
        public static final int CircleProgressView_barLength = 14;
        public static final int CircleProgressView_barWidth = 13;
        public static final int CircleProgressView_circleColor = 11;
        public static final int CircleProgressView_contourColor = 15;
        public static final int CircleProgressView_contourSize = 16;
        public static final int CircleProgressView_delayMillis = 10;
        public static final int CircleProgressView_rimColor = 7;
        public static final int CircleProgressView_rimWidth = 8;
        public static final int CircleProgressView_spinSpeed = 9;
        public static final int CircleProgressView_subText = 3;
        public static final int CircleProgressView_subTextColor = 4;
        public static final int CircleProgressView_subTextSize = 5;
        public static final int CircleProgressView_text = 0;
        public static final int CircleProgressView_textColor = 1;
        public static final int CircleProgressView_textSize = 2;
        public static final int CircleProgressView_pw_radius = 12;
        public static final int[] CoordinatorLayout;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] PullToRefresh;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] swithButton;
        public static final int swithButton_bottomColor = 3;
        public static final int swithButton_frameColor = 4;
        public static final int swithButton_frameHeight = 1;
        public static final int swithButton_frameWidth = 0;
        public static final int swithButton_thumbColor = 2;
        
        static {
            CircleProgressView = new int[] { 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239 };
            CoordinatorLayout = new int[] { 2130772260, 2130772261 };
            CoordinatorLayout_Layout = new int[] { 16842931, 2130772262, 2130772263, 2130772264, 2130772265, 2130772266, 2130772267 };
            FontFamily = new int[] { 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130772292, 2130772293, 2130772294 };
            PullToRefresh = new int[] { 2130772341, 2130772342, 2130772343, 2130772344, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358, 2130772359 };
            RecyclerView = new int[] { 16842948, 16842993, 2130772363, 2130772364, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371 };
            swithButton = new int[] { 2130772476, 2130772477, 2130772478, 2130772479, 2130772480 };
        }
    }
}
