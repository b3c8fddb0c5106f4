/*
 * Wraps an input stream so that, after mark, no more than the mark's read limit can be read or
 * skipped until reset. mLimit holds the bytes still allowed, and Integer.MIN_VALUE means no limit.
 * Each read or skip asks getAllowedCount for a capped size, passes that size to the wrapped
 * stream, then subtracts the amount actually moved through consumeCount.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Limit the number of readable byte count
 */
public class LimitedInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE is the no-limit sentinel; any other value is the bytes left before reads
     * report end of stream.
     */
    public int mLimit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int available() throws IOException {
        return mLimit == Integer.MIN_VALUE ? super.available() : Math.min(mLimit,
                super.available());
    }

    public final long getAllowedCount(long maxCount) {
        if (mLimit == 0) {
            return -1;
        }
        // With mLimit 10, a request of 16 yields 10 and a request of 4 yields 4; with no limit the
        // request passes through unchanged.
        return mLimit == Integer.MIN_VALUE || maxCount <= mLimit ? maxCount : mLimit;
    }

    public final void consumeCount(long count) {
        // The -1 check leaves the budget untouched when a wrapped read reports end of stream.
        if (mLimit != Integer.MIN_VALUE && count != -1) {
            mLimit -= count;
        }
    }

    @Override
    public synchronized void mark(int limit) {
        super.mark(limit);
        mLimit = limit;
    }

    @Override
    public int read() throws IOException {
        if (getAllowedCount(1) == -1) {
            return -1;
        } else {
            int result = super.read();
            consumeCount(1);
            return result;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int allowedCount = (int) getAllowedCount(byteCount);
        if (allowedCount == -1) {
            return -1;
        } else {
            int result = super.read(buffer, byteOffset, allowedCount);
            consumeCount(result);
            return result;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // Reset removes the cap entirely rather than restoring the budget mark set.
        mLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long allowedCount = getAllowedCount(byteCount);
        if (allowedCount == -1) {
            return 0;
        } else {
            long result = super.skip(allowedCount);
            consumeCount(result);
            return result;
        }
    }
}
