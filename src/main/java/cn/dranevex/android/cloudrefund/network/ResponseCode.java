/*
 * Integer codes shared by the request callbacks and ErrorCodeOpt. Server codes are small numbers
 * such as 0 or 1000 and above, while codes made on the device sit at the bottom of the int range
 * so the two groups cannot collide.
 */
package cn.dranevex.android.cloudrefund.network;

/**
 * ERROR_BASE is Integer.MIN_VALUE (-2147483648), so ERROR_NETWORK is -2147473648 and the timeout
 * code is one above that.
 */
public class ResponseCode {

    /**
     * StringRequestCallBack treats only this value as success; any other parsed code is sent down
     * its failure path.
     */
    public static final int SUCCESS = 0;
    /**
     * 没有数据
     */
    public static final int ERROR_NO_DATA = -2;
    /**
     * 服务器端错误
     */
    public static final int ERROR_SERVER_ERROR = -1;
    /**
     * 基础错误信息：网络连接错误、解析错误、超时错误
     */
    public static final int ERROR_BASE = 0x80000000;

    /**
     * 解析错误
     */
    public static final int ERROR_PARSE = ERROR_BASE + 1;
    /**
     * 网络错误
     */
    public static final int ERROR_NETWORK = ERROR_BASE + 10000;
    /**
     * 超时错误
     */
    public static final int ERROR_NETWORK_CONNECT_TIMEOUT = ERROR_NETWORK + 1;
    /**
     * http错误
     */
    public static final int ERROR_NETWORK_HTTP_HOST_CONNECTION = ERROR_NETWORK + 2;

    /**
     * 账号在其他地方登录
     */
    public static final int ERROR_ANOTHER_LOGIN = 1000;
    /**
     * 强制退出登录
     */
    public static final int ERROR_FORCE_LOGOUT = 1001;

    /**
     * 单据已经撤回，不能重新提交
     */
    public static final int ERROR_REFUND_CAN_NOT_RECALL = 1002;
    /**
     * session过期
     */
    public static final int ERROR_SESSION_TIME_OUT = 1003;
    /**
     * 验证码错误
     */
    public static final int ERROR_PASSWORDS_DISMATCHED = 1004;
    /**
     * 所属组织被删除、或所属部门被删除需要重新登陆的
     */
    public static final int ERROR_USER_INFO_CHANGED = 1005;
    /**
     * 服务器重启了，客户端绑定的设备ID丢失，需要客户端重新绑定下
     */
    public static final int ERROR_SERVER_RESTARTED = 1006;
    /**
     * 抽奖终止，抽奖完成
     */
    public static final int ERROR_LOTTERY_OUT = 1007;
    /**
     * 单据被删除了
     */
    public static final int ERROR_SERVER_REFUND_DELETED = 1008;
    /**
     * 提交后的单据进行相关非正当操作 “单据已撤回，不可进行操作”
     */
    public static final int ERROR_REFUND_RECALLED_CANNOT_OPEN = 1009;
    /**
     * app need force upgrade
     */
    public static final int ERROR_NEED_FORCE_UPDATE = 1010;

    /**
     * ErrorCodeOpt groups this with session timeout and sends the user to login after a server
     * logout.
     */
    public static final int ERROR_USER_DELETED = 1011;
    // 不能上传无费用的单据
    public static final int ERROR_REFUND_NO_COST = 1012;
    /**
     * 互斥操作，用户之前已经在审批单据
     */
    public static final int ERROR_MUTEX_OPERATION = 1013;
    /**
     * 用户修改了密码
     */
    public static final int ERROR_PASSWORD_CHANGE = 1014;

    /**
     * 手势密码校验错误
     */
    public static final int PATTERN_VERIFICATION = 1015;
    /**
     * 原始密码手势验证出错
     */
    public static final int PATTERN_VERIFICATION_ORIGINAL = 1016;
    /**
     * 超出图片上传限制
     */
    public static final int ERROR_UPLOAD_TOO_MANY_PIC = 1018;
    /**
     * 行程未授权错误
     */
    public static final int ERROR_TRIP_UN_AUTHOR = -234;

    /**
     * 0报销金额
     */
    public static final int ERROR_COST_MONEY_IS_0 = 1022;
    /**
	 * 超过预算限额
	 */
	public static final int COST_OVER_BUDGET = 1100;
	
	/**
	 * 费用分摊有更新
	 */
	public static final int ERROR_COST_SHARE_CHANGED = 1028;
    
	
	/**
     * 非待审批单据不能审批
     */
    public static final int ERROR_REFUND_CAN_NOT_APPROVAL = 1025;
    
    /**
     * 很抱歉，该申请单所关联的企业机票信息未查询到。
     */
    public static final int ERROR_TRIP_APPLY_TRAFFIC_EMPTY = 1030;
    
    /**
     * 人数超过9人需要整团申请。
     */
    public static final int ERROR_TRIP_APPLY_PERSON_MORE_NINE = 1031;
    
    /**
     * 抱歉，单据已撤回。
     */
    public static final int ERROR_TRIP_APPLY_HAS_CANCEL = 1032;
    
    /**
     * 抱歉，单据已撤回。
     */
    public static final int ERROR_CLAIM_HAS_CANCEL = 1037;
    
	/**
     * 强制杀Activity进程（无法进行下去，需要强制退出app）
     */
    public static final int FORCE_KILL_PROCESS = -3;
}
