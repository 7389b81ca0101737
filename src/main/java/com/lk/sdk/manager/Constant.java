/*
 * Holds the constants shared across the SDK: payment type names, update and resource paths, result
 * codes, integer codes for requests and for ad, pay and share outcomes, and the key names of
 * returned data. The only derived values are string joins, and these are fixed once when the class
 * loads.
 */
package com.lk.sdk.manager;

import android.annotation.SuppressLint;

public class Constant {
	/**
	 * Six payment type identifiers, each a short lower-case string.
	 */
	public static final String _PAYTYPE_MOLPAY = "molpay";
	public static final String _PAYTYPE_CODAPAY = "codapay";
	public static final String _PAYTYPE_MYCARD = "mycard";
	public static final String _PAYTYPE_PAYPAL = "paypal";
	public static final String _PAYTYPE_ONESTORE = "onestore";
	public static final String _PAYTYPE_GOOGLE = "google";
	

	/** 配置文件名称 */
	public static final String DEVICE_CONFIG_FILE = "data/boot.js";

	public static final boolean DEBUG = false;

	public static final String ACTION_SMS_SENT = "ACTION_SMS_SENT";
	public static final String ACTION_SMS_DELIVERED = "ACTION_SMS_DELIVERED";

	public static final String version = "1.0.0";

	public static final String MUHE_SDK_VERSION_CODE   = "1.6R";
	public static final String MUHE_SDK_VERSION_NAME   = "version";
	
	public static final String CompanyName   = "samplestudio";
	public static final String CompanyDomain = "samplestudio.example";
	
	//接口回调方法
	public static String INVOKE_METHOD = "com_rodcell_droid";
	//通用服务地址
	public static final String SERVER_KEY = "%@";

	/**
	 * SERVER_VALUE ends with a slash, so PATH_SERVER_VER is the base address followed directly by
	 * the server version file name, with no separator added.
	 */
	public static final String SERVER_VALUE = "http://m.sampleapp.example/";

	//通用资源根目录 
	@SuppressLint("SdCardPath")
	public static final String ROOT_UPDATE = "/data/data/com.olympic/files/build/";
	/** 本地版本文件 */
	public static final String PATH_LOCAL_VER = "ver.dat";
	/** 本地版本文件 */
	public static String PATH_LOCAL_SERVER_VER = "md5ver.dat";
	/** 服务器版本文件 */
	public static final String PATH_SERVER_VER = SERVER_VALUE+PATH_LOCAL_SERVER_VER;
	/**
	 * Like PATH_SERVER_VER, this joins in PATH_LOCAL_SERVER_VER, which is not final. Both strings
	 * are computed once at class initialization, so reassigning that field later does not change
	 * them.
	 */
	public static final String PATH_DEBUG_SERVER_VER = "http://update.sampleapp.example/update/m.sampleapp.example/"+PATH_LOCAL_SERVER_VER;
	 

	/**
	 * The temporary update folder is ROOT_UPDATE followed by "update_tmp/", so it sits inside the
	 * build directory.
	 */
	public static final String PATH_LOCAL_TEMP = ROOT_UPDATE + "update_tmp/";

	/** 游戏根目录名称 */
	public static final String DIR_BUILD = "build";

	/** 旧版本 */
	public static final String OLD_VER = "0";
	/** 版本信息 */
	public static final String VER_INFO = "20121001-0";
	/** 游戏内部路径 */
	public static final String DIR_INDEX = "file:////data/data/com.olympic/files/" + Constant.DIR_BUILD + "/";
	/** 主页入口 */
	public static final String MAIN_INDEX = "start";
	/** 本地MD5版本文件 */
	public static final String PATH_LOCAL_MD5_VER = "md5.dat";

	/** 显示方式 */
	public static final String SHOW_WAY = "show";
	/** 全屏显示 */
	public static final String SHOW_FULL = "full";

	/**
	 * Five distinct result codes, 0 to 4, with 0 for RES_RESULT_OK.
	 */
	public static final int RES_RESULT_OK = 0;
	public static final int RES_RESULT_CANCELED = 1;
	public static final int RES_RESULT_ERROR = 2;
	public static final int RES_RESULT_REFILL = 3;
	public static final int RES_RESULT_OK_NO_REAL_NAME = 4;
	
	/**
	 * REQ_CODE_NONE is 0, and every REQ_ code below is a distinct positive value, so none of them
	 * equals it or each other.
	 */
	public static final int REQ_CODE_NONE = 0;

