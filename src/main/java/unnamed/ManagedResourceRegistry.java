package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Owns named entities. Replacing a name disposes the old entry, and releaseAll releases every
 * entry and then empties the map.
 */
public class ManagedResourceRegistry {
    public final HashMap<String, AbstractBaseEntity> entries = new HashMap();

    public final AbstractBaseEntity getEntry(String name) {
        return this.entries.get(name);
    }

    public final void releaseAll() {
        for (AbstractBaseEntity entry : this.entries.values()) {
            entry.release();
        }
        this.entries.clear();
    }

    public final void putEntry(String name, AbstractBaseEntity entry) {
        // If the same object is put again under its own name, it stays stored as it is.
        AbstractBaseEntity old = this.entries.put(name, entry);
        if (old != null && old != entry) {
            old.dispose();
        }
    }

    /**
     * Returns a copy, so callers can iterate it while entries change.
     */
    public Set<String> getKeys() {
        return new HashSet(this.entries.keySet());
    }
}
