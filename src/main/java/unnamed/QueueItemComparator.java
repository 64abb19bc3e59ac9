/*
 * Comparator used to order QueueItems with the largest first.
 */
package unnamed;

import java.util.Comparator;

//比较器：size越大的排在前面，size相同时按顺序号升序
public class QueueItemComparator implements Comparator<QueueItem> {

	 @Override
     public int compare(QueueItem a, QueueItem b) {
         // For a.size()=5 and b.size()=3 the result is 3-5 = -2, so a sorts first.
         int diff = b.size() - a.size();
         if (0 == diff) {
             return a.getOrder() - b.getOrder();
         }
         return diff;
     } 
}
