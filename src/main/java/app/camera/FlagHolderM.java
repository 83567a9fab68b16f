/*
 * Holds a single boolean value that cannot change after construction.
 */
package app.camera;

public final class FlagHolderM {
    public final boolean value;

    public FlagHolderM(boolean value) {
        this.value = value;
    }
}
