/*
 * Keeps the last login type and per-account third-party avatar URLs in the application's shared
 * preferences, through one lazily created instance. Writes use commit, so they are on disk when
 * the call returns.
 */
package com.utils;

import android.content.SharedPreferences;

import com.app.MyApplication;

/**
 * 登录方式与第三方头像地址，保存在当前包的偏好里。
 */
public class SharedManager {
    private static final String KEY_LOGIN_TYPE = "LOGIN_TYPE";
    private static final String KEY_HEAD_URL = "HEAD_URL_";
    private static SharedManager instance = null;

    public static synchronized SharedManager getInstance() {
        if (instance == null) {
            instance = new SharedManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().preferences;
    }

    public boolean isLoggedIn() {
        return Util.isLogin();
    }

    /**
     * 最近一次登录的方式（0 手机号，其余为第三方登录类型），没有时为 0
     */
    public int getLoginType() {
        return prefs().getInt(KEY_LOGIN_TYPE, 0);
    }

    public void setLoginType(int loginType) {
        prefs().edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /**
     * 数字文本形式的登录方式；不是数字时记为 0
     */
    public void setLoginTypeFromString(String loginType) {
        // Example: " 3 " gives 3, while null or "abc" throws inside the try, is caught, and stores
        // 0.
        int type = 0;
        try {
            type = Integer.parseInt(loginType.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoginType(type);
    }

    /**
     * 第三方账号的头像地址，按账号与登录方式保存
     */
    public String getHeadUrl(String userId, String loginType) {
        // Key example: user "u1" with login type "2" reads "HEAD_URL_u1_2"; saveHeadUrl builds the
        // same key.
        return prefs().getString(KEY_HEAD_URL + userId + "_" + loginType, "");
    }

    public void saveHeadUrl(String userId, String loginType, String url) {
        prefs().edit().putString(KEY_HEAD_URL + userId + "_" + loginType, url == null ? "" : url).commit();
    }
}
