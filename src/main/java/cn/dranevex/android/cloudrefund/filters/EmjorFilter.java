package cn.dranevex.android.cloudrefund.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入内容过滤：不允许输入表情符号（emoji）。
 * Emoji characters are dropped from what is typed or pasted; the rest of the text is kept.
 */
public class EmjorFilter implements InputFilter {

    /**
     * Shared instance; the filter keeps no state.
     */
    public static final InputFilter emjorFilter = new EmjorFilter();

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(source, i, Math.min(i + length, end));
            }
            i += length;
        }
        // null keeps the input unchanged.
        return kept == null ? null : kept.toString();
    }

    /**
     * Pictographs, emoticons, dingbats and the characters that join or modify them (zero width
     * joiner, variation selector, keycap, tags).
     */
    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)     // 表情、图形符号、国旗字母
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)   // 杂项符号、装饰符号
                || (codePoint >= 0x2B05 && codePoint <= 0x2B07)
                || codePoint == 0x2B1B || codePoint == 0x2B1C
                || codePoint == 0x2B50 || codePoint == 0x2B55
                || codePoint == 0x231A || codePoint == 0x231B
                || (codePoint >= 0x23E9 && codePoint <= 0x23FA)
                || codePoint == 0x200D                            // zero width joiner
                || codePoint == 0x20E3                            // combining keycap
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)   // variation selectors
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F); // tags
    }
}
