/*
 * Part of the stand-in for the GarreTro analytics client (see GarreTroStatistics).
 */
package com.garretro.statistics.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计缓存用到的编码工具：内容以 Base64 存放，以 MD5 去重。
 */
public class CodecUtils {

    private static final String CHARSET = "UTF-8";

    private CodecUtils() {
    }

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The UTF-8 text that {@link #encode(byte[])} encoded.
     */
    public static String decode(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(CHARSET));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
