package com.ixronor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string handed to the Alipay PayTask: the app-pay parameters, URL-encoded and
 * sorted by key, plus "sign=" over the same pairs (unencoded) signed with the merchant's PKCS#8
 * RSA key (SHA256withRSA for RSA2, SHA1withRSA otherwise). A key that cannot be read leaves the
 * sign empty, so the payment is refused.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String app_id, String biz_content, String notify_url) {
        return buildOrderParamMap(app_id, false, biz_content, notify_url);
    }

    public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2, String biz_content, String notify_url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", app_id);
        params.put("biz_content", biz_content);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        if (notify_url != null) {
            params.put("notify_url", notify_url);
        }
        return params;
    }

    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode(map.get(key)));
        }
        return sb.toString();
    }

    public static String getSign(Map<String, String> map, String rsaKey) {
        return getSign(map, rsaKey, false);
    }

    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        String sign = "";
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(android.util.Base64.decode(rsaKey, android.util.Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(content.toString().getBytes("UTF-8"));
            sign = android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static List<String> sortedKeys(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
