/*
 * Holds an enabled flag, off by default, and a size for the decoder's sparse paths.
 */
package com.huawei.hms.langdetect.model.network;

public class DecoderLayer {
  public boolean enabled;

  public int size = 0;

  public DecoderLayer() {
    this.enabled = false;
  }

  // Always ends in a NullPointerException.
  public float forward(Activations activations, int i) {
    boolean enabled = this.enabled;
    throw null;
  }
}
