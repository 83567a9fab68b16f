package app.camera;

/**
 * Keeps one androidx.fragment.app.o_2 reference that is fixed at construction. Null is not
 * rejected.
 */
public final class FragmentHolder {
    public final androidx.fragment.app.o_2 fragment;

    public FragmentHolder(androidx.fragment.app.o_2 fragment) {
        this.fragment = fragment;
    }
}
