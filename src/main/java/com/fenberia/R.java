package com.fenberia;

public final class R {

    public static final class xml {
        public static final int filepaths = 0x7f0f0000;

        public static final int preferences = 0x7f0f0001;

        public static final int setting = 0x7f0f0002;
    }

    public static final class styleable {

        public static final int AutoScrollTextView_clickable = 0x00000000;

        public static final int AutoScrollTextView_scroll_speed = 0x00000001;

        public static final int AutoScrollTextView_text_color = 0x00000002;

        public static final int BallPulseFooter_srlAnimatingColor = 0x00000000;

        public static final int BallPulseFooter_srlClassicsSpinnerStyle = 0x00000001;

        public static final int BallPulseFooter_srlNormalColor = 0x00000002;

        public static final int BannerView_alignGravity = 0x00000000;

        public static final int BannerView_alignMargin = 0x00000001;

        public static final int BannerView_indicatorBottomMargin = 0x00000002;

        public static final int BannerView_indicatorDefaultColor = 0x00000003;

        public static final int BannerView_indicatorDefaultWidth = 0x00000004;

        public static final int BannerView_indicatorGravity = 0x00000005;

        public static final int BannerView_indicatorHeight = 0x00000006;

        public static final int BannerView_indicatorLeftMargin = 0x00000007;

        public static final int BannerView_indicatorMargin = 0x00000008;

        public static final int BannerView_indicatorRightMargin = 0x00000009;

        public static final int BannerView_indicatorSelectedColor = 0x0000000a;

        public static final int BannerView_indicatorSelectedWidth = 0x0000000b;

        public static final int BannerView_indicatorTopMargin = 0x0000000c;

        public static final int BannerView_indicatorVisibility = 0x0000000d;

        public static final int BannerView_infiniteLoop = 0x0000000e;

        public static final int BezierRadarHeader_srlAccentColor = 0x00000000;

        public static final int BezierRadarHeader_srlEnableHorizontalDrag = 0x00000001;

        public static final int BezierRadarHeader_srlPrimaryColor = 0x00000002;

        public static final int CircleImageView_border_color2 = 0x00000000;

        public static final int CircleImageView_border_overlay2 = 0x00000001;

        public static final int CircleImageView_border_width2 = 0x00000002;

        public static final int ClassicsFooter_srlAccentColor = 0x00000000;

        public static final int ClassicsFooter_srlClassicsSpinnerStyle = 0x00000001;

        public static final int ClassicsFooter_srlDrawableArrow = 0x00000002;

        public static final int ClassicsFooter_srlDrawableArrowSize = 0x00000003;

        public static final int ClassicsFooter_srlDrawableMarginRight = 0x00000004;

        public static final int ClassicsFooter_srlDrawableProgress = 0x00000005;

        public static final int ClassicsFooter_srlDrawableProgressSize = 0x00000006;

        public static final int ClassicsFooter_srlDrawableSize = 0x00000007;

        public static final int ClassicsFooter_srlFinishDuration = 0x00000008;

        public static final int ClassicsFooter_srlPrimaryColor = 0x00000009;

        public static final int ClassicsFooter_srlTextSizeTitle = 0x0000000a;

        public static final int ClassicsHeader_srlAccentColor = 0x00000000;

        public static final int ClassicsHeader_srlClassicsSpinnerStyle = 0x00000001;

        public static final int ClassicsHeader_srlDrawableArrow = 0x00000002;

        public static final int ClassicsHeader_srlDrawableArrowSize = 0x00000003;

        public static final int ClassicsHeader_srlDrawableMarginRight = 0x00000004;

        public static final int ClassicsHeader_srlDrawableProgress = 0x00000005;

        public static final int ClassicsHeader_srlDrawableProgressSize = 0x00000006;

        public static final int ClassicsHeader_srlDrawableSize = 0x00000007;

        public static final int ClassicsHeader_srlEnableLastTime = 0x00000008;

        public static final int ClassicsHeader_srlFinishDuration = 0x00000009;

        public static final int ClassicsHeader_srlPrimaryColor = 0x0000000a;

        public static final int ClassicsHeader_srlTextSizeTime = 0x0000000b;

        public static final int ClassicsHeader_srlTextSizeTitle = 0x0000000c;

        public static final int ClassicsHeader_srlTextTimeMarginTop = 0x0000000d;

        public static final int ColorStateListItem_alpha = 0x00000002;

