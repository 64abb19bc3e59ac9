/*
 * Checked exception carrying a reason string that getReason returns unchanged.
 */
package unnamed;

public class ApiException2 extends Exception {
	public static final long serialVersionUID = 3256444698657634352L;
	public String reason;

	public ApiException2(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}
}
