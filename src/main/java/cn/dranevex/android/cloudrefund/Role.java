/*
 * Decodes a user's role bitmask into yes/no permission checks, with each MASK_ constant naming one
 * bit. Methods taking an int test the bit directly; methods taking a String first parse it as a
 * binary number and return false, after printing the stack trace, when parsing fails.
 * isExemptApproval ignores the masks and only checks whether a next approver id is present.
 */
package cn.dranevex.android.cloudrefund;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.utils.DebugUtil;

public class Role {
    /**
     * 审批人权限
     */
    private static final int MASK_APPROVAL = 0x01;
    /**
     * 审核人权限
     */
    private static final int MASK_AUDIT = 0x02;
    /**
     * 复核人权限
     */
    private static final int MASK_REVIEWER = 0x04;
    /**
     * 企业管理员权限
     */
    private static final int MASK_ENTERPRISE_ADMINISTRATOR = 0x08;
    /**
     * 终审人权限
     */
    private static final int MASK_ULTIMATE_APPROVAL = 0x10;
    /**
     * 报销人
     */
    private static final int MASK_REFUND = 1<<5;
    /**
     * 财务人员
     */
    private static final int MASK_FINANCIAL_STAFF = 1<<6;
    /**
     * 对账员
     */
    private static final int MASK_BILL_CHARGE = 1<<7;

    /**
     * 出差申请权限
     */
    private static final int MASK_TRIP = 1<<10;

    /**
     * 出差申请审批人权限
     */
    private static final int MASK_TRIP_APPROVAL = 0x800;

    /**
     * 出差申请终审人权限
     */
    private static final int MASK_TRIP_ULTIMATE_APPROVAL = 0x1000;

    /**
     * 普通报销人员
     */
    public static boolean isReimbursementPerson(int role){
        // MASK_REFUND is 1<<5 = 32, so for example role 0x21 (33) passes and role 0x01 does not.
        return (role & MASK_REFUND) != 0;
    }

    /**
     * 审批人
     * @param role
     * @return
     */
    public static boolean isApproval(int role){
        return (role & MASK_APPROVAL) != 0;
    }

    /***
     * 审核人
     */
    public static boolean isAudit(String role) {
        boolean result = false;
        try {
            // Radix 2: "110" parses to 6, and 6 & 0x02 = 2, so the result is true. Null, empty or
            // non-binary text throws NumberFormatException and yields false.
            int roleInt = Integer.parseInt(role,2);
            result = (roleInt & MASK_AUDIT) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 复核人
     */
    public static boolean isReviewer(String role) {
        boolean result = false;
        try {
            int roleInt = Integer.parseInt(role,2);
            // For example "101" is 5, and 5 & 0x04 = 4, so the result is true.
            result = (roleInt & MASK_REVIEWER) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 企业管理员
     */
    public static boolean isEnterpriseAdministrator(String role) {
        boolean result = false;
        try {
            int roleInt = Integer.parseInt(role,2);
            // Needs bit 3 set: "1000" (8) is true, "111" (7) is false.
            result = (roleInt & MASK_ENTERPRISE_ADMINISTRATOR) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isUltimateApproval(int role){
        return (role & MASK_ULTIMATE_APPROVAL) != 0;
    }

    /**
     * 是否是免审批人:没有下一审批人即为免审批
     * @param nextApproverId
     * @return
     */
    public static boolean isExemptApproval(String nextApproverId) {
        // Null and empty ids both count as exempt.
        return TextUtils.isEmpty(nextApproverId);
    }

    /***
     * 财务人员
     */
    public static boolean isFinancialStaff(String role) {
        boolean result = false;
        try {
            int roleInt = Integer.parseInt(role, 2);
            // Bit 6 (0x40), between MASK_REFUND (0x20) and MASK_BILL_CHARGE (0x80).
            result = (roleInt & MASK_FINANCIAL_STAFF) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否有审单权限
     * @param role
     * @return
     */
    public static boolean canApprove(int role){
        // DebugUtil.DUMMY_OFFLINE short-circuits to true whatever the role; otherwise either the
        // approval bit 0x01 or the ultimate approval bit 0x10 suffices, so role 0x10 passes.
        return DebugUtil.DUMMY_OFFLINE || (role & MASK_APPROVAL) != 0 || (role & MASK_ULTIMATE_APPROVAL) != 0;
    }

    /**
     * 是否是对账员
     * @param role
     * @return
     */
    public static boolean isBillCharge(int role){
        return (role & MASK_BILL_CHARGE) != 0;
    }

    /**
     * 是否是出差申请人
     * @param role
     * @return
     */
    public static boolean isTripApply(int role){
        // MASK_TRIP is 1<<10 = 0x400, the bit just below the trip approval masks 0x800 and 0x1000;
        // bits 8 and 9 are not tested in this class.
        return (role & MASK_TRIP) != 0;
    }
    /**
     * 是否是出差申请审批人
     * @param role
     * @return
     */
    public static boolean isTripApproval(int role){
        return (role & MASK_TRIP_APPROVAL) != 0;
    }
    /**
     * 是否是出差申请终审人
     * @param role
     * @return
     */
    public static boolean isTripUltimateApproval(int role){
        return (role & MASK_TRIP_ULTIMATE_APPROVAL) != 0;
    }
}
