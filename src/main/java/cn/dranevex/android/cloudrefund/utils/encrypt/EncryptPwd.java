package cn.dranevex.android.cloudrefund.utils.encrypt;

import cn.dranevex.android.cloudrefund.utils.encrypt.encryt_rsa.RSAUtilNew;

/**
 * 密码加密（修改密码、校验密码）
 * <p>
 * UPDATE_PWD and CHECK_PWD carry passwords the way the login does: encrypted with the server's
 * RSA public key held by {@link RSAUtilNew}, so the server reads them with the one private key.
 */
public class EncryptPwd {

    /**
     * @return the encrypted password as Base64 text, or null when it could not be encrypted
     */
    public static String encryptPassword(String password) {
        return RSAUtilNew.encryptByPublic(password);
    }
}
