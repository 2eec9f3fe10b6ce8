/*
 * Checks VideoCompressor.compress through its listener: files under 3 MB are copied unchanged and
 * report their duration, while files of 3 MB or more go to re-encoding. Random bytes fail
 * re-encoding with 压缩失败 and leave the input in place. compress clears the results, starts the
 * compressor and pumps the main looper until a callback sets a result.
 */
package com.evrovan.groupwenwen.util.compress.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.groupwenwen.util.TestVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorTest {

    /**
     * Set only by the listener's callbacks and read once compress returns; successPath and error
     * are cleared on each call.
     */
    private String successPath;
    private long successDuration;
    private String error;

    private File fileOf(int size) throws IOException {
        File file = File.createTempFile("clip", ".mp4");
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable for each size; they are never a valid
        // video.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private void compress(File input) throws InterruptedException {
        successPath = null;
        error = null;
        Context context = RuntimeEnvironment.getApplication();
        VideoCompressor.compress(context, input.getPath(), new VideoCompressListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(String errorMsg) {
                error = errorMsg;
            }

            @Override
            public void onSuccess(String outputVideoPath, String videoName, long duration) {
                successPath = outputVideoPath;
                successDuration = duration;
            }
        });
        // Up to 500 passes of idling the main looper and sleeping 10 ms, about 5 s in all,
        // stopping at the first callback; on timeout both results stay null.
        for (int i = 0; i < 500 && successPath == null && error == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void underThreeMegabytesIsCopiedAndFromThreeMegabytesOnIsReEncoded() throws Exception {
        // 3 × 1024 × 1024 − 1 = 3,145,727 bytes, one under the point where re-encoding starts.
        File small = fileOf(3 * 1024 * 1024 - 1);
        compress(small);
        assertNull(error);
        // A copy must match the input byte for byte.
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(successPath).toPath()));

        // A file of 3 MB goes to the codec compressor, which can't read these bytes as a video.
        File large = fileOf(3 * 1024 * 1024);
        compress(large);
        assertNull(successPath);
        assertEquals("压缩失败", error);
        assertTrue(large.exists());
    }

    /** Two small videos copied one after the other each report their own length. */
    @Test
    public void eachCopiedVideoReportsItsOwnDuration() throws Exception {
        compress(TestVideo.create("first clip", 4_000));
        assertNull(error);
        assertEquals(4_000, successDuration);
        // The second call must report 9,000 and not carry over the first call's 4,000.
        compress(TestVideo.create("second clip", 9_000));
        assertNull(error);
        assertEquals(9_000, successDuration);
    }
}
