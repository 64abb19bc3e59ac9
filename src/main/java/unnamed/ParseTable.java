package unnamed;

/**
 * Part of the grammar tables a ParseContext2 runs on.
 */
public class ParseTable {
}
