package unnamed;

public class ContentItem {
}
