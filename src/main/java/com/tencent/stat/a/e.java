/*
 * An abstract base that records, at construction, a timestamp in seconds, a session id and values
 * from StatConfig, o and k, then writes them into a JSON object. Subclasses provide a() for the
 * kind and a(JSONObject) for their own fields. b(JSONObject) writes the shared fields first and
 * then calls the subclass writer, and d() turns the result into a string.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.a_2;
import com.tencent.stat.o;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    private static volatile boolean a = false;
    protected String b = null;
    protected int f_2;
    protected long c;
    protected Context k_2;
    protected int d;
    protected a_2 e = null;
    protected String g = null;
    protected String h = null;
    protected String i = null;
    protected String j = null;

    e(Context context, int _sessionId) {
        this.k_2 = context;
        // Whole seconds since the epoch, written later as "ts".
        this.c = System.currentTimeMillis() / 1000;
        this.d = _sessionId;
        this.b = StatConfig.a(context);
        this.g = StatConfig.c(context);
        this.e = o.a(context).b(context);
        this.f_2 = com.tencent.stat.common.k.w(context);
        this.i = com.tencent.stat.common.k.n(this.k_2);
        this.h = StatConfig.b(context);
    }

    public abstract f a();

    public abstract boolean a(JSONObject jsonObject) throws JSONException;

    public long b() {
        return this.c;
    }

    /**
     * Returns false when anything throws, including inside the subclass writer; the error is
     * swallowed and the fields already put stay in json.
     */
    public boolean b(JSONObject json) {
        boolean result = false;
        try {
            com.tencent.stat.common.k.a(json, "ky", this.b);
            json.put("et", a().a());
            if (this.e != null) {
                json.put("ui", this.e.e());
                com.tencent.stat.common.k.a(json, "mc", this.e.f());
                json.put("ut", this.e.g());
            }

            com.tencent.stat.common.k.a(json, "cui", this.g);
            // "av" and "ch" are left out only for the SESSION_ENV kind.
            if (a() != f.SESSION_ENV) {
                com.tencent.stat.common.k.a(json, "av", this.i);
                com.tencent.stat.common.k.a(json, "ch", this.h);
            }
            com.tencent.stat.common.k.a(json, "mid", StatConfig.d(this.k_2));
            json.put("idx", this.f_2);
            json.put("si", this.d);
            json.put("ts", this.c);

            // "ia" is added only when e exists, its g() is 0, and k.E returns 1.
            if (this.e != null && this.e.g() == 0 && com.tencent.stat.common.k.E(this.k_2) == 1) {
                json.put("ia", 1);
            }
            result = a(json);
        } catch (Throwable e) {
        }

        return result;
    }

    public Context c() {
        return this.k_2;
    }

    /**
     * The boolean from b is ignored, so a partly filled object is still returned as a string; ""
     * comes back only if building or printing the object throws.
     */
    public String d() {
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            b(json);
            jsonString = json.toString();
        } catch (Throwable e) {
        }

        return jsonString;
    }
}
