package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class EndSessionResult extends AuthorizationManagementResponse {

    /**
     * The request that generated this response.
     */
    @NonNull
    public final EndSessionRequest request;

    /**
     * The state returned in the response.
     */
    @Nullable
    public final String state;

    public EndSessionResult(@NonNull EndSessionRequest request, @Nullable String state) {
        this.request = request;
        this.state = state;
    }

    @Override
    public String getState() {
        return state;
    }

    public static final class Builder {
        @NonNull
        public EndSessionRequest request;
        @Nullable
        public String state;

        /**
         * Constructs a builder for the end session response.
         */
        public Builder(@NonNull EndSessionRequest request) {
            setRequest(request);
        }

        /**
         * Populates a builder from a URI.
         */
        @NonNull
        public Builder fromUri(@NonNull Uri uri) {
            setState(uri.getQueryParameter("state"));
            return this;
        }

        /**
         * @param state
         *         The state that was originally provided in the request.
         */
        @NonNull
        public Builder setState(@Nullable String state) {
            if (state != null) {
                Preconditions2.checkNotEmpty(state, "state must not be empty");
            }
            this.state = state;
            return this;
        }

        /**
         * @param request
         *         the request that generated this response.
         */
        @NonNull
        public Builder setRequest(@NonNull EndSessionRequest request) {
            Preconditions2.checkNotNull(request, "request cannot be null");
            this.request = request;
            return this;
        }

        /**
         * Builds the end session response instance.
         */
        @NonNull
        public EndSessionResult build() {
            return new EndSessionResult(request, state);
        }
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.putJson(json, "request", request.toJson());
        JsonUtil.put(json, "state", state);

        return json;
    }

    /**
     * Produces an intent carrying this response as data.
     */
    @NonNull
    @Override
    public Intent createEndSessionIntent() {
        Intent responseIntent = new Intent();
        responseIntent.putExtra("net.openid.appauth.EndSessionResponse", this.serialize());
        return responseIntent;
    }

}
