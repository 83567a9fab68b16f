package prilavo;

import d2.a_2;

/**
 * Base class for {@link ProgressListener} implementations.
 */
public abstract class BaseProgressListener implements ProgressListener {

    /**
     * Adds no state; subclasses still supply onProgress themselves.
     */
    public BaseProgressListener() {
        new a_2();
    }
}
