/*
 * Mutable record of one request's status code, retry count, timing and priority, read and written
 * through getters and setters or directly through its public fields. The three timestamps and
 * priority start at -1 and keep that value until set, while code and count start at 0.
 */
package unnamed;

public class RequestStats
{
    //请求状态
    public int code;
    //重试次数
    public int count;
    //请求开始时间
    public long startTimeMillis = -1;
    //请求结束时间
    public long endTimeMillis = -1;
    //请求最后更新时间
    public long lastUpdateMillis = -1;
    //请求优先级
    public int priority = -1;

    public long getStartTimeMillis()
    {
        return this.startTimeMillis;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public long getLastUpdateMillis() {
        return this.lastUpdateMillis;
    }

    public int getCount() {
        return this.count;
    }

    public long getEndTimeMillis() {
        return this.endTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setLastUpdateMillis(long lastUpdateMillis) {
        this.lastUpdateMillis = lastUpdateMillis;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }
}
