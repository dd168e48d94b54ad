// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (SDK not served; not rebuilt).
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail bytes and the media object (e.g. a web page).
 */
public final class WXMediaMessage {

    /** The content of a message. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
