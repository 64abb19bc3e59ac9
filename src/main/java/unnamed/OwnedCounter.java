/*
 * A BaseNode built from two indices that records its owner and keeps a mutable count, raised by
 * one on each increment call.
 */
package unnamed;

public final class OwnedCounter extends BaseNode {

	public final Owner owner;
	public int count;

	public OwnedCounter(int globalIndex, int localIndex, Owner owner) {
		super(globalIndex, localIndex);
		this.owner = owner;
	}

	public int getCount() {
		return count;
	}

	public Owner getOwner() {
		return owner;
	}

	public void increment() {
		count++;
	}
}
