package unnamed;

public class CommentData2 implements java.io.Serializable {
}
