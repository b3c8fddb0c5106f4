/*
 * Draws a corner as an arc that starts at 180 degrees and sweeps the given angle, in a square two
 * radii wide, both scaled by interpolation.
 */
package unnamed;

public class RoundedCornerTreatment extends CornerTreatment {
  public float cornerSize = -1.0F;

  @Override
  public void getCornerPath(
      PathBuilder shapePath, float angle, float interpolation, float radius) {
    shapePath.reset(0, radius * interpolation, 180, 180 - angle);
    shapePath.arcTo(
        0,
        0,
        radius * 2 * interpolation,
        radius * 2 * interpolation,
        180,
        angle);
  }
}
