/*
 * Immutable pair of enabled and visible flags, both fixed at construction.
 */
package app.camera;

public final class BooleanPair {
  public final boolean enabled;
  public final boolean visible;

  public BooleanPair(boolean enabled, boolean visible) {
    this.enabled = enabled;
    this.visible = visible;
  }
}
