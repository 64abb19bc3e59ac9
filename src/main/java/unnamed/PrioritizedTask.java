/*
 * Orders tasks so that sorting puts higher priority first and, within one priority, lower sequence
 * first; subclasses supply execute and may override getPriority.
 */
package unnamed;

public abstract class PrioritizedTask implements Comparable<PrioritizedTask> {
	
	public Object value;
	public Integer sequence;
	public boolean done = false;
	public ChangeListener listener = null;
	public final String separator = "&#&";
    
    public enum Priority2{
    	LOW, NORMAL, HIGH, IMMEDIATE
    };
    
    public PrioritizedTask() {   	
	}
    
    public void setValue(Object value) {
        this.value = value;
    }
    
    public Object getValue(){
    	return value;
    }
    
    public Priority2 getPriority(){
    	return Priority2.NORMAL;
    }
    
    public abstract void execute();
    
    public final void setSequence(int value){
    	sequence = value;
    }
    
    public final int getSequence(){
    	// sequence is an Integer so that an unset value can be detected here.
    	if(sequence == null){
    		throw new IllegalStateException("getSequence called before setSequence");
    	}
    	return sequence;
    }
    
    public boolean isDone(){
    	return done;
    }
    
    public void markDone(){
    	done = true;
    }
    
    @Override
    public int compareTo(PrioritizedTask t) {
    	// Both tasks need a sequence, since equal priorities unbox it. For example, this HIGH (2)
    	// against NORMAL (1) gives 1 - 2 = -1, so HIGH sorts first.
    	final Priority2 pme = this.getPriority();
    	final Priority2 that = t.getPriority();
    	if( (pme == that) ){
	    	return sequence - t.sequence;
		}else{
			return that.ordinal() - pme.ordinal();
		}
    }
    
    @Override
    public String toString(){
    	return (done?"[X] ":"[ ] ") + getPriority() + " " + sequence;
    }
    
    public String stripLineBreaks(final String input){
    	if(input == null){
    		return input;
    	}
    	// Removes every carriage return, line feed and tab.
    	return input.replaceAll("\r|\n|\t", "");
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * token is ignored; the listener receives only this task.
     */
    public void notifyChanged(String token) {
        if (listener != null) {
            listener.onPropertyChange(this);
        }
    }
    
}
