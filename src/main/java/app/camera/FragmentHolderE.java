package app.camera;

/**
 * Holds one androidx.fragment.app.Fragment reference that is fixed at construction and may be null.
 */
public final class FragmentHolderE {
    public final androidx.fragment.app.Fragment fragment;

    public FragmentHolderE(androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
    }
}
