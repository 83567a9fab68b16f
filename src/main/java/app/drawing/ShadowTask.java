package app.drawing;

import app.base.TaskBase;

/**
 * Adds nothing to TaskBase, so its behavior comes entirely from the base class.
 */
public final class ShadowTask extends TaskBase {
}
