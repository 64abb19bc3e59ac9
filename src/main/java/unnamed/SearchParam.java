package unnamed;

public class SearchParam{
}
