/*
 * Small stream helpers: two closers that swallow and print any Throwable, a byte-for-byte file
 * copy, and a UTF-8 reader that drains a stream into a String. Both the copy and the read close
 * the streams they use, even when an exception escapes.
 */
package com.bravidor.speedtestmaster.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

public class IoUtils {

    private static final String UTF_8 = "UTF-8";

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File srcFile, File destFile) throws Exception {
        // try-with-resources closes both streams, and an existing destFile is truncated and
        // overwritten.
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buff = new byte[1024];
            int readCount = -1;

            // read returns -1 at end of stream and never 0 for this non-empty buffer, so the > 0
            // test ends the loop exactly at EOF.
            while ((readCount = in.read(buff)) > 0) {
                out.write(buff, 0, readCount);
            }
        }
    }

    public static String readString(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, UTF_8);
        StringBuilder buff = new StringBuilder();
        try {
            char[] charCach = new char[8192];
            int readCount;
            while ((readCount = reader.read(charCach, 0, charCach.length)) > 0) {
                buff.append(charCach, 0, readCount);
            }
        } finally {
            // Closing the reader also closes the caller's stream, so in cannot be reused once this
            // method returns.
            reader.close();
        }
        return buff.toString();
    }

}
