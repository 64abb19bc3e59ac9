package unnamed;

/**
 * The outcome of a history query: status "0" on success.
 */
public class QueryResult {

    private String status;

    public QueryResult(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
