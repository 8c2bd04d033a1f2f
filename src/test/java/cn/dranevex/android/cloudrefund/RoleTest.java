/*
 * Plain JUnit checks of the Role predicates, with no Robolectric runner and no server: one test
 * gives roles as strings of digits, the other as int masks, and each assertion pins whether a
 * value passes a predicate.
 */
package cn.dranevex.android.cloudrefund;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoleTest {

    @Test
    public void textRolesAreBinaryMasks() {
        assertTrue(Role.isAudit("110"));
        assertTrue(Role.isReviewer("110"));
        assertFalse(Role.isEnterpriseAdministrator("110"));
        assertTrue(Role.isFinancialStaff("1000000"));
        assertFalse(Role.isFinancialStaff("10100000"));
        // A digit other than 0 or 1, and a null role, are both expected to return false rather
        // than throw.
        assertFalse(Role.isAudit("2"));
        assertFalse(Role.isAudit(null));
    }

    @Test
    public void numberRolesGateApprovalBillsAndTrips() {
        assertTrue(Role.canApprove(0x01));
        assertTrue(Role.canApprove(0x10));
        assertFalse(Role.canApprove(0x20 | 0x80));
        assertTrue(Role.isBillCharge(0x80));
        assertTrue(Role.isTripApply(1 << 10));
        assertFalse(Role.isTripApproval(1 << 10));
        assertTrue(Role.isExemptApproval(""));
    }
}
