/*
 * Stand-in for a piece of the vendor's feedback SDK (not served on any registry): the feedback
 * service's answer, the id of the feedback it took.
 */
package unnamed;

public class FeedbackResponse {
    public String data;

    public FeedbackResponse(String data) {
        this.data = data;
    }
}
