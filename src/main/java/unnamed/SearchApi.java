package unnamed;

public class SearchApi{
}
