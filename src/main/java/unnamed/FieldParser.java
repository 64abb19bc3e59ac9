package unnamed;

import com.google.zxing.common.BitArray;

/*
 * These authors would like to acknowledge the Spanish Ministry of Industry,
 * Tourism and Trade, for the support in the project TSI020301-2008-2
 * "PIRAmIDE: Personalizable Interactions with Resources on AmI-enabled
 * Mobile Dynamic Environments", led by Treelogic
 * ( http://www.treelogic.com/ ):
 *
 *   http://www.piramidepse.com/
 */

/**
 * Reads the general-purpose data of a GS1 DataBar Expanded symbol: runs of numeric, alphanumeric
 * and ISO/IEC 646 characters with their latches, then splits the digits into "(AI)value" fields.
 * The static and short-named readers pull plain numbers out of the bit stream.
 */
public final class FieldParser {

  private final BitArray information;
  private final CurrentParsingState current = new CurrentParsingState();
  private final StringBuilder buffer = new StringBuilder();

  public FieldParser(BitArray information) {
    this.information = information;
  }

  public String decodeAllCodes(StringBuilder buff, int initialPosition) throws BarcodeNotFoundException, BarcodeFormatException {
    int currentPosition = initialPosition;
    String remaining = null;
    do {
      DecodedInformation info = this.decodeGeneralPurposeField(currentPosition, remaining);
      String parsedFields = AiFields.parseFieldsInGeneralPurpose(info.getNewString());
      if (parsedFields != null) {
        buff.append(parsedFields);
      }
      if (info.isRemaining()) {
        remaining = String.valueOf(info.getRemainingValue());
      } else {
        remaining = null;
      }

      if (currentPosition == info.getNewPosition()) { // No step forward!
        break;
      }
      currentPosition = info.getNewPosition();
    } while (true);

    return buff.toString();
  }

  private boolean isStillNumeric(int pos) {
    // It's numeric if it still has 7 positions
    // and one of the first 4 bits is "1".
    if (pos + 7 > this.information.getSize()) {
      return pos + 4 <= this.information.getSize();
    }

    for (int i = pos; i < pos + 3; ++i) {
      if (this.information.get(i)) {
        return true;
      }
    }

    return this.information.get(pos + 3);
  }

  private ScoreFrame decodeNumeric(int pos) throws BarcodeFormatException {
    if (pos + 7 > this.information.getSize()) {
      int numeric = extractNumericValueFromBitArray(pos, 4);
      if (numeric == 0) {
        return new ScoreFrame(this.information.getSize(), ScoreFrame.MAX_DIGIT, ScoreFrame.MAX_DIGIT);
      }
      return new ScoreFrame(this.information.getSize(), numeric - 1, ScoreFrame.MAX_DIGIT);
    }
    int numeric = extractNumericValueFromBitArray(pos, 7);

    int digit1  = (numeric - 8) / 11;
    int digit2  = (numeric - 8) % 11;

    return new ScoreFrame(pos + 7, digit1, digit2);
  }

  public int extractNumericValueFromBitArray(int pos, int bits) {
    return extractNumericValueFromBitArray(this.information, pos, bits);
  }

  public static int extractNumericValueFromBitArray(BitArray information, int pos, int bits) {
    int value = 0;
    for (int i = 0; i < bits; ++i) {
      if (information.get(pos + i)) {
        value |= 1 << (bits - i - 1);
      }
    }

    return value;
  }

  public DecodedInformation decodeGeneralPurposeField(int pos, String remaining) throws BarcodeFormatException {
    this.buffer.setLength(0);

    if (remaining != null) {
      this.buffer.append(remaining);
    }

    this.current.setPosition(pos);

    DecodedInformation lastDecoded = parseBlocks();
    if (lastDecoded != null && lastDecoded.isRemaining()) {
      return new DecodedInformation(this.current.getPosition(), this.buffer.toString(), lastDecoded.getRemainingValue());
    }
    return new DecodedInformation(this.current.getPosition(), this.buffer.toString());
  }

  private DecodedInformation parseBlocks() throws BarcodeFormatException {
    boolean isFinished;
    BlockParsedResult result;
    do {
      int initialPosition = current.getPosition();

      if (current.isAlpha()) {
        result = parseAlphaBlock();
        isFinished = result.isFinished();
      } else if (current.isIsoIec646()) {
        result = parseIsoIec646Block();
        isFinished = result.isFinished();
      } else { // it must be numeric
        result = parseNumericBlock();
        isFinished = result.isFinished();
      }

      boolean positionChanged = initialPosition != current.getPosition();
      if (!positionChanged && !isFinished) {
        break;
      }
    } while (!isFinished);

    return result.getDecodedInformation();
  }

