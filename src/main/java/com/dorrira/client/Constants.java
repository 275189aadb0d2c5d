/*
 * Holds the app's fixed strings in three groups. The first is folder paths under external storage;
 * the second is the keys under which the logged-in user's profile, location and cached lists are
 * stored with TXShareFileUtil; the third is the backend endpoint addresses. Each value is computed
 * once, when the class is first loaded, so setting stub.backend after that has no effect on any
 * URL. Screens build a request by passing a URL_ constant to a request factory's
 * getUrlWithQueryString, as the login and message screens do.
 */
package com.dorrira.client;

import android.os.Environment;

/**
 * App-wide constants: the storage directories, the keys of the values kept with TXShareFileUtil,
 * and the backend addresses.
 */
public final class Constants {

	/**
	 * The private constructor stops instances from being made; the class is only a holder of
	 * static fields.
	 */
	private Constants() {
	}

	/** 存储目录. Every directory ends with a separator, because file names are appended directly. */
	public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DorriraPet/";
	/**
	 * Subfolders are plain string concatenation. If APP_DIR were /sdcard/DorriraPet/, the image
	 * folder would be /sdcard/DorriraPet/image/. Nothing here creates the folders.
	 */
	public static final String IMAGE_DIR = APP_DIR + "image/";
	public static final String MUSIC_DIR = APP_DIR + "music/";
	public static final String VIDEO_DIR = APP_DIR + "video/";
	/** 图片加载的磁盘缓存 */
	public static final String CACHE_DIR = APP_DIR + "cache/";
	/**
	 * Both APK_DIR and DB_DIR follow the same pattern and keep the trailing slash, so a file name
	 * can be appended directly.
	 */
	public static final String APK_DIR = APP_DIR + "apk/";
	public static final String DB_DIR = APP_DIR + "db/";

	/** 登录用户. USER_TOKEN is non-empty only while logged in. */
	public static final String USER_TOKEN = "user_token";
	/** 手机号, also the chat user name */
	public static final String USER_PHONE = "user_phone";
	/** 已编码的密码 (Base64 of XXTEA), sent as the login password and used as the chat password */
	public static final String EASE_PWD = "ease_pwd";
	/**
	 * LoginActivity.saveUserInfo writes this key and the profile keys below from the login or
	 * register reply, after the chat login succeeds.
	 */
	public static final String USER_NAME = "user_name";
	/**
	 * When the reply has an empty or missing nickname, the stored value is the reply's name
	 * instead.
	 */
	public static final String USER_NIKE_NAME = "user_nike_name";
	public static final String USER_PIC = "user_pic";
	public static final String USER_BIRTHDAY = "user_birthday";
	/** "1" 男, "2" 女 */
	public static final String USER_SEX = "user_sex";
	/** 寄养地址 */
	public static final String USER_PET_ADDRESS = "user_pet_address";

	/** 定位信息, the JSON of LocationInfoBean */
	public static final String LOCATION_INFO = "location_info";
	/** 宠物分类, the raw JSON of the pet type response */
	public static final String PET_TYPE = "pet_type";
	/** 商家分类, the JSON of CategoryBean */
	public static final String BUSINESS_TYPES = "business_types";
	/** 客服电话 */
	public static final String BUSSINESS_PHONE = "bussiness_phone";
	/** 最近搜索 (商家 / 商品 / 寻宠), the JSON of SearchBean */
	public static final String RECENT_SEARCH_BUSS = "recent_search_buss";
	/**
	 * Each search kind has its own key, so the three recent-search lists never overwrite each
	 * other.
	 */
	public static final String RECENT_SEARCH_PRD = "recent_search_prd";
	public static final String RECENT_SEARCH_SOS = "recent_search_sos";

	/** 服务器地址: the backend replacement on this machine, or the one the setting stub.backend names */
	public static final String BASE_URL = System.getProperty("stub.backend", "http://127.0.0.1:18765");

	/** 账户 */
	public static final String URL_CHECK_LOGIN_STATUS = BASE_URL + "/api/check_login_status";
	/**
	 * Every endpoint is BASE_URL plus a fixed path with no trailing slash. Query parameters are
	 * added later by the factories, not here.
	 */
	public static final String URL_LOGIN = BASE_URL + "/api/login";
	public static final String URL_LOGOUT = BASE_URL + "/api/logout";
	public static final String URL_GET_RESET_PASSWORD = BASE_URL + "/api/get_reset_password";
	public static final String URL_GET_SEND_VCODE = BASE_URL + "/api/get_send_vcode";
	/**
	 * The register and get-send-vcode endpoints are used together by the register form: the code
	 * is sent first and then typed in with the phone and password.
	 */
	public static final String URL_REGISTER = BASE_URL + "/api/register";

	/** 用户资料 */
	public static final String URL_USER_INFO = BASE_URL + "/api/user_info";
	/**
	 * The update endpoints only change the server copy. The locally stored values under the USER_
	 * keys above are separate and need writing again to match.
	 */
	public static final String URL_UPDATE_USER_INFO = BASE_URL + "/api/update_user_info";
	public static final String URL_UPDATE_USER_HEAD = BASE_URL + "/api/update_user_head";
	public static final String URL_LIKE_LIST = BASE_URL + "/api/like_list";
	public static final String URL_FEED_BACK = BASE_URL + "/api/feed_back";

