/*
 * Static holder of the app's shared constants. It covers a debug flag, password rules, page
 * indices, request and result enums, and integer codes for refund flow, payment, scan and trip
 * status. It also holds string keys for Bundles and Intents and bottom-menu drawable arrays. Apart
 * from PERMISSION_FRIST, which is a plain mutable static int shared by every reader, all values
 * are fixed.
 */
package cn.dranevex.android.cloudrefund.common;

import cn.dranevex.android.cloudrefund.R;

public class Constants {
	/**
	 * A compile-time constant, so javac folds checks on it; with true, any branches guarded by it
	 * always run.
	 */
	public static final boolean DEBUG = true;

	/**
	 * 图片裁剪规则
	 */
	public static final String IMAGE_CUT = "?m=c&height=160&width=160&cutType=2";

	/**
	 * 密码长度限制
	 */
	public static final int PASSWORD_MIN_LENGTH = 6;
	/**
	 * Upper bound paired with PASSWORD_MIN_LENGTH of 6.
	 */
	public static final int PASSWORD_MAX_LENGTH = 36;
	//用户注册用的密码强度定义
	public static final String PASSWORD_FILTER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_-+=!@#$%^&*<>?: ";

	/**
	 * 和存储密码有关
	 */
	public static final String ORIGIN_PASSWORD = "123456";
	
	/**
	 * Keys, not messages; SOMETHING_WRONG_TITLE pairs with this one.
	 */
	public static final String SOMETHING_WRONG = "something_wrong";

	public static final String SOMETHING_WRONG_TITLE = "something_wrong_title";
	
	/**
	 * Indices 0, 1 and 2 match the home, message and mine order of both MENU_DRAWABLE arrays
	 * below.
	 */
	public static final int HOME_PAGE_LAYOUT = 0;
	public static final int MESSAGE_PAGE_LAYOUT = 1;
	public static final int MINE_PAGE_LAYOUT = 2;
	
	//登录
	@Deprecated
	public enum LoginMode{
		//正常登录
		NORMAL,
		//由于版本更新而强制其没有选择地登录
		FORCE;
	}
	/**
	 * String forms "0" and "1" of the deprecated LoginMode's NORMAL and FORCE, matching their
	 * ordinals.
	 */
	public static final String LOGIN_BY_REGULAR = "0";
	public static final String LOGIN_BY_FORCE = "1";

	/**
	 * 网络请求返回代码
	 */
	public enum ResultCode{
		/**
		 * ordinal() follows declaration order: SUCCESS is 0 and GOT_TRAFFIC_TYPE is 10. Inserting
		 * or moving a constant changes any value taken from ordinal().
		 */
		SUCCESS,										// 操作成功
		GOT_COST_TYPE,									// 获取费用类型
		GOT_COST_DATE,									// 获取费用日期
		GET_COST_CITY,									// 获取费用城市
		GET_COST_PROJECT,								// 获取费用项目
		GOT_COST_CURRENCY_TYPE,							// 获取币种
		GOT_TRAVEL_INSIDER_PERSON,						// 获取出行公司内部人员
		GOT_TRAVEL_OUTSIDER_PERSON,						// 获取出行公司外部人员
		GOT_PASSPORT,									// 获取常用护照
		/**
		 * A constant with the same name as its enum, written Constants.ResultCode.ResultCode.
		 */
		ResultCode,
		GOT_TRAFFIC_TYPE;								// 获取交通出行方式
	};

