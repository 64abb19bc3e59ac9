/*
 * Builds text_A_B from kinf's keys when short, otherwise text=p1_p2_A_B using partition's first
 * two entries.
 */
package unnamed;

public class KeyFormatter {
	public String formatKey(int[] partition, String text, KeyInfo kinf) {
        int p1 = partition[0];
        int p2 = partition[1];
        return kinf.isShort() ? text + "_" + kinf.getKeyA() + "_" + kinf.getKeyB() : text + "=" + p1 + "_" + p2 + "_" + kinf.getKeyA() + "_" + kinf.getKeyB();
	}
}
