package unnamed;

/**
 * Part of the grammar tables a ParseContext runs on.
 */
public class ParseRule {
}
