package unnamed;

import java.util.Objects;

/**
 * This class wraps an <code>int</code> level value. Two instances are equal
 * when their values are equal.
 */
public final class Level {
    /**
     * Predefined levels run 0 to 4 by rising value. Other values can be built and match by value,
     * so new Level(2) equals HIGH.
     */
    public static final Level LOW = new Level(0);

    public static final Level NORMAL = new Level(1);

    public static final Level HIGH = new Level(2);

    public static final Level URGENT = new Level(3);

    public static final Level CRITICAL = new Level(4);

    public final int value;

    /**
     * @param value the int value of the level
     */
    public Level(int value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Level is final, so this exact-class check acts the same as instanceof.
        if ((obj == null) || (Level.class != obj.getClass())) {
            return false;
        }

        Level other = (Level) obj;
        return value == other.value;
    }
}
