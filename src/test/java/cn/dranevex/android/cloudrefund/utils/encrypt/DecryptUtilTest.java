/*
 * Unit tests for DecryptUtil: a code is an expense account only with exactly 18 characters and '0'
 * as its tenth, and decrypting puts the eight characters after that '0' before the first nine,
 * dropping the '0'.
 */
package cn.dranevex.android.cloudrefund.utils.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DecryptUtilTest {

    @Test
    public void anExpenseAccountHasEighteenCharactersAndTypeZeroAfterTheSwap() {
        assertTrue(DecryptUtil.isExpenseAccount("ABCDEFGHI012345678"));
        assertFalse(DecryptUtil.isExpenseAccount("ABCDEFGHI112345678"));
        assertFalse(DecryptUtil.isExpenseAccount("ABCDEFGHI01234567"));
        assertFalse(DecryptUtil.isExpenseAccount(null));
    }

    @Test
    public void decryptSwapsTheHalvesAndDropsTheTypeCharacter() {
        assertEquals("12345678ABCDEFGHI", DecryptUtil.decrypt("ABCDEFGHI012345678"));
    }
}
