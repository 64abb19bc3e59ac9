package unnamed;

public class CommentPopup{
}
