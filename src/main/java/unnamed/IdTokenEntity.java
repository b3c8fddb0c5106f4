/*
 * Holds a parsed token's header and claims together as one Serializable value.
 */
package unnamed;

import java.io.Serializable;

/**
 * An OpenID ID token split into its header and its claims.
 */
public class IdTokenEntity implements Serializable {
    /**
     * Fixed so that serialized forms stay readable when the class changes. Header and payload must
     * themselves be serializable, or writing fails when either is non-null.
     */
    public static final long serialVersionUID = 6106269076155338047L;

    public JwtHeaderEntity header;

    public JwtPayload payload;

    public IdTokenEntity(JwtHeaderEntity header, JwtPayload payload) {
        this.header = header;
        this.payload = payload;
    }

    public JwtHeaderEntity getHeader() {
        return header;
    }

    public JwtPayload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "IdTokenEntity{header=" + header + ", payload=" + payload + '}';
    }
}
