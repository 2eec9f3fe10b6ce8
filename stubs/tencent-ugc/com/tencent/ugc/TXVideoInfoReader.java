/*
 * Stand-in for the Tencent UGC SDK's video info reader: reads a file's length and size with
 * MediaMetadataRetriever. A file the recorder or editor stand-in wrote, which the retriever can't
 * read, carries its length in its text: the last "length" line, else the sum of its "part" lines.
 */
package com.tencent.ugc;

import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TXVideoInfoReader {

    private static final TXVideoInfoReader INSTANCE = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return INSTANCE;
    }

    /** Returns null for a file that doesn't exist or that the retriever can't read. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (info.duration == 0) {
                info.duration = writtenLength(file);
            }
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.fileSize = file.length();
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long writtenLength(File file) {
        long parts = 0;
        long length = -1;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.matches("part \\d+")) {
                    parts += parse(line.substring(5));
                } else if (line.matches("length \\d+")) {
                    length = parse(line.substring(7));
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return length >= 0 ? length : parts;
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
