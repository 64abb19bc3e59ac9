package unnamed;

/**
 * The answer of a MAS request: its status ("0" done, "1" failed) and the server's text.
 */
public class ResponseResult {

    private String status;
    private String content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
