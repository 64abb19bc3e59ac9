// Stand-in for the iLBC codec library (com.googlecode.fenravia, a JNI binding to a native iLBC
// encoder/decoder; not on Maven Central). Only the members the app calls; the work is done by the
// native library "ilbc", loaded on first use.
package com.googlecode.fenravia;

public class Codec {

    private static Codec instance;

    public static synchronized Codec instance() {
        if (instance == null) {
            System.loadLibrary("ilbc");
            instance = new Codec();
        }
        return instance;
    }

    /** Encodes 16-bit PCM bytes into iLBC frames; returns the encoded length. */
    public native int encode(byte[] samples, int offset, int length, byte[] encoded, int encodedOffset);

    /** Decodes iLBC frames into 16-bit PCM bytes; returns the decoded length. */
    public native int decode(byte[] encoded, int offset, int length, byte[] samples, int samplesOffset);

    /** Writes the iLBC file of a CAF recording. */
    public native int parseCaffHeaderConfig(String cafPath, String ilbcPath);

    /** Wraps an iLBC file in a CAF header. */
    public native int writeCaffHeader(String ilbcPath, String cafPath);
}
