/*
 * Encoder step for mode 0. Each call consumes input at the context's position and emits a packed
 * digit pair, a mode switch or one shifted character.
 */
package unnamed;

public final class NumericEncoder implements Encoder {

  public static char encodePair(char c1, char c2) {
    if (!EncoderUtil.isDigit(c1) || !EncoderUtil.isDigit(c2)) {
      throw new IllegalArgumentException("not digits: " + c1 + c2);
    }
    // Packs two digits into one char, e.g. '4','2' gives 4*10 + 2 + 130 = 172.
    return (char) ((c1 - 48) * 10 + (c2 - 48) + 130);
  }

  @Override
  public int getEncodingMode() {
    return 0;
  }

  @Override
  public void encode(EncoderContext context) {
    //Handle leading number pair
    if (EncoderUtil.countConsecutiveDigits(context.getMessage(), context.position) >= 2) {
      context.appendChar(encodePair(context.getMessage().charAt(context.position),
                                context.getMessage().charAt(context.position + 1)));
      context.position += 2;
    } else {
      int c = context.peekChar();
      // lookAheadTest picks the mode for the text ahead. If that mode isn't 0, a switch char for
      // modes 1 to 5 is written and recorded while position stays put, and any other mode throws.
      int curCount = EncoderUtil.lookAheadTest(context.getMessage(), context.position, getEncodingMode());
      if (curCount != getEncodingMode()) {
        switch (curCount) {
        case 1:
          context.appendChar('\u00e6');
          context.setLastCodeword(1);
          break;
        case 2:
          context.appendChar('\u00ef');
          context.setLastCodeword(2);
          break;
        case 3:
          context.appendChar('\u00ee');
          context.setLastCodeword(3);
          break;
        case 4:
          context.appendChar('\u00f0');
          context.setLastCodeword(4);
          break;
        case 5:
          context.appendChar('\u00e7');
          context.setLastCodeword(5);
          break;
        default:
          throw new IllegalStateException("Illegal mode: " + curCount);
        }
      } else if (EncoderUtil.isExtendedAscii((char) c)) {
        context.appendChar('\u00eb');
        // Extended characters get a prefix char and then their value less 128 plus 1, so 200 gives
        // 73. Other chars go out as value plus 1, e.g. 'A' (65) gives 66.
        c -= 128;
        context.appendChar((char) (c + 1));
        context.position++;
      } else {
        context.appendChar((char) (c + 1));
        context.position++;
      }
    }
  }

}
