/*
 * Recognises and unwraps account codes by swapping the two halves of the string; both public
 * methods go through reverse, which moves the second half in front of the first.
 */
package cn.dranevex.android.cloudrefund.utils.encrypt;

import android.text.TextUtils;

/**
 * 加密账户
 */
public class DecryptUtil {

    private static final String EXPENSE_ACCOUNT_CODE_TYPE = "0";

    private static final int EXPENSE_ACCOUNT_CODE_SIZE = 17;

    public static boolean isExpenseAccount(String code) {
        // A length of 18 gives halves of 9, so after the swap the first character is the one at
        // index 9, and a "0" there marks the code.
        if (!TextUtils.isEmpty(code) && code.length() == (EXPENSE_ACCOUNT_CODE_SIZE + 1)) {
            String reverse = reverse(code);
            if (reverse.startsWith(EXPENSE_ACCOUNT_CODE_TYPE)) {
                return true;
            }
        }
        return false;
    }

    public static String decrypt(String accountCode) {
        String reverse = reverse(accountCode);
        // Swaps the halves and drops the leading character, so the result is one shorter: "ABCD"
        // becomes "CDAB", then "DAB". A null argument throws NullPointerException.
        return reverse.substring(1, accountCode.length());
    }

    private static String reverse(String accountCode) {
        int length = accountCode.length();
        // For odd lengths the tail is the longer half: "ABCDE" splits into "AB" and "CDE", giving
        // "CDEAB".
        String head = accountCode.substring(0, length / 2);
        String tail = accountCode.substring(length / 2, length);
        StringBuilder builder = new StringBuilder();
        builder.append(tail).append(head);
        return builder.toString();
    }

}
