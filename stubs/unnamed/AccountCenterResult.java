/*
 * Stand-in for the vendor ID account center's result (no registry serves the kit): whether the
 * request to the account center succeeded.
 */
package unnamed;

public class AccountCenterResult {
    private final Response response;

    public AccountCenterResult(boolean isSuccess) {
        this.response = new Response(isSuccess);
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private final boolean success;

        public Response(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
