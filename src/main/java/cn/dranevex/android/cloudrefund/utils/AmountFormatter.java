/*
 * Turns amount strings and doubles into display text, and back again. Most methods first map null
 * or empty input to "0" and a lone "." to "0.", so that Double.valueOf reads it as zero. They then
 * apply a DecimalFormat pattern: two decimals, four decimals, or two decimals with thousands
 * grouping. Grouped results pass through subAmounts, which caps their length, before a currency
 * symbol from a Currency or from BaseApp is put in front. SubCommaAndSymbolFormatNum goes the
 * other way and strips a symbol and commas from displayed text, while any other non-numeric input
 * makes Double.valueOf throw NumberFormatException.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.Currency;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AmountFormatter {
    /**
     * Shared grouped two-decimal pattern, used by the two NumFormat overloads that take a number
     * instead of a string.
     */
    private static DecimalFormat numFormat = new DecimalFormat("#,##0.00");

    public static String Format2(String num) {
        if (num == null || num.equals("")) {
            num = "0";
        }

        if (num.equals(".")) {
            num = "0.";
        }

        // Example: "1234.5" parses to 1234.5 and formats as "1234.50", and "." becomes "0." and
        // formats as "0.00".
        Double amount = Double.valueOf(num);

        DecimalFormat format = new DecimalFormat("##0.00");
        return format.format(amount);
    }

    public static String Format4Point(String num) {
        if (num == null || num.equals("")) {
            num = "0";
        }

        if (num.equals(".")) {
            num = "0.";
        }

        Double amount = Double.valueOf(num);

        // Four fixed decimals with no grouping, so "2.5" gives "2.5000".
        DecimalFormat format = new DecimalFormat("##0.0000");
        return format.format(amount);

    }

    public static String FormatString(String num) {
        String money;
        if (TextUtils.isEmpty(num)) {
            money = "0";
        } else {
            // BigDecimal keeps the input's scale and notation, so "1.50" stays "1.50" and "1E+3"
            // stays "1E+3"; non-numeric text throws NumberFormatException.
            BigDecimal bigAmount = new BigDecimal(num);
            money = bigAmount.toString();
        }
        return money;
    }

    public static String NumFormatSubCommaAndSymbol(String total_num, Currency currency) {
        if (total_num == null || total_num.equals("")) {
            total_num = "0";
        }

        if (total_num.equals(".")) {
            total_num = "0.";
        }

        Double amount = Double.valueOf(total_num);

        DecimalFormat format = new DecimalFormat("#,##0.00");
        String amounts = format.format(amount);
        // Example: "1234567.891" formats as "1,234,567.89" before the currency's old symbol is put
        // in front.
        return currency.getOld_symbol() + subAmounts(amounts);
    }

    public static String NumFormatSubCommaAndBaseSymbol(String total_num) {
        if (total_num == null || total_num.equals("")) {
            total_num = "0";
        }

        if (total_num.equals(".")) {
            total_num = "0.";
        }

        Double amount = Double.valueOf(total_num);

        DecimalFormat format = new DecimalFormat("#,##0.00");
        String amounts = format.format(amount);
        return BaseApp.getInstance().getBaseCurrencySymbol() + subAmounts(amounts);
    }

    public static String SubCommaAndSymbolFormatNum(String total, String symbol) {
        String formatNum = total;

        if (TextUtils.isEmpty(total)) {
            formatNum = "";
        }

        // Only the text after the last occurrence of the symbol is kept, and then commas are
        // removed; for example, total "$1,234.50" with symbol "$" gives "1234.50", and a null or
        // empty total yields "".
        if (formatNum.length() != 0 && formatNum.contains(symbol)) {
            int index = total.lastIndexOf(symbol);
            formatNum = total.substring(index + symbol.length(), total.length());
        }
        return formatNum.replaceAll(",", "");
    }

    public static String NumFormatSubSymbol(String num, Currency currency) {
        // Unlike the other methods, null or empty input returns null rather than a zero amount,
        // and "." is not mapped, so Double.valueOf throws on it.
        if (num == null || num.equals("")) {

        } else {
            Double amount = Double.valueOf(num);

            DecimalFormat format = new DecimalFormat("##0.00");
            String amounts = format.format(amount);
            return currency.getOld_symbol() + amounts;
        }
        return null;
    }

    public static String NumFormatSubBaseSymbol(String num) {
        if (num == null || num.equals("")) {
            num = "0";
        }

        if (num.equals(".")) {
            num = "0.";
        }
        Double amount = Double.valueOf(num);

        DecimalFormat format = new DecimalFormat("##0.00");
        String amounts = format.format(amount);
        return BaseApp.getInstance().getBaseCurrencySymbol() + amounts;
    }

    public static String NumFormat(Double num) {
        return BaseApp.getInstance().getBaseCurrencySymbol() + subAmounts(numFormat.format(num));
    }

    public static String NumFormat(String total_num) {

        if (total_num == null || total_num.equals("")) {
            total_num = "0";
        }

        if (total_num.equals(".")) {
            total_num = "0.";
        }

        Double amount = Double.valueOf(total_num);

        DecimalFormat format = new DecimalFormat("#,##0.00");
        String amounts = format.format(amount);
        return BaseApp.getInstance().getBaseCurrencySymbol() + subAmounts(amounts);
    }

    public static String NumFormat(String currency, double total_num) {
        return currency + subAmounts(numFormat.format(total_num));
    }

    private static String subAmounts(String num) {
        if (TextUtils.isEmpty(num)) {
            num = "";
        } else if (num.length() > 20) {
            num = num.substring(0, 20) + "\u2026";
        }
        return num;
    }

    public static String FormateInteger(int num) {
        // Grouping with no decimals, so 1234567 gives "1,234,567".
        DecimalFormat format = new DecimalFormat("#,##0");
        return format.format(num);
    }

    public static String FormateDouble(double num) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        return format.format(num);
    }

    /**
     * 将所给的金额加上货币符号
     */
    public static String SubBaseSymbol(String money) {
        // The money text is used exactly as given, with no number formatting.
        return BaseApp.getInstance().getBaseCurrencySymbol() + money;
    }
}
