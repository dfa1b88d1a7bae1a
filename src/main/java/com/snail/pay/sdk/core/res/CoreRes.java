/*
 * A table of Android resource entry names kept as strings, grouped into nested classes named after
 * resource types: id, layout, drawable, string, style and anim. Every value equals its field name
 * except four templates in id that hold a %s, which String.format fills before use. These are
 * plain strings rather than generated R ids, so the compiler checks none of them against the
 * resources. A rename on either side shows up only when the name is looked up at run time.
 */
package com.snail.pay.sdk.core.res;

/**
 * The nested classes follow the shape of a generated R class, so a lookup reads like
 * CoreRes.layout.snailpay_ok_activity.
 */
public class CoreRes {
	/**
	 * View id names. Each value must equal the id name given to a view in some layout, or a lookup
	 * by that name finds nothing.
	 */
	public final static class id
	{				
		public final static String snailpay_webview = "snailpay_webview";
		public final static String layout_show = "layout_show";
		public final static String snailpay_grid_view = "snailpay_grid_view";
		public final static String snailpay_list_view = "snailpay_list_view";
		/**
		 * snailpay_button_back, snailpay_button_back_icon and snailpay_title_button_back are three
		 * distinct names, and each needs a view of its own.
		 */
		public final static String snailpay_button_back = "snailpay_button_back";
		public final static String snailpay_button_back_icon = "snailpay_button_back_icon";
		public final static String snailpay_button_right_action = "snailpay_button_right_action";
		public final static String snailpay_title_layout = "snailpay_title_layout";
		public final static String snailpay_title_text = "snailpay_title_text";
		public final static String snailpay_button_orter_pay = "snailpay_button_orter_pay";
		public final static String snailpay_title_button_back = "snailpay_title_button_back";
		public final static String snailpay_button_right_close = "snailpay_button_right_close";
		
		public final static String sanilpay_layout_main = "sanilpay_layout_main";
		public final static String snailpay_bottom_tab_layout = "snailpay_bottom_tab_layout";
		
		
		/**
		 * The ok, ok_packs, pay, next and sure buttons are separate ids, so a layout that shows
		 * only one of them still leaves the others unresolved.
		 */
		public final static String snailpay_ok_button = "snailpay_ok_button";
		public final static String snailpay_ok_packs_button = "snailpay_ok_packs_button";
		public final static String snailpay_pay_button = "snailpay_pay_button";
		
		public final static String snailpay_next_button = "snailpay_next_button";
		public final static String snailpay_sure_button = "snailpay_sure_button";
		
		/**
		 * The captcha area and the input fields; each value is used exactly as written, with no
		 * prefix or suffix added.
		 */
		public final static String snailpay_captcha_layout = "snailpay_captcha_layout";
		public final static String snailpay_image_captcha = "snailpay_image_captcha";
		public final static String snailpay_image_icon = "snailpay_image_icon";
		public final static String snailpay_input_captcha = "snailpay_input_captcha";
		public final static String snailpay_input_card = "snailpay_input_card";
		public final static String snailpay_input_password = "snailpay_input_password";
		public final static String snailpay_input_phone = "snailpay_input_phone";
		public final static String snailpay_input_backno = "snailpay_input_backno";
		
		/**
		 * Text view ids. Some share a stem with a _lablel companion, for example
		 * snailpay_text_money and snailpay_text_money_lablel, or snailpay_text_price and
		 * snailpay_text_price_lablel.
		 */
		public final static String snailpay_text_account = "snailpay_text_account";
		public final static String snailpay_text_money = "snailpay_text_money";

		public final static String snailpay_text_money_lablel = "snailpay_text_money_lablel";

		public final static String snailpay_text_price = "snailpay_text_price";
		public final static String snailpay_text_price_lablel = "snailpay_text_price_lablel";

