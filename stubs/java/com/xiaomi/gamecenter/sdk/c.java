// Stand-in for the Xiaomi game-center SDK's entry class (MiCommplatform), under the name and member names the callers use: com.xiaomi.gamecenter.sdk.c (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

/**
 * Xiaomi login and payment, as called: c.a(context, appInfo) initialises, c.a() is the instance,
 * a(activity, e) and b(activity, e) log in, b() tells whether logged in, a(activity, offline, f) and
 * a(activity, online, bundle, f) pay. There is no Xiaomi game center on this host: a login reports
 * cancelled (-12) and a payment reports failure (-18003), on the main thread, unless a test's own
 * call (setNextLoginResult, setNextPayResult) gave the result of the next login or payment.
 */
public final class c {

    private static final c instance = new c();

    private static MiAppInfo appInfo;
    private static Integer nextLoginCode;
    private static MiAccountInfo nextAccount;
    private static Integer nextPayCode;
    private static Object lastBuyInfo;

    private MiAccountInfo account;

    private c() {
    }

    /** MiCommplatform.Init */
    public static synchronized void a(Context context, MiAppInfo info) {
        appInfo = info;
    }

    /** MiCommplatform.getInstance */
    public static c a() {
        return instance;
    }

    /** For tests: the result of the next login (code 0 with the account for a signed-in user). */
    public static synchronized void setNextLoginResult(int code, MiAccountInfo accountInfo) {
        nextLoginCode = code;
        nextAccount = accountInfo;
    }

    /** For tests: the result of the next payment (0 = paid). */
    public static synchronized void setNextPayResult(int code) {
        nextPayCode = code;
    }

    /** For tests: the MiBuyInfoOffline or MiBuyInfoOnline of the last payment started, or null. */
    public static synchronized Object getLastBuyInfo() {
        return lastBuyInfo;
    }

    /** Login (miLogin). */
    public void a(Activity activity, e listener) {
        login(listener);
    }

    /** Login, the form RegisterActivity calls. */
    public void b(Activity activity, e listener) {
        login(listener);
    }

    /** Whether a Xiaomi account is logged in. */
    public synchronized boolean b() {
        return account != null;
    }

    /** Payment of a product code (miUniPay, offline). */
    public void a(Activity activity, MiBuyInfoOffline buyInfo, f listener) {
        pay(buyInfo, listener);
    }

    /** Payment in Xiaomi coins (miUniPay, online); the bundle holds the player's details. */
    public void a(Activity activity, MiBuyInfoOnline buyInfo, Bundle playerInfo, f listener) {
        // The player bundle is ignored here, whereas the Xiaomi SDK sends those details with the
        // coin payment.
        pay(buyInfo, listener);
    }

    private void login(final e listener) {
        final int code;
        final MiAccountInfo info;
        synchronized (c.class) {
            code = nextLoginCode != null ? nextLoginCode : MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_CANCEL;
            info = code == MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS ? nextAccount : null;
            nextLoginCode = null;
            nextAccount = null;
        }
        synchronized (this) {
            account = info;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(code, info);
            }
        });
    }

    private void pay(Object buyInfo, final f listener) {
        final int code;
        synchronized (c.class) {
            lastBuyInfo = buyInfo;
            code = nextPayCode != null ? nextPayCode : MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE;
            nextPayCode = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.c(code);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