	/**
	 * 请求返回代码
	 */
	public enum RequstCode{
		/**
		 * Ordinals run from GET_COST_TYPE at 0 to GET_INVOICE at 14, in declaration order.
		 */
		GET_COST_TYPE,		// 获取费用类型
		GET_COST_DATE,		// 获取费用日期
		GET_COST_PROJECT,	// 获取费用项目
		GET_COST_CITY,		// 获取费用城市
		GET_COST_FORM_DATE,	// 获取费用日期
		GET_COST_CURRENCY_TYPE, // 获取币种
		GET_PLAN_CITY, 		// 获取酒店计划城市
		GET_CHECK_IN_DATE, 	// 获取入住日期
		GET_CHECK_OUT_DATE, // 获取离店日期
		GET_TRAVEL_PERSON,  // 获取出行人员列表
		GET_PASSPORT,		// 获取常用护照列表
		GET_TRAFFIC_GO_CITY,// 出发城市
		GET_TRAFFIC_DEST_CITY,// 目的城市
		GET_TRAFFIC_TOOL,     //交通工具
		GET_INVOICE			//获取发票信息
	};
	
	
	/*
     * 报销单地流转状态
     */
	/**
	 * 流转状态 已经到阔财务
      */
	public static final int REFUND_FLOW_STATUS_ARRIVE = 1;
	/**
	 * 付款状态
	 * 付款失败-1   未付款0   付款成功1
	 */
    public static final int  REFUND_PAY_STATUS_FAILURE = -1;
    /**
     * Unpaid is 0; PART at 2 and DELAY at 3 extend the -1/0/1 set described in the comment above.
     */
    public static final int  REFUND_PAY_STATUS = 0;
    public static final int  REFUND_PAY_STATUS_SUCCESS = 1;
    public static final int  REFUND_PAY_STATUS_PART = 2;
    public static final int  REFUND_PAY_STATUS_DELAY = 3;

	/*
	 * 报销单状态
	 */
	//未提交
	public static final int REFUND_STATUS_UN_COMMIT = 0;
	
	/**
	 * These refund status codes are not ordered by position in this file. Approval codes are 10
	 * and 11, this one is 12, finance codes are 20, 30, 40, 41 and 70, and returns are -1 and -2.
	 */
	public static final int REFUND_STATUS_HAS_APPROVED = 12;

	//基层公司审批中
	public static final int REFUND_STATUS_WAIT_APPROVAL_1 = 10;
	/**
	 * Second code of the same base-company approval stage as 10.
	 */
	public static final int REFUND_STATUS_WAIT_APPROVAL_2 = 11;

	//基层公司审批通过   財務審核
	public static final int REFUND_STATUS_WAIT_FINANCE_REVIEW = 30;
	/**
	 * The finance approval code is 20, lower than the review code 30 declared just above.
	 */
	public static final int REFUND_STATUS_WAIT_FINANCE_APPROVAL_1 = 20;
	public static final int REFUND_STATUS_REVIEW_PASS_1 = 40;
	public static final int REFUND_STATUS_REVIEW_PASS_2 = 70;
	/**
	 * 41 sits next to pass code 40 but marks a send-back to the auditor.
	 */
	public static final int REFUND_STATUS_SEND_BACK_TO_AUDITOR_1 = 41;

	/*
	 * 报销单扫描状态
	 */
	//报销单删除
	public static final int REFUND_SCAN_STATUS_DELETE = 0;
    //报销单添加成功
    public static final int REFUND_SCAN_STATUS_NORMAL = 1;
    //报销单号已存在
    public static final int REFUND_SCAN_STATUS_REPEAT = 2;
    //事务应该跳转到info界面
    public static final int REFUND_SCAN_STATUS_SHOULD_NEXT_BITCH = 3;

	//退回代码
	public static final int REFUND_STATUS_SEND_BACK_TO_USER_1 = -1;
	/**
	 * Negative codes mark returns to the user; 0 is still REFUND_STATUS_UN_COMMIT.
	 */
	public static final int REFUND_STATUS_SEND_BACK_TO_USER_2 = -2;

	/*
	 * 出差申请状态
	 */
	//未提交
	public static final int TRIP_STATUS_UN_COMMIT = 0;

	// 费用子列表添加费用
	public static final String COST_CREATE_FROM_COST_LIST = "costListAddNewCost";
	// 一级界面费用中心添加费用
	public static final String COST_CREATE_FROM_HOME = "costListAddNewCostFromHome";

	// 报销单添加新费用
	public static final String COST_CREATE_FROM_REFUND_DETAIL_OR_CREATING = "refundAddNewCost";

