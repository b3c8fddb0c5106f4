package unnamed;

import java.io.Serializable;

public class JwtHeaderEntity implements Serializable {
   public static final long serialVersionUID = 6106269076155338045L;
   /**
    * JSON names map to the standard JWT header fields alg, kid and typ.
    */
   @JsonField("alg")
   public String algorithm;
   @JsonField("kid")
   public String keyId;
   @JsonField("typ")
   public String type;

   /**
    * Field order is kid, typ, alg. A null field prints as 'null' inside quotes.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("HeaderEntity{kid='");
      builder.append(this.keyId);
      builder.append('\'');
      builder.append(", typ='");
      builder.append(this.type);
      builder.append('\'');
      builder.append(", alg='");
      builder.append(this.algorithm);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
