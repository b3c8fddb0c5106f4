/*
 * Base for API requests that keep an endpoint, a version number and an insertion-ordered map of
 * named string parameters; setCountryCode and setHashId add their entry only for non-null values
 * and return this for chaining.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;

public abstract class ApiRequest {
    protected LinkedHashMap<String,String> params=new LinkedHashMap<>();
    private int version;
    private String endpoint;
    /**
     * Read from the holder once, when each request object is created.
     */
    protected Context context= AppContextHolder.getInstance().getContext();

    public ApiRequest(String endpoint,int version) {
        this.endpoint = endpoint;
        this.version=version;
    }

    /**
     * Returns the live map, so changes a caller makes to it reach the request.
     */
    public LinkedHashMap<String,String> getParams() {
        return params;
    }

    public ApiRequest setCountryCode(String countryCode){
       if (countryCode!=null) params.put("Countrycode",countryCode);
       return this;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public ApiRequest setHashId(String hashId){
        if (hashId!=null){
            params.put("HashId",hashId);
        }
        return this;
    }

    public int getVersion() {
        return version;
    }
}