	// 费用子列表修改费用
	public static final String COST_MODIFY_COST = "costListModifyCost";
	// 报销单-已添加的费用项的详情或者修改
	public static final String COST_MODIFY_FROM_REFUND_DETAIL_OR_CREATING = "cost_detail_from_refund_modify";
	/**
	 * Read-only counterpart of COST_MODIFY_FROM_REFUND_DETAIL_OR_CREATING: "unmodify" versus
	 * "modify".
	 */
	public static final String COST_DETAIL_FROM_REFUND_DETAIL = "cost_detail_from_refund_unmodify";
	/**
	 *报销单费用项来源
	 */
	//Bundle add cost type
	public static final String COST_ID = "cost_id";
	//费用项操作方式
	public static final int COST_OP_DEFAULT = 0;
	/**
	 * With COST_OP_DEFAULT at 0, the pseudo create type at 2 stays clear of both operation values.
	 */
	public static final int COST_OP_FORCE = 1;
	//一个伪造的type，用于区分新建的费用项最终该用哪种方法向服务器提供
	public static final int COST_PSUEDO_CREATE_TYPE = 2;


  /*
  *将费用项id以ArrayList的数据结构传回报销单页面
  * */
    public static final String COST_IDS = "costIds";

    // 费用子列表进入费用详情
    public static final String COST_DETAIL_TAG = "costdetailtag";
	
    /**
     * One-way and round-trip codes; TRANSPORT_ROUND is 2.
     */
    public static final int TRANSPORT_SINGLE = 1;
    public static final int TRANSPORT_ROUND = 2;
    
	//图片3种操作
	//查看已有图片
	public static final String RC_SHOW = "rc_show";
	//添加图片
	public static final String RC_EDIT = "rc_edit";
	//操作本地图片（删除、重新排列、更新发票信息）
	public static final String RC_OPERATION = "rc_operation";
	//嵌套rc是重新编辑的临时变量，用于identify从费用子列表跳转过来的
	@Deprecated
	public static final String RC_COST_IMAGE_FROM_NATIVE_COSTLIST = "rc_cost_image_from_native_costlist";
	/**
	 * Current key alongside the deprecated RC_COST_IMAGE_FROM_NATIVE_COSTLIST.
	 */
	public static final String RC_COST_IMAGE_OPERATION = "rc_cost_image_operation";

	/**
	 * Bundle key for the image list.
	 */
	public static final String IMAGES = "images";
	//发票图片最大数量
	public static final int MAX_NUM_OF_INVOICE_IMAGE = 10;
	
	/**
	 * Separate version keys for costs and refunds.
	 */
	public static final String COST_VERSION = "cost_version";
	public static final String REFUND_VERSION = "refund_version";
	
	public static final String PICTURE_HAS_OTHER = "picture_has_other";
	 
    /*
     * Bundle passport from
     */
    public static final String PASSPORT_FROM = "passport_from";
    /**
     * Values stored under PASSPORT_FROM, telling apart an outsider's passport from the user's own.
     */
    public static final String PASSPORT_FROM_OUTSIDER = "passport_outsider";
    public static final String PASSPORT_FROM_ONESELF = "passport_oneself";

    public static final String MESSAGE_OBJECT = "message_object";
	
	/**
	 * Bundle add refund
	 */
    public interface IntentBundles{
        /**
         * Interface fields; the written public static final modifiers are implicit anyway.
         */
        public static final String KEY_CITY = "key_city";
        public static final String KEY_CURRENCY = "key_currency";
        /**
         * KEY_WITH_WHERE and KEY_WITH_VALUE are separate keys sent as a pair.
         */
        public static final String KEY_WITH_WHERE = "key_with_where";
        public static final String KEY_WITH_VALUE = "key_with_value";
        public static final String KEY_VIEW_ACTION = "view_action";
        public static final String KEY_TRAFFIC_TOOL = "key_traffic_tool";
        
        //费用仪表盘界面，适配切换币种问题
        public static final String KEY_COST_CURRENCY_CODE = "cost_currency_code";
        /**
         * The code and name keys travel together so the currency shown matches the code sent.
         */
        public static final String KEY_COST_CURRENCY_NAME = "cost_currency_name";
        
        //费用仪表盘界面，适配切换城市问题
        public static final String KEY_COST_CITY_CODE = "cost_city_code";
        /**
         * City code and name pair, like the currency pair above.
         */
        public static final String KEY_COST_CITY_NAME = "cost_city_name";
        //费用仪表盘界面，适配切换费用类型问题
        public static final String KEY_COST_TYPE_ID = "cost_type_id";
        /**
         * Type id and name pair.
         */
        public static final String KEY_COST_TYPE_NAME = "cost_type_name";
        //费用仪表盘界面，适配切换费用发生日期问题
        public static final String KEY_COST_DATE = "cost_date";
        
