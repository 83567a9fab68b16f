package icons;

/**
 * Type of ImageFragment.liveViewState; the live-view icon drawing keeps no state in it, so it has
 * no members.
 */
public final class IconDrawState {
}
