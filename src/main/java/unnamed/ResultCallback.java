/*
 * Declares no methods; R only types the result of an implementing callback.
 */
package unnamed;

public interface ResultCallback<R> {

}
