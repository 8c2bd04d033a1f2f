package cn.dranevex.android.cloudrefund.utils.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密工具类
 * <p>
 * Triple DES (DESede/CBC/PKCS5Padding) with a key and vector made for this project. It keeps the
 * remembered password in SharedPreferences unreadable, and reads the single-sign-on values the
 * server sends encrypted with the same key. Text is UTF-8; cipher text is Base64 without line
 * breaks.
 */
public class Des3Util {

    /**
     * 密钥（24字节，Base64）
     */
    private static final String SECRET_KEY = "3deJLEA14WDQgFS/htLC3dVZgCMhTY3J";

    /**
     * 向量（8字节，Base64）
     */
    private static final String IV = "42xUzmVGHHo=";

    private static final String ALGORITHM = "desede";

    private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";

    private static final String ENCODING = "UTF-8";

    /**
     * 3DES加密
     */
    public static String encode(String plainText) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
        byte[] encryptData = cipher.doFinal(plainText.getBytes(ENCODING));
        return Base64.encodeToString(encryptData, Base64.NO_WRAP);
    }

    /**
     * 3DES解密
     */
    public static String decode(String encryptText) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
        byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(decryptData, ENCODING);
    }

    private static Cipher getCipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(Base64.decode(SECRET_KEY, Base64.DEFAULT));
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(Base64.decode(IV, Base64.DEFAULT)));
        return cipher;
    }
}
