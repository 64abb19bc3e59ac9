/*
 * Orders BlogData objects by createTime, newest first, by comparing the second argument's time to
 * the first's.
 */
package unnamed;

import java.util.Comparator;

public class BlogTimeComparator implements Comparator {
	@Override
	public int compare(Object arg0, Object arg1) {
		BlogData user0 = (BlogData) arg0;
		BlogData user1 = (BlogData) arg1;
		return user1.createTime.compareTo(user0.createTime);
	}

}
