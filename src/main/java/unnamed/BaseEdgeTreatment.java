package unnamed;

public class BaseEdgeTreatment {

    /**
     * The default edge is always drawn.
     */
    public boolean isEdgeHidden() {
        return false;
    }

    /**
     * Adds this edge to the path as a straight line to (length, 0).
     *
     * @param length The length of the desired edge.
     */
    public void addEdgeToPath(float length, float innerOffset, float angle, PathBuilder bounds) {
        // Straight edge; innerOffset and angle are ignored.
        bounds.lineTo(length, 0);
    }
}
