/*
 * An abstract base that records shared values at construction and writes them into a JSON object
 * before the subclass's own fields. An optional f can replace three of those values and can set k,
 * which adds "impt". The "mid" value comes from the static j, which all instances share, and each
 * write also adds "dts" from l.a.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.am;
import com.tencent.wxop.stat.b.l;
import com.tencent.wxop.stat.b.r;
import com.tencent.wxop.stat.x;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class d {
    protected static String j = null;
    protected int f;
    protected long c;
    protected Context l_2;
    protected int d;
    protected String b = null;
    protected com.tencent.wxop.stat.b.c e_2 = null;
    protected String g = null;
    protected String h_2 = null;
    protected String i = null;
    protected boolean k = false;
    private com.tencent.wxop.stat.f a = null;

    d(Context context, int sessionId, com.tencent.wxop.stat.f optional) {
        this.l_2 = context;
        this.c = System.currentTimeMillis() / 1000;
        this.d = sessionId;
        this.h_2 = x.b(context);
        this.i = l.j(this.l_2);
        this.b = x.a(this.l_2);
        // b, h_2 and i are taken from optional only when l.c accepts each value; otherwise the
        // values read from x and l stay. k is copied from optional.e() with no check.
        if (optional != null) {
            this.a = optional;
            if (l.c(optional.c())) {
                this.b = optional.c();
            }
            if (l.c(optional.d())) {
                this.h_2 = optional.d();
            }
            if (l.c(optional.b())) {
                this.i = optional.b();
            }
            this.k = optional.e();
        }
        this.g = x.d(context);
        this.e_2 = am.a(context).b(context);
        // For NETWORK_DETECTOR, idx is the negated r() of that kind instead of l.q(context).
        if (b() != e.NETWORK_DETECTOR) {
            this.f = l.q(context);
        } else {
            this.f = -e.NETWORK_DETECTOR.r();
        }
        // j is static and is assigned inside the condition. When h.b(j) is false, j is reloaded
        // from x.e(context) and set to "0" if l.c rejects it; when h.b(j) is true, the stored
        // value is kept and x.e is not called.
        if (!com.tencent.a.a.a.a.h.b(j) && !l.c(j = x.e(context))) {
            j = "0";
        }
    }

    public abstract e b();

    public abstract boolean a(JSONObject jSONObject) throws JSONException;

    public final long c() {
        return this.c;
    }

    public final com.tencent.wxop.stat.f d() {
        return this.a;
    }

    public final Context e() {
        return this.l_2;
    }

    public final boolean f() {
        return this.k;
    }

    /**
     * Ignores b's boolean, so a partly filled object is still returned; "" comes back only if
     * building or printing the object throws.
     */
    public final String g() {
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            b(json);
            jsonString = json.toString();
        } catch (Throwable th) {
        }
        return jsonString;
    }

    /**
     * Private, so g() is the only caller; any Throwable, including one from the subclass writer,
     * makes it return false.
     */
    private boolean b(JSONObject json) {
        boolean result = false;
        try {
            r.a(json, "ky", this.b);
            json.put("et", b().r());
            if (this.e_2 != null) {
                json.put("ui", this.e_2.a());
                r.a(json, "mc", this.e_2.b());
                int t = this.e_2.d();
                json.put("ut", t);
                // "ia" is checked only inside the e_2 branch, so it needs e_2 to exist, ut to be 0
                // and l.t to return 1.
                if (t == 0 && l.t(this.l_2) == 1) {
                    json.put("ia", 1);
                }
            }
            r.a(json, "cui", this.g);
            if (b() != e.SESSION_ENV) {
                r.a(json, "av", this.i);
                r.a(json, "ch", this.h_2);
            }
            // "impt" is written as 1 only when the optional object set k.
            if (this.k) {
                json.put("impt", 1);
            }
            r.a(json, "mid", j);
            json.put("idx", this.f);
            json.put("si", this.d);
            json.put("ts", this.c);
            json.put("dts", l.a(this.l_2, false));
            result = a(json);
        } catch (Throwable th) {
        }
        return result;
    }
}
