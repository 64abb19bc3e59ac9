/*
 * Sends each log call to up to two loggers, first and then second, and skips either one that is
 * null, so the constructor accepts null for both.
 */
package unnamed;

public class CompositeLogger implements Logger {

    public Logger first = null;
    public Logger second = null;

    public CompositeLogger(Logger logger1, Logger logger2) {
        this.first = logger1;
        this.second= logger2;
    }

    @Override
    public void log(String message) {
        if (this.first != null) {
            first.log(message);
        }

        if (this.second != null) {
            second.log(message);
        }
    }

    @Override
    public void log(String message, Throwable t) {
        if (this.first != null) {
            first.log(message, t);
        }
        if (this.second!=null) {
            second.log(message, t);
        }
    }

    /**
     * Left empty, so neither wrapped logger gets the tag.
     */
    @Override
    public void setTag(String string) {
    }
}
