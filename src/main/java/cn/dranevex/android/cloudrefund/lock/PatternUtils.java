package cn.dranevex.android.cloudrefund.lock;

import android.content.Context;
import android.os.Vibrator;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pattern conversions and the wrong-pattern buzz. A pattern is written as the digits of its cells
 * in order, each cell being row * 3 + column (the top row is 0, 1, 2), e.g. an "L" is "03678".
 */
public class PatternUtils {

    private static final long VIBRATE_MILLIS = 200;

    private PatternUtils() {
    }

    /**
     * One short buzz, after the given delay in milliseconds.
     */
    public static void Vibrate(Context context, long delayMillis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{delayMillis, VIBRATE_MILLIS}, -1);
        }
    }

    public static String patternToString(List<PatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder(pattern.size());
        for (PatternView.Cell cell : pattern) {
            builder.append(cell.getRow() * PatternView.SIZE + cell.getColumn());
        }
        return builder.toString();
    }

    public static List<PatternView.Cell> stringToPattern(String string) {
        List<PatternView.Cell> pattern = new ArrayList<>(string.length());
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            pattern.add(PatternView.Cell.of(index / PatternView.SIZE, index % PatternView.SIZE));
        }
        return pattern;
    }

    /**
     * The SHA-1 of the pattern's string form, as 40 lower-case hex digits: what is stored instead
     * of the pattern.
     */
    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(patternToString(pattern).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
