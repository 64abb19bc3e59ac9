/*
 * Gives each thread its own Stack, kept in a Hashtable keyed by Thread. The last caller's stack is
 * cached, so repeat calls from the same thread skip the lookup. After enough owner changes, the
 * table is swept of entries for threads that have ended.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class ThreadStackPool implements StackPool {

    /**
     * 清理阈值的基数，按已登记的线程数平分。
     */
    public static final int MAX_TOTAL_STACKS = 20000;

    /**
     * 清理阈值的下限，避免过于频繁地执行清理。
     */
    public static final int MIN_STACK_LIMIT = 100;


    public Hashtable stacksByThread = new Hashtable();

    /** 上一次获取堆栈的线程。 */
    public Thread ownerThread;
    /** 缓存当前所有者线程堆栈引用。 */
    public Stack currentStack;
    public int callCount = 0;

    /**
     * synchronized guards the cache fields and the counter, which all threads share.
     */
    @Override
    public synchronized Stack getStack() {
        Thread currentThread = Thread.currentThread();

        if (currentThread != ownerThread) {
            ownerThread = currentThread;

            currentStack = (Stack)stacksByThread.get(ownerThread);

            if (currentStack == null) {
                currentStack = new Stack();
                stacksByThread.put(ownerThread, currentStack);
            }
            /*
             * 通过避免频繁的线程枚举来删除未使用的堆栈
             * 为线程获取的每个堆栈，这可能会造成性能损失
             * 和不必要的锁。
             */
            if ((++callCount) > Math.max(MIN_STACK_LIMIT, // 每线程共享限制
                    (MAX_TOTAL_STACKS / Math.max(1, stacksByThread.size())))) {

                // The sweep runs once callCount passes max(100, 20000 / table size), e.g. 50
                // threads give 400 owner changes, and 300 threads give 66, which is raised to 100.
                Stack deadThreads = new Stack();

                for (Enumeration e = stacksByThread.keys(); e.hasMoreElements();) {
                    Thread thread = (Thread)e.nextElement();

                    if (!thread.isAlive())
                        deadThreads.push(thread);
                }

                // Dead threads are collected first and removed in a second pass, so the table is
                // not changed while its keys are enumerated.
                for (Enumeration e = deadThreads.elements(); e.hasMoreElements();) {
                    Thread thread = (Thread)e.nextElement();

                    stacksByThread.remove(thread);
                }
                /*
                 * 重置计数，直到下一次清理。
                 */
                callCount = 0;
            }
        }
        return currentStack;
    }

    /**
     * Nothing is released here; a stack stays until its thread dies and a sweep removes it.
     */
    @Override
    public void release() {
    }

}
