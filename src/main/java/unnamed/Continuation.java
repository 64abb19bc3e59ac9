/*
 * Abstract holder of a frame array and a stack size, with invoke left to subclasses. pop and
 * popWithSize return the last frame as a MethodInvocation bound to this continuation; popWithSize
 * also replaces stackSize.
 */
package unnamed;

public abstract class Continuation {

    /**
     * Defaults to 1048576 (1024 * 1024).
     */
    public int stackSize = 1024 * 1024;
    public Object[] frames;
    public Object[] savedFrames;

    public Continuation() {
    }

    public Continuation(Object[] frames) {
        this.frames = frames;
    }

    public abstract Object invoke(Object[] args)
            throws Throwable;

    public int getStackSize() {
        return stackSize;
    }

    public Object[] getSavedFrames() {
        return savedFrames;
    }

    public Object[] getFrames() {
        return frames;
    }

    public MethodInvocation pop() {
        Object[] frames = this.frames;
        // The last element must be a MethodInvocation; a null or empty frames array makes this
        // throw.
        MethodInvocation methodInvocation = (MethodInvocation) frames[(frames.length - 1)];
        methodInvocation.setContinuation(this);
        return methodInvocation;
    }

    public MethodInvocation popWithSize(int stackSize) {
        Object[] frames = this.frames;
        MethodInvocation methodInvocation = (MethodInvocation) frames[(frames.length - 1)];
        methodInvocation.setContinuation(this);
        this.stackSize = stackSize;
        return methodInvocation;
    }
}