        public static final int ColorStateListItem_android_alpha = 0x00000001;

        public static final int ColorStateListItem_android_color = 0x00000000;

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;

        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;

        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;

        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;

        public static final int CoordinatorLayout_keylines = 0x00000000;

        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;

        public static final int DropBoxHeader_dhDrawable1 = 0x00000000;

        public static final int DropBoxHeader_dhDrawable2 = 0x00000001;

        public static final int DropBoxHeader_dhDrawable3 = 0x00000002;

        public static final int FontFamilyFont_android_font = 0x00000000;

        public static final int FontFamilyFont_android_fontStyle = 0x00000002;

        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;

        public static final int FontFamilyFont_android_fontWeight = 0x00000001;

        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;

        public static final int FontFamilyFont_font = 0x00000005;

        public static final int FontFamilyFont_fontStyle = 0x00000006;

        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;

        public static final int FontFamilyFont_fontWeight = 0x00000008;

        public static final int FontFamilyFont_ttcIndex = 0x00000009;

        public static final int FontFamily_fontProviderAuthority = 0x00000000;

        public static final int FontFamily_fontProviderCerts = 0x00000001;

        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;

        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;

        public static final int FontFamily_fontProviderPackage = 0x00000004;

        public static final int FontFamily_fontProviderQuery = 0x00000005;

        public static final int FunGameHitBlockHeader_fghBallSpeed = 0x00000000;

        public static final int FunGameHitBlockHeader_fghBlockHorizontalNum = 0x00000001;

        public static final int FunGameView_fghBackColor = 0x00000000;

        public static final int FunGameView_fghLeftColor = 0x00000001;

        public static final int FunGameView_fghMaskTextBottom = 0x00000002;

        public static final int FunGameView_fghMaskTextSizeBottom = 0x00000003;

        public static final int FunGameView_fghMaskTextSizeTop = 0x00000004;

        public static final int FunGameView_fghMaskTextTop = 0x00000005;

        public static final int FunGameView_fghMaskTextTopPull = 0x00000006;

        public static final int FunGameView_fghMaskTextTopRelease = 0x00000007;

        public static final int FunGameView_fghMiddleColor = 0x00000008;

        public static final int FunGameView_fghRightColor = 0x00000009;

        public static final int FunGameView_fghTextGameOver = 0x0000000a;

        public static final int FunGameView_fghTextLoading = 0x0000000b;

        public static final int FunGameView_fghTextLoadingFailed = 0x0000000c;

        public static final int FunGameView_fghTextLoadingFinished = 0x0000000d;

        public static final int GradientColorItem_android_color = 0x00000000;

        public static final int GradientColorItem_android_offset = 0x00000001;

        public static final int GradientColor_android_centerColor = 0x00000007;

        public static final int GradientColor_android_centerX = 0x00000003;

        public static final int GradientColor_android_centerY = 0x00000004;

        public static final int GradientColor_android_endColor = 0x00000001;

        public static final int GradientColor_android_endX = 0x0000000a;

        public static final int GradientColor_android_endY = 0x0000000b;

        public static final int GradientColor_android_gradientRadius = 0x00000005;

        public static final int GradientColor_android_startColor = 0x00000000;

        public static final int GradientColor_android_startX = 0x00000008;

        public static final int GradientColor_android_startY = 0x00000009;

        public static final int GradientColor_android_tileMode = 0x00000006;

        public static final int GradientColor_android_type = 0x00000002;

        public static final int MaterialHeader_mhPrimaryColor = 0x00000000;

        public static final int MaterialHeader_mhShadowColor = 0x00000001;

        public static final int MaterialHeader_mhShadowRadius = 0x00000002;

        public static final int MaterialHeader_mhShowBezierWave = 0x00000003;

        public static final int MountainSceneView_msvPrimaryColor = 0x00000000;

        public static final int MountainSceneView_msvViewportHeight = 0x00000001;

        public static final int PhoenixHeader_phAccentColor = 0x00000000;

        public static final int PhoenixHeader_phPrimaryColor = 0x00000001;

        public static final int PullToRefreshNew_ptrAdapterViewBackground = 0x00000000;

        public static final int PullToRefreshNew_ptrAnimationStyle = 0x00000001;

        public static final int PullToRefreshNew_ptrDrawable = 0x00000002;

        public static final int PullToRefreshNew_ptrDrawableBottom = 0x00000003;

