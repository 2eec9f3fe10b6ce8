/** Stand-in for Walle (Meituan's channel reader; no registry serves it): reads the channel that
 * Walle's packer writes into the APK Signing Block (pair id 0x71777777, a JSON object with
 * "channel"). Returns null when the APK carries none. */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long eocd = apk.length() - 22;
            while (eocd >= 0 && read(apk, eocd, 4).getInt() != 0x06054b50) {
                eocd--;
            }
            if (eocd < 0) {
                return null;
            }
            long centralDir = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!MAGIC.equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            ByteBuffer pairs = read(apk, centralDir - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, "UTF-8")).optString("channel", null);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
