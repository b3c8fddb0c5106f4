/*
 * Gson-mapped holder for identity claims read from a token payload. Each field takes the JSON key
 * named in its SerializedName, and claims missing from the JSON stay null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Claims read from a JWT payload.
 */
public class JwtPayload implements Serializable {
    /**
     * A fixed serialization version, so Java serialization does not derive one from the shape of
     * the class.
     */
    public static final long serialVersionUID = 6106269076155338046L;

    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String fullName;

    @SerializedName("preferred_username")
    public String preferredUsername;

    @SerializedName("iss")
    public String issuer;

    @SerializedName("sub")
    public String subject;

    @SerializedName("aud")
    public String audience;

    /**
     * exp and iat are boxed Long, so an absent claim stays null instead of 0.
     */
    @SerializedName("exp")
    public Long expiration;

    @SerializedName("iat")
    public Long issuedAt;

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPreferredUsername() {
        return preferredUsername;
    }

    @Override
    public String toString() {
        // Omits preferredUsername and labels the output PayloadEntity.
        return "PayloadEntity{" +
                "iss='" + issuer + '\'' +
                ", sub='" + subject + '\'' +
                ", aud='" + audience + '\'' +
                ", exp=" + expiration +
                ", iat=" + issuedAt +
                ", name=" + fullName +
                ", email=" + email +
                '}';
    }
}