		public final static String snailpay_text_currency = "snailpay_text_currency";
		public final static String snailpay_text_product_name = "snailpay_text_product_name";
		public final static String snailpay_text_remark = "snailpay_text_remark";
		public final static String snailpay_text_title = "snailpay_text_title";
		public final static String snailpay_text_message = "snailpay_text_message";
		public final static String snailpay_text_name = "snailpay_text_name";
		public final static String snailpay_text_item_name = "snailpay_text_item_name";
		public final static String snailpay_text_item_image = "snailpay_text_item_image";
		public final static String snailpay_text_gridview_lablel = "snailpay_text_gridview_lablel";
		public final static String snailpay_text_tips = "snailpay_text_tips";
		
		/**
		 * The two spinner ids are independent names; neither is derived from the other.
		 */
		public final static String snailpay_spinner_provinces = "snailpay_spinner_provinces";
		public final static String snailpay_spinner_citys = "snailpay_spinner_citys";

		public final static String snailpay_order_text_areaname = "snailpay_order_text_areaname";
		
		public final static String snailpay_order_text_order_id = "snailpay_order_text_order_id";
		
		public final static String snailpay_tab_layout = "snailpay_tab_layout";
		public final static String snailpay_tab_pager = "snailpay_tab_pager";
		public final static String snailpay_tab_tabs = "snailpay_tab_tabs";

		/**
		 * These are templates rather than names. String.format(snailpay_tab_tabs_name, 2) gives
		 * "snailpay_tab_tabs_2_name". The same argument in snailpay_tab_tabs_layout gives
		 * "snailpay_tab_tabs_layout_2", because its %s sits at the end and not in the middle.
		 */
		public final static String snailpay_tab_tabs_name= "snailpay_tab_tabs_%s_name";
		public final static String snailpay_tab_tabs_image= "snailpay_tab_tabs_%s_image";
		/**
		 * Unlike the template lines around them, these three names hold no placeholder and are
		 * used as they stand.
		 */
		public final static String snailpay_tab_layout_CustemNavTabView = "snailpay_tab_layout_CustemNavTabView";
		public final static String snailpay_tab_nav_tabs_name = "snailpay_tab_nav_tabs_name";
		public final static String snailpay_tab_nav_tabs_image = "snailpay_tab_nav_tabs_image";
		public final static String snailpay_tab_tabs_layout = "snailpay_tab_tabs_layout_%s";

		/**
		 * Each of the two tab entries has an _img companion with the same stem.
		 */
		public final static String snailpay_tab_one_quick = "snailpay_tab_one_quick";
		public final static String snailpay_tab_one_quick_img = "snailpay_tab_one_quick_img";
		public final static String snailpay_tab_one_phone = "snailpay_tab_one_phone";
		public final static String snailpay_tab_one_phone_img = "snailpay_tab_one_phone_img";
		public final static String snailpay_one_text = "snailpay_one_text";
		public final static String snailpay_one_edit_amount = "snailpay_one_edit_amount";
		


		public final static String snailpay_phone_pay_tutubiprice = "snailpay_phone_pay_tutubiprice";
		public final static String snailpay_phone_pay_tutubitext = "snailpay_phone_pay_tutubitext";

		public final static String snailpay_phone_pay_info_layout = "snailpay_phone_pay_info_layout";
		/**
		 * A template whose argument is appended, so 3 gives "snailpay_phone_pay_info_3". Declaring
		 * it static final rather than final static makes no difference in Java.
		 */
		public static final String snailpay_phone_pay_info = "snailpay_phone_pay_info_%s";
		public final static String snailpay_faild_info_layout = "snailpay_faild_info_layout";
		
		public final static String snailpay_choose_bank_layout = "snailpay_choose_bank_layout";
		
		/**
		 * The game card ids share the snailpay_game_card_ prefix; the grid view, both grid labels,
		 * the image view and the text view are each separate names.
		 */
		public final static String snailpay_game_card_layout = "snailpay_game_card_layout";
		public final static String snailpay_game_card_type_grid_view = "snailpay_game_card_type_grid_view";
		public final static String snailpay_game_card_text_gridlab= "snailpay_game_card_text_gridlab";
		public final static String snailpay_game_card_type_gridlab= "snailpay_game_card_type_gridlab";
		public final static String snailpay_game_card_imageview= "snailpay_game_card_imageview";
		public final static String snailpay_game_card_textview= "snailpay_game_card_textview";
		
