package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits UID lists for the parallel sync workers.
 */
public final class UidListUtils {
    private UidListUtils() {
    }

    /**
     * At most count slices of near equal size, in order; no empty slice.
     */
    public static List<List<Long>> partition(List<Long> uids, int count) {
        List<List<Long>> slices = new ArrayList<>();
        int parts = Math.max(1, Math.min(count, uids.size()));
        int start = 0;
        for (int i = 0; i < parts; i++) {
            int end = start + (uids.size() - start) / (parts - i);
            slices.add(new ArrayList<>(uids.subList(start, end)));
            start = end;
        }
        return slices;
    }

    public static long[] toLongArray(List<Long> uids) {
        long[] result = new long[uids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = uids.get(i);
        }
        return result;
    }
}
