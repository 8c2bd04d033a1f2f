/*
 * Builds an encrypted, URL-friendly request token from a payload and a key using MD5 helpers and
 * an RC4-style stream cipher. randKey derives the cipher key from hashes of the key and the
 * current time. It prepends a time-based header and a hash check to the payload, XORs each
 * character with the keystream, then encodes the result and prefixes it with a short time-derived
 * tag.
 */
package cn.dranevex.android.cloudrefund.network;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class De_En_Code {
    /**************************************************
     * RAND加密请求串
     *
     * @param tm
     * @param key
     * @return
     ***************************************************/
    public static String randKey(String tm, String key) {
        // Prefixes the payload with the first ten digits of the current millisecond clock.
        tm = String.valueOf(new Date().getTime()).substring(0, 10) + tm;
        String mdkey = md5(key);
        String mdKey1 = mdkey;
        // The key's hash is split into its first 16 characters and the rest; each half is hashed
        // again, one for the cipher key and one for the payload check.
        mdkey = md5(mdkey.substring(0, 16));
        String mdKey2 = md5(mdKey1.substring(16));
        String cur_time = "";
        SimpleDateFormat formatter = new SimpleDateFormat("");
        cur_time = formatter.format(new Date());

        String cur_time_front = cur_time.substring(0, 8);
        String cur_time_behind = cur_time.substring(8);
        cur_time = cur_time_front + cur_time_behind;
        String keya = mdkey;
        // keyc is the last four characters of the time hash; it goes into the cipher key and is
        // also emitted unencrypted at the front of the result.
        String keyc = md5(cur_time).substring(md5(cur_time).length() - 4);
        String keyb = md5(keya + keyc);
        String cryptkey = keya + keyb;
        int key_length = cryptkey.length();
        // For example, if the trailing part is "0003", then 3 + 6 = 9, and the switch pads it to
        // "0009"; results of four or more digits are kept as they are.
        String testKey_2 = String.valueOf(Integer.parseInt(cur_time_behind) + 6);
        //补0
        switch (testKey_2.length()) {
            case 1:
                testKey_2 = "000" + testKey_2;
                break;
            case 2:
                testKey_2 = "00" + testKey_2;
                break;
            case 3:
                testKey_2 = "0" + testKey_2;
                break;
            default:
                break;
        }
        // The plaintext is the leading date part, the padded counter, 16 characters of a hash over
        // the payload and mdKey2, and the payload itself.
        tm = cur_time_front + testKey_2 + md5(tm + mdKey2).substring(0, 16) + tm;
        int string_length = tm.length();
        String result = "";
        int i, j, k, tmp, a;
        int[] box = new int[256];
        int[] rndkey = new int[256];
        for (i = 0; i < 256; i++) {
            box[i] = i;
        }
        // rndkey repeats cryptkey's character codes cyclically to fill 256 slots.
        for (i = 0; i < 256; i++) {
            rndkey[i] = String.valueOf(cryptkey.charAt(i % key_length)).toCharArray()[0];
        }
        // Key scheduling: each slot of the identity permutation is swapped with one chosen from
        // the running sum of box and rndkey values.
        for (j = i = 0; i < 256; i++) {
            j = (j + box[i] + rndkey[i]) % 256;
            tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        // Keystream phase: a runs 1, 2, ..., 255, 0 and repeats; each step swaps two slots and
        // XORs the next payload character with the selected box value.
        for (a = j = i = 0; i < string_length; i++) {
            a++;
            a = a % 256;
            j = (j + box[a]) % 256;
            tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            k = box[((box[a] + (box[j] % 256)) % 256)];
            char s = String.valueOf(tm.charAt(i)).toCharArray()[0];
            result += Character.toString((char) (s ^ k));
        }
        // After encoding, "/" becomes "-", "+" becomes "_", and "=" padding is dropped, so the
        // token can sit in a URL.
        return keyc + MyAscii.base64(result).replace("/", "-").replace("=", "").replace("+", "_");
    }


    /**
     * 获得MD5算法加码结果
     *
     * @param txt
     * @return
     */
    public static String md5(String txt) {
        String result = null;
        try {
            // Any exception is printed and the method returns null.
            MessageDigest md = MessageDigest.getInstance("");
            md.update(txt.getBytes("UTF-8"));
            StringBuffer buf = new StringBuffer();
            for (byte b : md.digest()) {
                // Masking with 0xff turns each signed byte into 0–255 before formatting.
                buf.append(String.format("", b & 0xff));
            }
            result = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
