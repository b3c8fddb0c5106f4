package unnamed;

/**
 * The host a failed request went to and the exception it ended with.
 */
public class RequestRecord {
    public String hostName;
    public String exceptionName;

    public RequestRecord(String hostName, String exceptionName) {
        this.hostName = hostName;
        this.exceptionName = exceptionName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }
}
