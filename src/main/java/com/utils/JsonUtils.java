/*
 * Builds and inspects JSON strings. A shared Gson instance serialises any object,
 * buildThirdUserJson assembles a fixed-key object with org.json, and isValid and getCode parse a
 * reply without throwing. getInstance lazily creates one shared instance under the class lock.
 */
package com.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 的生成与检查。
 */
public class JsonUtils {
    private static JsonUtils instance = null;
    private static final Gson gson = new Gson();

    public static synchronized JsonUtils getInstance() {
        if (instance == null) {
            instance = new JsonUtils();
        }
        return instance;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 第三方登录用户的资料，交给 Register3rdActivity（extra "binding_phone"）绑定手机号；
     * 键名即该界面读取的键。没有 openId 时返回空串。
     */
    public String buildThirdUserJson(String nickName, String gender, String headUrl, String birthYear,
            String birthMonth, String birthDay, String loginType, String openId, String openToken,
            String unionId) {
        if (TextUtils.isEmpty(openId)) {
            return "";
        }
        try {
            JSONObject obj = new JSONObject();
            // Some values fall back to "" when null, but BirthYear, BirthMonth, BirthDay and
            // LoginType are put as given, and org.json drops a key whose value is null.
            obj.put("NickName", nickName == null ? "" : nickName);
            obj.put("Gender", gender == null ? "" : gender);
            obj.put("HeadUrl", headUrl == null ? "" : headUrl);
            obj.put("BirthYear", birthYear);
            obj.put("BirthMonth", birthMonth);
            obj.put("BirthDay", birthDay);
            obj.put("LoginType", loginType);
            obj.put("OpenID", openId);
            obj.put("OpenToken", openToken == null ? "" : openToken);
            obj.put("UnionId", unionId == null ? "" : unionId);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是 JSON 对象且没有 error 字段（图片服务器出错时回 {"error": "..."}）
     */
    public boolean isValid(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // A JSON array or plain text fails to parse as an object and gives false.
            return !new JSONObject(json).has("error");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * JSON 对象的 code 字段；没有 code 时为 0，不是 JSON 对象时为 -1
     */
    public int getCode(String json) {
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        try {
            // Example: {"code":3} gives 3 and {} gives 0; optInt also reads a numeric string such
            // as "3", and a non-numeric code gives 0.
            return new JSONObject(json).optInt("code", 0);
        } catch (JSONException e) {
            return -1;
        }
    }
}
