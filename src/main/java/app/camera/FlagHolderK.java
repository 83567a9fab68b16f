/*
 * Immutable holder for one boolean, set once by the constructor.
 */
package app.camera;

public final class FlagHolderK {
    public final boolean value;

    public FlagHolderK(boolean value) {
        this.value = value;
    }
}
