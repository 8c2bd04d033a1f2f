package cn.dranevex.android.cloudrefund.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入内容过滤：不允许输入空白字符（空格、全角空格、制表符、换行）。
 * Blank characters are dropped from what is typed or pasted; the rest of the text is kept.
 */
public class EmptyFilter implements InputFilter {

    /**
     * Shared instance; the filter keeps no state.
     */
    public static final InputFilter emptyFilter = new EmptyFilter();

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input unchanged.
        return kept == null ? null : kept.toString();
    }
}
