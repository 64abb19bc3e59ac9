package unnamed;

public class ContentTextBinder{
}
