/*
 * Declares a logger contract for named events, each optionally carrying a double, long, text or
 * object value, plus key-value parameters, explicit flushing and hooks for appear and disappear.
 */
package unnamed;

public interface EventLogger {
    void flush();
    void logEvent(String event_id);
    void logEventValue(String event_id, double value);
    void logEventLong(String event_id, long value);
    void logEventObject(String event_id, Object value);
    void logEventText(String event_id, String text_value);
    void logEventTextValue(String event_id, String text_value, double value);
    void logEventTextObject(String event_id, String text_value, Object value);
    String getParam(String key);
    void setParam(String param, Object value);
    void setTextParam(String param, String value);
    void onAppear();
    void onDisappear();
}
