// Stand-in for the iLBC codec library (com.googlecode.fenravia, a JNI binding to a native iLBC
// encoder/decoder that can't be had here). Only the members the app calls. The iLBC coding itself is
// handed to libjitsi's pure-Java iLBC codec (Maven: org.jitsi:libjitsi), in the 20 ms mode of the
// app's "#!iLBC20" files (320 PCM bytes to 38 bytes a frame); this class adds the CAF container that
// voice messages travel in (Apple's Core Audio Format: a "desc" chunk naming 'ilbc' and a "data"
// chunk with the frames).
package com.googlecode.fenravia;

import org.jitsi.impl.neomedia.codec.audio.ilbc.JavaDecoder;
import org.jitsi.impl.neomedia.codec.audio.ilbc.JavaEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import javax.media.Buffer;
import javax.media.format.AudioFormat;

public class Codec {

    private static final int PCM_FRAME = 320;
    private static final int ILBC_FRAME = 38;
    private static final String HEADER = "#!iLBC20\n";

    private static Codec instance;

    private final JavaEncoder encoder = new JavaEncoder();
    private final JavaDecoder decoder = new JavaDecoder();

    private Codec() {
        AudioFormat pcm = new AudioFormat(AudioFormat.LINEAR, 8000, 16, 1, AudioFormat.LITTLE_ENDIAN, AudioFormat.SIGNED);
        encoder.setInputFormat(pcm);
        encoder.setFormatParameters(Collections.singletonMap("mode", "20"));
        decoder.setInputFormat(new AudioFormat("ilbc/rtp", 8000, 16, 1, AudioFormat.LITTLE_ENDIAN, AudioFormat.SIGNED));
        try {
            encoder.open();
            decoder.open();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Codec instance() {
        if (instance == null) {
            instance = new Codec();
        }
        return instance;
    }

    /** Encodes 16-bit PCM bytes into iLBC frames; returns the encoded length. */
    public synchronized int encode(byte[] samples, int offset, int length, byte[] encoded, int encodedOffset) {
        return code(encoder, samples, offset, length, encoded, encodedOffset, PCM_FRAME);
    }

    /** Decodes iLBC frames into 16-bit PCM bytes; returns the decoded length. */
    public synchronized int decode(byte[] encoded, int offset, int length, byte[] samples, int samplesOffset) {
        return code(decoder, encoded, offset, length, samples, samplesOffset, ILBC_FRAME);
    }

    /** Runs the frames of in through the codec, one frame a call, into out; a partial last frame waits in the codec. */
    private static int code(javax.media.Codec codec, byte[] in, int offset, int length, byte[] out, int outOffset, int frame) {
        int written = 0;
        for (int at = offset; at < offset + length; at += frame) {
            Buffer input = new Buffer();
            input.setData(in);
            input.setOffset(at);
            input.setLength(Math.min(frame, offset + length - at));
            Buffer output = new Buffer();
            int result = codec.process(input, output);
            if ((result & (javax.media.PlugIn.BUFFER_PROCESSED_FAILED | javax.media.PlugIn.OUTPUT_BUFFER_NOT_FILLED)) == 0) {
                System.arraycopy((byte[]) output.getData(), output.getOffset(), out, outOffset + written, output.getLength());
                written += output.getLength();
            }
        }
        return written;
    }

    /** Writes the iLBC file of a CAF recording: the "#!iLBC20" line and the frames of its data chunk. */
    public int parseCaffHeaderConfig(String cafPath, String ilbcPath) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(cafPath));
             FileOutputStream out = new FileOutputStream(ilbcPath)) {
            if (in.readInt() != 0x63616666) { // "caff"
                return -1;
            }
            in.readInt(); // version, flags
            while (true) {
                int type = in.readInt();
                long size = in.readLong();
                if (type == 0x64617461) { // "data"
                    in.readInt(); // edit count
                    out.write(HEADER.getBytes("US-ASCII"));
                    byte[] frames = in.readAllBytes();
                    out.write(frames, 0, size < 4 ? frames.length : (int) Math.min(frames.length, size - 4));
                    return 0;
                }
                in.skipNBytes(size);
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** Wraps an iLBC file (its "#!iLBC20" line and frames) in a CAF container at cafPath. */
    public int writeCaffHeader(String ilbcPath, String cafPath) {
        try {
            byte[] file = Files.readAllBytes(Paths.get(ilbcPath));
            byte[] frames = file.length >= HEADER.length() && new String(file, 0, HEADER.length(), "US-ASCII").equals(HEADER)
                    ? Arrays.copyOfRange(file, HEADER.length(), file.length) : file;
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cafPath))) {
                out.writeBytes("caff");
                out.writeShort(1);
                out.writeShort(0);
                out.writeBytes("desc");
                out.writeLong(32);
                out.writeDouble(8000);
                out.writeBytes("ilbc");
                out.writeInt(0); // format flags
                out.writeInt(ILBC_FRAME); // bytes a packet
                out.writeInt(PCM_FRAME / 2); // samples a packet
                out.writeInt(1); // channels
                out.writeInt(0); // bits a channel (compressed)
                out.writeBytes("data");
                out.writeLong(4 + frames.length);
                out.writeInt(0); // edit count
                out.write(frames);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
