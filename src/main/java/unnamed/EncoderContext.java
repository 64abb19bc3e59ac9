/*
 * Holds the state of one encoding pass over a message: the ISO-8859-1 text, a read position, the
 * codewords produced so far, a pending encoder switch and the chosen symbol size. Callers advance
 * position and append codewords, while hasMoreCharacters and getRemainingCount treat the last
 * skipAtEnd characters as already consumed. Symbol info is looked up again only when the codeword
 * count outgrows its capacity.
 */
package unnamed;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.StandardCharsets;

public final class EncoderContext {

  public final String msg;
  public SymbolShapeHint encodingMode;
  public final StringBuilder codewords;
  public int position;
  public int newEncoding;
  public BaseBox symbolInfo;
  public int skipAtEnd;

  public EncoderContext(String msg) {
    // only characters of ISO-8859-1 can be encoded
    byte[] msgBinary = msg.getBytes(StandardCharsets.ISO_8859_1);
    StringBuilder sb = new StringBuilder(msgBinary.length);
    for (int i = 0, c = msgBinary.length; i < c; i++) {
      char ch = (char) (msgBinary[i] & 0xff);
      // getBytes turns each character ISO-8859-1 cannot hold into '?', so a '?' in the bytes that
      // was not '?' in the input marks an unencodable character.
      if (ch == '?' && msg.charAt(i) != '?') {
        throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
      }
      sb.append(ch);
    }

    this.msg = sb.toString();
    this.encodingMode = SymbolShapeHint.FORCE_NONE;
    this.codewords = new StringBuilder(msg.length());
    // -1 means no encoder switch is pending.
    newEncoding = -1;
  }

  public StringBuilder getCodewords() {
    return codewords;
  }

  private int remainingChars(){
      return msg.length() - skipAtEnd;
  }

  public char getCurrentChar() {
    return msg.charAt(position);
  }

  public char getCurrent() {
    return msg.charAt(position);
  }

  public String getMessage() {
    return msg;
  }

  public void setSkipAtEnd(int count) {
    this.skipAtEnd = count;
  }

  public void signalEncoderChange(int encoding) {
    this.newEncoding = encoding;
  }

  public void resetEncoderSignal() {
    this.newEncoding = -1;
  }

  public boolean hasMoreCharacters() {
    return position < remainingChars();
  }

  public int getLastCodeword() {
    return newEncoding;
  }

  public int getRemainingCount(){
      // Example: a 10-character message with skipAtEnd 2 at position 5 has 3 characters left.
      return remainingChars() - position;
  }

  public BaseBox getSymbolInfo() {
    return symbolInfo;
  }


  public void resetSymbolInfo() {
    this.symbolInfo = null;
  }

  public void updateSymbolInfo() {
    updateSymbolInfo(getCodewordCount());
  }

  public void updateSymbolInfo(int len) {
    // Lookup runs when no symbol is chosen yet or when len exceeds its capacity, such as 9
    // codewords against a capacity of 8; a smaller len keeps the larger symbol.
    if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
      this.symbolInfo =
          BaseBox.lookup(len, encodingMode, shapeMin, shapeMax, true);
    }
  }

  public Dimension shapeMin;
  public Dimension shapeMax;

  public void setShapeRange(Dimension min, Dimension max) {
    shapeMin = min;
    shapeMax = max;
  }

  public void setEncodingMode(SymbolShapeHint mode) {
    this.encodingMode = mode;
  }

  public int getCodewordCount() {
    return codewords.length();
  }

  public void appendCodewords(String codewords) {
    this.codewords.append(codewords);
  }

  public void appendCodewords(char codewords) {
    this.codewords.append(codewords);
  }

  public void appendChar(char codeword) {
    this.codewords.append(codeword);
  }

  public char peekChar() {
    return msg.charAt(position);
  }

  public void setLastCodeword(int encoding) {
    this.newEncoding = encoding;
  }

}
