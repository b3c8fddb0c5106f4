/*
 * Dense float vector with element access, an in-place matrix-vector product and a space-separated
 * text form.
 */
package com.huawei.hms.langdetect.model.network;

public class Activations {

  public int length;

  public float[] values;

  public Activations(int length) {
    this.length = length;
    this.values = new float[length];
  }

  public float get(int i) {
    return this.values[i];
  }

  public void set(int i, float f) {
    this.values[i] = f;
  }

  /**
   * Overwrites this vector with matrix times activations; matrix.data is row-major, so entry (i,
   * j) sits at cols * i + j, and row 1 of a 2x3 matrix starts at index 3.
   */
  public void multiply(Matrix2 matrix, Activations activations) {
    Preconditions.checkArgument(matrix.rows == this.length);
    Preconditions.checkArgument(matrix.cols == activations.length);
    for (int i = 0; i < this.length; i++) {
      this.values[i] = 0.0f;
      for (int i2 = 0; i2 < matrix.cols; i2++) {
        float[] values = this.values;
        values[i] = values[i] + (matrix.data[(matrix.cols * i) + i2] * activations.values[i2]);
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (float f : this.values) {
      sb.append(f);
      sb.append(' ');
    }
    // Drops the trailing space; an empty vector yields an empty string.
    if (sb.length() > 1) {
      sb.setLength(sb.length() - 1);
    }
    return sb.toString();
  }
}
