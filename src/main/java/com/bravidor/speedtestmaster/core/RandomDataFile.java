/*
 * Supplies a 10,000,000-byte file of random content in the app cache directory, opened read-write
 * and cached in this instance for later calls.
 */
package com.bravidor.speedtestmaster.core;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class RandomDataFile {
    public static final String RANDOM_FILE_NAME = "speed-test-random.tmp";
    public static final int FILE_SIZE_BYTES = 10000000; // 10 MB
    public static final int CHUNK_SIZE = 64000; // 64k

    private RandomAccessFile randomFile;
    private final Random random = new Random();

    public RandomAccessFile getRandomFile() throws IOException {
        if (this.randomFile != null) {
            return this.randomFile;
        }

        // create "random" file
        File file = new File(SpeedTestApplication.getInstance2().getCacheDir(), RANDOM_FILE_NAME);

        // An existing file is reused as is, without checking its size, and its pointer stays at 0.
        if (file.exists()) {
            this.randomFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
            return this.randomFile;
        }

        this.randomFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
        this.randomFile.setLength(FILE_SIZE_BYTES);

        // 10000000 / 64000 = 156 full chunks, 9,984,000 bytes, and the remaining 16,000 are
        // written below; afterwards the pointer sits at the end of the file, so readers must seek
        // first.
        int n = FILE_SIZE_BYTES / CHUNK_SIZE;

        for (int i = 0; i < n; i++) {
            byte[] data = new byte[CHUNK_SIZE];
            this.random.nextBytes(data);
            this.randomFile.write(data);
        }

        byte[] data = new byte[FILE_SIZE_BYTES - n * CHUNK_SIZE];
        this.random.nextBytes(data);
        this.randomFile.write(data);

        return this.randomFile;
    }
}
