/*
 * Gson-mapped holder for the three header fields of a JSON Web Token, with alg, kid and typ bound
 * to algorithm, keyId and type.
 */
package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class JwtHeaderEntity implements Serializable {
   public static final long serialVersionUID = 6106269076155338045L;
   @SerializedName("alg")
   public String algorithm;
   @SerializedName("kid")
   public String keyId;
   @SerializedName("typ")
   public String type;

   @Override
   public String toString() {
      // Prints kid, typ and alg in that order, each quoted; a null field shows as null.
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
