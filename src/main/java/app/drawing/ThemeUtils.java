package app.drawing;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.nio.ByteBuffer;

import logging.DebugLog;

/**
 * Tripod head state shared by the tripod tab, its calibration and the panorama code, plus the
 * rate-prompt flag of the connection screen.
 */
public final class ThemeUtils {
    /** Last move code accepted by the head (0 stop; 1/2 tilt, 4/8 pan, combined as 5/6/9/10). */
    public static int counter;
    /** When the last accepted move started (SystemClock.elapsedRealtime). */
    public static long startTime;
    /** Net time spent panning right (minus time panning left) since calibration started. */
    public static long endTime;
    /** True once the PT Hub accepted the authentication exchange. */
    public static boolean authenticated;
    /** Whether the rate prompt may still be offered in this run. */
    public static boolean pending = true;

    private ThemeUtils() {
    }

    /**
     * Authentication exchange with the PT Hub: the hub hands out its authentication bytes, which
     * are relayed back to it unchanged; the hub's answer decides. Returns and stores the result.
     */
    public static boolean authenticateTripod() {
        ByteBuffer authentication = ByteBuffer.allocateDirect(16);
        ByteBuffer transactionId = ByteBuffer.allocateDirect(4);
        short status = PtpLibrary.INSTANCE.Serial_GetAuthentication(authentication, transactionId);
        if (status != PtpLibrary.PTP_Response_OK) {
            DebugLog.logFailure(new Object[]{Short.valueOf(status)});
            authenticated = false;
            return false;
        }
        status = PtpLibrary.INSTANCE.Serial_SendAuthentication(authentication, authentication.capacity());
        authenticated = status == PtpLibrary.PTP_Response_OK;
        if (!authenticated) {
            DebugLog.logFailure(new Object[]{Short.valueOf(status)});
        }
        return authenticated;
    }

    /** Readable name of a move code, for the log. */
    public static String directionName(int move) {
        switch (move) {
            case 0:
                return "Stop";
            case 1:
                return "Up";
            case 2:
                return "Down";
            case 4:
                return "Left";
            case 5:
                return "Left Up";
            case 6:
                return "Left Down";
            case 8:
                return "Right";
            case 9:
                return "Right Up";
            case 10:
                return "Right Down";
            default:
                return "Unknown (" + move + ")";
        }
    }
}
