/*
 * Static helpers used across the app, grouped by purpose: login and network state, channel flags,
 * the binary user prefix sent ahead of requests, digests, version and server details, settings
 * bits, unzip and bitmap scaling. Most state comes from MyApplication's shared preferences through
 * prefs and pref, which return null or "" when the application is missing. Channel checks compare
 * Constant.testChannelName with fixed ids, so each flag depends only on that value, the package
 * type and two preference ints. The only mutable static state is lastClickTime and the shared
 * Random.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.common.MiConstant;
import com.net.BytesWriter;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 公用工具：登录状态、渠道判断、请求前缀、摘要、网络、图片与版本等。
 *
 * 渠道判断只看 Constant.testChannelName（manifest 的 channel_key，可被偏好 PID 覆盖）、
 * Constant.packageType 和包在 onCreate 里写入偏好的单本设置，测试改这几处即可进入对应流程。
 * 官方包 h_home 下所有渠道判断都为 false，走普通平台流程。渠道号：
 *   h_mi       小米应用商店；单本包且配置了小米AppID（MiConstant.payOrderId）时用小米离线支付
 *   h_migame   小米游戏中心联运：平台包、小米账号登录，先读单本再进平台（转量），书架叫"收藏"，
 *              不分享、不自更新、不能退出登录
 *   h_transfer 直接登录的转量渠道：平台包，先读单本（该书免费）再进平台
 *   h_zy       掌阅：掌阅账号登录与下单，单本书按原价购买
 *   h_qq / h_qqpt  应用宝 / 应用宝平台版（下载页换成应用宝）
 *   h_wx2      使用备用微信AppID的渠道
 *   h_editor   编辑器版（"成为游戏制作人"）
 * 另外两项由包决定：SWPD、SSSWYNR 包在 onCreate 写入 WEIXIN_LOGIN_TYPE_SINGLE（单本微信登录类型）
 * 与 ALIPAY_TYPE_SINGLE=1（支付宝支付），isSingleLoginMode / isAlipayChannel 读这两项。
 */
public class Util {
    /**
     * Channel ids compared against Constant.testChannelName; a name that matches none of them
     * leaves every channel flag false.
     */
    private static final String CHANNEL_MI = "h_mi";
    private static final String CHANNEL_MI_GAME = "h_migame";
    private static final String CHANNEL_TRANSFER = "h_transfer";
    private static final String CHANNEL_ZHANGYUE = "h_zy";
    private static final String CHANNEL_QQ = "h_qq";
    private static final String CHANNEL_QQ_PLATFORM = "h_qqpt";
    private static final String CHANNEL_WECHAT_ALT = "h_wx2";
    private static final String CHANNEL_EDITOR = "h_editor";

    // 两次点击的最小间隔
    private static final long CLICK_INTERVAL = 500;
    /**
     * Elapsed-realtime of the most recent click seen by isFastClick; it stays 0 until the first
     * call.
     */
    private static long lastClickTime = 0;
    private static final Random random = new Random();

    private static SharedPreferences prefs() {
        MyApplication app = MyApplication.getInstance();
        // Null when the application object is not yet available; every caller in this class checks
        // for that.
        return app == null ? null : app.preferences;
    }

    private static String pref(String key) {
        SharedPreferences p = prefs();
        // A missing key, missing preferences or a stored null all read as "", so callers only need
        // to test for empty.
        String value = p == null ? null : p.getString(key, "");
        return value == null ? "" : value;
    }

    private static boolean isChannel(String channel) {
        // TextUtils.equals treats two nulls as equal, but no channel id is null, so a null channel
        // name matches nothing.
        return TextUtils.equals(Constant.testChannelName, channel);
    }

    /* ---------------- 登录与网络 ---------------- */

