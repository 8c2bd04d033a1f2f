/*
 * Holds the paired constants for usage statistics: each event has an id string used as the event
 * key and a label string describing it, plus one boolean switch. Every field is a static final
 * compile-time constant, so Java copies the values into each calling class, and changing one means
 * recompiling the callers too. Label field names end in LABLE, LABEL or, once, LABE, and callers
 * must use each name exactly as spelled.
 */
package cn.dranevex.android.baiduapi;

/**
 * @description:统计配置
 */
public class Conf {
	
	/**
	 * A constant true, so any if on this flag is decided at compile time and the other branch is
	 * dropped; flipping it takes a rebuild.
	 */
	public static final boolean isMobAd = true;
	
	// 登陆
	public static final String EVENT_ID_LOGIN = "bd_login";
	public static final String EVENT_ID_LOGIN_LABLE = "登陆";
	
	// 中心
	public static final String EVENT_ID_BD_CENTER = "bd_center";
	public static final String EVENT_ID_BD_CENTER_LABLE = "个人中心";
	
	// 消息中心
	public static final String EVENT_ID_BD_MESSAGE = "bd_message";
	public static final String EVENT_ID_BD_MESSAGE_LABLE = "消息中心";

	// 数据
	public static final String EVENT_ID_BD_DATA = "bd_data";
	public static final String EVENT_ID_BD_DATA_LABLE = "数据";
	
	// 新建报销单
	public static final String EVENT_ID_BD_BAOX = "bd_baox";
	/**
	 * The labels of bd_baox, bd_baoxplus and bd_baoxbtn differ only by the trailing digit 1, 2 or
	 * 3, so in a label-based report that digit is what separates the three events.
	 */
	public static final String EVENT_ID_BD_BAOX_LABLE = "新建报销单1";	

	// 新建报销单
	public static final String EVENT_ID_BD_BAOXPLUS = "bd_baoxplus";
	public static final String EVENT_ID_BD_BAOXPLUS_LABLE = "新建报销单2";
	
	// 新建报销单
	public static final String EVENT_ID_BD_BAOXBTN = "bd_baoxbtn";
	public static final String EVENT_ID_BD_BAOXBTN_LABLE = "新建报销单3";
	
	// 报销单列表界面
	public static final String EVENT_ID_BD_BAOXLIST = "bd_baoxlist";
	public static final String EVENT_ID_BD_BAOXLIST_LABLE = "报销单";

	// 差旅申请界面
	public static final String EVENT_ID_BD_TRAVAL = "bd_traval";
	public static final String EVENT_ID_BD_TRAVAL_LABEL = "差旅";

	// 添加费用
	public static final String EVENT_ID_BD_COST = "bd_cost";
	/**
	 * Same pattern as the report events: bd_cost, bd_costplus and bd_costbtn carry labels ending
	 * in 1, 2 and 3, and the second label's constant is spelled with the LABE suffix.
	 */
	public static final String EVENT_ID_BD_COST_LABLE = "添加费用1";
	
	// 添加费用
	public static final String EVENT_ID_BD_COSTPLUS = "bd_costplus";
	public static final String EVENT_ID_BD_COSTPLUS_LABE = "添加费用2";
	
	// 添加费用
	public static final String EVENT_ID_BD_COSTBTN = "bd_costbtn";
	public static final String EVENT_ID_BD_COSTBTN_LABLE = "添加费用3";
	
	// 费用项界面
	public static final String EVENT_ID_BD_COSTLIST = "bd_costlist";
	public static final String EVENT_ID_BD_COSTLIST_LABLE = "费用项";
	
	// 用户自定义事件2：设置界面
	public static final String EVENT_ID_BD_SET = "bd_set";
	public static final String EVENT_ID_BD_SET_LABLE = "设置";
	
	// 用户自定义事件2：指南界面
	public static final String EVENT_ID_BD_GUIDE = "bd_guide";
	public static final String EVENT_ID_BD_GUIDE_LABLE = "指南";
	
	// 用户自定义事件2：更多界面
	public static final String EVENT_ID_BD_MORE = "bd_more";
	public static final String EVENT_ID_BD_MORE_LABLE = "更多";
	
	// 用户自定义事件2：提交报销单界面
	public static final String EVENT_ID_BD_SUB = "bd_sub";
	public static final String EVENT_ID_BD_SUB_LABLE = "提交报销单";
	
	// 用户自定义事件2：报销人转发
	public static final String EVENT_ID_BD_TRANS_BX = "bd_trans_bx";
	public static final String EVENT_ID_BD_TRANS_BX_LABLE = "报销人转发";

	// 用户自定义事件2：报销人滑动转发
	public static final String EVENT_ID_BD_HDTRANS_BX = "bd_hdtrans_bx";
	public static final String EVENT_ID_BD_HDTRANS_BX_LABLE = "报销人滑动转发";
	
	// 用户自定义事件2：提交的滑动
	public static final String EVENT_ID_BD_HDSUB = "bd_hdsub";
	public static final String EVENT_ID_BD_HDSUB_LABLE = "滑动提交报销单";
	
