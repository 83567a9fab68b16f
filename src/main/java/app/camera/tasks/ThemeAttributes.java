/*
 * Holds one static, fixed-order array of seven integer ids and no behavior.
 */
package app.camera.tasks;

public abstract class ThemeAttributes {
    public static final int[] attrIds = {16842901, 16842904, 16842923, 16843293, 2130968981, 2130969607, 2130969869};
}