  private BlockParsedResult parseNumericBlock() throws BarcodeFormatException {
    while (isStillNumeric(current.getPosition())) {
      ScoreFrame numeric = decodeNumeric(current.getPosition());
      current.setPosition(numeric.getNewPosition());

      if (numeric.isTensFull()) {
        DecodedInformation information;
        if (numeric.isUnitsFull()) {
          information = new DecodedInformation(current.getPosition(), buffer.toString());
        } else {
          information = new DecodedInformation(current.getPosition(), buffer.toString(), numeric.getUnits());
        }
        return new BlockParsedResult(information, true);
      }
      buffer.append(numeric.getTens());

      if (numeric.isUnitsFull()) {
        DecodedInformation information = new DecodedInformation(current.getPosition(), buffer.toString());
        return new BlockParsedResult(information, true);
      }
      buffer.append(numeric.getUnits());
    }

    if (isNumericToAlphaNumericLatch(current.getPosition())) {
      current.setAlpha();
      current.incrementPosition(4);
    }
    return new BlockParsedResult(false);
  }

  private BlockParsedResult parseIsoIec646Block() throws BarcodeFormatException {
    while (isStillIsoIec646(current.getPosition())) {
      DecodedChar iso = decodeIsoIec646(current.getPosition());
      current.setPosition(iso.getNewPosition());

      if (iso.isFNC1()) {
        DecodedInformation information = new DecodedInformation(current.getPosition(), buffer.toString());
        return new BlockParsedResult(information, true);
      }
      buffer.append(iso.getValue());
    }

    if (isAlphaOr646ToNumericLatch(current.getPosition())) {
      current.incrementPosition(3);
      current.setNumeric();
    } else if (isAlphaTo646ToAlphaLatch(current.getPosition())) {
      if (current.getPosition() + 5 < this.information.getSize()) {
        current.incrementPosition(5);
      } else {
        current.setPosition(this.information.getSize());
      }

      current.setAlpha();
    }
    return new BlockParsedResult(false);
  }

  private BlockParsedResult parseAlphaBlock() {
    while (isStillAlpha(current.getPosition())) {
      DecodedChar alpha = decodeAlphanumeric(current.getPosition());
      current.setPosition(alpha.getNewPosition());

      if (alpha.isFNC1()) {
        DecodedInformation information = new DecodedInformation(current.getPosition(), buffer.toString());
        return new BlockParsedResult(information, true); //end of the char block
      }

      buffer.append(alpha.getValue());
    }

    if (isAlphaOr646ToNumericLatch(current.getPosition())) {
      current.incrementPosition(3);
      current.setNumeric();
    } else if (isAlphaTo646ToAlphaLatch(current.getPosition())) {
      if (current.getPosition() + 5 < this.information.getSize()) {
        current.incrementPosition(5);
      } else {
        current.setPosition(this.information.getSize());
      }

      current.setIsoIec646();
    }
    return new BlockParsedResult(false);
  }

  private boolean isStillIsoIec646(int pos) {
    if (pos + 5 > this.information.getSize()) {
      return false;
    }

    int fiveBitValue = extractNumericValueFromBitArray(pos, 5);
    if (fiveBitValue >= 5 && fiveBitValue < 16) {
      return true;
    }

    if (pos + 7 > this.information.getSize()) {
      return false;
    }

    int sevenBitValue = extractNumericValueFromBitArray(pos, 7);
    if (sevenBitValue >= 64 && sevenBitValue < 116) {
      return true;
    }

    if (pos + 8 > this.information.getSize()) {
      return false;
    }

    int eightBitValue = extractNumericValueFromBitArray(pos, 8);
    return eightBitValue >= 232 && eightBitValue < 253;

  }

