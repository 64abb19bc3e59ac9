/*
 * Mutable, cloneable settings object read and written through getters and setters. Some getters
 * share a field: getCompressionMethod and getBufferSize both return bufferSize, and
 * getCompressionLevel and getOffset both return offset, so setting one changes the other. Defaults
 * are bufferSize 8, index and position -1, enabled and recycle true, verbose false, and the time
 * zone that is the default at creation.
 */
package unnamed;

import java.util.TimeZone;

public class ZipParameters implements Cloneable {
    public int bufferSize = 8;
    public char[] data;
    public String directory;
    public String fileName;
    public int index = -1;
    public int offset;
    public int position = -1;
    public int size;
    public boolean enabled = true;
    public boolean recycle = true;
    public boolean verbose = false;
    public boolean debug;
    public String label;
    /**
     * Read when the object is built, so a later change to the JVM default does not reach existing
     * instances.
     */
    public TimeZone timeZone = TimeZone.getDefault();

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public int getOffset() {
        return this.offset;
    }

    /** Zip compression method; kept in bufferSize (8 = deflate, the default). */
    public int getCompressionMethod() {
        return this.bufferSize;
    }

    /** Deflate level 0-9 (or -1 for the default); kept in offset. */
    public int getCompressionLevel() {
        return this.offset;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same data array and
        // TimeZone object, and editing data's chars shows in both.
        return super.clone();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public String getFileName() {
        return this.fileName;
    }

    public char[] getData() {
        return this.data;
    }

    public String getDirectory() {
        return this.directory;
    }

    public int getSize() {
        return this.size;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getRecycle() {
        return this.recycle;
    }

    public boolean getDebug() {
        return this.debug;
    }

    public void setData(char[] data) {
        this.data = data;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    // Ensures a trailing separator and normalizes backslashes to forward slashes
    public void setDirectory(String directory) {
        // Input that StringHelper.isNotEmpty rejects, such as null, is stored unchanged.
        if (StringHelper.isNotEmpty(directory)) {
            if (!(directory.endsWith("\\") || directory.endsWith("/"))) {
                directory = directory + FileConstants.PATH_SEPARATOR;
            }
            // Runs after the separator check, so a trailing backslash is kept and then turned into
            // a slash; "dir\sub\" becomes "dir/sub/".
            directory = directory.replaceAll("\\\\", "/");
        }
        this.directory = directory;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPosition() {
        return this.position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setText(String text) {
        // A null text leaves the current data in place instead of clearing it.
        if (text != null) {
            setData(text.toCharArray());
        }
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
