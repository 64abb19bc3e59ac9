/*
 * Packs message characters into values three at a time, writes each full triplet, and after each
 * triplet checks whether another encoding mode fits the rest better; leftover values are handed
 * back in handleEnd.
 */
package unnamed;

public final class X12Encoder extends AbstractEncoder {

  @Override
  public void encode(EncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    while (context.hasMoreCharacters()) {
      char c = context.getCurrentChar();
      context.position++;

      encodeChar(c, buffer);

      if (buffer.length() % 3 == 0) {
        AbstractEncoder.writeNextTriplet(context, buffer);

        // The mode is reconsidered only at triplet boundaries, so a switch never splits a triplet.
        int newMode = EncoderUtil.findEncodingMode(context.getMessage(), context.position, getEncodingMode());
        if (newMode != getEncodingMode()) {
          context.signalEncoderChange(0);
          break;
        }
      }
    }
    handleEnd(context, buffer);
  }

  @Override
  public int encodeChar(char c, StringBuilder sb) {
    if (c == '\r') {
      sb.append('\0');
    } else if (c == '*') {
      sb.append('\1');
    } else if (c == '>') {
      sb.append('\2');
    } else if (c == ' ') {
      sb.append('\3');
    } else if (c >= '0' && c <= '9') {
      // Digits map to 4..13 and capitals to 14..39: '7' gives 55-48+4 = 11 and 'C' gives 67-65+14
      // = 16. Any other character goes to illegalCharacter.
      sb.append((char) (c - 48 + 4));
    } else if (c >= 'A' && c <= 'Z') {
      sb.append((char) (c - 65 + 14));
    } else {
      EncoderUtil.illegalCharacter(c);
    }
    return 1;
  }

  @Override
  public void handleEnd(EncoderContext context, StringBuilder buffer) {
    context.updateSymbolInfo();
    int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
    int count = buffer.length();
    // Unwritten values (fewer than three) are given back by moving position back, so the next
    // encoder re-reads those characters.
    context.position -= count;
    // Codeword 254 is appended unless remaining characters and free capacity are both 0 or both 1.
    if (context.getRemainingCount() > 1 || available > 1 ||
        context.getRemainingCount() != available) {
      context.appendCodewords('\u00fe');
    }
    if (context.getLastCodeword() < 0) {
      context.signalEncoderChange(0);
    }
  }

  @Override
  public int getEncodingMode() {
    return 3;
  }

}
