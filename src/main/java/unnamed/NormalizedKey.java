/*
 * Holds a lowercased name, empty when the input is empty, plus a settable numeric id.
 */
package unnamed;

import java.util.Locale;

public class NormalizedKey {
   public String name;
   public long id;

   public NormalizedKey(String name) {
      this.name = ObjectUtils.isEmpty(name) ? "" : name;
      // Locale.ROOT keeps lowercasing independent of the device locale.
      this.name = this.name.toLowerCase(Locale.ROOT);
   }

   public String getName() {
      return this.name;
   }

   public void setId(long id) {
      this.id = id;
   }

   public long getId() {
      return this.id;
   }
}
