package app.camera;

/**
 * A new focal length was stored (CRApplication.setResultCode).
 */
public final class FocalResetEvent {
}
