package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** The posts of one day in a personal space; the day ("yyyy-MM-dd") is the group key. */
public class BlogGroup implements Serializable {
    private String date;
    private String createTime;
    private ArrayList<BlogInfo> blogs = new ArrayList<BlogInfo>();

    public String getGroupKey() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<BlogInfo> getBlogs() {
        return blogs;
    }

    public void setBlogs(ArrayList<BlogInfo> blogs) {
        this.blogs = blogs;
    }
}
