package unnamed;

/**
 * The answer of a MAS history query: status ("0" found, "1" the server's message), the message
 * and the page found.
 */
public class HistoryResponse {

    private String status = "";
    private String message;
    private Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