    /**
     * 已登录：偏好里保存了账号（登录、注册成功时写入，退出、被踢时清空）
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(pref("Account"));
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected still counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 距上次点击不足 CLICK_INTERVAL 时返回 true（这次点击应忽略）
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        // The time is recorded on every call, including rejected ones, so taps every 300 ms keep
        // being rejected until a 500 ms gap appears.
        lastClickTime = now;
        // A first click, with last still 0, is never treated as fast.
        return last != 0 && now - last >= 0 && now - last < CLICK_INTERVAL;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list, or when this package is not in it, the app is treated as being in
        // the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (TextUtils.equals(info.processName, context.getPackageName())) {
                // Any importance other than foreground, including visible, counts as background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /* ---------------- 渠道 ---------------- */

    /**
     * 小米游戏中心联运（h_migame），见类注释
     */
    public static boolean isMiLoginChannel() {
        return isChannel(CHANNEL_MI_GAME);
    }

    /**
     * 直接登录的转量渠道（h_transfer），见类注释
     */
    public static boolean isDirectLoginChannel() {
        return isChannel(CHANNEL_TRANSFER);
    }

    public static boolean isZhangYueChannel() {
        return isChannel(CHANNEL_ZHANGYUE);
    }

    /**
     * 小米离线支付：h_mi 渠道且包配置了小米AppID
     */
    public static boolean isMiChannel() {
        // Both conditions are needed: an h_mi build without a pay id gets false here, though
        // isThirdLoginHidden still sees the channel.
        return isChannel(CHANNEL_MI) && !TextUtils.isEmpty(MiConstant.payOrderId);
    }

    public static boolean isAlipayChannel() {
        SharedPreferences p = prefs();
        // Reads the int stored under ALIPAY_TYPE_SINGLE; only the value 1 turns it on, and a
        // missing key reads as 0.
        return p != null && p.getInt("ALIPAY_TYPE_SINGLE", 0) == 1;
    }

    /**
     * 微信登录用包设定的登录类型（WEIXIN_LOGIN_TYPE_SINGLE）
     */
    public static boolean isSingleLoginMode() {
        SharedPreferences p = prefs();
        // Any stored value other than the default -1 turns this on, including 0.
        return p != null && p.getInt("WEIXIN_LOGIN_TYPE_SINGLE", -1) != -1;
    }

    /**
     * 单本包里账号在服务器上的渠道（微信单本登录或掌阅）：购买状态、穿越票以服务器为准，
     * 阅读页显示昵称与头像
     */
    public static boolean isUserChannel() {
        // Always false for a platform package; for any other package, exactly one of this and
        // isAccountless is true.
        return Constant.packageType != Constant.PackageType.PLATFORM
                && (isSingleLoginMode() || isZhangYueChannel());
    }

    /**
     * 单本包里没有服务器账号，阅读记录记在 notaccount 下
     */
    public static boolean isAccountless() {
        return Constant.packageType != Constant.PackageType.PLATFORM && !isUserChannel();
    }

    /**
     * 单本包里可在应用内购买穿越票（小米或支付宝）
     */
    public static boolean isShopMode() {
        return isMiChannel() || isAlipayChannel();
    }

    /**
     * 登录页键盘收起时仍隐藏第三方登录：与登录页初始化时的条件相同
     */
    public static boolean isThirdLoginHidden() {
        // Two channels hide third-party login: plain h_mi regardless of its pay id, and h_migame.
        return isChannel(CHANNEL_MI) || isMiLoginChannel();
    }

    /**
     * 没有渠道号的包：登录、注册前先发 0x1010，再在它的回调里发真正的请求
     */
    public static boolean needsConnection() {
        // Null and "" both count as no channel.
        return TextUtils.isEmpty(Constant.testChannelName);
    }

    public static boolean isEditorVersion() {
        return isChannel(CHANNEL_EDITOR);
    }

    public static boolean isAltWechatChannel() {
        return isChannel(CHANNEL_WECHAT_ALT);
    }

    public static boolean isQqChannel() {
        return isChannel(CHANNEL_QQ);
    }

