/*
 * Wraps an OkHttp RequestBody so uploads report progress. writeTo routes the wrapped body's bytes
 * through a ForwardingSink that adds up each write and calls the UploadListener with the bytes
 * sent so far and the total length. Content type and length come from the wrapped body.
 */
package com.ralrorex.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {

    private RequestBody body;

    private UploadListener listener;
    private CountingSink countingSink;

    public CountingRequestBody(RequestBody requestBody, UploadListener listener) {
        super();
        this.body = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Starts at -1, OkHttp's value for an unknown length, and keeps it if the wrapped body
        // throws, so the IOException is not passed on.
        long contentLength = -1;
        try {
            contentLength = body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // A fresh CountingSink per call, so a repeated writeTo restarts the byte count at zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);

        body.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the Okio buffer through CountingSink; without it
        // the tail of the body would be neither sent nor counted.
        bufferedSink.flush();
    }

    class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Calls contentLength() on every chunk, so each callback asks the wrapped body again;
            // a total of -1 means the length is unknown. The listener must be non-null here.
            listener.onProgress(bytesWritten, contentLength());
        }
    }
}
