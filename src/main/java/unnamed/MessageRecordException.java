/*
 * Checked exception that carries a text message, passed straight to Exception.
 */
package unnamed;

public class MessageRecordException extends Exception{
    public MessageRecordException(String exceptionDescription){
        super(exceptionDescription);
    }
    public static final long serialVersionUID = 1855296571002626216L;
}
