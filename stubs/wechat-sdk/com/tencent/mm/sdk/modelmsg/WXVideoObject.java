package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (com.tencent.mm.sdk): one kind of shared content. */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
