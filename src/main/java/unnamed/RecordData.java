package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.minidns.record.Record;

/**
 * The data part of a DNSSEC resource record: its type and its wire form.
 */
public abstract class RecordData {

    public abstract Record.TYPE getType();

    /** Writes the record data in wire format. */
    public abstract void writeTo(DataOutputStream out) throws IOException;

    /** The record data in wire format. */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeTo(new DataOutputStream(bytes));
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }
}
