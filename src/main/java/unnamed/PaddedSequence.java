/*
 * Adds fifteen volatile longs, 120 bytes of fields, after the fields of CounterHolder. Nothing
 * here reads or writes them.
 */
package unnamed;

/**
 * 缓存行填充字段
 */
public class PaddedSequence extends CounterHolder {
    public volatile long paddingA;
    public volatile long paddingB;
    public volatile long paddingC;
    public volatile long paddingD;
    public volatile long paddingE;
    public volatile long paddingF;
    public volatile long paddingG;
    public volatile long paddingH;
    public volatile long paddingI;
    public volatile long paddingJ;
    public volatile long paddingK;
    public volatile long paddingL;
    public volatile long paddingM;
    public volatile long paddingN;
    public volatile long paddingO;
}
