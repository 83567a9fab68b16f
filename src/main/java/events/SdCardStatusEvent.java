package events;

/**
 * The box SD card's space, posted after Comms_SD_GetInfo. status is the card's total size in
 * bytes: 0 means no card could be read.
 */
public final class SdCardStatusEvent {
    public final long freeBytes;
    public final long status;

    public SdCardStatusEvent(long freeBytes, long totalBytes) {
        this.freeBytes = freeBytes;
        this.status = totalBytes;
    }
}
