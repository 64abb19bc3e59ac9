/*
 * Encodes, decodes and escapes strings; each operation may throw ConversionException.
 */
package unnamed;

public interface StringConverter {

    String encode(String content) throws ConversionException;

    String decode(String content) throws ConversionException;

    String escape(String content) throws ConversionException;

}