		// 是否为第一次登录
		public static final String KEY_IS_FIRST_LOGIN = "is_first_login";
		// 是否登出
		public static final String KEY_IS_LOGOUT = "islogout";
		
		// 是否为伪造登录
		public static final String KEY_DUMMY_LOGIN = "dummy_login";
		
		/**
		 * 标准费用填写:结束日期
		 */
		public static final String KEY_COSTE_END_DATE = "cost_end_date";
		/**
		 * 费用代理人批量报销费用日期彩色日历需要的
		 */
		public static final String KEY_COST_DATE_COUNT = "cost_date_count";
		
		/**
		 * 费用仪表盘界面，新增费用项目跳转
		 */
		public static final String KEY_COST_PROJECT = "cost_project_key";
    }

	/**
	 * 发票适配切换费用发生日期问题
	 * 标准费用填写:开始日期
	 */
	public static final String START_DATE = "start_date";
	/**
	 * 发票适配切换费用发生日期问题
	 * 标准费用填写:结束日期
	 */
	public static final String END_DATE = "end_date";
	/**
	 * 发票适配切换费用发生日期问题
	 * 标准费用填写:发生日期
	 */
	public static final String DATE = "date";
	/**
	 * 费用发生日期有限制
	 */
	public static final String DATE_LIMIT = "date_limit";

    /**
     * 发票界面使用
     */
    public static final String TRAVEL_APPLY_IS_SHOW = "";
    //自事由套件获得的票务商户
    public static final String WITH_HOTEL = "With_hotel";
    /**
     * Sibling of WITH_HOTEL, both from the same source.
     */
    public static final String WITH_AIRPORT = "With_airport";

    /**
     * 快递类型 1加急；0标准
     */
    public static final String KEY_IS_EXPRESS = "key_is_express";

    //获取permission权限的标志位
    public static int PERMISSION_FRIST = 1;

    /**
     * Key inside the per-user file SP.NATIVE_COST_SP + uid. NativeCostDBService reads an old JSON
     * cost list from it and then writes "" back.
     */
    public static final String NATIVE_COSTS = "nativecosts";
    /**
     * Companion of NATIVE_COSTS, paired with SP.NATIVE_PAIZHUAN_SP.
     */
    public static final String NATIVE_PAIZHUAN = "nativepaizhuan";

    /**
     * Batch-related Bundle keys; the strings differ from the names, as with refleash_date here.
     */
    public static final String BATCH_ID = "batch_id";
    public static final String BATCH_REFLEASH = "refleash_date";
    public static final String BATCH_MARK = "batch_mark";
    public static final String BATCH_FROM_ABSTRACT = "batch_from_abstract";

	/**
	 * 原配单传递的数据
	 */
    public static final String BUNDLE_DATA = "bundle_data";

	//底部菜单图标
    public static final int[] MENU_DRAWABLE_ARRAY_PRESSED ={
    	R.drawable.tab_menu_home_icon_pressed,
    	R.drawable.tab_menu_msg_icon_pressed,
    	R.drawable.tab_menu_mine_icon_pressed
	};

    /**
     * Parallel to the pressed array: the same three tabs in the same order, indexed by the
     * *_PAGE_LAYOUT values.
     */
    public static final int[] MENU_DRAWABLE_ARRAY_NORMEAL ={
    	R.drawable.tab_menu_home_icon_normal,
    	R.drawable.tab_menu_msg_icon_normal,
    	R.drawable.tab_menu_mine_icon_normal
	};
    
    //主题菜单栏
    //入口菜单
    public static final int MENU_ENTRANCE = 1;
	//六边形菜单
    public static final int MENU_TILE = 2;
    //二级流程
    public static final int MENU_ESECONDARY = 4;
    
    /**
     * Tags for refund and trip lists, in pairs of submitted and unsubmitted, or approved and
     * unapproved.
     */
    public static final String REFUND_SUB = "refund_sub";     //已提交报销单
    public static final String REFUND_UNSUB = "refund_unsub";
    public static final String TRIP_APPROVAL = "trip_approval"; //已提交的差旅申请单
    public static final String TRIP_UN_APPROVAL = "trip_un_approval";
    public static final String REFUND_APPROVAL = "refund_approval"; //需要审批的报销单
    public static final String REFUND_UN_APPROVAL = "refund_unapproval";
    public static final String TRIP_APPROVAL_PASS = "trip_approval_pass";

