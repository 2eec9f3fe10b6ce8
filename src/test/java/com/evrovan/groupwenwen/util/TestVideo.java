/*
 * Writes content to a temporary .mp4 and registers a duration for that path with Robolectric's
 * metadata retriever shadow. Code under test then reads that length as if it were real video
 * metadata.
 */
package com.evrovan.groupwenwen.util;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A small file that the media retriever reads as a video of the given length. */
public final class TestVideo {

    public static File create(String content, long durationMs) throws IOException {
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), content.getBytes("UTF-8"));
        // The metadata is keyed by file path, so only a retriever given this exact path sees the
        // duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return video;
    }
}
