// Stand-in for the QQ SDK's com.tencent.connect.auth.QQAuth (SDK not served; not rebuilt).
package com.tencent.connect.auth;

/**
 * The QQ authorisation object an API class may be built with (com.tencent.open.wpa.WPA).
 */
public class QQAuth {
}
