/*
 * Queues prioritized tasks for a Dispatcher thread: add stamps each task with this listener and a
 * rising sequence number before queueing, and a task calls back through onPropertyChange to be
 * removed. start must run before tasks are consumed, and replaces any dispatcher already running.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ChangeListener {
	
	public final PriorityBlockingQueue<PrioritizedTask> queue = new PriorityBlockingQueue<PrioritizedTask>();
	public Dispatcher dispatcher;
	/**
	 * Starts at 0, so the first task gets sequence 1; incrementAndGet keeps numbers unique across
	 * threads.
	 */
	public AtomicInteger sequence = new AtomicInteger();
	public Context context;
	
	public ChangeListener(Context context) {
		this.context= context;
	}
	
	public interface RequestFilter {
        public boolean matches(PrioritizedTask request);
    }
	
	public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean matches(PrioritizedTask request) {
                // Compares by identity, so an equal but distinct tag object does not match.
                return request.getValue() == tag;
            }
        });
    }
	
	public void start() {
        // The previous dispatcher is told to quit before a new one takes the same queue.
        stopDispatcher();
        dispatcher = new Dispatcher(queue);
        dispatcher.start();
    }
	
	public void stopDispatcher() {
        if (dispatcher != null) {
            dispatcher.quit();
        }
    }
	
	public int nextSequence() {
		return sequence.incrementAndGet();
	}
	
	public PrioritizedTask add(PrioritizedTask request){
        request.setListener(this);
        request.setSequence(nextSequence());
        queue.add(request);
        return request;
	}
	
	public void remove(PrioritizedTask request){
        BlockingQueue<PrioritizedTask> queue = this.queue;
        synchronized (queue) {
            queue.remove(request);
        }
	}
	
	/** A task reports a change (it finished): it leaves the queue. */
	public void onPropertyChange(PrioritizedTask request){
        remove(request);
	}

	public PrioritizedTask enqueue(PrioritizedTask request){
        return add(request);
	}

}
