package app.camera;

import java.io.ByteArrayInputStream;

/** Container for a byte array input stream and its length. */
public final class StreamWithLength {
  public final ByteArrayInputStream stream;
  /**
   * length is stored as given and is never checked against the stream's available bytes.
   */
  public final int length;

  public StreamWithLength(ByteArrayInputStream stream, int length) {
    this.stream = stream;
    this.length = length;
  }
}
