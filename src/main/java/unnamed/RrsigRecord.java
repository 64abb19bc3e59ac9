/*
 * Holds the data of a DNSSEC RRSIG record and converts it between wire form and text. Every
 * constructor funnels into the ten-argument one, which resolves the algorithm byte into a
 * SignatureAlgorithm when none is given. parse reads the fixed header, the signer name and then
 * the remaining bytes as the signature. writeTo writes the same fields back in that order, with
 * writeHeader covering everything except the signature.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.minidns.constants.DnssecConstants.SignatureAlgorithm;
import org.minidns.dnsname.DnsName;
import org.minidns.record.Record;
import org.minidns.util.Base64;

public class RrsigRecord extends RecordData {

    public final Record.TYPE typeCovered;

    /**
     * Resolved from algorithm when not passed in; toString prints this, while writeHeader writes
     * the raw byte.
     */
    public final SignatureAlgorithm owner;

    public final Date inception;

    public final Date expiration;

    /**
     * Kept as long so the unsigned 32-bit wire value fits: wire bits 0xFFFFFFFF read as 4294967295
     * rather than -1.
     */
    public final long originalTtl;

    public final byte algorithm;

    public final byte labels;

    public final int keyTag;

    public final DnsName signerName;

    public final byte[] signature;

    public RrsigRecord(Record.TYPE typeCovered,
           SignatureAlgorithm owner,
           byte algorithm,
           long originalTtl,
           Date expiration,
           Date inception,
           int keyTag,
           String signerName,
           byte[] signature) {
        this(typeCovered, owner.number, algorithm, originalTtl, expiration, inception, keyTag, DnsName.from(signerName), signature);
    }

    public RrsigRecord(Record.TYPE typeCovered,
           SignatureAlgorithm owner,
           byte algorithm,
           long originalTtl,
           Date expiration,
           Date inception,
           int keyTag,
           DnsName signerName,
           byte[] signature) {
        this(typeCovered, owner.number, algorithm, originalTtl, expiration, inception, keyTag, signerName, signature);
    }

    public RrsigRecord(Record.TYPE typeCovered,
           int algorithm,
           byte labels,
           long originalTtl,
           Date expiration,
           Date inception,
           int keyTag,
           String signerName,
           byte[] signature) {
        this(typeCovered, (SignatureAlgorithm) null, (byte) algorithm, labels, originalTtl, expiration,
                inception, keyTag, DnsName.from(signerName), signature);
    }

    public RrsigRecord(Record.TYPE typeCovered,
           int algorithm,
           byte labels,
           long originalTtl,
           Date expiration,
           Date inception,
           int keyTag,
           DnsName signerName,
           byte[] signature) {
        this(typeCovered, (SignatureAlgorithm) null, (byte) algorithm, labels, originalTtl, expiration,
                inception, keyTag, signerName, signature);
    }

    public RrsigRecord(Record.TYPE typeCovered,
            SignatureAlgorithm owner,
            byte algorithm,
            byte labels,
            long originalTtl,
            Date expiration,
            Date inception,
            int keyTag,
            DnsName signerName,
            byte[] signature) {
        this.typeCovered = typeCovered;
        this.algorithm = algorithm;
        // forByte is static; it is reached through a typed null reference
        this.owner = (owner != null) ? owner : ((SignatureAlgorithm) null).forByte(algorithm);
        this.labels = labels;
        this.originalTtl = originalTtl;
        this.expiration = expiration;
        this.inception = inception;
        this.keyTag = keyTag;
        this.signerName = signerName;
        this.signature = signature;
    }

    public static RrsigRecord parse(DataInputStream in, byte[] response, int length) throws IOException {

        Record.TYPE typeCovered = Record.TYPE.getType(in.readUnsignedShort());
        byte algorithm = in.readByte();
        byte labels = in.readByte();
        long originalTtl = in.readInt() & 0xFFFFFFFFL;
        // The wire holds unsigned seconds since the epoch. Masking before multiplying by 1000
        // keeps large values positive, so 2147483648 seconds becomes 2147483648000 milliseconds
        // rather than a negative time.
        Date expiration = new Date(((long) in.readInt() & 0xFFFFFFFFL) * 1000L);
        Date inception = new Date(((long) in.readInt() & 0xFFFFFFFFL) * 1000L);
        int keyTag = in.readUnsignedShort();
        DnsName signerName = DnsName.parse(in, response);

        // The fixed fields take 18 bytes (2+1+1+4+4+4+2), so the signature is whatever remains
        // after them and the signer name. A length shorter than that makes the array size negative
        // and throws NegativeArraySizeException.
        byte[] signature = new byte[length - signerName.size() - 18];
        // A short read counts as corrupt input; a zero-length signature reads 0 bytes and passes.
        if (in.read(signature) != signature.length)
            throw new IOException();

        return new RrsigRecord(typeCovered, (SignatureAlgorithm) null,
                algorithm, labels, originalTtl, expiration, inception,
                keyTag, signerName, signature);
    }

    @Override
    public Record.TYPE getType() {
        return Record.TYPE.RRSIG;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        writeHeader(out);
        out.write(signature);
    }

    public void writeHeader(DataOutputStream out) throws IOException {
        out.writeShort(typeCovered.getValue());
        out.writeByte(algorithm);
        out.writeByte(labels);
        out.writeInt((int) originalTtl);
        // Milliseconds go back to whole seconds and the cast keeps the low 32 bits, so values up
        // to 4294967295 are written as the same unsigned bits parse read; originalTtl above is
        // narrowed the same way.
        out.writeInt((int) (expiration.getTime() / 1000L));
        out.writeInt((int) (inception.getTime() / 1000L));
        out.writeShort(keyTag);
        signerName.writeToStream(out);
    }

    @Override
    public String toString() {
        // Dates are shown in UTC as yyyyMMddHHmmss, and the signer name is followed by a dot
        // before the Base64 signature.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return typeCovered + " " +
                owner + " " +
                labels + " " +
                originalTtl + " " +
                dateFormat.format(expiration) + " " +
                dateFormat.format(inception) + " " +
                keyTag + " " +
                signerName + ". " +
                Base64.encodeToString(signature);
    }
}
