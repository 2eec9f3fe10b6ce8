/*
 * Queries the device MediaStore for external video rows and turns them into app model objects in
 * two ways. getLocalVideos reads one VideoInfo per row, newest added first, and keeps only clips
 * whose duration falls in a fixed window. getVideoBuckets groups the same table by bucket (folder)
 * id into PhotoBucket entries. Each entry carries a display name, a count and a content URI of the
 * first video met in that folder. Both methods own their cursor and close it in a finally block,
 * whatever happens inside.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.SGLog;

import java.util.ArrayList;

public class LocalVideoHelper {
    private static final String[] cameraFolderNames = {"camera","dcim","相机"};

    /**
     * Returns a list ordered by DATE_ADDED descending. An empty list means the query ran but
     * nothing fit the duration window. Null means no cursor came back or the query threw before
     * the list was created. An exception later leaves whatever had been added so far.
     */
    public static ArrayList<VideoInfo> getLocalVideos(Context context) {
        ArrayList<VideoInfo> galleries = null;
        // Every column read in the loop must be in this projection, because getColumnIndexOrThrow
        // throws IllegalArgumentException for a missing one and the catch below would end the
        // whole scan.
        String[] sGalleryColumns = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE};

        Cursor cursor = null;
        try {
            // No selection is passed, so every external video row comes back and the duration
            // filter runs in Java rather than in the query.
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sGalleryColumns,
                    null,
                    null, String.format("%s DESC", MediaStore.Video.Media.DATE_ADDED));

            if (cursor != null) {
                VideoInfo gallery = null;
                int columnIndex = -1;
                galleries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Column indices are resolved by name on each row rather than taken from their
                    // position in the projection.
                    columnIndex=cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int id = cursor.getInt(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    String title = cursor.getString(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
                    String album = cursor.getString(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST);
                    String artist = cursor.getString(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    String displayName = cursor.getString(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
                    String mimeType = cursor.getString(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    String path = cursor.getString(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    int duration   = cursor.getInt(columnIndex);

                    columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    long size   = cursor.getLong(columnIndex);
                    gallery = new VideoInfo(id, title, album, artist, displayName, mimeType, path,
                            size, duration, Uri.parse("file://" + path));

                    // 只保留时长在3秒到约5分钟之间的视频
                    if (duration>=3000 && duration <= 300999) {
                        // Both bounds are inclusive and in milliseconds: 3000 and 300999 are kept,
                        // while 2999 or 301000 (5:01) are skipped.
                        galleries.add(gallery);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole scan and is only logged, so callers must handle a null or
            // partial list.
            SGLog.logMessage("getPhotos Exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return galleries;
    }
    /**
     * Builds one entry per folder, so a folder holding three videos yields one entry with a
     * count of three; cameraBuckets stays empty.
     */
    public static ArrayList<PhotoBucket> getVideoBuckets(Context context) {
        // Buckets stay in first-seen order, and the lookup below scans this list linearly for
        // every row.
        ArrayList<PhotoBucket> buckets = new ArrayList<>();
        ArrayList<PhotoBucket> cameraBuckets = new ArrayList<>();

        String columns[] = new String[]{MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.MINI_THUMB_MAGIC, MediaStore.Video.Media.SIZE};

        Cursor cursor = null;
        try {
            // No sort order is given, so which row first reaches a folder, and therefore supplies
            // its thumbnailUri, depends on the provider's default order.
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null,
                    null, null);
            // The null check sits in the loop condition, so a null cursor simply yields an empty
            // list.
            while (cursor != null && cursor.moveToNext()) {
                // The per-row try means a row that throws is logged and skipped while later rows
                // are still counted.
                try {
                    int id_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int bucketid_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                    int bucketName_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int path_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int size_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    long id = cursor.getLong(id_index);
                    String bucketId = cursor.getString(bucketid_index);
                    String name = cursor.getString(bucketName_index);
                    String data = cursor.getString(path_index);
                    String size = cursor.getString(size_index);
                    PhotoBucket existing = null;
                    for (PhotoBucket b : buckets) {
                        // The comparison is null-safe, so all rows with a null BUCKET_ID fold into
                        // one bucket whose id is null.
                        if (b.id == null ? bucketId == null : b.id.equals(bucketId)) {
                            existing = b;
                            break;
                        }
                    }
                    // Example: rows with bucket ids A, B, A give two buckets, A with count 2 and B
                    // with count 1.
                    if (existing != null) {
                        existing.count++;
                        continue;
                    }
                    PhotoBucket bucket = new PhotoBucket();
                    bucket.id = bucketId;
                    bucket.name = name;
                    // content uri of the video, built from its id
                    bucket.thumbnailUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                    .buildUpon().appendPath(Long.toString(id))
                                    .build();
                    // count holds the number of videos in the folder.
                    bucket.count = 1;
                    buckets.add(bucket);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing is wrapped so that a failure while closing cannot escape the method.
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return buckets;
    }
}
