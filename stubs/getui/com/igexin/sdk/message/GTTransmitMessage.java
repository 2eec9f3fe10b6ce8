package com.igexin.sdk.message;

/** Stand-in for GeTui's pass-through message: its payload. */
public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        // Always null here, since nothing sets it.
        return payload;
    }
}
