/*
 * Runs delayed tasks on this thread once each task's delay expires, and keeps a record of every
 * task in a DelayedTaskStore opened for the current account's username. schedule saves the record
 * and then queues the task. run first reloads every stored record into the queue and then blocks
 * on take. requestStop sets the flag and interrupts; an interrupt without the flag only resumes
 * waiting.
 */
package unnamed;

import com.ralreno.oncon.data.AccountData;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

public class DelayedTaskThread extends Thread {
    public boolean stopRequested = false;
    public DelayQueue<DelayedTask> delayQueue = new DelayQueue<DelayedTask>();
    public DelayedTaskStore messageStore = new DelayedTaskStore(AccountData.getInstance().getUsername());

    public DelayedTaskThread() {
    }

    private void enqueueStored() {
        for (DelayedTaskRecord entry : messageStore.queryAll()) {
            DelayedTask delayedTask = entry.toTask();
            if(delayedTask != null) {
                delayQueue.put(delayedTask);
            }
        }
    }

    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        enqueueStored();

        while(true) {
            try {
                DelayedTask delayedTask = delayQueue.take();
                if (delayedTask != null) {
                    // The record is deleted before execution, so a task that throws or is skipped
                    // is not reloaded by a later run.
                    messageStore.delete(delayedTask.record);
                    // -120e3 ms is two minutes past due: a task 90 s late (-90000) runs, while one
                    // 150 s late is dropped.
                    if(delayedTask.getDelay(TimeUnit.MILLISECONDS) >= -120e3) {
                        // 超时不足2分钟才执行
                        try {
                            delayedTask.execute();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (InterruptedException e) {
                if (stopRequested) {
                    return;
                }
            }
        }
    }

    /**
     * 保存并加入队列
     */
    public void schedule(DelayedTask task) {
        messageStore.save(task.record);
        this.delayQueue.put(task);
    }
}
