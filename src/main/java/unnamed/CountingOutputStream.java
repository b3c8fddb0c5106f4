/*
 * Wraps another output stream, forwarding every write and keeping a running byte count. When the
 * wrapped stream is a CountableStream, the size and position queries ask that stream instead of
 * the local counter. Tracking queries (count, checked byte, tracked size) also need the stream to
 * report tracking enabled; otherwise they return zero or false.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream implements ByteCountSource {

  /**
   * Grows through the three-argument write, which single-byte and whole-array writes both route
   * to, so writing 3 bytes then 5 leaves 8.
   */
  public long bytesWritten = 0;
  public OutputStream out;

  public CountingOutputStream(OutputStream out) {
    this.out = out;
  }

  @Override
  public void close() throws IOException {
    out.close();
  }

  public boolean writeByteChecked(int b) throws StreamException{
    if (isTrackingEnabled()){
      // The cast only runs after isTrackingEnabled has confirmed the delegate is a
      // CountableStream.
      return ((CountableStream)out).checkBytes(b);
    } else {
      return false;
    }
  }

  @Override
  public int count() {
    if (isTrackingEnabled()){
      return ((CountableStream)out).count();
    } else {
      return 0;
    }
  }

  @Override
  public long size() throws IOException{
    return getTotalPosition();
  }

  public long getTotalPosition() throws IOException {
    // A CountableStream's own size takes precedence; bytesWritten only answers for plain
    // delegates.
    if (out instanceof CountableStream){
      return ((CountableStream)out).size();
    }
    return bytesWritten;
  }

  public long getCurrentPosition() throws IOException {
    if (out instanceof CountableStream){
      return ((CountableStream)out).size();
    }
    return bytesWritten;
  }

  public long getTrackedSize(){
    if (isTrackingEnabled()){
      return ((CountableStream)out).getTrackedSize();
    }
    return 0;
  }

  public boolean isTrackingEnabled(){
    return out instanceof CountableStream && ((CountableStream)out).isTrackingEnabled();
  }

  @Override
  public void write(int b) throws IOException {
    write(new byte[]{(byte) b});
  }

  @Override
  public void write(byte[] bytes) throws IOException {
    write(bytes, 0, bytes.length);
  }

  @Override
  public void write(byte[] bytes, int o, int l) throws IOException {
    out.write(bytes, o, l);
    // Added only after the delegate write returns, so a write that throws leaves the count
    // unchanged.
    bytesWritten += l;
  }
}
