/*
 * Named message carrying a map of parameters. The typed getters turn lookup failures into default
 * values instead of passing the exception to the caller.
 */
package com.bean;

import java.util.HashMap;
import java.util.Map;

public class MsgBean {
    /** 类型 **/
    private String name = "";
    private Map<String, Object> params = null;//参数

    public MsgBean(String name) {
        this.name = name;
        params = new HashMap<>();
    }

    /**
     * Stores the caller's map itself, so later put calls also change that map; a null map makes
     * put do nothing.
     */
    public MsgBean(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    /** 获取名字 **/
    public String getName() {
        return name;
    }

    /**
     * Does nothing when params is null, which only the second constructor can cause.
     */
    public void put(String key, Object value) {
        if (params != null) {
            params.put(key, value);
        }
    }

    /**
     * Parses the value's string form, so "42" gives 42, while "4.2" or "abc" is logged and gives
     * 0; a null params also gives 0.
     */
    public int getInt(String key) {
        int v = 0;
        try {
            if (params != null) {
                v = Integer.valueOf(params.get(key).toString());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns an empty string when the lookup throws, for example when the key is absent or params
     * is null.
     */
    public String getString(String key) {
        String v = "";
        try {
            v = params.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns null for an absent key or a null params.
     */
    public Object get(String key) {
        Object v = null;
        try {
            v = params.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }


}