	public static final int REQ_CODE_DEBUG = 180;
	public static final int REQ_CODE_CONFIG = 181;
	public static final int REQ_CODE_AUTH = 182;
	public static final int REQ_CODE_SHARE = 183;
	public static final int REQ_CODE_QUERYING = 184;
	public static final int REQ_CODE_BILLING = 185;
	public static final int REQ_CODE_FBLOGING = 189;
	public static final int REQ_CODE_FBSHARE = 190;
	public static final int REQ_CODE_LNSHAREDLG = 191;
	public static final int REQ_CODE_SIGNIN_GOOGLE = 192;
	public static final int REQ_CODE_GET_GOOGLE_PLAY_SERVICES = 193;
	public static final int REQ_CODE_ANYTHING = 194;
	public static final int REQ_CODE_NOTICE = 196;
	public static final int REQ_CODE_VERSION = 197;
	
	public static final int REQ_CODE_ACCOUNT_FIND = 1823;
	public static final int REQ_CODE_ACCOUNT_BIND = 1824;

	public static final int REQ_CODE_DEAUTH = 1821;

	/**
	 * The Google billing codes follow a numbering pattern: 188 for the main request and 1881 to
	 * 1884 for the consume and query variants.
	 */
	public static final int REQ_CODE_GOOGLEIAB = 188;
	public static final int REQ_CODE_GOOGLEIAB_QUERY = 1884;
	public static final int REQ_CODE_GOOGLEIAB_CONSUME = 1881;
	public static final int REQ_CODE_GOOGLEIAB_CONSUME_ALL = 1882;
	public static final int REQ_CODE_GOOGLEIAB_CONSUME_LOCALLY = 1883;
	
	public static final int REQ_CODE_LINKACCOUNT = 301;
	public static final int REQ_CODE_LINKACCOUNTFAIL = 302;
	
	public static final int REQ_FB_LOGINCB = 10001;
	
	/**
	 * This group mixes five-digit values (20001 to 20010) with six-digit ones (200011, 200021,
	 * 200022, 200031 to 200033). Digit count alone therefore does not mark success or failure;
	 * 20009, for example, is a failure code.
	 */
	public static final int REQ_CODE_AD_REWARD_VIDEO_FAIL = 200011;
	public static final int REQ_CODE_AD_FULLSCREENVIDEO_SUCCESS = 20010;
	public static final int REQ_CODE_AD_REWARD_VIDEO_CANCEL = 200031;
	public static final int REQ_CODE_AD_FULLSCREEN_VIDEO_CANCEL = 200032;
	public static final int REQ_CODE_AD_FULLSCREEN_VIDEO_FAIL = 200033;
	
	public static final int REQ_CODE_GDT_REWARDVIDEO_SUCCESS = 20003;
	public static final int REQ_CODE_TIKTOK_REWARDVIDEO_SUCCESS = 20007;
	public static final int REQ_CODE_TIKTOK_INTERSTIALVIDEO_SUCCESS = 20008;
	public static final int REQ_CODE_TIKTOK_INTERSTIALVIDEO_FAIL = 20009;
	public static final int REQ_CODE_GOOGLE_INTERSTIALVIDEO_SUCCESS = 20002;
	public static final int REQ_CODE_GOOGLE_REWARDVIDEO_SUCCESS = 20001;
	public static final int REQ_CODE_WXPAY = 200021;
	public static final int REQ_CODE_WX_SHARE_SUCCESS = 200022;

	public static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	
	/**
	 * CALL_PARA and SERVICE_NAME are mutable statics, unlike most fields here, so any code can
	 * reassign them at run time.
	 */
	public static String  CALL_PARA = "callPara";
	public static String  SERVICE_NAME = "serviceName";
	
	public static final int REQ_CODE_FACEBOOK_INTERSTIALVIDEO_SUCCESS = 20004;
	public static final int REQ_CODE_IRONSRC_REWARDVIDEO_SUCCESS = 20005;
	public static final int REQ_CODE_IRONSRC_INTERSTIALVIDEO_SUCCESS = 20006;
	
	
	/** 基本返回值字段 */
    public static final String RETURN_CODE = "returnCode";
    /**
     * Together with RETURN_CODE, these strings name the fields of a returned result: message,
     * data, user and object list.
     */
    public static final String RETURN_MSG = "returnMsg";
    public static final String RETURN_DATA = "data";
    public static final String RETURN_USER = "user";
    public static final String RETURN_OBJS = "returnObjs";

}
