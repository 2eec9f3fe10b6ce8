/* Stand-in for the Tencent COS SDK's result: a code (0 success, -177 the object exists already) and a message. */
package com.tencent.cos.model;

public class COSResult {

    public int code;
    public String msg;
    public String url;
}