	/** 首页、商品 */
	public static final String URL_GET_BANNER = BASE_URL + "/api/get_banner";
	public static final String URL_GET_CATEGORY = BASE_URL + "/api/get_category";
	public static final String URL_GET_RECOMMEND_LIST = BASE_URL + "/api/get_recommend_list";
	public static final String URL_GOODS_LIST = BASE_URL + "/api/goods_list";
	public static final String URL_GOODS_DETAIL = BASE_URL + "/api/goods_detail";

	/** 商家 */
	public static final String URL_BUSINESS_LIST = BASE_URL + "/api/business_list";
	public static final String URL_BUSINESS_LIST_LOCATION = BASE_URL + "/api/business_list_location";
	public static final String URL_GET_BUSINESS_DETAIL = BASE_URL + "/api/get_business_detail";

	/** 购物车、订单、支付 */
	public static final String URL_ADD_SHOPCAR = BASE_URL + "/api/add_shopcar";
	public static final String URL_CART_LIST = BASE_URL + "/api/cart_list";
	public static final String URL_CART_EDIT = BASE_URL + "/api/cart_edit";
	public static final String URL_DELETE_CART_GOODS = BASE_URL + "/api/delete_cart_goods";
	public static final String URL_CREATE_ORDER = BASE_URL + "/api/create_order";
	public static final String URL_GET_ORDER_PAYMENT = BASE_URL + "/api/get_order_payment";
	public static final String URL_GET_ORDER_LIST = BASE_URL + "/api/get_order_list";
	public static final String URL_ORDER_DETAILS = BASE_URL + "/api/order_details";
	public static final String URL_DEL_ORDER = BASE_URL + "/api/del_order";
	public static final String URL_GET_MAKE_MONEY_PAY_PARAMS = BASE_URL + "/api/get_make_money_pay_params";

	/** 服务预约 */
	public static final String URL_SERVE_MAKE = BASE_URL + "/api/serve_make";
	public static final String URL_GET_MY_RESERVATION = BASE_URL + "/api/get_my_reservation";
	public static final String URL_GET_RESERVATION_DETAIL = BASE_URL + "/api/get_reservation_detail";
	public static final String URL_REMOVE_MY_RESERVATION = BASE_URL + "/api/remove_my_reservation";
	public static final String URL_GET_VERYFY_MAKE_SERVE = BASE_URL + "/api/get_veryfy_make_serve";
	public static final String URL_SERVE_MAKE_DETAILS = BASE_URL + "/api/serve_make_details";

	/** 宠物 */
	public static final String URL_GET_MY_PET_LIST = BASE_URL + "/api/get_my_pet_list";
	public static final String URL_ADD_MY_PET = BASE_URL + "/api/add_my_pet";
	public static final String URL_MY_PET_EDIT = BASE_URL + "/api/my_pet_edit";
	public static final String URL_MY_PET_DETETE = BASE_URL + "/api/my_pet_detete";
	public static final String URL_MY_PET_DETAILS = BASE_URL + "/api/my_pet_details";
	public static final String URL_GET_PET_TYPE = BASE_URL + "/api/get_pet_type";

	/** 寻宠、领养发布 */
	public static final String URL_GET_SOS_LIST = BASE_URL + "/api/get_sos_list";
	public static final String URL_SOS_PET_DETAIL = BASE_URL + "/api/sos_pet_detail";
	public static final String URL_SOS_RELEASE = BASE_URL + "/api/sos_release";
	public static final String URL_EDIT_MY_RELEASE = BASE_URL + "/api/edit_my_release";
	public static final String URL_MY_SOS_LIST = BASE_URL + "/api/my_sos_list";
	public static final String URL_DEL_MY_SOS = BASE_URL + "/api/del_my_sos";
	public static final String URL_MY_PET_REFRESH = BASE_URL + "/api/my_pet_refresh";

	/** 消息 */
	public static final String URL_MESSAGE_COUNT = BASE_URL + "/api/message_count";
	public static final String URL_SYSMESSAGE_LIST = BASE_URL + "/api/sysmessage_list";
	public static final String URL_USERMESSAGE_LIST = BASE_URL + "/api/usermessage_list";
	public static final String URL_MESSAGE_DETAILS = BASE_URL + "/api/message_details";

	/** 其他（版本、推送、分享、客服电话、足迹） */
	public static final String URL_VERSION_UPDATE = BASE_URL + "/api/version_update";
	/**
	 * These endpoints are grouped only by comment. The class does not check that any of them
	 * exists on the server.
	 */
	public static final String URL_UPLOAD_PUSH_ID = BASE_URL + "/api/upload_push_id";
	public static final String URL_SYSTEM_MOBILE = BASE_URL + "/api/system_mobile";
	public static final String URL_SYSTEM_SHARE_TOPICE = BASE_URL + "/api/system_share_topice";
	public static final String URL_SCAN_HISTORY = BASE_URL + "/api/scan_history";
	public static final String URL_CLEAR_HISTTORY = BASE_URL + "/api/clear_histtory";
}