        public static final int PullToRefreshNew_ptrDrawableEnd = 0x00000004;

        public static final int PullToRefreshNew_ptrDrawableStart = 0x00000005;

        public static final int PullToRefreshNew_ptrDrawableTop = 0x00000006;

        public static final int PullToRefreshNew_ptrHeaderBackground = 0x00000007;

        public static final int PullToRefreshNew_ptrHeaderSubTextColor = 0x00000008;

        public static final int PullToRefreshNew_ptrHeaderTextAppearance = 0x00000009;

        public static final int PullToRefreshNew_ptrHeaderTextColor = 0x0000000a;

        public static final int PullToRefreshNew_ptrListViewExtrasEnabled = 0x0000000b;

        public static final int PullToRefreshNew_ptrMode = 0x0000000c;

        public static final int PullToRefreshNew_ptrOverScroll = 0x0000000d;

        public static final int PullToRefreshNew_ptrRefreshableViewBackground = 0x0000000e;

        public static final int PullToRefreshNew_ptrRotateDrawableWhilePulling = 0x0000000f;

        public static final int PullToRefreshNew_ptrScrollingWhileRefreshingEnabled = 0x00000010;

        public static final int PullToRefreshNew_ptrShowIndicator = 0x00000011;

        public static final int PullToRefreshNew_ptrSubHeaderTextAppearance = 0x00000012;

        public static final int RecyclerView_android_descendantFocusability = 0x00000001;

        public static final int RecyclerView_android_orientation = 0x00000000;

        public static final int RecyclerView_fastScrollEnabled = 0x00000002;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000003;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000004;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000005;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000006;

        public static final int RecyclerView_layoutManager = 0x00000007;

        public static final int RecyclerView_reverseLayout = 0x00000008;

        public static final int RecyclerView_spanCount = 0x00000009;

        public static final int RecyclerView_stackFromEnd = 0x0000000a;

        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0x00000000;

        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 0x00000001;

        public static final int SmartRefreshLayout_srlAccentColor = 0x00000000;

        public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 0x00000001;

        public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 0x00000002;

        public static final int SmartRefreshLayout_srlDragRate = 0x00000003;

        public static final int SmartRefreshLayout_srlEnableAutoLoadMore = 0x00000004;

        public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 0x00000005;

        public static final int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 0x00000006;

        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 0x00000007;

        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 0x00000008;

        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 0x00000009;

        public static final int SmartRefreshLayout_srlEnableLoadMore = 0x0000000a;

        public static final int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 0x0000000b;

        public static final int SmartRefreshLayout_srlEnableNestedScrolling = 0x0000000c;

        public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 0x0000000d;

        public static final int SmartRefreshLayout_srlEnableOverScrollDrag = 0x0000000e;

        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 0x0000000f;

        public static final int SmartRefreshLayout_srlEnablePureScrollMode = 0x00000010;

        public static final int SmartRefreshLayout_srlEnableRefresh = 0x00000011;

        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 0x00000012;

        public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 0x00000013;

        public static final int SmartRefreshLayout_srlFixedFooterViewId = 0x00000014;

        public static final int SmartRefreshLayout_srlFixedHeaderViewId = 0x00000015;

        public static final int SmartRefreshLayout_srlFooterHeight = 0x00000016;

        public static final int SmartRefreshLayout_srlFooterInsetStart = 0x00000017;

        public static final int SmartRefreshLayout_srlFooterMaxDragRate = 0x00000018;

        public static final int SmartRefreshLayout_srlFooterTranslationViewId = 0x00000019;

        public static final int SmartRefreshLayout_srlFooterTriggerRate = 0x0000001a;

        public static final int SmartRefreshLayout_srlHeaderHeight = 0x0000001b;

        public static final int SmartRefreshLayout_srlHeaderInsetStart = 0x0000001c;

        public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 0x0000001d;

        public static final int SmartRefreshLayout_srlHeaderTranslationViewId = 0x0000001e;

        public static final int SmartRefreshLayout_srlHeaderTriggerRate = 0x0000001f;

        public static final int SmartRefreshLayout_srlPrimaryColor = 0x00000020;

        public static final int SmartRefreshLayout_srlReboundDuration = 0x00000021;

        public static final int StoreHouseHeader_shhDropHeight = 0x00000000;

        public static final int StoreHouseHeader_shhEnableFadeAnimation = 0x00000001;