  private DecodedChar decodeIsoIec646(int pos) throws BarcodeFormatException {
    int fiveBitValue = extractNumericValueFromBitArray(pos, 5);
    if (fiveBitValue == 15) {
      return new DecodedChar(pos + 5, DecodedChar.FNC1);
    }

    if (fiveBitValue >= 5 && fiveBitValue < 15) {
      return new DecodedChar(pos + 5, (char) ('0' + fiveBitValue - 5));
    }

    int sevenBitValue = extractNumericValueFromBitArray(pos, 7);

    if (sevenBitValue >= 64 && sevenBitValue < 90) {
      return new DecodedChar(pos + 7, (char) (sevenBitValue + 1));
    }

    if (sevenBitValue >= 90 && sevenBitValue < 116) {
      return new DecodedChar(pos + 7, (char) (sevenBitValue + 7));
    }

    int eightBitValue = extractNumericValueFromBitArray(pos, 8);
    char c;
    switch (eightBitValue) {
      case 232:
        c = '!';
        break;
      case 233:
        c = '"';
        break;
      case 234:
        c = '%';
        break;
      case 235:
        c = '&';
        break;
      case 236:
        c = '\'';
        break;
      case 237:
        c = '(';
        break;
      case 238:
        c = ')';
        break;
      case 239:
        c = '*';
        break;
      case 240:
        c = '+';
        break;
      case 241:
        c = ',';
        break;
      case 242:
        c = '-';
        break;
      case 243:
        c = '.';
        break;
      case 244:
        c = '/';
        break;
      case 245:
        c = ':';
        break;
      case 246:
        c = ';';
        break;
      case 247:
        c = '<';
        break;
      case 248:
        c = '=';
        break;
      case 249:
        c = '>';
        break;
      case 250:
        c = '?';
        break;
      case 251:
        c = '_';
        break;
      case 252:
        c = ' ';
        break;
      default:
        throw BarcodeFormatException.getInstance();
    }
    return new DecodedChar(pos + 8, c);
  }

  private boolean isStillAlpha(int pos) {
    if (pos + 5 > this.information.getSize()) {
      return false;
    }

    // We now check if it's a valid 5-bit value (0..9 and FNC1)
    int fiveBitValue = extractNumericValueFromBitArray(pos, 5);
    if (fiveBitValue >= 5 && fiveBitValue < 16) {
      return true;
    }

    if (pos + 6 > this.information.getSize()) {
      return false;
    }

    int sixBitValue =  extractNumericValueFromBitArray(pos, 6);
    return sixBitValue >= 16 && sixBitValue < 63; // 63 not included
  }

  private DecodedChar decodeAlphanumeric(int pos) {
    int fiveBitValue = extractNumericValueFromBitArray(pos, 5);
    if (fiveBitValue == 15) {
      return new DecodedChar(pos + 5, DecodedChar.FNC1);
    }

    if (fiveBitValue >= 5 && fiveBitValue < 15) {
      return new DecodedChar(pos + 5, (char) ('0' + fiveBitValue - 5));
    }

    int sixBitValue =  extractNumericValueFromBitArray(pos, 6);

    if (sixBitValue >= 32 && sixBitValue < 58) {
      return new DecodedChar(pos + 6, (char) (sixBitValue + 33));
    }

    char c;
    switch (sixBitValue) {
      case 58:
        c = '*';
        break;
      case 59:
        c = ',';
        break;
      case 60:
        c = '-';
        break;
      case 61:
        c = '.';
        break;
      case 62:
        c = '/';
        break;
      default:
        throw new IllegalStateException("Decoding invalid alphanumeric value: " + sixBitValue);
    }
    return new DecodedChar(pos + 6, c);
  }

  private boolean isAlphaTo646ToAlphaLatch(int pos) {
    if (pos + 1 > this.information.getSize()) {
      return false;
    }

    for (int i = 0; i < 5 && i + pos < this.information.getSize(); ++i) {
      if (i == 2) {
        if (!this.information.get(pos + 2)) {
          return false;
        }
      } else if (this.information.get(pos + i)) {
        return false;
      }
    }

    return true;
  }

  private boolean isAlphaOr646ToNumericLatch(int pos) {
    // Next is alphanumeric if there are 3 positions and they are all zeros
    if (pos + 3 > this.information.getSize()) {
      return false;
    }

    for (int i = pos; i < pos + 3; ++i) {
      if (this.information.get(i)) {
        return false;
      }
    }
    return true;
  }

  private boolean isNumericToAlphaNumericLatch(int pos) {
    // Next is alphanumeric if there are 4 positions and they are all zeros, or
    // if there is a subset of this just before the end of the symbol
    if (pos + 1 > this.information.getSize()) {
      return false;
    }

    for (int i = 0; i < 4 && i + pos < this.information.getSize(); ++i) {
      if (this.information.get(pos + i)) {
        return false;
      }
    }
    return true;
  }

