package unnamed;

import java.io.Serializable;

/** One article of a multi-article news message: title, picture and link. */
public class NewsItem implements Serializable {
	private String title;
	private String imageUrl;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/** The article's address. */
	public String getUrl() {
		return linkUrl;
	}
}
