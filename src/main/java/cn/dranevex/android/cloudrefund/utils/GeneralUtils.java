/*
 * Formatting and validation helpers. They group integers and decimals for display, convert between
 * RGB hex strings and ints, and measure text width with double weight for one character range.
 * They also check refund-name characters, URLs, decimal amounts and email addresses, and build a
 * positioned hint dialog. isValidAmount builds on isValidReal, and isCanInput applies
 * isRefundNameInputType to each character.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.HttpConstants;

import com.lidroid.xutils.http.RequestParams;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralUtils {

    /**
     * Groups thousands with the default locale's separator, so 1234567890 gives "1,234,567,890" in
     * an English locale. Zero short-circuits to "0".
     */
    public static String toIntegerString(int num) {
        String str="";
        if(num==0){
            str="0";
            return str;
        }
        try{
            DecimalFormat f = new DecimalFormat(",###");
            str =f.format(num);

        }catch(Exception ex ){
            ex.printStackTrace();
            str="0";
        }
        return str;
    }

    /**
     * Forces two decimal places onto a grouped number. For example, 0.9 formats as "0.9", and its
     * dot at index 1 lies past length-3 = 0, so one '0' is appended to give "0.90". 1.0 formats as
     * "1" and gets ".00". 123456789.981 rounds to "123,456,789.98" and is kept as is, while zero
     * returns a plain "0".
     */
    public static String toDecimalString(double num) {
        String str="";
        if(num==0){
            str="0";
            return str;
        }

        DecimalFormat f = new DecimalFormat("###,##0.##");
        str =f.format(num);

        if (str.contains(".") && str.indexOf(".") > str.length() - 3) {
            int len = str.indexOf(".") - (str.length() - 3);
            StringBuilder floatBuilder = new StringBuilder(str);
            for (int i = 0; i < len; i++) {
                floatBuilder.append('0');
            }
            str = floatBuilder.toString();
        } else if (!str.contains(".")) {
            str += ".00";
        }
        return str;
    }

    /**
     * Pads the decimals the same way as toDecimalString, but whole numbers keep no decimals: 1.0
     * gives "1" while 0.9 gives "0.90".
     */
    public static String toDecimalStringInt(double num) {
        String str="";
        if(num==0){
            str="0";
            return str;
        }

        DecimalFormat f = new DecimalFormat("###,##0.##");
        str =f.format(num);

        if (str.contains(".") && str.indexOf(".") > str.length() - 3) {
            int len = str.indexOf(".") - (str.length() - 3);
            StringBuilder floatBuilder = new StringBuilder(str);
            for (int i = 0; i < len; i++) {
                floatBuilder.append('0');
            }
            str = floatBuilder.toString();
        }
        return str;
    }


    /**
     * 16进制颜色代码转化为 RGB
     *
     * @const 0:red;1:green;2:blue
     */
    public static int[] hex2Int(String hex) {
        // Reads exactly the first six characters as three two-digit hex pairs, so "f00fff" gives
        // 240, 15 and 255. Shorter input throws StringIndexOutOfBoundsException, and a non-hex
        // pair throws NumberFormatException.
        int[] cors = new int[3];
        for (int i = 0; i < 3; i++) {
            String c = hex.substring(2 * i, 2 * i + 2);
            System.out.println("c=" + c);
            cors[i] = Integer.parseInt(c, 16);
        }
        return cors;
    }

    /**
     * 10进制颜色代码转化为 16进制RGB
     */
    public static String int2Hex(int rgb) {
        // Left-pads with zeros to six digits, so 255 gives "ff" and then "0000ff". Longer results,
        // such as those of negative values, are returned unchanged.
        String hex = Integer.toHexString(rgb);
        if (hex.length() < 6) {
            int len = hex.length();
            for (int i = 0; i < 6 - len; i++) {
                hex = "0" + hex;
            }
        }
        return hex;
    }

    /**
     * Console demonstration of the formatters and converters; none of the other methods here calls
     * it.
     */
    public static void main(String args[]){
        int inum=1234567890;
        System.out.println(inum + "=" + GeneralUtils.toIntegerString(inum));

        double d1=123456789.981;
        System.out.println(d1+"="+GeneralUtils.toDecimalString(d1));
        d1 = 0.986;
        System.out.println(d1+"="+GeneralUtils.toDecimalString(d1));
        d1 = 0.9;
        System.out.println(d1+"="+GeneralUtils.toDecimalString(d1));
        d1 = 1.0;
        System.out.println(d1+"="+GeneralUtils.toDecimalString(d1));

        String hex = "f00fff";
        int[] cors = GeneralUtils.hex2Int(hex);
        for (int i : cors) {
            System.out.println(hex + "=" + i);
        }
        System.out.println("255=" + GeneralUtils.int2Hex(255));
    }

    /**
     * Returns a display width rather than a yes/no answer: each character in isChinese's range
     * counts 2 and any other character counts 1. For example, "ab" plus one such character gives
     * 4. Null, empty or all-blank input gives 0, but blanks inside non-blank text are counted.
     */
    public static int containsChinese(String str){
        int res = 0;
        if (str == null || "".equals(str.trim()))
            return res;
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                res+=2;
            }else{
                res++;
            }
        }
        return res;
    }

    public static boolean isChinese(char c){
        int v=(int)c;
        if(v>=19968 && v<=171941){
           return true;
        }else{
            return false;
        }
    }

    /**
     * Accepts ASCII digits, upper- and lowercase ASCII letters, '-' and '_', plus the same range
     * that isChinese tests.
     */
    public static boolean isRefundNameInputType(char c){
        int v=(int)c;
        System.out.println("-----v:"+v);
        if((v>=48 && v<=57) || (v>=97 && v<=122) || (v>=65 && v<=90) || v==45 || v==95 || (v>=19968 && v<=171941)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * An empty string passes, because no character gets tested.
     */
    public static boolean isCanInput(String str){
        boolean flag=true;
        for(int i=0;i<str.length();i++){
            if(!GeneralUtils.isRefundNameInputType(str.charAt(i))){
                flag=false;
                break;
            }
        }
        return flag;
    }

    @Deprecated
    public static RequestParams generateRequestParams() {
        return HttpConstants.generateRequestParams();
    }

    public static Dialog getHintDialog(Activity activity, final int layout, int x, int y) {

        // Builds the dialog but does not show it. It uses the hint_dialog style, and its layout is
        // set in onCreate, so the content exists only once the dialog is created or shown. x and y
        // become window offsets, and a tap outside dismisses the dialog.
        Dialog dialog = new Dialog(activity, R.style.hint_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(layout);
            }
        };
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        wl.x = x;
        wl.y = y;
        Window win = dialog.getWindow();
        // The window's own attributes are set back with the given x and y offsets, placing the
        // dialog there.
        win.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static boolean isValidUri(String urlString) {
        // Accepts only http or https. The last character must come from a narrower set than the
        // middle ones, so a URL ending in '.', '?' or ',' fails. Failures are logged as warnings.
        String regex = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(urlString);
        boolean isMatch = matcher.matches();
        if (!isMatch) {
            DebugUtil.logW("URL地址(" + urlString + ")不合法！");
        }
        return isMatch;
    }

    public static boolean isValidReal(String real) {
        // Digits with an optional dot-and-digits part: "12.5" matches, while ".5", "1.", "-1" and
        // "1.2.3" do not.
        Pattern p = Pattern.compile("^[0-9]+?[0-9]*(\\.[0-9]+)?$");
        Matcher m = p.matcher(real);
        return m.matches();
    }

    public static boolean isValidAmount(String amount) {
        // Null or empty input and any parse failure give false instead of an exception.
        DebugUtil.logD("amount="+amount);
        boolean valid=false;
        try {
            // Input like "1.2.3" is rejected by isValidReal; zero amounts such as "0.00" are also
            // rejected.
            if(!TextUtils.isEmpty(amount) && isValidReal(amount) && Double.parseDouble(amount)!=0){
                valid=true;
            }
        }catch (Exception e){
            DebugUtil.logE(e);
            e.printStackTrace();
        }

        return valid;
    }

    public static boolean isMatchEmail(String str) {
        if (str == null) return false;
        // Allows a local part of letters, digits, '_', '-' or '.'. The domain is either dot-ended
        // labels or a bracketed three-number prefix, ending in a 2–4 letter suffix or 1–3 digits
        // with an optional ']'. Null gives false.
        String regEx1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(str);
        return m.matches();
    }
}
