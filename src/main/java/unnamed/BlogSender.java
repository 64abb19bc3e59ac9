package unnamed;

public class BlogSender{
}