		/**
		 * The custom, scroll and money containers, then the charge money text, its unit and its
		 * image, each a plain name.
		 */
		public final static String snailpay_custom_layout = "snailpay_custom_layout";
		public final static String snailpay_scroll_layout = "snailpay_scroll_layout";
		public final static String snailpay_money_layout = "snailpay_money_layout";
		public final static String snailpay_charge_money_text = "snailpay_charge_money_text";
		public final static String snailpay_charge_money_text_unit = "snailpay_charge_money_text_unit";
		public final static String snailpay_charge_money_image = "snailpay_charge_money_image";
		
		/**
		 * The payun group of text ids uses its own prefix, kept apart from the generic
		 * snailpay_text_ names above.
		 */
		public final static String snailpay_payun_text_product_name = "snailpay_payun_text_product_name";
		public final static String snailpay_payun_text_compay = "snailpay_payun_text_compay";
		public final static String snailpay_payun_text_tel = "snailpay_payun_text_tel";
		public final static String snailpay_payun_text_price = "snailpay_payun_text_price";
		public final static String snailpay_payun_text_money = "snailpay_payun_text_money";

        /**
         * This is the last id; a new id needs a field here and a view carrying exactly that name.
         */
        public final static String snailpay_sms_text_gridlab= "snailpay_sms_text_gridlab";
	}
	
	/**
	 * Layout resource names, written without the .xml extension because Android refers to layout
	 * resources by name alone.
	 */
	public final static class layout
	{
		public final static String snailpay_activity_frame = "snailpay_activity_frame";
		public final static String snailpay_captcha_dialog_activity = "snailpay_captcha_dialog_activity";
		public final static String snailpay_platform_activity = "snailpay_platform_activity";
		public final static String snailpay_platform_item = "snailpay_platform_item";

		public final static String snailpay_pay_tab_nav_item = "snailpay_pay_tab_nav_item";

		/**
		 * The card item comes in three layouts: plain, _rect and _fortext. The drawable group
		 * below holds _rect variants of the card selectors and text colors as well.
		 */
		public final static String snailpay_pay_card_item = "snailpay_pay_card_item";

		public final static String snailpay_pay_card_item_rect = "snailpay_pay_card_item_rect";

		public final  static  String snailpay_pay_card_item_fortext = "snailpay_pay_card_item_fortext";

		public final static String snailpay_pay_one_activity = "snailpay_pay_one_activity";
		public final static String snailpay_pay_phone_activity = "snailpay_pay_phone_activity";
		public final static String snailpay_pay_phone_info_activity = "snailpay_pay_phone_info_activity";
		
		public final static String snailpay_pay_choose_bank_activity = "snailpay_pay_choose_bank_activity";
		
		public final static String snailpay_pay_choose_bank_item = "snailpay_pay_choose_bank_item";
		public final static String snailpay_pay_snail_card_activity = "snailpay_pay_snail_card_activity";
		public final static String snailpay_pay_sms_activity = "snailpay_pay_sms_activity";
		public final static String snailpay_pay_mobile_card_activity = "snailpay_pay_mobile_card_activity";
		public final static String snailpay_pay_webview_activity = "snailpay_pay_webview_activity";
		
		public final static String snailpay_order_activity = "snailpay_order_activity";
		
		public final static String snailpay_ok_activity = "snailpay_ok_activity";
		public final static String snailpay_faild_activity = "snailpay_faild_activity";
		
		public final static String snailpay_select_dialog_activity = "snailpay_select_dialog_activity";
		public final static String snailpay_select_dialog_item = "snailpay_select_dialog_item";
		
		public final static String snailpay_game_card_activity = "snailpay_game_card_activity";
		/**
		 * snailpay_game_card_item and snailpay_game_card_item_forlist are separate layouts, and
		 * each must exist under its own name.
		 */
		public final static String snailpay_game_card_item = "snailpay_game_card_item";
		public final static String snailpay_game_card_item_forlist = "snailpay_game_card_item_forlist";
		
