/*
 * Four outcomes of an operation: abandon, save or send succeeded, or send failed.
 */
package unnamed;

public enum OperationStatus {
    ABANDON_SUCCESS, SAVE_SUCCESS, SEND_SUCCESS, SEND_FAIL

}
