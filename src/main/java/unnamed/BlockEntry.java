package unnamed;

import java.util.Objects;

/**
 * One blocked sender, a row of the blocklist table. indexKey is the list's section letter and is
 * not stored.
 */
public class BlockEntry implements Comparable<BlockEntry> {
    public Long id;
    public String address;
    public String indexKey;

    public BlockEntry() {
    }

    public BlockEntry(String address) {
        this.address = address;
    }

    @Override
    public int compareTo(BlockEntry other) {
        return String.valueOf(address).compareToIgnoreCase(String.valueOf(other.address));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockEntry && Objects.equals(address, ((BlockEntry) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }
}
