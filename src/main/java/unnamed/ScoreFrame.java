package unnamed;

/**
 * <p>保存两个数字（十位与个位）的值。</p>
 * 
 */
public final class ScoreFrame extends BaseFrame {
	/** 每位数字的最大值 */
	public static final int MAX_DIGIT = 10;

	public final int tens;

	public final int units;

	/**
	 * 构造函数。
	 * @param tens 十位数
	 * @param units 个位数
	 * @throws BarcodeFormatException 数字超出范围
	 */
	public ScoreFrame(int start, int tens, int units) throws BarcodeFormatException {
		super(start);
		// 边界检查
		if (tens < 0 || tens > MAX_DIGIT || units < 0 || units > MAX_DIGIT) {
			throw BarcodeFormatException.getInstance();
		}
		this.tens = tens;
		this.units = units;
	}

	/**
	 * 获取十位数。
	 * 
	 * @return 十位数
	 */
	public int getTens() {
		return tens;
	}

	/**
	 * 获取个位数。
	 * 
	 * @return 个位数
	 */
	public int getUnits() {
		return units;
	}

	/**
	 * 返回两位数字组成的值。
	 * 
	 * @return 十位数乘10加个位数
	 */
	public int getValue() {
		// Example: tens 3, units 4 gives 34; both at 10 gives 110, not a two-digit value.
		return 10 * tens + units;
	}

	/**
	 * 检查十位数是否等于最大值。
	 * 
	 * @return 十位数是否为最大值
	 */
	public boolean isTensFull() {
		return tens == MAX_DIGIT;
	}

	/**
	 * 检查个位数是否等于最大值。
	 * 
	 * @return 个位数是否为最大值
	 */
	public boolean isUnitsFull() {
		return units == MAX_DIGIT;
	}

}