    public static boolean isQqPlatformChannel() {
        return isChannel(CHANNEL_QQ_PLATFORM);
    }

    /**
     * 渠道信息（8516的key里"渠道_子渠道"的后半）：单本包的子渠道，没有时用 manifest 的 channel_key
     */
    public static String getChannel(Context context) {
        // A non-empty extra channel name wins; otherwise the manifest meta-data value is used, and
        // "" when neither exists.
        if (!TextUtils.isEmpty(Constant.extraChannelName)) {
            return Constant.extraChannelName;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("channel_key");
                if (channel != null) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /* ---------------- 请求前缀 ---------------- */

    /**
     * 用户信息前缀。BaseActivity.sendRequest 在除 4096/4098/4100/4102/4113/4114 外的每个请求体前加上它：
     *   FS(48) 账号 + FS(32) token，共 88 字节
     * FS(n) 即 BytesWriter.writeFixedString：i32 长度 + UTF-8 字节，补 0 到 n 字节（大端，同帧头）。
     * 账号、token 是登录回复 4097 里的 PS(48)/PS(32)（偏好 Account/Token），宽度也与之相同；
     * 未登录时两项都是空串（长度 0）。服务器先读这 88 字节认出请求者，再按命令读后面的字段。
     */
    public static byte[] getUserInfoBytes() {
        BytesWriter writer = new BytesWriter();
        writer.writeFixedString(pref("Account"), 48);
        writer.writeFixedString(pref("Token"), 32);
        return writer.toByteArray();
    }

    /**
     * 长连接（BackService）每个包体前的头：与用户信息前缀相同的 88 字节（账号 + token），
     * 推送服务器据此把这条连接记到该用户名下（16384 连接只带这个头，16386 心跳是头 + i64 时间）。
     */
    public static byte[] getPacketHeader() {
        return getUserInfoBytes();
    }

    /* ---------------- 摘要与签名 ---------------- */

    /**
     * UTF-8 文本的 MD5，32 位小写十六进制。
     * 密码（登录、注册、重设、绑定手机）都先经过这里再交给 RSAHelper 加密，所以服务器解密后
     * 得到的是同一个摘要，可以直接比较；书籍解密的 Blowfish 密钥、样式目录名、上传文件名也用它。
     */
    public static String md5(String text) {
        if (text == null) {
            // A null input is hashed as the empty string.
            text = "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // The Java platform always provides MD5 and UTF-8, so this is not expected to fire.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件的 MD5（32 位小写十六进制），读不了时返回空串
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte keep leading zeros, so 0x0A becomes "0a", and forDigit yields
            // lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * 图片服务器（/dir/assign 与上传）请求头 Sig：token 的 MD5，服务器按 Token 头重算比较
     */
    public static String createSign() {
        return md5(pref("Token"));
    }

    /**
     * 设备号（登录请求里的 32 字节字段）：首次生成的 32 位十六进制串，保存在偏好 DEVICE_ID
     */
    public static String getDeviceId() {
        SharedPreferences p = prefs();
        String id = p == null ? null : p.getString("DEVICE_ID", null);
        if (TextUtils.isEmpty(id)) {
            // Mixes MyApplication.imei with a random UUID, so each generation gives a new value;
            // once saved, it is reused.
            id = md5(MyApplication.imei + "-" + UUID.randomUUID().toString());
            if (p != null) {
                // Without preferences the id is not saved, so the next call generates a different
                // one.
                p.edit().putString("DEVICE_ID", id).commit();
            }
        }
        return id;
    }

    public static boolean matches(String text, String regex) {
        // Pattern.matches needs the whole text to match; null text gives false.
        return text != null && Pattern.matches(regex, text);
    }

    /* ---------------- 版本与服务器 ---------------- */

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 版本号（versionCode），随阅读记录上报
     */
    public static int getClientVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * "1.2.3" -> 123，与 UpdateChecker.versionToInt 的规则相同；空串为 0
     */
    public static int versionToInt(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        try {
            // Dots are removed before parsing, so "2.0.10" becomes 2010; text with other
            // characters, such as "1.2b", gives 0.
            return Integer.parseInt(version.replaceAll("\\.", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 推送 16389 的新版本通知（"版本-数值"）：记下版本号，"我的"页据此显示更新红点
     */
    public static void onVersionUpdate(String notice) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        int dash = notice.lastIndexOf('-');
        // Example: "2.3.1-5" keeps "2.3.1", the part before the last dash, and a notice with no
        // dash is kept whole.
        String version = dash >= 0 ? notice.substring(0, dash) : notice;
        MyApplication app = MyApplication.getInstance();
        if (app != null && app.preferencesEditor != null && !TextUtils.isEmpty(version)) {
            app.preferencesEditor.putString("APP_VERSION", version).commit();
        }
        // The event is posted even when nothing was saved, so listeners are notified in every
        // case.
        EventBus.getDefault().post(new LoginMsgBean(10002));
    }

    /**
     * WebSrv 的地址 http://host:port（升级、资源检查用）
     */
    public static String getServerUrl() {
        SharedPreferences p = prefs();
        int port = p == null ? 0 : p.getInt("WebSrv_Port", 0);
        // Missing settings give an address with an empty host and port 0; no check is made here.
        return "http://" + pref("WebSrv") + ":" + port;
    }

    /**
     * GET 请求，返回正文；状态不是 200 时返回 "error connection exception"
     */
    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            // A non-200 status, even another 2xx code, returns the sentinel text; connection and
            // read failures still throw IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "error connection exception";
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * [min, max] 间的随机整数
     */
    public static int randomInt(int max, int min) {
        // Arguments come max first. The range is computed in long so it cannot overflow:
        // randomInt(5, 1) gives range 5, nextDouble() * 5 lies in [0, 5) and truncates to 0..4,
        // and adding 1 gives 1..5.
        long range = (long) max - (long) min + 1;
        return (int) (min + (long) (random.nextDouble() * range));
    }

    /* ---------------- 设置位 ---------------- */

    // 设置是 32 位的字：-2139095040L（0x80800000 当 int 写）读作 bit 31 与 bit 23，存回时是正的无符号值
    public static BitSet toBitSet(long value) {
        // Only the low 32 bits are kept, so a negative int widened to long reads as its unsigned
        // bit pattern.
        return BitSet.valueOf(new long[]{value & 0xFFFFFFFFL});
    }

    public static long toLong(BitSet bits) {
        long[] words = bits.toLongArray();
        // An empty set has no words and gives 0; bits at 32 and above are dropped.
        return words.length == 0 ? 0 : words[0] & 0xFFFFFFFFL;
    }

    /* ---------------- 文件 ---------------- */

    /**
     * 把 zip 解压到目录 targetDir（不存在时创建），拒绝跳出目标目录的条目
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("can not create " + targetDir);
        }
        // The trailing separator stops a sibling such as target2 from passing the prefix check for
        // target.
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry like ../x resolves outside the target and aborts the whole unzip; files
                // already written stay in place.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // zin.read returns -1 at the end of the current entry, so each file receives
                    // only its own bytes.
                    while ((len = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /* ---------------- 图片与尺寸 ---------------- */

    public static int dip2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding as DensityUtil.dip2px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 按比例缩放到不超过 maxWidth x maxHeight（分享缩略图）
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double maxWidth, double maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        // One factor for both axes keeps the aspect ratio: 400 x 200 into 100 x 100 gives
        // min(0.25, 0.5) = 0.25, so 100 x 50. A bitmap smaller than the box gets a factor above 1
        // and is enlarged.
        float scale = (float) Math.min(maxWidth / width, maxHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // filter set to true smooths the scaled pixels, and the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * PNG 字节（微信分享缩略图），needRecycle 为 true 时回收原图
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compression runs before the optional recycle, since a recycled bitmap can no longer be
        // read; PNG ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
