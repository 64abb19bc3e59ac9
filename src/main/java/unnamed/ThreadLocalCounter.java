/*
 * Keeps a separate count for each thread in a Hashtable keyed by Thread, so acquire and release
 * change, and isHeld tests, only the calling thread's count. currentCounter caches the last
 * caller's Counter in owner and current and looks in the table only when the thread changes. That
 * method is synchronized, but the increments on the returned Counter are not.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ThreadLocalCounter implements ReferenceCounter {
   public Hashtable counters = new Hashtable();
   public Thread owner;
   public Counter current;
   public int accessCount = 0;
   public static final int MIN_CLEANUP_THRESHOLD = 100;
   public static final int MAX_COUNTERS = 20000;

   private synchronized Counter currentCounter() {
      if (Thread.currentThread() != owner) {
         owner = Thread.currentThread();
         current = (Counter) counters.get(owner);
         if (current == null) {
            current = new Counter();
            counters.put(owner, current);
         }

         // Periodically drop counters of threads that are no longer alive
         ++accessCount;
         int threadCount = Math.max(1, counters.size());
         // accessCount grows only on thread switches, and the limit shrinks as the table grows.
         // With 10 counters a sweep needs 2001 switches; with 200 or more, 101.
         if (accessCount > Math.max(MIN_CLEANUP_THRESHOLD, MAX_COUNTERS / threadCount)) {
            List<Thread> deadThreads = new ArrayList<>();
            Enumeration keys = counters.keys();

            while (keys.hasMoreElements()) {
               Thread thread = (Thread) keys.nextElement();
               if (!thread.isAlive()) {
                  deadThreads.add(thread);
               }
            }

            Iterator<Thread> iterator = deadThreads.iterator();

            while (iterator.hasNext()) {
               Thread deadThread = iterator.next();
               counters.remove(deadThread);
            }

            accessCount = 0;
         }
      }

      return current;
   }

   @Override
   public void release() {
      Counter counter = currentCounter();
      --counter.count;
   }

   @Override
   public void acquire() {
      Counter counter = currentCounter();
      ++counter.count;
   }

   @Override
   public boolean isHeld() {
      Counter counter = currentCounter();
      return counter.count != 0;
   }

   /**
    * reset leaves every count and the table unchanged.
    */
   @Override
   public void reset() {
   }

   public static class Counter {
      public int count;

      public Counter() {
         count = 0;
      }
   }
}
