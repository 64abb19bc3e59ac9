package unnamed;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * A page of posts: either day groups (BlogGroup) or a flat list of BlogInfo, with the cache key it
 * is kept under.
 */
public class BlogListResult implements Serializable {
    public ArrayList list = new ArrayList();
    public String cacheKey;

    public void setList(ArrayList list) {
        this.list = list;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** The day groups; a flat list of posts comes back grouped by the day of each post's createTime. */
    public ArrayList<BlogGroup> getGroups() {
        ArrayList<BlogGroup> groups = new ArrayList<BlogGroup>();
        LinkedHashMap<String, BlogGroup> days = new LinkedHashMap<String, BlogGroup>();
        for (Object o : list) {
            if (o instanceof BlogGroup) {
                groups.add((BlogGroup) o);
            } else if (o instanceof BlogInfo) {
                BlogInfo blog = (BlogInfo) o;
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(blog.createTime)));
                if (!days.containsKey(day)) {
                    BlogGroup group = new BlogGroup();
                    group.setDate(day);
                    group.setCreateTime(blog.createTime);
                    days.put(day, group);
                }
                days.get(day).getBlogs().add(blog);
            }
        }
        groups.addAll(days.values());
        return groups;
    }
}
