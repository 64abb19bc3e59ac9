package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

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

    /** The day groups; a flat list of posts comes back as one group without a key. */
    public ArrayList<BlogGroup> getGroups() {
        ArrayList<BlogGroup> groups = new ArrayList<BlogGroup>();
        ArrayList<BlogInfo> loose = new ArrayList<BlogInfo>();
        for (Object o : list) {
            if (o instanceof BlogGroup) {
                groups.add((BlogGroup) o);
            } else if (o instanceof BlogInfo) {
                loose.add((BlogInfo) o);
            }
        }
        if (loose.size() > 0) {
            BlogGroup group = new BlogGroup();
            group.setBlogs(loose);
            groups.add(group);
        }
        return groups;
    }
}
