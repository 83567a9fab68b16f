package prilavo;

import org.apache.commons.net.util.ListenerList;

/**
 * Base class for {@link ProgressListener} implementations.
 */
public abstract class BaseProgressListener implements ProgressListener {

    /**
     * Adds no state; subclasses still supply onProgress themselves.
     */
    public BaseProgressListener() {
        new ListenerList();
    }
}
