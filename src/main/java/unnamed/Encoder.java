package unnamed;

/**
 * One Data Matrix encodation: writes codewords for the message from the context's position on.
 */
public interface Encoder {

    int getEncodingMode();

    void encode(EncoderContext context);
}
