package app.camera;

/**
 * Holds one androidx.fragment.app.o_2 reference that is fixed at construction and may be null.
 */
public final class FragmentHolderE {
    public final androidx.fragment.app.o_2 fragment;

    public FragmentHolderE(androidx.fragment.app.o_2 fragment) {
        this.fragment = fragment;
    }
}
