package settings;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;

/**
 * The app's settings, read from the default shared preferences that the preference screens write.
 * Keys come from the string resources the preference XML files use.
 */
public final class AppSettings {

    private AppSettings() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(CRApplication.instance);
    }

    static String key(int id) {
        return CRApplication.instance.getString(id);
    }

    static boolean flag(int id, boolean fallback) {
        return prefs().getBoolean(key(id), fallback);
    }

    static String text(int id, String fallback) {
        return prefs().getString(key(id), fallback);
    }

    /** List and text preferences keep numbers as strings. */
    static float number(int id, float fallback) {
        try {
            return Float.parseFloat(text(id, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean isClientMode() {
        return flag(R.string.pref_controlsClientModePreference, false);
    }

    public static void setClientMode(boolean on) {
        prefs().edit().putBoolean(key(R.string.pref_controlsClientModePreference), on).apply();
    }

    public static boolean isConnectionModeEnabled() {
        return flag(R.string.pref_configurationConnectionModeTogglePreference, false);
    }

    /** pref_tag_custom_background itself holds the picked image's URI. */
    public static boolean isCustomBackgroundEnabled() {
        return flag(R.string.pref_tag_background_type, false);
    }

    /** Live-view grid: pref_grid_lines_key holds the style, "Off" for none. */
    public static boolean isGridLinesEnabled() {
        return !"Off".equals(text(R.string.pref_grid_lines_key, "Off"));
    }

    public static boolean isGridEnabled() {
        return isGridLinesEnabled();
    }

    /** Playback grid (CRImageView): its own switch beside gridline_style. */
    public static boolean showGridlines() {
        return flag(R.string.show_gridlines_pref_key, false);
    }

    public static int getGridlineColor() {
        return (int) number(R.string.pref_gridline_color_key, 0xFFFFFFFF);
    }

    public static boolean isHistogramEnabled() {
        return flag(R.string.pref_tag_show_histogram, false);
    }

    public static boolean isWatermarkEnabled() {
        return flag(R.string.watermark_enabled, false);
    }

    public static String getWatermarkText() {
        return text(R.string.watermark_text, "");
    }

    public static String getDownloadMode() {
        return text(R.string.preference_default_photo_download_mode_key, "Off");
    }

    public static String getOverlaysTimer() {
        return text(R.string.pref_overlaysTimerPreference, "0");
    }

    /** Seconds; the Controls screen shows it with %f. */
    public static float getFixedInterval() {
        return number(R.string.pref_controlsFixedIntervalPreference, 1f);
    }

    /** Seconds; the Controls screen shows it with %f. */
    public static float getDelayInterval() {
        return number(R.string.pref_controlsDelayIntervalPreference, 0f);
    }

    public static boolean isSharingEnabled() {
        return flag(R.string.prefKeyAutoShare, false);
    }

    public static boolean isLiveViewSharingEnabled() {
        return flag(R.string.sync_liveview_image_key, false);
    }

    public static String getSharingEmail() {
        return text(R.string.pref_sharingEmailPreference, "");
    }

    /** The hint of the text entry dialog shows the text stored last. */
    public static String getInputHint() {
        return text(R.string.GENERIC_TEXT_ENTRY_INPUT, "");
    }

    public static boolean isAdvancedModeEnabled() {
        return prefs().getBoolean("advanced_mode_key", false);
    }

    /** Same switch as isAdvancedModeEnabled (it gates the next stored option in the same way). */
    public static boolean isEnabled() {
        return isAdvancedModeEnabled();
    }

    public static boolean isFujiLiveViewOptionEnabled() {
        return flag(R.string.pref_controlsLiveViewPreference, false);
    }

    public static float getDownloadDelaySeconds() {
        try {
            return Float.parseFloat(prefs().getString("download_delay_seconds_key", "0").trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static String getTransferPath() {
        return text(R.string.preference_sdcardimages_destination_key, "");
    }

    // ---- capture, focus stacking, HDR and panorama settings (no string resource names them, so
    // the keys are the literals below, shared with the preference screens) ----

    static int integer(String key, int fallback) {
        try {
            return Integer.parseInt(prefs().getString(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        } catch (ClassCastException e) {
            return prefs().getInt(key, fallback);
        }
    }

    static float decimal(String key, float fallback) {
        try {
            return Float.parseFloat(prefs().getString(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        } catch (ClassCastException e) {
            return prefs().getFloat(key, fallback);
        }
    }

    /** Capture option byte handed to the box with a repeat capture (0 = plain shutter release). */
    public static int getCaptureOption() {
        return integer("pref_capture_option", 0);
    }

    /** Seconds between the shots of a time lapse or focus stack. */
    public static float getCaptureDelaySeconds() {
        return decimal("pref_capture_delay_seconds", 1.0f);
    }

    /** "On" when captures must wait for the camera connection to settle (compared ignoring case). */
    public static String getSyncModeSetting() {
        return prefs().getString("pref_sync_mode", "Off");
    }

    /** "On"/"Off" setting that focus stacking switches off before it starts. */
    public static String getOnOffSetting() {
        return text(R.string.pref_stack_on_off_key, "Off");
    }

    /** Extra seconds to wait after each focus-stack shot. */
    public static float getAdditionalDelay() {
        return decimal("pref_additional_delay_seconds", 0.0f);
    }

    /**
     * Where the chosen value sits in an HDR set; the preference holds "Mid" (the default, 0),
     * "Start" (1) or "End" (2), shown as "Mid-Point" etc.
     */
    public static int getHdrPointMode() {
        String point = text(R.string.pref_key_hdr_point, "Mid");
        if ("Start".equalsIgnoreCase(point)) {
            return 1;
        }
        if ("End".equalsIgnoreCase(point)) {
            return 2;
        }
        return 0;
    }

    /** HDR start point used for the HDR set of each focus-stack step. */
    public static int getHdrStartPoint() {
        return getHdrPointMode();
    }

    /** Seconds between the shots of an HDR set. */
    public static float getHdrDelay() {
        return decimal("pref_hdr_delay_seconds", 0.0f);
    }

    /** Canon focus step unit: 1 fine, 2 medium (/8), 3 coarse (/25). */
    public static int getFocusStepMode() {
        return integer("pref_focus_step_mode", 1);
    }

    /** Size of one focus step button press, in drive steps. */
    public static int getFocusStepSize() {
        return integer("pref_focus_step_size", 1);
    }

    /** Whether the app runs without a camera: screens skip their camera reads. */
    public static boolean isOfflineMode() {
        return prefs().getBoolean("pref_offline_mode", false);
    }

    /** Whether focus limits are set by absolute position instead of stepping. */
    public static boolean isAlternateFocusMode() {
        return prefs().getBoolean("pref_alternate_focus_mode", false);
    }

    /** Whether a running focus stack may be cancelled from its progress dialog. */
    public static boolean isFocusStackCancelEnabled() {
        return prefs().getBoolean("pref_focus_stack_cancel", true);
    }

    /** Seconds the head waits at each panorama position before the shot. */
    public static float getPanoramaDelay() {
        return decimal("pref_panorama_delay_seconds", 1.0f);
    }

    /** Panorama menu position handed to the head. */
    public static int getPanoramaMode() {
        return integer("pref_panorama_mode", 0);
    }

    /** Stores the camera presets as JSON; null removes them all. */
    public static void savePresets(java.util.Hashtable presets) {
        String json = presets == null ? "" : new com.google.gson.Gson().toJson(presets);
        prefs().edit().putString(key(R.string.pref_presets_key), json).apply();
    }

    /** Live view is running (modes 2, 3 and 4, the ones that block a connection-mode change). */
    public static boolean isLiveViewEnabled() {
        int mode = CRApplication.instance.mode;
        return mode == 2 || mode == 3 || mode == 4;
    }

    // ---- card contents, sharing and transfer (card) ----

    /** Card contents filter: "All", "JPG", "RAW" or "Video". */
    public static String getImageFilter() {
        return prefs().getString("pref_image_filter", "All");
    }

    /** The same filter, read by the thumbnail pass. */
    public static String getFileFilter() {
        return getImageFilter();
    }

    public static void setImageFilter(String filter) {
        prefs().edit().putString("pref_image_filter", filter).apply();
    }

    /** What happens to each downloaded image: 1 nothing, 2 save to gallery, 3 FTP, 8 print. */
    public static int getImageTransferMode() {
        return integer("pref_image_transfer_mode", 1);
    }

    /** Whether the box re-encodes images it hands to the phone cache. */
    public static boolean isEncodingEnabled() {
        return prefs().getBoolean("pref_encode_images", false);
    }

    /** Option byte sent with an image shared to the connected clients. */
    public static boolean isShareOptionEnabled() {
        return prefs().getBoolean("pref_share_option", false);
    }

    /** FTP server of Preferences > Transfer (its text preference carries this key). */
    public static String getFtpServer() {
        return text(R.string.pref_isFTPEnabledPreference, "");
    }

    public static int getFtpPort() {
        return (int) number(R.string.pref_sharingPortPreference, 21);
    }

    public static String getFtpUsername() {
        return text(R.string.pref_sharingFTPUsernamePreference, "");
    }

    public static String getFtpPassword() {
        return text(R.string.pref_sharingFTPPasswordPreference, "");
    }

    public static boolean isFtpPassive() {
        return flag(R.string.pref_sharingForcePassiveFTPPreference, false);
    }

    /** Address the print transfer PUTs the image to. */
    public static String getPrintServerUrl() {
        return prefs().getString("pref_print_server_url", "http://192.168.43.1/uploadphoto.php");
    }

    /** Dropbox hosts (api, content, web, notify); a run can point them at a local stand-in. */
    public static com.dropbox.core.DbxHost getDropboxHost() {
        return new com.dropbox.core.DbxHost(
                prefs().getString("pref_dropbox_api_host", "api.dropboxapi.com"),
                prefs().getString("pref_dropbox_content_host", "content.dropboxapi.com"),
                prefs().getString("pref_dropbox_web_host", "www.dropbox.com"),
                prefs().getString("pref_dropbox_notify_host", "notify.dropboxapi.com"));
    }

    /** Dropbox client of the linked account; null until initDropboxClient. */
    public static com.dropbox.core.v2.DbxClientV2 dropboxClient;

    public static void initDropboxClient(String token) {
        com.dropbox.core.DbxRequestConfig config = com.dropbox.core.DbxRequestConfig.newBuilder("JalveBex").build();
        dropboxClient = new com.dropbox.core.v2.DbxClientV2(config, token, getDropboxHost());
    }

    /** Token handed back by the Dropbox auth activity, null when none. */
    public static String getAuthToken() {
        return com.dropbox.core.android.Auth.getOAuth2Token();
    }

    // ---- image viewer and live view (image) ----

    /** Text shown over the live view and the image when pref_tag_show_overlay_text is on. */
    public static String getOverlayText() {
        return text(R.string.pref_tag_library, "");
    }

    /** Whether the live view is turned to the camera's orientation (and the AF boxes with it). */
    public static boolean isRotationEnabled() {
        return prefs().getBoolean("pref_rotate_live_view", false);
    }

    /** Whether the live-view nudge arrows move the magnified area the opposite way. */
    public static boolean isInverted() {
        return prefs().getBoolean("pref_invert_nudge", false);
    }

    /** Read-only mode: the viewer offers no delete, share or rating. */
    public static boolean isReadOnly() {
        return prefs().getBoolean("pref_read_only", false);
    }

    /**
     * EXIF of an image file. JPEG objects are read by ExifInterface; other formats (RAW files, and
     * the tail of a JPEG extracted from a RAW, which starts mid-file) by ExifParser, which finds
     * the TIFF blocks anywhere in the data. The stream is read here; the caller closes it.
     */
    public static androidx.exifinterface.media.ExifInterface readExif(java.io.FileInputStream stream, short format) throws java.io.IOException {
        if (com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary.INSTANCE.PtpGenericInterface_IsJpgFormat(format) > 0) {
            return new androidx.exifinterface.media.ExifInterface(stream);
        }
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            data.write(buffer, 0, count);
        }
        return new app.drawing.ExifParser(new java.io.ByteArrayInputStream(data.toByteArray()));
    }
}