  /** Bits pos..pos+bits-1 read as an unsigned number, first bit highest. */
  public static int parseField(BitArray information, int pos, int bits) {
    return extractNumericValueFromBitArray(information, pos, bits);
  }

  public int extractNumericValue(int pos, int bits) {
    return extractNumericValueFromBitArray(pos, bits);
  }

  public int decodeNumeric(int pos, int bits) {
    return extractNumericValueFromBitArray(pos, bits);
  }

  public int compute(int pos, int bits) {
    return extractNumericValueFromBitArray(pos, bits);
  }

  public int readBits(int pos, int bits) {
    return extractNumericValueFromBitArray(pos, bits);
  }

  public DecodedInformation decodeGeneralSegment(int pos, String remaining) throws BarcodeFormatException {
    return decodeGeneralPurposeField(pos, remaining);
  }

  public DecodedInformation decodeGeneralField(int pos, String remaining) throws BarcodeFormatException {
    return decodeGeneralPurposeField(pos, remaining);
  }

  /*
   * These authors would like to acknowledge the Spanish Ministry of Industry,
   * Tourism and Trade, for the support in the project TSI020301-2008-2
   * "PIRAmIDE: Personalizable Interactions with Resources on AmI-enabled
   * Mobile Dynamic Environments", led by Treelogic
   * ( http://www.treelogic.com/ ):
   *
   *   http://www.piramidepse.com/
   */

  static final class AiFields {

    private static final Object VARIABLE_LENGTH = new Object();

    private static final Object [][] TWO_DIGIT_DATA_LENGTH = {
      // "DIGITS", new Integer(LENGTH)
      //    or
      // "DIGITS", VARIABLE_LENGTH, new Integer(MAX_SIZE)

      { "00", 18},
      { "01", 14},
      { "02", 14},

      { "10", VARIABLE_LENGTH, 20},
      { "11", 6},
      { "12", 6},
      { "13", 6},
      { "15", 6},
      { "17", 6},

      { "20", 2},
      { "21", VARIABLE_LENGTH, 20},
      { "22", VARIABLE_LENGTH, 29},

      { "30", VARIABLE_LENGTH, 8},
      { "37", VARIABLE_LENGTH, 8},

      //internal company codes
      { "90", VARIABLE_LENGTH, 30},
      { "91", VARIABLE_LENGTH, 30},
      { "92", VARIABLE_LENGTH, 30},
      { "93", VARIABLE_LENGTH, 30},
      { "94", VARIABLE_LENGTH, 30},
      { "95", VARIABLE_LENGTH, 30},
      { "96", VARIABLE_LENGTH, 30},
      { "97", VARIABLE_LENGTH, 30},
      { "98", VARIABLE_LENGTH, 30},
      { "99", VARIABLE_LENGTH, 30},
    };

    private static final Object [][] THREE_DIGIT_DATA_LENGTH = {
      // Same format as above

      { "240", VARIABLE_LENGTH, 30},
      { "241", VARIABLE_LENGTH, 30},
      { "242", VARIABLE_LENGTH, 6},
      { "250", VARIABLE_LENGTH, 30},
      { "251", VARIABLE_LENGTH, 30},
      { "253", VARIABLE_LENGTH, 17},
      { "254", VARIABLE_LENGTH, 20},

      { "400", VARIABLE_LENGTH, 30},
      { "401", VARIABLE_LENGTH, 30},
      { "402", 17},
      { "403", VARIABLE_LENGTH, 30},
      { "410", 13},
      { "411", 13},
      { "412", 13},
      { "413", 13},
      { "414", 13},
      { "420", VARIABLE_LENGTH, 20},
      { "421", VARIABLE_LENGTH, 15},
      { "422", 3},
      { "423", VARIABLE_LENGTH, 15},
      { "424", 3},
      { "425", 3},
      { "426", 3},
    };