		public final static String snailpay_center_activity = "snailpay_center_activity";
		public final static String snailpay_center_webview = "snailpay_center_webview";
		
		public final static String snailpay_pay_payun_activity = "snailpay_pay_payun_activity";
	}
	
	/**
	 * Drawable names. Platform.getNormalImage and getPressdImage build names of the form
	 * "<subImageName>_normal_selector" and "<subImageName>_pressd". The five snailpay_icon_sub_
	 * pairs below fit that form when subImageName is, for example, "snailpay_icon_sub_qbczk".
	 */
	public final static class drawable
	{
		public static final String snailpay_icon_empty = "snailpay_icon_empty";
		public static final String snailpay_background_tab = "snailpay_background_tab";
		public static final String snailpay_icon_gridview_new = "snailpay_icon_gridview_new";
		public static final String snailpay_item_card_selectors = "snailpay_item_card_selectors";
		public static final String snailpay_item_card_selectors_rect = "snailpay_item_card_selectors_rect";

		public static final String snailpay_item_card_text_colors = "snailpay_item_card_text_colors";
		public static final String snailpay_item_card_text_colors_rect = "snailpay_item_card_text_colors_rect";
		public static final String snailpay_fillet_btn_green_bg = "snailpay_fillet_btn_green_bg";
		public static final String snailpay_fillet_btn_white_bg = "snailpay_fillet_btn_white_bg";

		/**
		 * Each stem here appears again below with _pressd, so both images resolve for the same
		 * subImageName.
		 */
		public static final String snailpay_icon_sub_wnykt_normal_selector = "snailpay_icon_sub_wnykt_normal_selector";
		public static final String snailpay_icon_sub_jwykt_normal_selector = "snailpay_icon_sub_jwykt_normal_selector";
		public static final String snailpay_icon_sub_sdykt_normal_selector = "snailpay_icon_sub_sdykt_normal_selector";
		public static final String snailpay_icon_sub_qbczk_normal_selector = "snailpay_icon_sub_qbczk_normal_selector";
		public static final String snailpay_icon_sub_wyykt_normal_selector = "snailpay_icon_sub_wyykt_normal_selector";
		
		public static final String snailpay_icon_sub_wnykt_pressd = "snailpay_icon_sub_wnykt_pressd";
		public static final String snailpay_icon_sub_jwykt_pressd = "snailpay_icon_sub_jwykt_pressd";
		public static final String snailpay_icon_sub_sdykt_pressd = "snailpay_icon_sub_sdykt_pressd";
		public static final String snailpay_icon_sub_qbczk_pressd = "snailpay_icon_sub_qbczk_pressd";
		public static final String snailpay_icon_sub_wyykt_pressd = "snailpay_icon_sub_wyykt_pressd";
		
		
		/**
		 * Two numbered price backgrounds, then a normal and pressd pair for the card type list
		 * view.
		 */
		public static final String snailpay_bg_price1 = "snailpay_bg_price1";
		public static final String snailpay_bg_price2 = "snailpay_bg_price2";
		public static final String snailpay_item_cardtype_listview_normal = "snailpay_item_cardtype_listview_normal";
		public static final String snailpay_item_cardtype_listview_pressd = "snailpay_item_cardtype_listview_pressd";
	}
	
	/**
	 * String resource names only; the displayed text lives in the resources, not here.
	 */
	public final static class string
	{
		public final static String snailpay_charge_money_tip = "snailpay_charge_money_tip";
		public final static String snailpay_charge_limit_money_tip = "snailpay_charge_limit_money_tip";
		public final static String snailpay_charge_no_limit_money_tip = "snailpay_charge_no_limit_money_tip";
		public final static String snailpay_recharge = "snailpay_recharge";
	}
	
	/**
	 * Style and anim names follow the same rule as the rest: each value equals its field name.
	 */
	public final static class style {
		public final static String snailpay_dialog_style = "snailpay_dialog_style";
	}
	
	public final static class anim {
		public final static String snailpay_empty = "snailpay_empty";
	}
}
