/*
 * Five quality presets, each carrying an odd level from 1 to 9.
 */
package unnamed;

public enum ImageQuality {
    FASTEST(1),
    FAST(3),
    NORMAL(5),
    MAXIMUM(7),
    ULTRA(9);

    public int level;

    private ImageQuality(int level) {
        this.level = level;
    }
    public int getLevel(){
        return level;
    }
}
