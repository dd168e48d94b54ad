/*
 * Signs a UTF-8 string with an RSA private key given as Base64 PKCS8 text and returns the
 * signature as single-line Base64.
 */
package com.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息的 RSA 签名（SHA1withRSA，PKCS8 私钥为 Base64 文本）。
 */
public class SignUtils {

    /**
     * 返回 Base64 签名；密钥无效时返回空串（订单照常发给支付宝，由它拒绝）
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
