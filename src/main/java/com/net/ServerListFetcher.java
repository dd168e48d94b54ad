/*
 * Fetches the server list over HTTP and caches each server's address in shared preferences.
 * SrvUtil.fetchServerList runs it on its own thread. Up to three GET attempts are made, and the
 * first non-empty reply that is not the error text is parsed as a JSON array of objects with type,
 * ip and port. Each known type writes ip, port and type under its own preference keys, which
 * SrvUtil's lookups read back later. The outcome goes out on EventBus as SrvBean(0) after parsing,
 * or as SrvBean(-1) if every attempt failed or parsing threw.
 */
package com.net;

import android.text.TextUtils;

import com.app.MyApplication;
import com.bean.SrvBean;
import com.common.Constant;
import com.utils.LogUtil;
import com.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

class ServerListFetcher implements Runnable {

    final SrvUtil util;

    ServerListFetcher(SrvUtil util) {
        this.util = util;
    }

    @Override
    public void run() {
        // Stays empty unless an attempt returns a value; fetched, not response, decides whether
        // parsing happens.
        String response = "";
        boolean fetched = false;
        // Built once and never reassigned, so the comparison inside the loop always holds and only
        // the attempt index picks the port. Attempts 0 and 2 use srvListPort, and attempt 1 uses
        // srvListPort2.
        String url = "http://" + Constant.srvListHost + ":" + Constant.srvListPort + "/server/list";

        // Up to three attempts; the second one uses the alternate port
        for (int i = 0; i < 3; i++) {
            try {
                // Math.random() is in [0, 1), so this yields 1 to 1000. It is appended as the r
                // query parameter, which makes each attempt's URL differ.
                String random = String.valueOf((int) (Math.random() * 1000.0D + 1.0D));
                if (TextUtils.equals(url, "http://" + Constant.srvListHost + ":" + Constant.srvListPort + "/server/list") && i == 1) {
                    response = Util.httpGet("http://" + Constant.srvListHost + ":" + Constant.srvListPort2 + "/server/list?r=" + random);
                } else {
                    response = Util.httpGet("http://" + Constant.srvListHost + ":" + Constant.srvListPort + "/server/list?r=" + random);
                }
                // A reply equal to the error text counts as a failure, just like an empty one, and
                // the loop goes on to the next attempt.
                if (response.length() > 0 && !TextUtils.equals(response, "error connection exception")) {
                    fetched = true;
                    break;
                }

            } catch (ClientProtocolException e1) {
                // ClientProtocolException extends IOException, so it has to be caught first.
                // Either exception only ends this attempt.
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (fetched) {
            LogUtil.logDebug(response);
            try {
                // Any JSONException here, such as a missing type, ip or port key or a reply that
                // is not an array, lands in the catch below and posts SrvBean(-1). Entries already
                // committed before the failure stay saved.
                JSONArray servers = new JSONArray(response);
                for (int i = 0; i < servers.length(); i++) {
                    JSONObject j = servers.getJSONObject(i);
                    int type = j.getInt("type");
                    String ip = j.getString("ip");
                    int port = j.getInt("port");
                    // A skipped entry leaves whatever that server type stored earlier untouched.
                    if (TextUtils.isEmpty(ip) || port == 0) {
                        continue;
                    }
                    // Each case writes under a fixed prefix and commits at once. For example,
                    // {type 5, ip X, port 8080} stores ImageSrv=X, ImageSrv_Port=8080 and
                    // ImageSrv_Type=5. A later entry with the same type overwrites an earlier one,
                    // and types without a case are ignored.
                    switch (type) {
                        case 0:
                            MyApplication.getInstance().preferencesEditor.putString("LoginSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("LoginSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("LoginSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 1:
                            MyApplication.getInstance().preferencesEditor.putString("MainSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("MainSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("MainSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 5:
                            MyApplication.getInstance().preferencesEditor.putString("ImageSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("ImageSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("ImageSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 8:
                            MyApplication.getInstance().preferencesEditor.putString("TreeSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("TreeSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("TreeSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 11:
                            MyApplication.getInstance().preferencesEditor.putString("ClientLogSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("ClientLogSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("ClientLogSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 21:
                            MyApplication.getInstance().preferencesEditor.putString("DnsSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("DnsSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("DnsSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 13:
                            MyApplication.getInstance().preferencesEditor.putString("ResourceSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("ResourceSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("ResourceSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 2:
                            MyApplication.getInstance().preferencesEditor.putString("FriendSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("FriendSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("FriendSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 3:
                            MyApplication.getInstance().preferencesEditor.putString("PushSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("PushSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("PushSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 23:
                            MyApplication.getInstance().preferencesEditor.putString("WebSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("WebSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("WebSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        case 9:
                            MyApplication.getInstance().preferencesEditor.putString("GameSlaveSrv", ip);
                            MyApplication.getInstance().preferencesEditor.putInt("GameSlaveSrv_Port", port);
                            MyApplication.getInstance().preferencesEditor.putInt("GameSlaveSrv_Type", type);
                            MyApplication.getInstance().preferencesEditor.commit();
                            break;
                        default:
                            break;
                    }
                }
                // Posted once after the whole array, even if every entry was skipped or had an
                // unknown type.
                EventBus.getDefault().post(new SrvBean(0));
            } catch (Exception e) {
                EventBus.getDefault().post(new SrvBean(-1));
                e.printStackTrace();
            }
        } else {
            // Reached when all three attempts were empty, returned the error text or threw.
            EventBus.getDefault().post(new SrvBean(-1));
        }
    }
}
