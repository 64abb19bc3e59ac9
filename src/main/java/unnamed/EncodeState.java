/*
 * Holds a running integer value together with one of three encoding modes. Callers switch the mode
 * with the setters, test it with the is-methods and build up the value with addValue or setValue.
 */
package unnamed;

public final class EncodeState {
	
	public enum Mode
	{   
		NUMERIC,
		ALPHA,
		ISO_IEC_646        
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int value;
	public Mode mode;

	/**
	 * A new state starts in NUMERIC mode with value 0.
	 */
	public EncodeState() {
		mode = Mode.NUMERIC;
		value = 0;
	}

	public boolean isIso646() {
		return (mode == Mode.ISO_IEC_646);
	}

	public boolean isNumeric() {
		return (mode == Mode.NUMERIC);
	}

	public void setAlphaMode() {
		mode = Mode.ALPHA;
	}

	public void setIso646Mode() {
		mode = Mode.ISO_IEC_646;
	}

	public void setNumericMode() {
		mode = Mode.NUMERIC;
	}

	public void addValue(int value) {
		this.value += value;
	}

	public boolean isAlpha() {
		return mode == Mode.ALPHA;
	}   
}
