package app.camera;

/** Wrapper class to hold a boxed Boolean. */
public final class BoxedBoolean {
    /**
     * Being a boxed Boolean, it can hold true, false or null.
     */
    public final Boolean flag;
    public BoxedBoolean(Boolean flag) { this.flag = flag; }
}