        public static final int StoreHouseHeader_shhLineWidth = 0x00000002;

        public static final int StoreHouseHeader_shhText = 0x00000003;

        public static final int SwitchButton_bmHeight = 0x00000000;

        public static final int SwitchButton_bmWidth = 0x00000001;

        public static final int TaurusHeader_thPrimaryColor = 0x00000000;

        public static final int TwoLevelHeader_srlEnablePullToCloseTwoLevel = 0x00000000;

        public static final int TwoLevelHeader_srlEnableTwoLevel = 0x00000001;

        public static final int TwoLevelHeader_srlFloorDuration = 0x00000002;

        public static final int TwoLevelHeader_srlFloorRage = 0x00000003;

        public static final int TwoLevelHeader_srlMaxRage = 0x00000004;

        public static final int TwoLevelHeader_srlRefreshRage = 0x00000005;

        public static final int UltraRecyclerView_alignGravity = 0x00000000;

        public static final int UltraRecyclerView_alignMargin = 0x00000001;

        public static final int UltraRecyclerView_infiniteLoop = 0x00000002;

        public static final int UltraRecyclerView_orientation = 0x00000003;

        public static final int WaveSwipeHeader_wshAccentColor = 0x00000000;

        public static final int WaveSwipeHeader_wshPrimaryColor = 0x00000001;

        public static final int WaveSwipeHeader_wshShadowColor = 0x00000002;

        public static final int WaveSwipeHeader_wshShadowRadius = 0x00000003;

        public static final int androidWheelView_awv_centerTextColor = 0x00000000;

        public static final int androidWheelView_awv_dividerTextColor = 0x00000001;

        public static final int androidWheelView_awv_initialPosition = 0x00000002;

        public static final int androidWheelView_awv_isLoop = 0x00000003;

        public static final int androidWheelView_awv_itemsVisibleCount = 0x00000004;

        public static final int androidWheelView_awv_lineSpace = 0x00000005;

        public static final int androidWheelView_awv_outerTextColor = 0x00000006;

        public static final int androidWheelView_awv_scaleX = 0x00000007;

        public static final int androidWheelView_awv_textsize = 0x00000008;

        public static final int[] AutoScrollTextView = {0x7f030011
                , 0x7f030069, 0x7f0300a9};

        public static final int[] BallPulseFooter = {0x7f030071
                , 0x7f030072, 0x7f0300a0};

        public static final int[] BannerView = {0x7f030000
                , 0x7f030001, 0x7f030035, 0x7f030036, 0x7f030037, 0x7f030038, 0x7f030039, 0x7f03003a, 0x7f03003b
                , 0x7f03003c, 0x7f03003d, 0x7f03003e, 0x7f03003f, 0x7f030040, 0x7f030041};

        public static final int[] BezierRadarHeader = {0x7f030070
                , 0x7f030082, 0x7f0300a1};

        public static final int[] CircleImageView = {0x7f03000e
                , 0x7f03000f, 0x7f030010};

        public static final int[] ClassicsFooter = {0x7f030070
                , 0x7f030072, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f03007a, 0x7f03007b, 0x7f030090
                , 0x7f0300a1, 0x7f0300a5};

        public static final int[] ClassicsHeader = {0x7f030070
                , 0x7f030072, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f03007a, 0x7f03007b, 0x7f030083
                , 0x7f030090, 0x7f0300a1, 0x7f0300a4, 0x7f0300a5, 0x7f0300a6};

        public static final int[] ColorStateListItem = {0x010101a5
                , 0x0101031f, 0x7f030002};

        public static final int[] CoordinatorLayout = {0x7f030042
                , 0x7f0300a8};

        public static final int[] CoordinatorLayout_Layout = {0x010100b3
                , 0x7f030044, 0x7f030045, 0x7f030046, 0x7f030047, 0x7f030048, 0x7f030049};

        public static final int[] DropBoxHeader = {0x7f030013
                , 0x7f030014, 0x7f030015};

        public static final int[] FontFamily = {0x7f03002c
                , 0x7f03002d, 0x7f03002e, 0x7f03002f, 0x7f030030, 0x7f030031};

        public static final int[] FontFamilyFont = {0x01010532
                , 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f03002b, 0x7f030032, 0x7f030033, 0x7f030034
                , 0x7f0300ab};

        public static final int[] FunGameHitBlockHeader = {0x7f03001c
                , 0x7f03001d};

