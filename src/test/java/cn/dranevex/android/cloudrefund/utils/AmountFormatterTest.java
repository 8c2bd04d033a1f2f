/*
 * Unit tests for AmountFormatter: amounts as typed are padded or shortened to two or four
 * decimals, with a bare point or null giving 0.00, and display amounts gain a symbol and thousands
 * grouping, then lose both again.
 */
package cn.dranevex.android.cloudrefund.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountFormatterTest {

    @Test
    public void amountsAsTypedBecomeTwoOrFourDecimals() {
        assertEquals("1234.50", AmountFormatter.Format2("1234.5"));
        assertEquals("0.00", AmountFormatter.Format2("."));
        assertEquals("0.00", AmountFormatter.Format2(null));
        assertEquals("6.5432", AmountFormatter.Format4Point("6.54321"));
        assertEquals("1.50", AmountFormatter.FormatString("1.50"));
    }

    @Test
    public void displayedAmountsGroupThousandsAndLoseTheirSymbolAgain() {
        assertEquals("$1,234,567.80", AmountFormatter.NumFormat("$", 1234567.8));
        // A value too long for the display is cut short and ends in an ellipsis character.
        assertEquals("$12,345,678,901,234,5\u2026", AmountFormatter.NumFormat("$", 12345678901234567890.0));
        assertEquals("1234.50", AmountFormatter.SubCommaAndSymbolFormatNum("$1,234.50", "$"));
        assertEquals("", AmountFormatter.SubCommaAndSymbolFormatNum("", "$"));
    }
}
