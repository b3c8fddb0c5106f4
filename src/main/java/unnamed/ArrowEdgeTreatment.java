/*
 * Draws a right-angled arrow tip as an edge shape: two equal legs meet at an apex toward negative
 * y, centred on the given center.
 */
package unnamed;

public final class ArrowEdgeTreatment extends EdgeTreatment {
    public final float arrowSize;

    public ArrowEdgeTreatment(float arrowSize) {
        this.arrowSize = arrowSize - 0.001f;
    }

    @Override
    public void addEdgeToPath(float length, float center, float interpolation, PathBuilder pathBuilder) {
        // Both offsets come out equal to arrowSize·√2/2, so the legs meet at 90°. For a stored
        // arrowSize of 10, the ends sit 7.07 either side of center at y 2.93, and the apex is at y
        // −4.14.
        float halfCenterArrowSize = (float) ((arrowSize * Math.sqrt(2.0) / 2.0));
        float sinA = (float) Math.sqrt(Math.pow(arrowSize, 2) - Math.pow(halfCenterArrowSize, 2));

        pathBuilder.moveTo(center - halfCenterArrowSize, -(float) (arrowSize * Math.sqrt(2.0) - arrowSize) + sinA);
        pathBuilder.lineTo(center, -(float) (arrowSize * Math.sqrt(2.0) - arrowSize));
        pathBuilder.lineTo(center + halfCenterArrowSize, -(float) (arrowSize * Math.sqrt(2.0) - arrowSize) + sinA);
    }

    @Override
    public boolean isEdgeHidden() {
        return true;
    }
}
