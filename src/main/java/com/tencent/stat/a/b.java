/*
 * Writes the fields of its c holder into a JSON object and reports the kind f.CUSTOM. a.a goes
 * under "ei", the strings of a.b go under "ar", and the entries of a.c go under "kv", with l under
 * "du" only when it is above zero.
 */
package com.tencent.stat.a;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b extends e {
    protected c a = new c();
    private long l = -1;

    public b(Context context, int sessionId, String eventId) {
        super(context, sessionId);
        a.a = eventId;
    }

    @Override
    public f a() {
        return f.CUSTOM;
    }

    @Override
    public boolean a(JSONObject json) throws JSONException {
        json.put("ei", a.a);
        if (l > 0) {
            json.put("du", l);
        }
        // Ensures "kv" is always present: it is an empty object when both are null, and it is
        // replaced below whenever a.c exists.
        if (a.c == null && a.b == null) {
            json.put("kv", new JSONObject());
        }
        if (a.b != null) {
            JSONArray jsonArray = new JSONArray();
            for (String tag : a.b) {
                jsonArray.put(tag);
            }
            json.put("ar", jsonArray);
        }
        if (a.c != null) {
            JSONObject object = new JSONObject();
            try {
                // Each key and value is turned into a string. If that throws, for example on a
                // null value, the map is given to JSONObject as it is, and the partly filled
                // object is dropped.
                for (Map.Entry<Object, Object> entry : a.c.entrySet()) {
                    object.put(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception ignored) {
                object = new JSONObject(a.c);
            }
            json.put("kv", object);
        }
        return true;
    }

}
