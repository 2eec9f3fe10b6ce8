/*
 * Reads or writes a whole file as one byte array; both open their stream in try-with-resources, so
 * it closes on success and on an exception alike.
 */
package com.evrovan.plus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static byte[] readBytes(File file) throws IOException {
        // Sized from the length at the start; a file that grows meanwhile is read only up to that
        // size.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps going until the buffer is
            // full.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // -1 before the buffer is full means the file ended early.
                if (n < 0) {
                    throw new IOException("unexpected end of " + file);
                }
                read += n;
            }
        }
        return data;
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        // FileOutputStream replaces any existing content rather than appending.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
