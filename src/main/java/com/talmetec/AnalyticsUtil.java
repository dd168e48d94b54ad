/*
 * Gathers device and app details for analytics reports: app version, device id, local IP, network
 * type, OS release and phone model. Version, device id and phone model are cached in static fields
 * once non-empty, so later calls skip the lookups. IP and network type are read fresh on each
 * call.
 */
package com.talmetec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.app.MyApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class AnalyticsUtil {
    private static final String logTag = AnalyticsUtil.class.getSimpleName();

    private static String appVersion = "";// 应用版本号
    private static String deviceId = "";// IMEI号
    private static String phoneModel = "";

    public static String getAppVersion(Context context) {
        if (appVersion.length() <= 0) {
            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    /**
     * Prefers MyApplication.imei, used as is without the prefix, whenever it is non-null.
     * Otherwise it reads the telephony device id once and caches it with an "IMEI-" prefix, so a
     * null id yields just "IMEI-".
     */
    public static String getDeviceId2(Context context) {
        if (MyApplication.imei != null) {
            deviceId = MyApplication.imei;
            return deviceId;
        }

        if (deviceId == null || deviceId.length() <= 0) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();

            if (deviceId == null) {
                deviceId = "";
            }

            deviceId = "IMEI-" + deviceId;
        }

        return deviceId;
    }

    static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Returns "" when there is no active network, and "WIFI" when the active type name matches
     * wifi in any case. Otherwise it returns the extra info of the mobile network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String ret = "";

        if (info == null) {
            return ret;
        }

        if (info.getTypeName().equalsIgnoreCase("wifi")) {
            ret = "WIFI";
        } else {
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            ret = networkInfo.getExtraInfo();
        }

        return ret;
    }

    public static String getOsVersion(Context context) {

        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Avoids repeating the brand: manufacturer "ABC" with model "ABC X1" gives "ABC X1", while
     * model "X1" gives "ABC X1". The prefix check is case-sensitive.
     */
    public static String getPhoneModel() {
        if (phoneModel.length() <= 0) {
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            if (model.startsWith(manufacturer)) {
                phoneModel = model;
            } else {
                phoneModel = manufacturer + " " + model;
            }
        }

        return phoneModel;
    }
}
