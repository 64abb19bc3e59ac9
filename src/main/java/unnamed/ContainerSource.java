/*
 * Supplies a ClassInfo header together with an array of StringProvider entries.
 */
package unnamed;

public interface ContainerSource {
	
	ClassInfo getHeader();
	StringProvider[] getEntries();
	
}