    private static final Object [][] THREE_DIGIT_PLUS_DIGIT_DATA_LENGTH = {
      // Same format as above

      { "310", 6},
      { "311", 6},
      { "312", 6},
      { "313", 6},
      { "314", 6},
      { "315", 6},
      { "316", 6},
      { "320", 6},
      { "321", 6},
      { "322", 6},
      { "323", 6},
      { "324", 6},
      { "325", 6},
      { "326", 6},
      { "327", 6},
      { "328", 6},
      { "329", 6},
      { "330", 6},
      { "331", 6},
      { "332", 6},
      { "333", 6},
      { "334", 6},
      { "335", 6},
      { "336", 6},
      { "340", 6},
      { "341", 6},
      { "342", 6},
      { "343", 6},
      { "344", 6},
      { "345", 6},
      { "346", 6},
      { "347", 6},
      { "348", 6},
      { "349", 6},
      { "350", 6},
      { "351", 6},
      { "352", 6},
      { "353", 6},
      { "354", 6},
      { "355", 6},
      { "356", 6},
      { "357", 6},
      { "360", 6},
      { "361", 6},
      { "362", 6},
      { "363", 6},
      { "364", 6},
      { "365", 6},
      { "366", 6},
      { "367", 6},
      { "368", 6},
      { "369", 6},
      { "390", VARIABLE_LENGTH, 15},
      { "391", VARIABLE_LENGTH, 18},
      { "392", VARIABLE_LENGTH, 15},
      { "393", VARIABLE_LENGTH, 18},
      { "703", VARIABLE_LENGTH, 30},
    };

    private static final Object [][] FOUR_DIGIT_DATA_LENGTH = {
      // Same format as above

      { "7001", 13},
      { "7002", VARIABLE_LENGTH, 30},
      { "7003", 10},

      { "8001", 14},
      { "8002", VARIABLE_LENGTH, 20},
      { "8003", VARIABLE_LENGTH, 30},
      { "8004", VARIABLE_LENGTH, 30},
      { "8005", 6},
      { "8006", 18},
      { "8007", VARIABLE_LENGTH, 30},
      { "8008", VARIABLE_LENGTH, 12},
      { "8018", 18},
      { "8020", VARIABLE_LENGTH, 25},
      { "8100", 6},
      { "8101", 10},
      { "8102", 2},
      { "8110", VARIABLE_LENGTH, 70},
      { "8200", VARIABLE_LENGTH, 70},
    };

    private AiFields() {
    }

    static String parseFieldsInGeneralPurpose(String rawInformation) throws BarcodeNotFoundException {
      if (rawInformation.isEmpty()) {
        return null;
      }

      // Processing 2-digit AIs

      if (rawInformation.length() < 2) {
        throw BarcodeNotFoundException.getInstance();
      }

      String firstTwoDigits = rawInformation.substring(0, 2);

      for (Object[] dataLength : TWO_DIGIT_DATA_LENGTH) {
        if (dataLength[0].equals(firstTwoDigits)) {
          if (dataLength[1] == VARIABLE_LENGTH) {
            return processVariableAI(2, (Integer) dataLength[2], rawInformation);
          }
          return processFixedAI(2, (Integer) dataLength[1], rawInformation);
        }
      }

      if (rawInformation.length() < 3) {
        throw BarcodeNotFoundException.getInstance();
      }

      String firstThreeDigits = rawInformation.substring(0, 3);

      for (Object[] dataLength : THREE_DIGIT_DATA_LENGTH) {
        if (dataLength[0].equals(firstThreeDigits)) {
          if (dataLength[1] == VARIABLE_LENGTH) {
            return processVariableAI(3, (Integer) dataLength[2], rawInformation);
          }
          return processFixedAI(3, (Integer) dataLength[1], rawInformation);
        }
      }


      for (Object[] dataLength : THREE_DIGIT_PLUS_DIGIT_DATA_LENGTH) {
        if (dataLength[0].equals(firstThreeDigits)) {
          if (dataLength[1] == VARIABLE_LENGTH) {
            return processVariableAI(4, (Integer) dataLength[2], rawInformation);
          }
          return processFixedAI(4, (Integer) dataLength[1], rawInformation);
        }
      }

      if (rawInformation.length() < 4) {
        throw BarcodeNotFoundException.getInstance();
      }

      String firstFourDigits = rawInformation.substring(0, 4);

      for (Object[] dataLength : FOUR_DIGIT_DATA_LENGTH) {
        if (dataLength[0].equals(firstFourDigits)) {
          if (dataLength[1] == VARIABLE_LENGTH) {
            return processVariableAI(4, (Integer) dataLength[2], rawInformation);
          }
          return processFixedAI(4, (Integer) dataLength[1], rawInformation);
        }
      }

      throw BarcodeNotFoundException.getInstance();
    }

