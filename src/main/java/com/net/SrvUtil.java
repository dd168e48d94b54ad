/*
 * Maps protocol command codes to the server host, port and type that ServerListFetcher cached in
 * preferences, and starts that fetch through a singleton created on first use. The three static
 * lookups check the same ranges in the same order, so a code resolves to the same server in each.
 * Codes in no range give an empty string or 0.
 */
package com.net;

import com.app.MyApplication;

public class SrvUtil {

    private static SrvUtil instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SrvUtil getInstance() {
        if (instance == null) {
            instance = new SrvUtil();
        }
        return instance;
    }

    /**
     * Example: 0x1004 reads LoginSrv, 0x2A00 and 0x3600 both read MainSrv, 0xB100 reads
     * GameSlaveSrv, and 0x4002 matches nothing and returns an empty string. Before any fetch has
     * stored a value, the result is also empty.
     */
    public static String getServerAddress(int cmd) {
        String addr = "";

        if (isLoginRange(cmd)) {
            addr = MyApplication.getInstance().preferences.getString("LoginSrv", "");
        } else if (isMainRangeLow(cmd)) {
            addr = MyApplication.getInstance().preferences.getString("MainSrv", "");
        } else if (isMainRangeMid(cmd)) {
            addr = MyApplication.getInstance().preferences.getString("MainSrv", "");
        } else if (isMainRangeHigh(cmd)) {
            addr = MyApplication.getInstance().preferences.getString("MainSrv", "");
        } else if (isGameSlaveRange(cmd)) {
            addr = MyApplication.getInstance().preferences.getString("GameSlaveSrv", "");
        }

        return addr;
    }

    /**
     * Uses the same ranges as getServerAddress; 0 means no range matched or nothing has been
     * stored yet.
     */
    public static int getServerPort(int cmd) {
        int port = 0;

        if (isLoginRange(cmd)) {
            port = MyApplication.getInstance().preferences.getInt("LoginSrv_Port", 0);
        } else if (isMainRangeLow(cmd)) {
            port = MyApplication.getInstance().preferences.getInt("MainSrv_Port", 0);
        } else if (isMainRangeMid(cmd)) {
            port = MyApplication.getInstance().preferences.getInt("MainSrv_Port", 0);
        } else if (isMainRangeHigh(cmd)) {
            port = MyApplication.getInstance().preferences.getInt("MainSrv_Port", 0);
        } else if (isGameSlaveRange(cmd)) {
            port = MyApplication.getInstance().preferences.getInt("GameSlaveSrv_Port", 0);
        }

        return port;
    }

    public static int getServerType(int cmd) {
        int type = 0;

        if (isLoginRange(cmd)) {
            type = MyApplication.getInstance().preferences.getInt("LoginSrv_Type", 0);
        } else if (isMainRangeLow(cmd)) {
            type = MyApplication.getInstance().preferences.getInt("MainSrv_Type", 0);
        } else if (isMainRangeMid(cmd)) {
            type = MyApplication.getInstance().preferences.getInt("MainSrv_Type", 0);
        } else if (isMainRangeHigh(cmd)) {
            type = MyApplication.getInstance().preferences.getInt("MainSrv_Type", 0);
        } else if (isGameSlaveRange(cmd)) {
            type = MyApplication.getInstance().preferences.getInt("GameSlaveSrv_Type", 0);
        }

        return type;
    }

    public static String buildServerUrl(String addressKey, String portKey) {
        return "http://" + MyApplication.getInstance().preferences.getString(addressKey, "") + ":"
                + MyApplication.getInstance().preferences.getInt(portKey, 0);
    }

    /**
     * An explicit set, not a range: 0x1001, 0x1003 and 0x1014 do not match.
     */
    private static boolean isLoginRange(int cmd) {
        return cmd == 0x1000 || cmd == 0x1002 || cmd == 0x1004 || cmd == 0x1006
                || cmd == 0x1010 || cmd == 0x1011 || cmd == 0x1012 || cmd == 0x1013;
    }

    /**
     * The three main ranges are contiguous and together cover 0x2000 up to 0x3FFF, all resolving
     * to MainSrv.
     */
    private static boolean isMainRangeLow(int cmd) {
        return cmd >= 0x2000 && cmd < 0x3000;
    }

    private static boolean isMainRangeMid(int cmd) {
        return cmd >= 0x3000 && cmd < 0x3500;
    }

    private static boolean isMainRangeHigh(int cmd) {
        return cmd >= 0x3500 && cmd < 0x4000;
    }

    private static boolean isGameSlaveRange(int cmd) {
        return cmd >= 0xB000 && cmd < 0xB200;
    }

    /**
     * Returns at once; the result arrives later as a SrvBean event posted from the fetch thread.
     */
    public void fetchServerList() {
        Thread fetchThread = new Thread(new ServerListFetcher(this));
        fetchThread.start();
    }
}
