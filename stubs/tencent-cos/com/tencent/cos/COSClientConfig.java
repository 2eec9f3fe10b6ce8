/* Stand-in for the Tencent COS SDK's client settings. */
package com.tencent.cos;

public class COSClientConfig {

    String endPoint;
    int connectionTimeout = 15000;
    int socketTimeout = 30000;

    /** The region the video sign names, or a full http(s) address of a storage server. */
    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public void setSocketTimeout(int millis) {
        socketTimeout = millis;
    }
}
