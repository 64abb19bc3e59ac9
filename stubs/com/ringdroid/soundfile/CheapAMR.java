// Stand-in for Ringdroid (com.ringdroid.soundfile.CheapAMR): counts the frames of an AMR-NB file
// (RFC 4867 storage format: "#!AMR\n", then frames whose header byte gives the mode and so the size).
package com.ringdroid.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CheapAMR {

    /** Speech bytes after the header byte, by frame type 0-15 (-1: no such type). */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0};

    private int numFrames;

    public void ReadFile(File file) throws IOException {
        numFrames = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] magic = new byte[6];
            if (in.read(magic) != 6 || !"#!AMR\n".equals(new String(magic, "US-ASCII"))) {
                throw new IOException("not an AMR-NB file: " + file);
            }
            int header;
            while ((header = in.read()) >= 0) {
                int size = FRAME_BYTES[(header >> 3) & 0x0F];
                if (size < 0) {
                    break;
                }
                if (in.skip(size) < size) {
                    break;
                }
                numFrames++;
            }
        }
    }

    public int getNumFrames() {
        return numFrames;
    }
}
