/*
 * Turns a request-parameter map into a two-entry map: "d" holds the URL-style query string
 * AES-encrypted with per-call keys, and "t" holds "timeStamp_uid_random" encrypted with an RSA
 * public key. Both methods read the session id, app key and uid from ControlCenter's base info and
 * derive the AES key and IV from those values, a seconds timestamp, a fresh 32-character random
 * string and the inherited abc value. They write their working values into static fields inherited
 * from EncryptUtil (sbD, timeStamp, randomStr32, aesKey, ivKey, d, t), and being static
 * synchronized on the same class they never interleave those writes.
 */
package com.quadelix.inner.encrypt;

import com.ralvilia.core.utils.encrypt.AESUtil;
import com.ralvilia.core.utils.encrypt.EncryptUtil;
import com.ralvilia.core.utils.encrypt.RSAUtils;
import com.ralvilia.core.utils.encrypt.RandomStrUtil;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;

import java.net.URLEncoder;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParamEncryptor extends EncryptUtil {

    /**
     * Builds "k1=v1&k2=v2" in the map's own iteration order with every value URL-encoded as UTF-8;
     * for example {a:"1", b:"x y"} gives "a=1&b=x+y" before encryption, and a null value becomes
     * the text "null".
     */
    public static synchronized Map<String, String> encryptParams(Map<String, String> params) {

        LogUtil.d("zwEncryp" + "------------------登陆后encrypt------------------");

        // The token and uid are read outside the try, so a failure here reaches the caller instead
        // of producing null d and t.
        String token = ControlCenter.getInstance().getBaseInfo().gSessionId;
        String uid = ControlCenter.getInstance().getBaseInfo().loginResult.getUid();
        LogUtil.d("zwEncryp" + " uid = " + uid);
        try {
            sbD = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                sbD.append(key + "=" + URLEncoder.encode(value + "", "UTF-8") + "&");
            }

            // Milliseconds divided by 1000 give whole seconds, e.g. 1234567 becomes "1234"; the
            // same string feeds both key derivations and the RSA payload.
            timeStamp = "" + System.currentTimeMillis() / 1000;
            randomStr32 = RandomStrUtil.getRandomString(32);
            // Takes characters 8 through 23 of the digest, 16 characters, as the AES key.
            aesKey = md5(timeStamp + uid + randomStr32 + token + abc).substring(8, 24);//16

            // The IV uses the same inputs as the key in a different order plus the app key,
            // keeping the first 16 characters of the digest.
            ivKey = sha256(randomStr32 + timeStamp + abc + ControlCenter.getInstance().getBaseInfo().gAppKey + token).substring(0, 16);


            LogUtil.d("zwEncryp" + " timeStamp = " + timeStamp);
            LogUtil.d("zwEncryp" + " randomStr32 = " + randomStr32);

            // Drops the trailing '&'. With empty params the length is 0 and substring(0, -1)
            // throws; the catch then clears d and t, so no earlier request's values go out.
            d = sbD.toString().substring(0, sbD.length() - 1);
            LogUtil.i("zwEncryp" + " pre d = " + d);
            LogUtil.i("d = " + d);
            d = AESUtil.Encrypt(d, aesKey, ivKey);

            // The RSA payload carries the timestamp, uid and random string joined by "_", e.g.
            // "1234_42_" followed by the 32 random characters.
            t = RSAUtils.encryptByPublicKey(timeStamp + "_" + uid + "_" + randomStr32, ((RSAPublicKey) RSAUtils.getPublicKey(efg)));
            LogUtil.d("zwEncryp" + " t pre = " + timeStamp + "_" + uid + "_" + randomStr32);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception inside the try nulls both outputs, so the returned map then holds null
            // for "d" and "t".
            d = null;
            t = null;
        }

        LogUtil.d("zwEncryp" + " end d end = " + d);
        LogUtil.d("zwEncryp" + " end t end = " + t);

        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("d", d);
        resultMap.put("t", t);
        return resultMap;
    }

    /**
     * Same as encryptParams except that when encode is false values are appended as given, so
     * characters such as '&' or '=' inside a value reach the query string unchanged and any
     * escaping is up to the caller.
     */
    public static synchronized Map<String, String> encryptParamsOptionalEncode(Map<String, String> params, boolean encode) {

        LogUtil.d("zwEncryp" + "------------------登陆后encrypt------------------");

        String token = ControlCenter.getInstance().getBaseInfo().gSessionId;
        String uid = ControlCenter.getInstance().getBaseInfo().loginResult.getUid();
        LogUtil.d("zwEncryp" + " uid = " + uid);
        try {
            sbD = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (encode) {
                    sbD.append(key + "=" + URLEncoder.encode(value + "", "UTF-8") + "&");
                }else {
                    sbD.append(key + "=" + value + "&");
                }

            }

            timeStamp = "" + System.currentTimeMillis() / 1000;
            randomStr32 = RandomStrUtil.getRandomString(32);
            aesKey = md5(timeStamp + uid + randomStr32 + token + abc).substring(8, 24);//16

            ivKey = sha256(randomStr32 + timeStamp + abc + ControlCenter.getInstance().getBaseInfo().gAppKey + token).substring(0, 16);


            LogUtil.d("zwEncryp" + " timeStamp = " + timeStamp);
            LogUtil.d("zwEncryp" + " randomStr32 = " + randomStr32);

            d = sbD.toString().substring(0, sbD.length() - 1);
            LogUtil.i("zwEncryp" + " pre d = " + d);
            d = AESUtil.Encrypt(d, aesKey, ivKey);

            t = RSAUtils.encryptByPublicKey(timeStamp + "_" + uid + "_" + randomStr32, ((RSAPublicKey) RSAUtils.getPublicKey(efg)));
            LogUtil.d("zwEncryp" + " t pre = " + timeStamp + "_" + uid + "_" + randomStr32);

        } catch (Exception e) {
            e.printStackTrace();
            d = null;
            t = null;
        }

        LogUtil.d("zwEncryp" + " end d end = " + d);
        LogUtil.d("zwEncryp" + " end t end = " + t);

        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("d", d);
        resultMap.put("t", t);
        return resultMap;
    }
}
