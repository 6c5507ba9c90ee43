package com.android.databinding.library;

public final class R {
	private R() {}
	
	public static final class attr {
        public static final int font=0x7f040195;
        public static final int fontProviderAuthority=0x7f04019a;
        public static final int fontProviderCerts=0x7f04019b;
        public static final int fontProviderFetchStrategy=0x7f04019c;
        public static final int fontProviderFetchTimeout=0x7f04019d;
        public static final int fontProviderPackage=0x7f04019e;
        public static final int fontProviderQuery=0x7f04019f;
        public static final int fontStyle=0x7f0401a0;
        public static final int fontWeight=0x7f0401a2;

        private attr() {}
    }
    
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f050000;

		private bool() {}
	}
	
	public static final class color {
		public static final int notification_action_color_filter=0x7f060360;
        public static final int notification_icon_bg_color=0x7f060361;
        public static final int ripple_material_light=0x7f0603df;
        public static final int secondary_text_default_material_light=0x7f0603f6;

        private color() {}
	}
	
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material=0x7f0701bd;
        public static final int compat_button_inset_vertical_material=0x7f0701be;
        public static final int compat_button_padding_horizontal_material=0x7f0701bf;
        public static final int compat_button_padding_vertical_material=0x7f0701c0;
        public static final int compat_control_corner_material=0x7f0701c1;
        public static final int notification_action_icon_size=0x7f0703d6;
        public static final int notification_action_text_size=0x7f0703d7;
        public static final int notification_big_circle_margin=0x7f0703d8;
        public static final int notification_content_margin_start=0x7f0703d9;
        public static final int notification_large_icon_height=0x7f0703da;
        public static final int notification_large_icon_width=0x7f0703db;
        public static final int notification_main_column_padding_top=0x7f0703dc;
        public static final int notification_media_narrow_margin=0x7f0703dd;
        public static final int notification_right_icon_size=0x7f0703de;
        public static final int notification_right_side_padding_top=0x7f0703df;
        public static final int notification_small_icon_background_padding=0x7f0703e0;
        public static final int notification_small_icon_size_as_large=0x7f0703e1;
        public static final int notification_subtext_size=0x7f0703e2;
        public static final int notification_top_pad=0x7f0703e3;
        public static final int notification_top_pad_large_text=0x7f0703e4;

        private dimen() {}
	}
	
	public static final class drawable {
		public static final int notification_action_background=0x7f080654;
        public static final int notification_bg=0x7f080655;
        public static final int notification_bg_low=0x7f080656;
        public static final int notification_bg_low_normal=0x7f080657;
        public static final int notification_bg_low_pressed=0x7f080658;
        public static final int notification_bg_normal=0x7f080659;
        public static final int notification_bg_normal_pressed=0x7f08065a;
        public static final int notification_icon_background=0x7f08065c;
        public static final int notification_template_icon_bg=0x7f08065d;
        public static final int notification_template_icon_low_bg=0x7f08065e;
        public static final int notification_tile_bg=0x7f08065f;
        public static final int notify_panel_notification_icon_bg=0x7f080661;

        private drawable() {}
	}
	
	public static final class id {
		public static final int action_container=0x7f090022;
        public static final int action_divider=0x7f090024;
        public static final int action_image=0x7f090025;
        public static final int action_text=0x7f09002c;
        public static final int actions=0x7f09002d;
        public static final int async=0x7f09009a;
        public static final int blocking=0x7f0900f0;
        public static final int dataBinding=0x7f090228;
        public static final int chronometer=0x7f0901c5;
        public static final int forever=0x7f090359;
        public static final int icon=0x7f09049a;
        public static final int icon_group=0x7f09049d;
        public static final int info=0x7f0904c7;
        public static final int italic=0x7f0904d8;
        public static final int line1=0x7f090614;
        public static final int line3=0x7f090615;
        public static final int normal=0x7f0907a1;
        public static final int notification_background=0x7f0907a4;
        public static final int notification_main_column=0x7f0907a6;
        public static final int notification_main_column_container=0x7f0907a7;
        public static final int right_icon=0x7f0908f2;
        public static final int right_side=0x7f0908f4;
        public static final int text=0x7f090a95;
        public static final int text2=0x7f090a96;
        public static final int time=0x7f090ac7;
        public static final int title=0x7f090acb;

        private id() {}
    }
	
	public static final class integer {
        public static final int status_bar_notification_info_maxnum=0x7f0a0010;

        private integer() {}
    }
	
	public static final class layout {
		public static final int notification_action=0x7f0c0325;
        public static final int notification_action_tombstone=0x7f0c0326;
        public static final int notification_template_custom_big=0x7f0c032e;
        public static final int notification_template_icon_group=0x7f0c032f;
        public static final int notification_template_part_chronometer=0x7f0c0333;
        public static final int notification_template_part_time=0x7f0c0334;

        private layout() {}
	}
	
	public static final class string {
		public static final int status_bar_notification_info_overflow=0x7f10084a;

		private string() {}
	}
	
	public static final class style {
		public static final int TextAppearance_Compat_Notification=0x7f110195;
        public static final int TextAppearance_Compat_Notification_Info=0x7f110196;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f110198;
        public static final int TextAppearance_Compat_Notification_Time=0x7f11019b;
        public static final int TextAppearance_Compat_Notification_Title=0x7f11019d;
        public static final int Widget_Compat_NotificationActionContainer=0x7f11025a;
        public static final int Widget_Compat_NotificationActionText=0x7f11025b;

        private style() {}
    }
	
	public static final class styleable {
		public static final int[] FontFamily={
	            0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d,
	            0x7f04019e, 0x7f04019f
	    };
        public static final int[] FontFamilyFont={
	            0x1010532, 0x1010533, 0x101053f, 0x101056f,
	            0x1010570, 0x7f040195, 0x7f0401a0, 0x7f0401a1,
	            0x7f0401a2, 0x7f040489
	    };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontVariationSettings=4;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_android_ttcIndex=3;
        public static final int FontFamilyFont_font=5;
        public static final int FontFamilyFont_fontStyle=6;
        public static final int FontFamilyFont_fontVariationSettings=7;
        public static final int FontFamilyFont_fontWeight=8;
        public static final int FontFamilyFont_ttcIndex=9;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;

        private styleable() {}
    }		
}
