/*
 * Performs piecewise-linear interpolation of multi-column values over ascending time points. Row i
 * of mValues holds the values at mTime[i], one column per dimension. Evaluation finds the segment
 * that contains x and blends that segment's two end rows. Inputs before the first time or after
 * the last clamp to the end rows, and slopes outside the range use the end segment.
 */
package unnamed;

public class LinearCurve extends Curve {
    public double[] mTime;
    public double[][] mValues;

    /**
     * Keeps the given arrays by reference, so later changes by the caller alter the curve; values
     * needs at least one row, since values[0] is read.
     */
    public LinearCurve(double[] x, double[][] values) {
        double x2;
        int n = x.length;
        int dim = values[0].length;
        this.mTime = x;
        this.mValues = values;
        if (dim > 2) {
            double last_x = 0.0d;
            double last_y = 0.0d;
            int j = 0;
            while (true) {
                double last_y2 = last_y;
                double last_x2 = last_x;
                if (j < x.length) {
                    x2 = values[j][0];
                    double y = values[j][0];
                    if (j > 0) {
                        Math.hypot(x2 - last_x2, y - last_y2);
                    }
                    last_x = x2;
                    last_y = y;
                    j++;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public double[] getTimePoints() {
        return this.mTime;
    }

    /**
     * Blends column v across the enclosing segment: with times {0, 2} and rows {0} and {10}, x =
     * 0.5 gives p = 0.25 and 0*0.75 + 10*0.25 = 2.5. An exact knot returns that row directly.
     */
    @Override
    public double interpolate(double x, int v) {
        int n = this.mTime.length;
        if (x <= this.mTime[0]) {
            return this.mValues[0][v];
        }
        if (x >= this.mTime[n - 1]) {
            return this.mValues[n - 1][v];
        }
        for (int i = 0; i < n - 1; i++) {
            double x2 = this.mTime[i];
            if (x == x2) {
                return this.mValues[i][v];
            }
            if (x < this.mTime[i + 1]) {
                // Adjacent times must differ; equal neighbours make this denominator zero.
                double p = (x - x2) / (this.mTime[i + 1] - x2);
                return (this.mValues[i][v] * (1.0d - p)) + (this.mValues[i + 1][v] * p);
            }
        }
        return 0.0d;
    }

    /**
     * Fills the first dim entries of out, which must be at least that long, using the same
     * clamping and segment search as interpolate. An exact knot copies its row, and the check
     * below then blends with p = 0, writing the same values.
     */
    @Override
    public void interpolateInto(double x, double[] out) {
        int n = this.mTime.length;
        int egnth = this.mValues[0].length;
        if (x <= this.mTime[0]) {
            for (int i = 0; i < egnth; i++) {
                out[i] = this.mValues[0][i];
            }
        } else if (x >= this.mTime[n - 1]) {
            for (int i2 = 0; i2 < egnth; i2++) {
                out[i2] = this.mValues[n - 1][i2];
            }
        } else {
            for (int el = 0; el < n - 1; el++) {
                if (x == this.mTime[el]) {
                    for (int k = 0; k < egnth; k++) {
                        out[k] = this.mValues[el][k];
                    }
                }
                if (x < this.mTime[el + 1]) {
                    double p = (x - this.mTime[el]) / (this.mTime[el + 1] - this.mTime[el]);
                    for (int k2 = 0; k2 < egnth; k2++) {
                        out[k2] = (this.mValues[el][k2] * (1.0d - p)) + (this.mValues[el + 1][k2] * p);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Float variant of interpolateInto; each blend is computed in double and narrowed per element.
     */
    @Override
    public void interpolateIntoFloat(double x, float[] out) {
        int n = this.mTime.length;
        int cols = this.mValues[0].length;
        if (x <= this.mTime[0]) {
            for (int i = 0; i < cols; i++) {
                out[i] = (float) this.mValues[0][i];
            }
        } else if (x >= this.mTime[n - 1]) {
            for (int i2 = 0; i2 < cols; i2++) {
                out[i2] = (float) this.mValues[n - 1][i2];
            }
        } else {
            for (int el = 0; el < n - 1; el++) {
                if (x == this.mTime[el]) {
                    for (int k = 0; k < cols; k++) {
                        out[k] = (float) this.mValues[el][k];
                    }
                }
                if (x < this.mTime[el + 1]) {
                    double p = (x - this.mTime[el]) / (this.mTime[el + 1] - this.mTime[el]);
                    for (int k2 = 0; k2 < cols; k2++) {
                        out[k2] = (float) ((this.mValues[el][k2] * (1.0d - p)) + (this.mValues[el + 1][k2] * p));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Clamps x into the time range, then takes the first segment whose end is at or past it, so an
     * interior knot uses the segment on its left. Times {0, 1, 3} with values 0, 2, 8 give slope 2
     * at x = 1 and slope 3 at x = 2.
     */
    @Override
    public double getSlope(double x, int mode) {
        double x1;
        int n = this.mTime.length;
        if (x < this.mTime[0]) {
            x1 = this.mTime[0];
        } else {
            x1 = x >= this.mTime[n - 1] ? this.mTime[n - 1] : x;
        }
        for (int i = 0; i < n - 1; i++) {
            if (x1 <= this.mTime[i + 1]) {
                double start = this.mTime[i];
                double end = this.mTime[i + 1];
                double h = end - start;
                double start2 = this.mValues[i][mode];
                return (this.mValues[i + 1][mode] - start2) / h;
            }
        }
        return 0.0d;
    }

    /**
     * Writes one slope per column into s, which needs at least dim entries, using the same
     * clamping and left-segment rule as getSlope.
     */
    @Override
    public void getSlopesInto(double x0, double[] s) {
        double x1;
        int n = this.mTime.length;
        int egnth = this.mValues[0].length;
        if (x0 <= this.mTime[0]) {
            x1 = this.mTime[0];
        } else {
            x1 = x0 >= this.mTime[n - 1] ? this.mTime[n - 1] : x0;
        }
        for (int j = 0; j < n - 1; j++) {
            if (x1 <= this.mTime[j + 1]) {
                double start = this.mTime[j];
                double end = this.mTime[j + 1];
                double h = end - start;
                for (int i = 0; i < egnth; i++) {
                    double start2 = this.mValues[j][i];
                    s[i] = (this.mValues[j + 1][i] - start2) / h;
                }
                return;
            }
        }
    }
}
