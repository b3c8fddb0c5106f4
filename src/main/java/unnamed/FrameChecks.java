/*
 * Null checks on a frame at its start and end, which throw through Kotlin's Intrinsics when the
 * frame is null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class FrameChecks {
    /**
     * Requires a non-null frame.
     */
    public static final void checkFrameStart(ContextCallback<?> frame) {
        Intrinsics.checkNotNull(frame, "frame");
    }

    /**
     * Requires a non-null frame.
     */
    public static final void checkFrameEnd(ContextCallback<?> frame) {
        Intrinsics.checkNotNull(frame, "frame");
    }
}