        public static final int[] FunGameView = {0x7f03001b
                , 0x7f03001e, 0x7f03001f, 0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024, 0x7f030025
                , 0x7f030026, 0x7f030027, 0x7f030028, 0x7f030029, 0x7f03002a};

        public static final int[] GradientColor = {0x0101019d
                , 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510
                , 0x01010511, 0x01010512, 0x01010513};

        public static final int[] GradientColorItem = {0x010101a5
                , 0x01010514};

        public static final int[] MaterialHeader = {0x7f03004c
                , 0x7f03004d, 0x7f03004e, 0x7f03004f};

        public static final int[] MountainSceneView = {0x7f030050
                , 0x7f030051};

        public static final int[] PhoenixHeader = {0x7f030053
                , 0x7f030054};

        public static final int[] PullToRefreshNew = {0x7f030055
                , 0x7f030056, 0x7f030057, 0x7f030058, 0x7f030059, 0x7f03005a, 0x7f03005b, 0x7f03005c, 0x7f03005d
                , 0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065
                , 0x7f030066, 0x7f030067};

        public static final int[] RecyclerView = {0x010100c4
                , 0x010100f1, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f030043, 0x7f030068,
                0x7f03006e, 0x7f0300a7};

        public static final int[] SmartRefreshLayout = {0x7f030070
                , 0x7f030073, 0x7f030074, 0x7f030075, 0x7f03007c, 0x7f03007d, 0x7f03007e, 0x7f03007f, 0x7f030080
                , 0x7f030081, 0x7f030084, 0x7f030085, 0x7f030086, 0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008b,
                0x7f03008c, 0x7f03008d, 0x7f03008e, 0x7f030091, 0x7f030092, 0x7f030095, 0x7f030096, 0x7f030097,
                0x7f030098, 0x7f030099, 0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f03009d, 0x7f03009e, 0x7f0300a1,
                0x7f0300a2};

        public static final int[] SmartRefreshLayout_Layout = {0x7f03004a
                , 0x7f03004b};

        public static final int[] StoreHouseHeader = {0x7f03006a
                , 0x7f03006b, 0x7f03006c, 0x7f03006d};

        public static final int[] SwitchButton = {0x7f03000c
                , 0x7f03000d};

        public static final int[] TaurusHeader = {0x7f0300aa};

        public static final int[] TwoLevelHeader = {0x7f03008a
                , 0x7f03008f, 0x7f030093, 0x7f030094, 0x7f03009f, 0x7f0300a3};

        public static final int[] UltraRecyclerView = {0x7f030000
                , 0x7f030001, 0x7f030041, 0x7f030052};

        public static final int[] WaveSwipeHeader = {0x7f0300ac
                , 0x7f0300ad, 0x7f0300ae, 0x7f0300af};

        public static final int[] androidWheelView = {0x7f030003
                , 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b};
    }

    public static final class style {
        public static final int Activity_AppTheme = 0x7f0d0000;

        public static final int AnimationBottomFade = 0x7f0d0001;

        public static final int AnimationRightFade = 0x7f0d0002;

        public static final int AppBaseTheme = 0x7f0d0003;

        public static final int CupcakeDialog = 0x7f0d0004;

        public static final int MMTabButton = 0x7f0d0005;

        public static final int MMTitleButton = 0x7f0d0006;

        public static final int TextAppearance_Compat_Notification = 0x7f0d0007;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0008;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0009;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d000a;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d000b;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d000c;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d000d;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d000e;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d000f;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0010;

        public static final int Theme = 0x7f0d0011;

        public static final int Theme_AppStartLoad = 0x7f0d0012;

        public static final int Theme_Transparent = 0x7f0d0013;

        public static final int VideoDropDownNav = 0x7f0d0014;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0015;

        public static final int Widget_Compat_NotificationActionText = 0x7f0d0016;

        public static final int Widget_Support_CoordinatorLayout = 0x7f0d0017;

        public static final int confirmDialog = 0x7f0d0018;

        public static final int dialog = 0x7f0d0019;

        public static final int dialogBase = 0x7f0d001a;

        public static final int list_left_column = 0x7f0d001b;

        public static final int main_tab_bottom = 0x7f0d001c;

        public static final int popup_style = 0x7f0d001d;

        public static final int share_popup_style = 0x7f0d001e;

        public static final int slide = 0x7f0d001f;
    }
}