	// 用户自定义事件2：转发
	public static final String EVENT_ID_BD_TANS_APPR = "bd_tans_appr";
	public static final String EVENT_ID_BD_TANS_APPR_LABEL = "审批后转发";
	/**
	 * bd_tans_unappr1 and bd_tans_unappr2 carry identical label text, so only the id tells the two
	 * apart; grouping by label alone would merge them.
	 */
	public static final String EVENT_ID_BD_TANS_UN_APPR1 = "bd_tans_unappr1";
	public static final String EVENT_ID_BD_TANS_UN_APPR1_LABEL = "不审批直接转发";
	public static final String EVENT_ID_BD_TANS_UN_APPR2 = "bd_tans_unappr2";
	public static final String EVENT_ID_BD_TANS_UN_APPR2_LABEL = "不审批直接转发";
	
	// 用户自定义事件2：请审批
	public static final String EVENT_ID_BD_APPROVE = "bd_approve";
	public static final String EVENT_ID_BD_APPROVE_LABLE = "请审批";
	
	// 用户自定义事件2：批准
	public static final String EVENT_ID_BD_APPR = "bd_appr";
	public static final String EVENT_ID_BD_APPR_LABLE = "批准";
	
	// 用户自定义事件2：驳回
	public static final String EVENT_ID_BD_REJECT = "bd_reject";
	public static final String EVENT_ID_BD_REJECT_LABLE = "驳回";
	
	// 用户自定义事件2：拍砖
	public static final String EVENT_ID_BD_OPINION = "bd_opinion";
	public static final String EVENT_ID_BD_OPINION_LABLE = "拍砖";
	
	// 用户自定义事件2:忘记密码
	public static final String EVENT_ID_BD_FORGOT = "bd_forgot";
	public static final String EVENT_ID_BD_FORGOT_LABLE = "忘记密码";
	
	//用户自定义事件2：手势密码
	public static final String EVENT_ID_BD_GESTURE = "bd_gesture";
	public static final String EVENT_ID_BD_GESTURE_LABLE = "手势密码";
	
	// 用户自定义事件2:审批
	public static final String EVENT_ID_BD_APPROVAL = "bd_approval";
	/**
	 * bd_approval, bd_approval_bx and bd_approval_tr share one prefix, and each suffix has its own
	 * label.
	 */
	public static final String EVENT_ID_BD_APPROVAL_LABEL = "业务审批";
	
	// 用户自定义事件2:审批
	public static final String EVENT_ID_BD_APPROVAL_BX = "bd_approval_bx";
	public static final String EVENT_ID_BD_APPROVAL_BX_LABEL = "报销审批";
	
	// 用户自定义事件2:审批
	public static final String EVENT_ID_BD_APPROVAL_TR = "bd_approval_tr";
	public static final String EVENT_ID_BD_APPROVAL_TR_LABEL = "出差审批";
	
	// 用户自定义事件：申请
	public static final String EVENT_ID_BD_APPLY = "bd_apply";
	public static final String EVENT_ID_BD_APPLY_LABEL = "写申请";
	
	// 用户自定义事件：申请
	public static final String EVENT_ID_BD_APPLY_TRP = "bd_apply_trp";
	public static final String EVENT_ID_BD_APPLY_TRP_LABEL = "差旅页写申请";
	
	// 用户自定义事件：扫一扫
	public static final String EVENT_ID_BD_SCAN = "bd_scan";
	public static final String EVENT_ID_BD_SCAN_LABLE = "扫一扫";
	
	// 用户自定义事件：机票订单
	public static final String EVENT_ID_FBT_TICKETS = "fbt_tickets_event";
	/**
	 * Unlike the other ids, this one lacks the bd_ prefix and ends in _event, so a filter on bd_
	 * will not match it.
	 */
	public static final String EVENT_ID_FBT_TICKETS_LABEL = "去分贝通订票";
	
	// 用户自定义事件：机票订单
	public static final String EVENT_ID_BD_TICKETS = "bd_tickets";
	public static final String EVENT_ID_BD_TICKETS_LABEL = "去订票";
	
	// 用户自定义事件：机票订单
	public static final String EVENT_ID_BD_TICKETS_TRP = "bd_tickets_trp";
	public static final String EVENT_ID_BD_TICKETS_TRP_LABEL = "差旅页去订票";
	
	// 用户自定义事件：普通审批人前加签
	public static final String EVENT_ID_BD_SIGN1 = "bd_sign1";
	public static final String EVENT_ID_BD_SIGN1_LABEL = "普通审批人前加签";
	
	// 用户自定义事件：终极审批人前加签
	public static final String EVENT_ID_BD_SIGN2 = "bd_sign2";
	public static final String EVENT_ID_BD_SIGN2_LABEL = "终极审批人前加签";
		
	// 用户自定义事件：再次前加签
	public static final String EVENT_ID_BD_SIGN3 = "bd_sign3";
	public static final String EVENT_ID_BD_SIGN3_LABEL = "再次前加签";
	
}
