package unnamed;

/**
 * Base of the classes that write one kind of record (table) into a payload.
 */
public abstract class RecordTable extends CodecCache {
}
