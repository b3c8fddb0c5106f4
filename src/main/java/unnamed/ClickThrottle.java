package unnamed;

public class ClickThrottle {
    /**
     * Shared static state: every caller in the process throttles against the same timestamps.
     * Because of Math.abs, a clock set backwards also counts as elapsed time.
     */
    public static long lastClickTime = 0;
    public static long lastRepeatTime = 0;
    public static long lastIntervalTime = 0;


    /**
     * It is used to avoid response to multiple clicks at the same time.
     */
    public static boolean isClickAllowed() {
        long currentClickTime = System.currentTimeMillis();
        long minClickInterval = 800L;
        // The first call after class load or a reset always passes, since the stored time is 0.
        if (Math.abs(currentClickTime - lastClickTime) > minClickInterval) {
            lastClickTime = currentClickTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check for repeated clicks.
     */
    public static boolean isRapidRepeat(long minClickInterval) {
        long currentClickTime = System.currentTimeMillis();
        if (Math.abs(currentClickTime - lastRepeatTime) > minClickInterval) {
            lastRepeatTime = currentClickTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reset the timestamp to 0.
     */
    public static void resetClickTimers() {
        // lastRepeatTime is not reset here.
        lastClickTime = 0;
        lastIntervalTime = 0;
    }

    /**
     * Trigger the condition that the trigger interval exceeds.
     */
    public static boolean isIntervalPassed(long intervalTime) {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastIntervalTime) > intervalTime) {
            lastIntervalTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Update the timestamp and check if the interval has exceeded the specified value.
     *
     * @param intervalTime The interval time threshold for comparison (milliseconds)
     * @return true if the actual interval exceeds the threshold.
     */
    public static boolean updateAndCheckInterval(long intervalTime) {
        final long currentTime = System.currentTimeMillis();
        final long actualInterval = Math.abs(currentTime - lastIntervalTime);
        // The timestamp is updated even when false is returned, so calls that keep arriving faster
        // than intervalTime keep failing. isIntervalPassed shares this field.
        lastIntervalTime = currentTime;
        return actualInterval > intervalTime;
    }
}
