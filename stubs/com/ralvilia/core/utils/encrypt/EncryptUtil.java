// Stand-in for the maker's core library. The wire format here is this project's own:
// - before login, encryptData turns the parameters into d (AES of "k=v&..." under
//   key = md5(ts + r + abc)[8,24), iv = sha256(r + ts + abc)[0,16)) and t (RSA of "ts__r");
// - after login ParamEncryptor does the same with the uid, session and app key mixed in;
// - every encrypted answer is r (32 characters) followed by the Base64 AES of the JSON under
//   key = md5(r + abc)[8,24), iv = sha256(abc + r)[0,16); plain JSON passes through.
// abc and efg are stand-in values; the stand-in service holds the private key matching efg.
package com.ralvilia.core.utils.encrypt;

import com.ralvilia.core.utils.MD5;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class EncryptUtil {
    protected static String abc = "standin-salt-4f1c";
    protected static String efg = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCV+nLzKHza8Z9yWUGfxMO/sEANfQmOHiuszh8+5pDLPxvZnJ8BeOoY1vRZ0ea4kxisBbbMB9cHDTLQdW3J+cXfVFkSBZt124RtJ2dgjgMJcQnpfjlrYLKOf7u3Wlc6dBckR4pn/beG74Yxgb4mMVQHfxMgdTO/uk52Hu7jU/hENQIDAQAB";

    protected static StringBuilder sbD;
    protected static String timeStamp;
    protected static String randomStr32;
    protected static String aesKey;
    protected static String ivKey;
    protected static String d;
    protected static String t;

    protected static String md5(String text) {
        return MD5.getMD5String(text);
    }

    protected static String sha256(String text) {
        try {
            return MD5.hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map encryptData(Map params) {
        Map<String, String> result = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sb.length() > 0) sb.append('&');
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
            }
            String ts = "" + System.currentTimeMillis() / 1000;
            String r = RandomStrUtil.getRandomString(32);
            String key = md5(ts + r + abc).substring(8, 24);
            String iv = sha256(r + ts + abc).substring(0, 16);
            result.put("d", AESUtil.Encrypt(sb.toString(), key, iv));
            result.put("t", RSAUtils.encryptByPublicKey(ts + "__" + r, (RSAPublicKey) RSAUtils.getPublicKey(efg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptData(String body) {
        if (body == null) {
            return null;
        }
        String text = body.trim();
        if (text.startsWith("{") || text.startsWith("[") || text.length() <= 32) {
            return text;
        }
        try {
            String r = text.substring(0, 32);
            return AESUtil.Decrypt(text.substring(32), md5(r + abc).substring(8, 24), sha256(abc + r).substring(0, 16));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
