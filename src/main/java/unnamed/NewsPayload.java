package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news message of a public account (parsed by parseNewsMessage): one article (title, brief,
 * picture, link) or several (newsList, count of them); plus which message and account it came
 * from.
 */
public class NewsPayload implements Serializable {
	public String title;
	public String pubAccount;
	public String author;
	public long time;

	private String type;
	private String id;
	private String name;
	private String brief;
	private String image;
	private String url;
	private String count = "1";
	private String msgId;
	private List<NewsItem> newsList = new ArrayList<NewsItem>();

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getBrief() { return brief; }
	public void setBrief(String brief) { this.brief = brief; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	/** The (first) article's picture. */
	public String getImageUrl() { return image; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getCount() { return count; }
	public void setCount(String count) { this.count = count; }
	public String getMsgId() { return msgId; }
	public void setMsgId(String msgId) { this.msgId = msgId; }
	public List<NewsItem> getNewsList() { return newsList; }
	public void setNewsList(List<NewsItem> newsList) { this.newsList = newsList; }
	/** The articles of a multi-article message. */
	public List<NewsItem> getItems() { return newsList; }
}
