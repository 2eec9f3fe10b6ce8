/* Stand-in for the Tencent COS SDK's upload request: the local file and whether an existing object may be replaced. */
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {

    private String srcPath;
    private String insertOnly = "0";

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }
}
