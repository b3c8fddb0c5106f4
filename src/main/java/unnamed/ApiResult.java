package unnamed;

/**
 * Code, message, data and transaction id of a finished service request, handed to a
 * LoginCallback when the request failed.
 */
public class ApiResult implements java.io.Serializable {
    private int code;
    private String message;
    private String data;
    private String transId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
