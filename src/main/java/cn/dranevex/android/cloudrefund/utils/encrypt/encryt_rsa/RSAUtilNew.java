package cn.dranevex.android.cloudrefund.utils.encrypt.encryt_rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密（登录密码）
 * <p>
 * The password is encrypted with the server's public key (RSA 2048, PKCS#1 v1.5 padding) and sent
 * as Base64 text; only the server, which holds the matching private key, can read it back. The key
 * pair was made for this project; its private half lives with the replacement server in
 * stubs/server.
 */
public class RSAUtilNew {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private static final String CHARSET = "UTF-8";

    /**
     * 服务端公钥（X.509, Base64）
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwA7GequDS67s2gMwjnn0IlvlZO6/fA4QrUg9B5zXtGhBZJe/4vjjBCb8YxLzCJnnJShSEKQOWkt/44egGJ7XTuR6LBMclyl/Em2XlHA/oJ9IY2FCn1GaDBQIAO8soZvyfgNH0B7LY2Q8SmdEnc2CsQIeuhxRWb9bolMCNbXxbbXtHHMESAoVZQgThSVAtYJohVpjkosrJmOfGo7cGmYfNkUO++tGy7K/1fPWjMSL/BNFD/krRNWJ+/YLE/YCPTAGdSzMgpiw08QGD7QSpO+eVzeJJiW+ty+6Ce5k5wSUDm83hVD3/jexBZ8SdqCeE9e08sZB8dbMECxLeESYRlXaPwIDAQAB";

    /**
     * 公钥加密
     *
     * @return the cipher text as Base64 without line breaks, or null when the text could not be
     * encrypted
     */
    public static String encryptByPublic(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            byte[] encrypted = cipher.doFinal(content.getBytes(CHARSET));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PublicKey getPublicKey() throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
    }
}