    private static String processFixedAI(int aiSize, int fieldSize, String rawInformation) throws BarcodeNotFoundException {
      if (rawInformation.length() < aiSize) {
        throw BarcodeNotFoundException.getInstance();
      }

      String ai = rawInformation.substring(0, aiSize);

      if (rawInformation.length() < aiSize + fieldSize) {
        throw BarcodeNotFoundException.getInstance();
      }

      String field = rawInformation.substring(aiSize, aiSize + fieldSize);
      String remaining = rawInformation.substring(aiSize + fieldSize);
      String result = '(' + ai + ')' + field;
      String parsedAI = parseFieldsInGeneralPurpose(remaining);
      return parsedAI == null ? result : result + parsedAI;
    }

    private static String processVariableAI(int aiSize, int variableFieldSize, String rawInformation)
        throws BarcodeNotFoundException {
      String ai = rawInformation.substring(0, aiSize);
      int maxSize;
      if (rawInformation.length() < aiSize + variableFieldSize) {
        maxSize = rawInformation.length();
      } else {
        maxSize = aiSize + variableFieldSize;
      }
      String field = rawInformation.substring(aiSize, maxSize);
      String remaining = rawInformation.substring(maxSize);
      String result = '(' + ai + ')' + field;
      String parsedAI = parseFieldsInGeneralPurpose(remaining);
      return parsedAI == null ? result : result + parsedAI;
    }
  }

  /*
   * These authors would like to acknowledge the Spanish Ministry of Industry,
   * Tourism and Trade, for the support in the project TSI020301-2008-2
   * "PIRAmIDE: Personalizable Interactions with Resources on AmI-enabled
   * Mobile Dynamic Environments", led by Treelogic
   * ( http://www.treelogic.com/ ):
   *
   *   http://www.piramidepse.com/
   */

  static final class DecodedChar extends BaseFrame {

    private final char value;

    static final char FNC1 = '$'; // It's not in Alphanumeric neither in ISO/IEC 646 charset

    DecodedChar(int newPosition, char value) {
      super(newPosition);
      this.value = value;
    }

    char getValue() {
      return this.value;
    }

    boolean isFNC1() {
      return this.value == FNC1;
    }

  }

  /*
   * These authors would like to acknowledge the Spanish Ministry of Industry,
   * Tourism and Trade, for the support in the project TSI020301-2008-2
   * "PIRAmIDE: Personalizable Interactions with Resources on AmI-enabled
   * Mobile Dynamic Environments", led by Treelogic
   * ( http://www.treelogic.com/ ):
   *
   *   http://www.piramidepse.com/
   */

  static final class BlockParsedResult {

    private final DecodedInformation decodedInformation;
    private final boolean finished;

    BlockParsedResult(boolean finished) {
      this(null, finished);
    }

    BlockParsedResult(DecodedInformation information, boolean finished) {
      this.finished = finished;
      this.decodedInformation = information;
    }

    DecodedInformation getDecodedInformation() {
      return this.decodedInformation;
    }

    boolean isFinished() {
      return this.finished;
    }
  }

  /*
   * These authors would like to acknowledge the Spanish Ministry of Industry,
   * Tourism and Trade, for the support in the project TSI020301-2008-2
   * "PIRAmIDE: Personalizable Interactions with Resources on AmI-enabled
   * Mobile Dynamic Environments", led by Treelogic
   * ( http://www.treelogic.com/ ):
   *
   *   http://www.piramidepse.com/
   */

  static final class CurrentParsingState {

    private int position;
    private State encoding;

    private enum State {
      NUMERIC,
      ALPHA,
      ISO_IEC_646
    }

    CurrentParsingState() {
      this.position = 0;
      this.encoding = State.NUMERIC;
    }

    int getPosition() {
      return position;
    }

    void setPosition(int position) {
      this.position = position;
    }

    void incrementPosition(int delta) {
      position += delta;
    }

    boolean isAlpha() {
      return this.encoding == State.ALPHA;
    }

    boolean isNumeric() {
      return this.encoding == State.NUMERIC;
    }

    boolean isIsoIec646() {
      return this.encoding == State.ISO_IEC_646;
    }

    void setNumeric() {
      this.encoding = State.NUMERIC;
    }

    void setAlpha() {
      this.encoding = State.ALPHA;
    }

    void setIsoIec646() {
      this.encoding = State.ISO_IEC_646;
    }
  }
}
