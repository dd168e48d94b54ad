// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXWebpageObject (SDK not served; not rebuilt).
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page link as the content of a shared message.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