	/**
	 * Value 1 marks approval status as visible.
	 */
	public static final int REFUND_APPLROVAL_STATUS_VISIBLE = 1;

    /**
     * Each key's string value equals its name.
     */
    public static final String REFUND_CREATE_FROM_BUSINESS_TRIP_LIST = "REFUND_CREATE_FROM_BUSINESS_TRIP_LIST";  //从差旅申请列表创建报销单
    public static final String REFUND_CREATE_FROM_BUSINESS_TRIP_DETAIL = "REFUND_CREATE_FROM_BUSINESS_TRIP_DETAIL";
    //从报销单封面添加费用
    public static final String REFUND_ADD_NEW = "refundAddNew";
    //从报销单列表添加费用
    public static final String REFUND_ADD_NEW_FROM_HOME = "refundAddNewFromHome";
    //重新提交时添加费用
    public static final String REFUND_ADD_REPAY_NEW = "refundAddRepayNew";
    //修改费用
    public static final String REFUND_MODIFY = "refundModify";
    //费用未提交不能修改
    public static final String REFUND_UN_MODIFY = "refundUnModify";
    //报销单费用子项点击
    public static final String REFUND_TAG = "refundTag";

    //差旅申请单号
    public static final String KEY_TRIP_APPLY_ID = "key_trip_apply_id";

    //差旅申请的版本号
    public static final String KEY_TRIP_APPLY_VERSION = "key_trip_apply_version";

    //行程安排活动中到传递到交通中到值
    public static final String KEY_TRIP_APPLY = "key_trip_apply";

    //行程安排点击的是哪个模块的tag
    public static final String KEY_TRAFFIC_PLAN_POS = "key_traffic_plan_pos";
    //行程安排点击的是哪个模块的tag
    public static final String KEY_ACCOMMODATION_PLAN_POS = "key_accommodation_plan_pos";

    //从费用子列表点击过来的ID，目前只是申请项
    public static final String KEY_TRIP_REFUND_ID = "key_trip_refund_id";

    /**
     * Same "position" string as REFUND_DETAIL_POSTION, so both use one slot if put into the same
     * Bundle.
     */
    public static final String COST_DETAIL_POSTION = "position";
    public static final String COST_BEAN = "costbean";

    /**
     * Refund id and the full refund bean travel under separate keys.
     */
    public static final String REFUND_RID = "refundrid";
    public static final String REFUND_BEAN = "refundbean";
    public static final String REFUND_FATHER_ID = "father_id";
    public static final String REFUND_DETAIL_FROM = "detailfrom";
    public static final String REFUND_DETAIL_FROM_COSTLIST_NEW = "refund_detail_from_costlist_new";
    /**
     * The value has the spelling "dtail", unlike the constant name; callers must use the constant,
     * not retype the string.
     */
    public static final String REFUND_DETAIL_FROM_REFUNDLIST_NEW = "refund_dtail_from_refundlist_new";

    /**
     * 详情界面跳转实现
     */
    public static final String REFUND_DETAIL_POSTION = "position";

	/*
     * 护照获取信息：本人
     */
    public static final String PASSPORT_FIRST_NAME = "passport_first_name";
    /**
     * Paired with PASSPORT_FIRST_NAME for the user's own passport.
     */
    public static final String PASSPORT_LAST_NAME = "passport_last_name";

    /*
     * 出行人员，内部人员和外部人员
     */
    public static final String TRAVEL_PERSON_INSIDER = "travel_person_insider";
    /**
     * The outsider index key accompanies the outsider list to mark one entry.
     */
    public static final String TRAVEL_PERSON_OUTSIDER = "travel_person_outsider";
    public static final String TRAVEL_PERSON_OUTSIDER_INDEX = "travel_person_outsider_index";

    /*
     * 报销单候选流程信息
     */
    public static final String RECEIVE_ADDR = "receive_addr";
    /**
     * Detail key paired with RECEIVE_ADDR.
     */
    public static final String RECEIVE_ADDR_DETAIL = "receive_addr_detail";
}
