package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (com.tencent.mm.sdk): the content of a share. */
public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
