/*
 * Queries the media store's external images directly, once per call, and maps cursor rows into
 * PhotoBucket and PhotoInfo objects. getPhotoBuckets groups every picture into its album in one
 * pass. getPhotos pages through one album, or all pictures, with limit and offset, so a picker can
 * load one screen at a time. Both order by DATE_MODIFIED descending and close their cursor in
 * finally, including on an early return.
 */
package com.evrovan.groupwenwen.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the phone's pictures from the media store: the albums (buckets) and the pictures of one
 * album, newest first. Call off the main thread.
 */
public class LocalImageHelper {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Albums with their picture count and newest picture as cover, newest album first.
     */
    public static ArrayList<PhotoBucket> getPhotoBuckets(Context context) {
        // Insertion order is kept. Because rows arrive newest first, an album is placed when its
        // newest picture is seen, which orders the albums by their newest picture.
        Map<String, PhotoBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(IMAGES, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indices follow the columns array: 0 is the id, 1 the bucket id, 2 the
                    // bucket name and 3 the mime type.
                    String bucketId = cursor.getString(1);
                    PhotoBucket bucket = buckets.get(bucketId);
                    // Only an album's first row sets its fields, so its name, mime type and cover
                    // all come from its newest picture; later rows only add to count.
                    if (bucket == null) {
                        bucket = new PhotoBucket();
                        bucket.id = bucketId;
                        bucket.name = cursor.getString(2);
                        bucket.mimeType = cursor.getString(3);
                        // The cover is that picture's content uri, built from its _ID.
                        bucket.thumbnailUri = ContentUris.withAppendedId(IMAGES, cursor.getLong(0));
                        buckets.put(bucketId, bucket);
                    }
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(buckets.values());
    }

    /**
     * Pictures of the album, newest first, skipping offset and taking at most limit (all when
     * limit is negative). An album without id means every picture. A picture's uri is its file's:
     * the publish screens take a content:// uri for the camera's photo in DCIM/Camera.
     */
    public static ArrayList<PhotoInfo> getPhotos(Context context, PhotoBucket bucket, int limit, int offset) {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        boolean allPictures = bucket == null || TextUtils.isEmpty(bucket.id);
        String selection = allPictures ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] args = allPictures ? null : new String[]{bucket.id};
        Cursor cursor = context.getContentResolver().query(IMAGES, columns, selection, args,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                // Positioning on offset-1 makes the loop's first moveToNext read row offset; for
                // example, offset 30 starts at the 31st picture. When the album has offset rows or
                // fewer, moveToPosition fails and the result is empty.
                if (offset > 0 && !cursor.moveToPosition(offset - 1)) {
                    return photos;
                }
                // A limit of 0 returns nothing. The size check runs before moveToNext, so no extra
                // row is consumed.
                while ((limit < 0 || photos.size() < limit) && cursor.moveToNext()) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.id = cursor.getLong(0);
                    photo.path = cursor.getString(1);
                    // The uri is built from the DATA path, not from _ID.
                    photo.uri = Uri.fromFile(new File(photo.path));
                    photo.name = cursor.getString(2);
                    photo.bucketId = cursor.getString(3);
                    photo.bucketName = cursor.getString(4);
                    photos.add(photo);
                }
            } finally {
                cursor.close();
            }
        }
        return photos;
    }
}
