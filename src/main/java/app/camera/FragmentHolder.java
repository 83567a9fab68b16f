package app.camera;

/**
 * Keeps one androidx.fragment.app.Fragment reference that is fixed at construction. Null is not
 * rejected.
 */
public final class FragmentHolder {
    public final androidx.fragment.app.Fragment fragment;

    public FragmentHolder(androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
    }
}
