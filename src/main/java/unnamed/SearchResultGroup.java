package unnamed;

public class SearchResultGroup implements java.io.Serializable {
}
