package unnamed;

public class CommentTimeComparator implements java.util.Comparator<CommentData2> {
}
