/*
 * Maps one color to another, and builds a color from an alpha and a darken factor.
 */
package unnamed;

public interface ColorAdjuster {
    int getColor(int color);

    int getColorWithAlpha(int alpha, float darken);
}
