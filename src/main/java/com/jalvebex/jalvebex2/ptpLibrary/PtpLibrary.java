/*
 * Binds the native ptplibrary through JNA. INSTANCE is a proxy whose abstract methods each call
 * the native function of the same name. The constants are the status codes, property codes, model
 * ids and mode values those functions take and return. Many functions come in two overloads that
 * share one native symbol: a @Deprecated form with Pointer and buffers-package types, and a form
 * with String, arrays and java.nio buffers; only the Java-side conversion differs. Four default
 * methods run Java code: two fill in an argument or out-buffer for an overload, and two reach the
 * library through JNA_NATIVE_LIB's function lookup instead of the proxy. The nested Callback
 * interfaces describe Java functions the native side calls back, and CRITICAL_SECTION wraps an
 * opaque native pointer.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import buffers.FloatDataBuffer;
import buffers.IntDataBuffer;
import buffers.LiveViewBuffer;
import buffers.LongDataBuffer;
import buffers.ShortDataBuffer;

import com.sun.jna.Callback;
import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Extending Library is what lets Native.loadLibrary build a proxy for this interface. No options
 * map is given, so JNA's default mapping applies and each abstract method's Java name is looked up
 * as the native symbol. The lookup happens on a method's first call, so a name the library lacks
 * fails with UnsatisfiedLinkError at that call, not when the library loads.
 */
public interface PtpLibrary extends Library {
    /**
     * This is not a compile-time constant because its value comes from a method call, so reading
     * it initializes the interface and with it both library handles below. JNA turns the bare name
     * into a platform file name, e.g. libptplibrary.so on Linux and Android, ptplibrary.dll on
     * Windows and libptplibrary.dylib on macOS.
     */
    String JNA_LIBRARY_NAME = defaultLibraryName();
    /**
     * Initialized in textual order, after JNA_LIBRARY_NAME. The qualified reference
     * PtpLibrary.JNA_LIBRARY_NAME escapes Java's forward-reference check, so if this line were
     * moved above the name it would still compile but would read the field before it is set. If
     * the library can't be found, the UnsatisfiedLinkError thrown here surfaces as
     * ExceptionInInitializerError on the first access of INSTANCE or another non-constant field,
     * and as NoClassDefFoundError after that. The two deprecated default methods that call
     * getFunction use this handle.
     */
    NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(PtpLibrary.JNA_LIBRARY_NAME);

    /**
     * Called while the fields above are still being initialized; Java allows an earlier use of a
     * method, though not of a field. The name it returns feeds both JNA_NATIVE_LIB and INSTANCE,
     * so changing it retargets both handles.
     */
    static String defaultLibraryName() {
        return "ptplibrary";
    }

    /**
     * Every abstract method below is called through this proxy. Its simple-name use of
     * JNA_LIBRARY_NAME would be an illegal forward reference if the line moved above that field,
     * so the compiler guards this ordering, unlike the qualified use above. JNA's handler converts
     * each argument by the declared type of the overload the caller picked, so two overloads of
     * one name reach the same native function with different conversions.
     */
    PtpLibrary INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME, PtpLibrary.class);

    /**
     * The numeric constants from here on are compile-time constants that javac copies into
     * callers. Reading them neither loads the native library nor picks up an edit here until the
     * callers are recompiled. A 16-bit code above 32767 is written as a negative short, and &
     * 0xFFFF gives its unsigned form, e.g. -191 & 0xFFFF is 65345.
     */
    short AUTOMATE_RESPONSE_BUSY = -191;
    short AUTOMATE_RESPONSE_CANCELLED = -190;
    short AUTOMATE_RESPONSE_COMPLETE = -189;
    short AUTOMATE_RESPONSE_UPDATE = -192;
    int AUTOMATE_TYPE_BULB_RAMP = 4;
    int AUTOMATE_TYPE_CAPTURE = 1;
    int AUTOMATE_TYPE_HDR = 2;
    int CAM_TYPE_CONTROL = 12;
    /**
     * This one is a byte, while CAM_TYPE_DELAY_PTP and CANON are ints with the same value 13.
     * Which meaning a 13 has depends on the field or call it came from, not on the number.
     */
    byte CAM_TYPE_CONTROL_RESPONSE = 13;
    int CAM_TYPE_DELAY_PTP = 13;
    int CAM_TYPE_FEEDBACK = 7;
    /**
     * 240 doesn't fit a signed byte. Cast into a byte field it becomes (byte) 240 == -16, so a
     * byte read back must be widened as b & 0xFF before it compares equal to this int.
     */
    int CAM_TYPE_OOB = 240;
    int CANON = 13;
    /**
     * The Canon responses are negative shorts. Read unsigned, -24319 & 0xFFFF is 41217, which is
     * the form to use when comparing against a 16-bit value held in an int.
     */
    short CANON_Response_Battery_Low = -24319;
    short CANON_Response_Lens_Cover = -24570;
    short CANON_Response_Not_Ready = -24318;
    /**
     * -24571 and -24575 (Unknown_Command below) also appear as NIKON_Set_Property_Not_Supported
     * and NIKON_Hardware_Error. A vendor response can be named only once the camera's vendor is
     * known, not from its value alone.
     */
    short CANON_Response_Operation_Refused = -24571;
    short CANON_Response_Unknown_Command = -24575;
    /**
     * CONTROL_MEMORY_ERROR and CONTROL_ERROR_INVALID_TYPE equal SD_ERROR_CREATE and SD_ERROR_WRITE
     * (21762 and 21763). The call that produced such a code decides which name applies.
     */
    short CONTROL_ERROR = 21761;
    short CONTROL_ERROR_INVALID_TYPE = 21763;
    short CONTROL_MEMORY_ERROR = 21762;
    /**
     * -2 is 0xFE as an unsigned byte. Compare a received byte with this byte constant directly, or
     * compare (b & 0xFF) with 254; widening b without the mask yields -2.
     */
    byte CONTROL_SD_CARD_INSERTED = -2;
    /**
     * Same value as PTP_Response_OK (8193), so a result matching one matches the other.
     */
    short CR_SUCCESS = 8193;
    /**
     * These ids mix int and byte declarations. A byte b that holds 215 is -41 in Java, so b == D5
     * is false; compare (b & 0xFF) == D5 instead. The byte ids such as D7000 compare directly with
     * a byte.
     */
    int D5 = 215;
    byte D7000 = -62;
    /**
     * Mixed widths: DELAY_RESPONSE_OK is a short and the others are ints. All are small
     * non-negative values, so comparisons after widening give the same result whichever width a
     * result arrives in.
     */
    int DELAY_RESPONSE_CANCELLED = 4;
    int DELAY_RESPONSE_ERROR = 1;
    short DELAY_RESPONSE_OK = 0;
    int DELAY_TYPE_HDR = 80;
    byte EOS_1DXIII = -27;
    /**
     * The value is above the short range. Where a short command is taken, as in Ptp_SendStdCommand
     * or PtpCodes_StringForCommandCode, it has to be cast: (short) 37184 is -28352, the same 16
     * bits.
     */
    int EOS_Command_SetRating = 37184;
    /**
     * The drive-mode values are not contiguous (0, 1, 4, 5 and 16 to 22), and the continuous modes
     * are interleaved with timer and silent modes. A numeric range test therefore does not pick
     * out one group; compare against the names.
     */
    int EOS_DRIVE_MODE_CONTINUOUS = 1;
    int EOS_DRIVE_MODE_CONTINUOUS_HIGH = 4;
    int EOS_DRIVE_MODE_CONTINUOUS_HIGH_PLUS = 18;
    int EOS_DRIVE_MODE_CONTINUOUS_LOW = 5;
    int EOS_DRIVE_MODE_SILENT = 19;
    int EOS_DRIVE_MODE_SILENT_CONTINUOUS = 20;
    int EOS_DRIVE_MODE_SILENT_CONTINUOUS_HIGH = 21;
    int EOS_DRIVE_MODE_SILENT_CONTINUOUS_LOW = 22;
    int EOS_DRIVE_MODE_SINGLE = 0;
    int EOS_DRIVE_MODE_TIMER = 16;
    int EOS_DRIVE_MODE_TIMER_2 = 17;
    int EOS_Event_ObjectContentChanged = 49544;
    int EOS_Event_OlcInfoChanged = 49573;
    int EOS_LIVE_VIEW_IMAGE_NORMAL = 1;
    /**
     * Each OLC value has exactly one bit set (2, 4, 8 and 64). Masks built from them with | don't
     * overlap, and each can be tested on its own with &.
     */
    int EOS_OLC_Aperture = 4;
    int EOS_OLC_ExposureIndicator = 64;
    int EOS_OLC_Iso = 8;
    int EOS_OLC_ShutterSpeed = 2;
    /**
     * EOS property codes run from 53333 to 53721 and are declared as int. They need no sign
     * handling in the int parameters below, but would need a cast anywhere a short code is taken.
     */
    int EOS_Property_AEB = 53721;
    int EOS_Property_Aperture = 53505;
    int EOS_Property_AutoExposureMode = 53509;
    int EOS_Property_AutoExposureMode_Dial = 53560;
    int EOS_Property_AvailableShots = 53531;
    int EOS_Property_BatteryPower = 53521;
    int EOS_Property_ColorTemperature = 53514;
    int EOS_Property_DriveMode = 53510;
    int EOS_Property_ExposureCompensation = 53508;
    int EOS_Property_FocusMode = 53512;
    int EOS_Property_ImageFormat = 53536;
    int EOS_Property_IsoSpeed = 53507;
    int EOS_Property_LensZoom = 53333;
    int EOS_Property_MWhiteBalance = 53573;
    int EOS_Property_MeteringMode = 53511;
    int EOS_Property_MirrorLockupState = 53695;
    int EOS_Property_MirrorUp = 53562;
    int EOS_Property_MovieServoOn = 53625;
    int EOS_Property_ShutterSpeed = 53506;
    int EOS_Property_WhiteBalance = 53513;
    /**
     * Negative because they are bytes: EOS_R holds the 8-bit value 228 as -28. Keep ids as bytes
     * when comparing, or mask a byte with & 0xFF before comparing with an int.
     */
    byte EOS_R = -28;
    byte EOS_R1 = -6;
    byte EOS_R10 = -10;
    byte EOS_R100 = -7;
    byte EOS_R3 = -22;
    byte EOS_R50 = -8;
    byte EOS_R5II = -5;
    byte EOS_R5_6 = -26;
    byte EOS_R7 = -11;
    byte EOS_R8 = -9;
    /**
     * The library's own codes lie between -255 and -229, next to the AUTOMATE_RESPONSE_ values
     * (-192 to -189). They are far from both the positive PTP_Response_ codes and the vendor
     * responses near -24000. One switch over a short result can therefore hold library codes and
     * standard responses without any two cases colliding.
     */
    short ERROR_BULB_MODE_INVALID = -233;
    short ERROR_CAMERA_CANNOT_INITIALIZE = -239;
    short ERROR_CAMERA_NOT_SUPPORTED = -241;
    short ERROR_CAMERA_ONLY_COMPATIBLE = -240;
    short ERROR_CANCELED = -234;
    short ERROR_CANCEL_TRANSMISSION = -236;
    short ERROR_CONNECTION_FAILURE = -242;
    short ERROR_GENERAL = -255;
    short ERROR_INVALID_INPUT = -235;
    short ERROR_INVALID_RESPONSE = -246;
    short ERROR_MEMORY = -238;
    short ERROR_MUTEX = -237;
    short ERROR_PACK_FAILURE = -245;
    String EXT_EXTRACTED = ".ext.jpg";
    /**
     * Fuji, Nikon and Sony codes overlap. 20483, 20485 and 20491 appear under several vendors with
     * matching names, but 53504 is both Fuji_Property_UserComment and NIKON_Property_ShutterSpeed,
     * and 53773 is both Fuji_Property_MediaCapacity and Sony_Property_ShutterSpeed. A property
     * code has a single meaning only once the vendor is fixed.
     */
    int Fuji_Property_ExposureTime = 20493;
    int Fuji_Property_FocusPosition = 53617;
    int Fuji_Property_ImageQuality = 53272;
    int Fuji_Property_ImageSize = 20483;
    int Fuji_Property_MediaCapacity = 53773;
    int Fuji_Property_MeteringMode = 20491;
    int Fuji_Property_RawCompression = 53282;
    int Fuji_Property_UserComment = 53504;
    int Fuji_Property_WhiteBalance = 20485;
    /**
     * The start points are 1 and 2, with no zero value, so an int left at its default of 0 matches
     * neither.
     */
    int HDR_START_POINT_LEAST_EXPOSED = 2;
    int HDR_START_POINT_MOST_EXPOSED = 1;
    int HEADER_LENGTH = 156000;
    int LIVEVIEWZOOM_NORMAL = 0;
    /**
     * The Nikon vendor responses are negative shorts too; NIKON_Bulb_Release_Busy is -24064, or
     * 41472 read unsigned with & 0xFFFF.
     */
    short NIKON_Bulb_Release_Busy = -24064;
    short NIKON_CameraMode_Not_Adjust_Fnumber = -24566;
    short NIKON_Change_CameraMode_Failed = -24573;
    short NIKON_Dust_Reference_Error = -24569;
    short NIKON_Hardware_Error = -24575;
    short NIKON_Invalid_ObjectPropCode = -22527;
    short NIKON_Invalid_ObjectProp_Format = -22526;
    short NIKON_Invalid_Status = -24572;
    /**
     * The live-view capture modes (0 to 2) and the still-capture modes below (1, 2 and from 32784
     * up) are numbered differently. Single is 0 here but 1 in NIKON_STILL_CAPTURE_MODE_SINGLE, so
     * a value must be read against the property it came from.
     */
    int NIKON_LIVEVIEW_STILL_CAPTURE_MODE_CONTINUOUS = 2;
    int NIKON_LIVEVIEW_STILL_CAPTURE_MODE_CONTINUOUS_LOW = 1;
    int NIKON_LIVEVIEW_STILL_CAPTURE_MODE_SINGLE = 0;
    short NIKON_MfDrive_Step_End = -24564;
    short NIKON_MfDrive_Step_Insufficiency = -24562;
    short NIKON_Mirror_Up_Sequence = -24567;
    short NIKON_Not_LiveView = -24565;
    short NIKON_Out_Of_Focus = -24574;
    int NIKON_Property_Aperture = 20487;
    int NIKON_Property_AvailableShots = 53745;
    int NIKON_Property_BatteryPower = 20481;
    int NIKON_Property_Bracketing = 53440;
    int NIKON_Property_BracketingPattern = 53442;
    int NIKON_Property_BurstNumber = 20504;
    int NIKON_Property_ExposureBracketingStep = 53441;
    int NIKON_Property_ExposureCompensation = 20496;
    int NIKON_Property_ExposureProgramMode = 20494;
    int NIKON_Property_ExposureStatus = 53681;
    int NIKON_Property_FocalLength = 20488;
    int NIKON_Property_ISOAuto = 53332;
    int NIKON_Property_ISOControlSensitivity = 53429;
    int NIKON_Property_ISOExtended = 53428;
    int NIKON_Property_ImageFormat = 20484;
    int NIKON_Property_ImageSize = 20483;
    int NIKON_Property_IsoSpeed = 20495;
    int NIKON_Property_LiveViewFocus = 53345;
    int NIKON_Property_LiveViewFocusMode = 53664;
    int NIKON_Property_LiveViewStillCaptureMode = 53665;
    int NIKON_Property_MeteringMode = 20491;
    int NIKON_Property_MovieAfAreaMode = 53752;
    int NIKON_Property_MovieAperture = 53673;
    int NIKON_Property_MovieExposureBias = 53675;
    int NIKON_Property_MovieExposureMeteringMode = 53679;
    int NIKON_Property_MovieFocus = 53754;
    int NIKON_Property_MovieISO = 53674;
    int NIKON_Property_MovieShutterSpeed = 53672;
    int NIKON_Property_RawImageSize = 53430;
    int NIKON_Property_ShutterSpeed = 53504;
    int NIKON_Property_StillCaptureMode = 20499;
    int NIKON_Property_WhiteBalance = 20485;
    int NIKON_Property_WhiteBalanceColorTemperature = 53278;
    /**
     * The still-capture values from 32784 to 33144 exceed the short range and need int storage, or
     * & 0xFFFF when carried in a 16-bit field. 32793 is also SONY_DRIVE_MODE_BRACKET_DRO_LO, and
     * the property 20499 is both NIKON_Property_StillCaptureMode and Sony_Property_DriveMode, so
     * the same pair of numbers can mean different modes on the two vendors.
     */
    int NIKON_STILL_CAPTURE_CONTINUOUS_HIGH_EXTENDED = 32793;
    int NIKON_STILL_CAPTURE_HIGH_SPEED_C120 = 33144;
    int NIKON_STILL_CAPTURE_HIGH_SPEED_C30 = 33054;
    int NIKON_STILL_CAPTURE_HIGH_SPEED_C60 = 33084;
    int NIKON_STILL_CAPTURE_MODE_CONTINUOUS = 2;
    int NIKON_STILL_CAPTURE_MODE_CONTINUOUS_LOW = 32784;
    int NIKON_STILL_CAPTURE_MODE_DELAYED_REMOTE = 32789;
    int NIKON_STILL_CAPTURE_MODE_LIVE_VIEW = 32787;
    int NIKON_STILL_CAPTURE_MODE_MIRROR_UP = 32786;
    int NIKON_STILL_CAPTURE_MODE_QUICK_RESPONSE = 32788;
    int NIKON_STILL_CAPTURE_MODE_QUIET = 32790;
    int NIKON_STILL_CAPTURE_MODE_QUIET_CONTINUOUS = 32792;
    int NIKON_STILL_CAPTURE_MODE_REMOTE = 32791;
    int NIKON_STILL_CAPTURE_MODE_SINGLE = 1;
    int NIKON_STILL_CAPTURE_MODE_TIMER = 32785;
    int NIKON_STILL_CAPTURE_QUICK_SETTING_POSITION = 33024;
    short NIKON_Set_Property_Not_Supported = -24571;
    short NIKON_Shutter_Speed_Bulb = -24568;
    short NIKON_Store_Error = -24543;
    short NIKON_Store_Unformatted = -24542;
    short NIKON_Wb_Preset_Error = -24570;
    /**
     * Format, compression and size values are small and not contiguous (sizes 0, 1, 2, 5, 6, 14,
     * 15 and 16), so a range test does not select a group of them.
     */
    int OBJECT_COMPRESSION_FINE = 3;
    int OBJECT_COMPRESSION_NONE = 0;
    int OBJECT_COMPRESSION_STANDARD = 2;
    int OBJECT_FORMAT_JPG = 1;
    int OBJECT_FORMAT_RAW = 6;
    int OBJECT_SIZE_LARGE = 0;
    int OBJECT_SIZE_M1 = 5;
    int OBJECT_SIZE_M2 = 6;
    int OBJECT_SIZE_MEDIUM = 1;
    int OBJECT_SIZE_S1 = 14;
    int OBJECT_SIZE_S2 = 15;
    int OBJECT_SIZE_S3 = 16;
    int OBJECT_SIZE_SMALL = 2;
    int ORIENTATION_0_DEG = 1;
    int ORIENTATION_180_DEG = 3;
    int ORIENTATION_270_DEG = 6;
    int ORIENTATION_90_DEG = 8;
    int PROPERTY_CODE_BULB = 4660;
    int PTP_AUTO_FOCUS = 0;
    short PTP_ERROR_PROP_NOT_CONFIRMED = -243;
    short PTP_ERROR_UNSUPPORTED_COMMAND = -229;
    /**
     * Event codes are declared as a mix of short and int, but all lie between 16384 and 17476,
     * below 32768. A short event code widened to int therefore compares equal to either kind of
     * constant without masking.
     */
    short PTP_Event_CancelTransaction = 16385;
    int PTP_Event_CaptureComplete = 16397;
    short PTP_Event_CommunicationError = 17476;
    int PTP_Event_DevicePropChanged = 16390;
    int PTP_Event_DeviceReset = 16395;
    int PTP_Event_EndOfSession = 17475;
    int PTP_Event_ObjectAdded = 16386;
    int PTP_Event_ObjectInfoChanged = 16391;
    int PTP_Event_ObjectRemoved = 16387;
    int PTP_Event_RequestObjectTransfer = 16393;
    int PTP_Event_StorageInfoChanged = 16396;
    int PTP_Event_StoreAdded = 16388;
    int PTP_Event_StoreFull = 16394;
    int PTP_Event_StoreRemoved = 16389;
    short PTP_Event_Undefined = 16384;
    short PTP_Event_UnreportedStatus = 16398;
    /**
     * The format codes from 45315 up exceed the short range. Where a short format is taken, as in
     * PtpGenericInterface_IsRawFormat, IsJpgFormat or GetObjectHandles, pass the cast value:
     * (short) PTP_Image_Format_CR2 is -20221. The smaller codes such as 12288 and 14337 pass
     * unchanged.
     */
    int PTP_Image_Format_CR2 = 45315;
    int PTP_Image_Format_CR3 = 45320;
    int PTP_Image_Format_Canon_MOV = 45316;
    int PTP_Image_Format_Canon_MOV2 = 45317;
    int PTP_Image_Format_EXIF_JPEG = 14337;
    int PTP_Image_Format_MOV = 12301;
    int PTP_Image_Format_NEF = 12288;
    int PTP_Image_Format_RAF = 45329;
    int PTP_MANUAL_FOCUS = 1;
    /**
     * The standard responses are 8192 to 8224 plus 8738, all positive as shorts. They never
     * collide with the negative library or vendor codes.
     */
    short PTP_Response_AccessDenied = 8207;
    short PTP_Response_CameraDisconnected = 8738;
    short PTP_Response_CaptureAlreadyTerminated = 8216;
    short PTP_Response_DeviceBusy = 8217;
    short PTP_Response_DevicePropNotSupported = 8202;
    short PTP_Response_GeneralError = 8194;
    short PTP_Response_IncompleteTransfer = 8199;
    short PTP_Response_InvalidCodeFormat = 8214;
    short PTP_Response_InvalidDevicePropFormat = 8219;
    short PTP_Response_InvalidDevicePropValue = 8220;
    short PTP_Response_InvalidObjectFormatCode = 8203;
    short PTP_Response_InvalidObjectHandle = 8201;
    short PTP_Response_InvalidParameter = 8221;
    short PTP_Response_InvalidParentObject = 8218;
    short PTP_Response_InvalidStorageId = 8200;
    short PTP_Response_InvalidTransactionID = 8196;
    short PTP_Response_NoThumbnailPresent = 8208;
    short PTP_Response_NoValidObjectInfo = 8213;
    short PTP_Response_OK = 8193;
    short PTP_Response_ObjectWriteProtected = 8205;
    short PTP_Response_OperationNotSupported = 8197;
    short PTP_Response_ParameterNotSupported = 8198;
    short PTP_Response_PartialDeletion = 8210;
    short PTP_Response_SelfTestFailed = 8209;
    short PTP_Response_SessionAlreadyOpened = 8222;
    short PTP_Response_SessionNotOpen = 8195;
    short PTP_Response_SpecificationByFormatUnsupported = 8212;
    short PTP_Response_SpecificationOfDestinationUnsupported = 8224;
    short PTP_Response_StoreFull = 8204;
    short PTP_Response_StoreNotAvailable = 8211;
    short PTP_Response_StoreReadOnly = 8206;
    short PTP_Response_TransactionCanceled = 8223;
    short PTP_Response_Undefined = 8192;
    short PTP_Response_UnknownVendorCode = 8215;
    /**
     * The relay flags are negative bytes: -96, -95 and -94 are 0xA0, 0xA1 and 0xA2. These are
     * consecutive values, not separate bits.
     */
    byte RELAY_FLAG_DISTRIBUTE = -96;
    byte RELAY_FLAG_DISTRIBUTE_DIRECT = -94;
    byte RELAY_FLAG_INCLUDE_SELF = -95;
    /**
     * Same value, 0, as DELAY_RESPONSE_OK.
     */
    short RELAY_RESPONSE_OK = 0;
    /**
     * -1 as an int is the all-ones 32-bit value; Integer.toUnsignedLong(SD_CARD_OBJECT_ID) gives
     * 4294967295, which is how it appears next to unsigned object ids.
     */
    int SD_CARD_OBJECT_ID = -1;
    short SD_ERROR_CREATE = 21762;
    short SD_ERROR_NOT_INITIALIZED = 21765;
    short SD_ERROR_READ = 21764;
    short SD_ERROR_TIMEOUT = 21766;
    short SD_ERROR_WRITE = 21763;
    /**
     * The Sony ids are negative bytes too: SONY_7R4 is 171 read as b & 0xFF.
     */
    byte SONY_7R4 = -85;
    byte SONY_A1 = -76;
    byte SONY_A74 = -74;
    byte SONY_A7C = -78;
    byte SONY_A7R5 = -73;
    byte SONY_A7S3 = -79;
    byte SONY_A9_II = -80;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_03EV_3IMAGE = 33591;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_03EV_5IMAGE = 34103;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_03EV_9IMAGE = 35127;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_05EV_3IMAGE = 33623;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_05EV_5IMAGE = 34135;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_05EV_9IMAGE = 35159;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_07EV_3IMAGE = 33655;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_07EV_5IMAGE = 34167;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_07EV_9IMAGE = 35191;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_1EV_3IMAGE = 33553;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_1EV_5IMAGE = 34065;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_1EV_9IMAGE = 35089;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_2EV_3IMAGE = 33569;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_2EV_5IMAGE = 34081;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_3EV_3IMAGE = 33585;
    int SONY_DRIVE_MODE_BRACKET_CONTINUOUS_3EV_5IMAGE = 34097;
    int SONY_DRIVE_MODE_BRACKET_DRO_HI = 32809;
    int SONY_DRIVE_MODE_BRACKET_DRO_LO = 32793;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_03EV_3IMAGE = 33590;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_03EV_5IMAGE = 34102;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_03EV_9IMAGE = 35126;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_05EV_3IMAGE = 33622;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_05EV_5IMAGE = 34134;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_05EV_9IMAGE = 35158;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_07EV_3IMAGE = 33654;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_07EV_5IMAGE = 34166;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_07EV_9IMAGE = 35190;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_1EV_3IMAGE = 33552;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_1EV_5IMAGE = 34064;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_1EV_9IMAGE = 35088;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_2EV_3IMAGE = 33568;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_2EV_5IMAGE = 34080;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_3EV_3IMAGE = 33584;
    int SONY_DRIVE_MODE_BRACKET_SINGLE_3EV_5IMAGE = 34096;
    int SONY_DRIVE_MODE_BRACKET_WB_HI = 32808;
    int SONY_DRIVE_MODE_BRACKET_WB_LO = 32792;
    /**
     * SONY_DRIVE_MODE_SINGLE (1) and CONTINUOUS_HIGH (2) are the only small values. Every other
     * Sony drive mode here is 32771 or more, so value < 32768 separates exactly those two.
     */
    int SONY_DRIVE_MODE_CONTINUOUS_HIGH = 2;
    int SONY_DRIVE_MODE_CONTINUOUS_HIGH_PLUS = 32784;
    int SONY_DRIVE_MODE_CONTINUOUS_LOW = 32786;
    int SONY_DRIVE_MODE_CONTINUOUS_MEDIUM = 32789;
    int SONY_DRIVE_MODE_SINGLE = 1;
    int SONY_DRIVE_MODE_TIMER_10SEC = 32772;
    int SONY_DRIVE_MODE_TIMER_2SEC = 32773;
    int SONY_DRIVE_MODE_TIMER_3IMAGE = 32776;
    int SONY_DRIVE_MODE_TIMER_3IMAGE_2SEC = 32782;
    int SONY_DRIVE_MODE_TIMER_3IMAGE_5SEC = 32780;
    int SONY_DRIVE_MODE_TIMER_5IMAGE = 32777;
    int SONY_DRIVE_MODE_TIMER_5IMAGE_2SEC = 32783;
    int SONY_DRIVE_MODE_TIMER_5IMAGE_5SEC = 32781;
    int SONY_DRIVE_MODE_TIMER_5SEC = 32771;
    /**
     * The directions are signed bytes -1, 0 and 1, matching the byte parameter of
     * PtpSonyInterface_ZoomLens. WIDE read unsigned would be 255.
     */
    byte SONY_LENS_ZOOM_STOP = 0;
    byte SONY_LENS_ZOOM_TELE = 1;
    byte SONY_LENS_ZOOM_WIDE = -1;
    byte SONY_ZV1 = -77;
    /**
     * Several Sony codes equal Nikon ones: 20487 aperture, 20494 (Nikon's ExposureProgramMode) and
     * 20496 exposure compensation. Compare them only together with the vendor.
     */
    int Sony_Property_Aperture = 20487;
    int Sony_Property_AutoExposureMode = 20494;
    int Sony_Property_BatteryLife = 53784;
    int Sony_Property_ColorTemperature = 53775;
    int Sony_Property_DriveMode = 20499;
    int Sony_Property_ExposureCompensation = 20496;
    int Sony_Property_FocusArea = 53804;
    int Sony_Property_FocusMode = 20490;
    int Sony_Property_HasFocus = 53779;
    int Sony_Property_ISO = 53790;
    int Sony_Property_ImageFormat = 20484;
    int Sony_Property_ImageFormat2 = 53843;
    int Sony_Property_ImageSize = 53763;
    int Sony_Property_LiveViewLocation2 = 53980;
    int Sony_Property_MeteringMode = 20491;
    int Sony_Property_MovieRecordingStatus = 53789;
    int Sony_Property_ShutterSpeed = 53773;
    int Sony_Property_WhiteBalance = 20485;
    int Sony_Property_ZoomBarInformation = 53853;

    /**
     * Takes and returns a raw Pointer, the same shape as ReceivedOOBDelegate.apply.
     */
    Pointer Android_HandleOobBuffer(Pointer buffer);

    int CloseServerConnection();

    /**
     * For a String return, JNA copies the NUL-terminated characters into a new Java String and
     * keeps no handle on the native memory, so that memory can't be freed from Java. A NULL native
     * result comes back as null.
     */
    String Comms_CameraModel();

    short Comms_CancelDelayMessage();

    byte Comms_CheckSerialStatus();

    short Comms_ConvertFocusSteps(short microsteps);

    short Comms_DisableSharing();

    @Deprecated
    short Comms_Exif_GetComments(Pointer filename, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    /**
     * A String argument becomes a temporary NUL-terminated copy in JNA's default encoding, and
     * that copy lives only for the duration of the call.
     */
    short Comms_Exif_GetComments(String filename, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_Exif_GetRating(Pointer photoName, Pointer outRating);

    /**
     * The ByteBuffer is written in place by the native side. A direct buffer is passed by address
     * and a heap buffer through its backing array, so the value is read from the buffer after the
     * call returns.
     */
    short Comms_Exif_GetRating(String photoName, ByteBuffer outRating);

    @Deprecated
    short Comms_Exif_SetComments(Pointer filename, Pointer comments);

    short Comms_Exif_SetComments(String filename, String comments);

    @Deprecated
    short Comms_Exif_SetCommentsNoBlock(Pointer filename, Pointer comments);

    short Comms_Exif_SetCommentsNoBlock(String filename, String comments);

    @Deprecated
    short Comms_Exif_SetNoBlock(Pointer filename, Pointer comments, byte ratingValue);

    short Comms_Exif_SetNoBlock(String filename, String comments, byte ratingValue);

    @Deprecated
    short Comms_Exif_SetRating(Pointer filename, byte ratingValue);

    short Comms_Exif_SetRating(String filename, byte ratingValue);

    @Deprecated
    short Comms_Exif_SetRatingNoBlock(Pointer filename, byte ratingValue);

    short Comms_Exif_SetRatingNoBlock(String filename, byte ratingValue);

    @Deprecated
    short Comms_GetActiveDelayType(Pointer outVal);

    short Comms_GetActiveDelayType(ByteBuffer outVal);

    short Comms_GetJalveBexBatteryInfo(BatteryInfoStruct.ByReference batteryInfo);

    @Deprecated
    short Comms_GetJalveBexBatteryPercentage(Pointer outPercentage);

    short Comms_GetJalveBexBatteryPercentage(ByteBuffer outPercentage);

    @Deprecated
    short Comms_GetJalveBexSerialNumber(LiveViewBuffer keyBuffer, IntDataBuffer length);

    short Comms_GetJalveBexSerialNumber(LiveViewBuffer keyBuffer, IntBuffer length);

    @Deprecated
    short Comms_GetChunkedPtpImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength, byte chunkToCache);

    short Comms_GetChunkedPtpImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength, byte chunkToCache);

    /**
     * Returns a raw Pointer. A NULL native result is Java null, and getString(0) on it would throw
     * NullPointerException, so check it first.
     */
    Pointer Comms_GetClientsString();

    @Deprecated
    short Comms_GetExtractedJpgObject(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength, byte chunkToCache);

    short Comms_GetExtractedJpgObject(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength, byte chunkToCache);

    void Comms_GetLastSharedObjectInfo(PtpObjectInfoStruct lastObject);

    @Deprecated
    short Comms_GetLiveViewBuffer(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_GetLiveViewBuffer(LiveViewBuffer outBuffer, IntBuffer outLength, byte mode);

    int Comms_GetObjectInfoWithOrientation(int objectId, PtpObjectInfoStruct objectInfo);

    @Deprecated
    short Comms_GetObjectOrientation(int objectId, Pointer outOrientation);

    short Comms_GetObjectOrientation(int objectId, ByteBuffer outOrientation);

    @Deprecated
    short Comms_GetPartialObject(PtpObjectInfoStruct objectInfo, int offset, int length, LiveViewBuffer outBuffer, IntDataBuffer outLength, byte chunkToCache);

    short Comms_GetPartialObject(PtpObjectInfoStruct objectInfo, int offset, int length, LiveViewBuffer outBuffer, IntBuffer outLength, byte chunkToCache);

    @Deprecated
    short Comms_GetPropertyValues(IntDataBuffer propertyCodes, int count, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_GetPropertyValues(IntBuffer propertyCodes, int count, LiveViewBuffer outBuffer, IntBuffer outLength);

    /** The native call always takes the out byte; this form reads it, 0 when the call fails. */
    default byte Comms_HardwareVersion() {
        // A heap buffer holds one zeroed byte. JNA passes its backing array, so the native write
        // lands there, and get(0) reads by absolute index, so the buffer's position never matters.
        ByteBuffer version = ByteBuffer.allocate(1);
        // The short status this returns is dropped here. A caller that needs to tell a failed call
        // apart from a written value uses the ByteBuffer overload directly.
        Comms_HardwareVersion(version);
        return version.get(0);
    }

    short Comms_HardwareVersion(ByteBuffer outVersion);

    Pointer Comms_HostName();

    @Deprecated
    short Comms_IsCameraConnected(Pointer cameraConnected);

    short Comms_IsCameraConnected(ByteBuffer cameraConnected);

    byte Comms_IsSerialConnected();

    @Deprecated
    short Comms_IsSharingEnabled(Pointer outVal);

    short Comms_IsSharingEnabled(ByteBuffer outVal);

    /**
     * Same shape as LockTransportDelegate.apply: a byte in and an int out.
     */
    int Comms_LockTransport(byte locking);

    float Comms_PlatformVersion();

    short Comms_PopulateNikonPropertyValues();

    void Comms_PrepareObjectRelayCommand(PtpObjectInfoStruct.ByValue object, int command);

    void Comms_PrepareRelayCommand(int command);

    void Comms_ReadAndDump();

    short Comms_ReadPtpSocketMessage(LiveViewBuffer outBuffer);

    @Deprecated
    short Comms_ReadSerialMessage(IntDataBuffer outLength);

    short Comms_ReadSerialMessage(IntBuffer outLength);

    @Deprecated
    short Comms_ReadSerialMessageBuffer(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_ReadSerialMessageBuffer(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_ReadSocketControlMessage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_ReadSocketControlMessage(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_ReadSocketMessage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_ReadSocketMessage(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_SD_DeleteFile(Pointer filename);

    short Comms_SD_DeleteFile(String filename);

    short Comms_SD_DoesFileExist(String filename, ByteBuffer outExists);

    short Comms_SD_Format();

    @Deprecated
    short Comms_SD_GetAllFilenames(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_SD_GetAllFilenames(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_SD_GetAllFodlers(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    /**
     * Only the exact method name reaches the native symbol. Renaming any abstract method here
     * breaks it at its first call, not at compile or load time.
     */
    short Comms_SD_GetAllFodlers(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_SD_GetExtractedFile(Pointer filename, LiveViewBuffer outBuffer, IntDataBuffer fileLength, byte includeAllEdits);

    short Comms_SD_GetExtractedFile(String filename, LiveViewBuffer outBuffer, IntBuffer fileLength, byte includeAllEdits);

    @Deprecated
    short Comms_SD_GetFile(Pointer filename, LiveViewBuffer outBuffer, IntDataBuffer fileLength, byte includeAllEdits);

    short Comms_SD_GetFile(String filename, LiveViewBuffer outBuffer, IntBuffer fileLength, byte includeAllEdits);

    @Deprecated
    short Comms_SD_GetInfo(LongDataBuffer totalBytes, LongDataBuffer freeBytes);

    short Comms_SD_GetInfo(LongBuffer totalBytes, LongBuffer freeBytes);

    @Deprecated
    short Comms_SD_GetThumbnail(Pointer filename, LiveViewBuffer thumbnail, IntDataBuffer thumbnailLength, Pointer includeRotation, byte cameraSide);

    short Comms_SD_GetThumbnail(String filename, LiveViewBuffer thumbnail, IntBuffer thumbnailLength, ByteBuffer includeRotation, byte cameraSide);

    @Deprecated
    short Comms_SD_GetTransferedObjects(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short Comms_SD_GetTransferedObjects(LiveViewBuffer outBuffer, IntBuffer outLength);

    short Comms_SD_SaveObjectFromCamera(PtpObjectInfoStruct.ByValue objectInfo);

    short Comms_SD_SetCurrentTime();

    @Deprecated
    short Comms_SD_SetFolder(Pointer folder);

    /**
     * A String argument is sent as a narrow char string; JNA sends UTF-16 wide characters only for
     * WString parameters.
     */
    short Comms_SD_SetFolder(String wideFilename);

    short Comms_SD_SetSdWebEnabled(byte enabled);

    short Comms_SD_SetTransferFlag(byte transfer, String filename, String folder);

    short Comms_SendClientsCanSave(byte canSave);

    @Deprecated
    short Comms_SendControlMessage(byte command, Pointer payload, int payloadLength, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    /**
     * A byte[] is copied into native memory before the call and copied back afterwards. The native
     * side sees only the address, so payloadLength must not exceed payload.length.
     */
    short Comms_SendControlMessage(byte command, byte[] payload, int payloadLength, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    short Comms_SendControlMessageNoResponse(byte command, Pointer payload, int payloadLength);

    short Comms_SendControlMessageNoResponse(byte command, byte[] payload, int payloadLength);

    @Deprecated
    short Comms_SendControlRelayMessage(Pointer payload, int payloadLength, byte relay_type, byte expects_result, byte flags, int context, Pointer responseBuffer, LiveViewBuffer outBuffer,
            IntDataBuffer outLength);

    /**
     * Writes into responseBuffer come back through that copy-back step, so they are in the array
     * once the call returns; the same length rule applies to payload.
     */
    short Comms_SendControlRelayMessage(byte[] payload, int payloadLength, byte relay_type, byte expects_result, byte flags, int context, byte[] responseBuffer, LiveViewBuffer outBuffer,
            IntBuffer outLength);

    short Comms_SendFujiStopLiveView();

    short Comms_SendPackagedFocusChange(int stepCount, short direction);

    @Deprecated
    short Comms_SendPackedDelayMessage(Pointer payload, int length, ShortDataBuffer timeoutBuffer);

    short Comms_SendPackedDelayMessage(ByteBuffer payload, int length, ShortBuffer timeoutBuffer);

    @Deprecated
    short Comms_SendPtpRelayMessage(Pointer payload, int payloadLength, byte relay, byte relay_flags, int serialNumber, Pointer response, LiveViewBuffer respBuffer, IntDataBuffer outLength);

    short Comms_SendPtpRelayMessage(ByteBuffer payload, int payloadLength, byte relay, byte relay_flags, int serialNumber, ByteBuffer response, LiveViewBuffer respBuffer,
            IntBuffer outLength);

    /**
     * JNA can't check argument names or order against the C prototype. These eleven values go by
     * position, so swapping two floats or two ints compiles and runs but sends the wrong values.
     */
    short Comms_SendRepeatImageCapture(int hdrAdvanceSteps, float cameraShutterOffset, float cameraMinShutter, float cameraMaxShutter, int iterations, int windowStart, int tripodPauseTime, int intervalSeconds, byte isHdr,
            float hdrNumericEv, byte hdrEvEnabled);

    @Deprecated
    short Comms_SendSerialMessage(Pointer payload, int payloadLength);

    /**
     * Same copy-in, copy-out rule as the control message above; payloadLength, not the array's
     * size, bounds what is sent.
     */
    short Comms_SendSerialMessage(byte[] payload, int payloadLength);

    short Comms_SendWatermarkDisableToClients();

    @Deprecated
    short Comms_SendWatermarkToClients(Pointer watermark, byte position, byte size);

    short Comms_SendWatermarkToClients(String watermark, byte position, byte size);

    short Comms_ServerPing();

    void Comms_SetAsViewer();

    void Comms_SetDefaultGetEventDelegate(byte includeDateAndSize);

    void Comms_SetLiveViewSharing(byte shareLiveView);

    short Comms_SetSkipFujiRaws(byte skip);

    short Comms_ToggleSharing(byte shouldShare);

    short Comms_ToggleUsbInterruptRead(byte enable);

    short Comms_UpdateFirmware(String filename);

    byte Comms_WindowsDisableFtp();

    @Deprecated
    byte Comms_WindowsGetFtpInfo(Pointer outEnabled, LiveViewBuffer outHost, LiveViewBuffer outUser, LiveViewBuffer outPassword);

    byte Comms_WindowsGetFtpInfo(ByteBuffer outEnabled, LiveViewBuffer outHost, LiveViewBuffer outUser, LiveViewBuffer outPassword);

    @Deprecated
    byte Comms_WindowsSendFtpInfo(byte enabled, Pointer host, Pointer user, Pointer password);

    byte Comms_WindowsSendFtpInfo(byte enabled, String host, String user, String password);

    @Deprecated
    short Comms_WriteSocketMessage(Pointer payload, int length);

    short Comms_WriteSocketMessage(byte[] payload, int length);

    @Deprecated
    short Comms_WriteSocketPtpMessage(Pointer payload, int length);

    short Comms_WriteSocketPtpMessage(byte[] payload, int length);

    @Deprecated
    int ConnectToServer(Pointer keyB64, Pointer port);

    int ConnectToServer(String keyB64, int port);

    void ConvertPtpHeaderEndian(PtpHeaderStruct header);

    void ConvertPtpObjectHostToNet(PtpObjectInfoStruct objectInfo);

    void ForceSolicitedWaitToReturn();

    void ForceUnsolicitedWaitToReturn();

    int IntReturn();

    int IsServerConnected();

    /**
     * Passes the address held by the wrapper. A CRITICAL_SECTION built with the no-argument
     * constructor passes NULL.
     */
    int MUTEX_LOCKTimeout(CRITICAL_SECTION section, int timeout);

    @Deprecated
    short Native_GetImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength, byte useCache, Pointer outOrientation, byte cameraSide);

    short Native_GetImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength, byte useCache, ByteBuffer outOrientation, byte cameraSide);

    String Native_GetImageCachePath(PtpObjectInfoStruct objectInfo, byte useCache, byte extracted, ShortBuffer outError, ByteBuffer outOrientation);

    short Native_GetObjectInfo(PtpObjectInfoStruct objectInfo, byte useCache);

    short Native_GetThumbnail(PtpObjectInfoStruct.ByReference objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength, byte useCache);

    @Deprecated
    short Native_GetThumbnail(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength, byte useCache);

    short Native_SendImageToClients(PtpObjectInfoStruct.ByValue objectInfo, byte includeThumbnail);

    /**
     * JNA does not keep a Java callback alive for native code. The object passed here must stay
     * strongly referenced from Java for as long as the library may call it, or it can be garbage
     * collected while native code still holds its entry point.
     */
    void Native_SetRotationCallback(RotateCallbackDelegate callback);

    PtpEventStruct.ByValue PopEvent();

    PtpPtrEventStruct PopEventPtr();

    void PrintPtpObject(PtpObjectInfoStruct objectInfo);

    PropertyNameStruct PropertyNameFromTable(int propertyCode);

    int PropertyTypeForEosProperty(int propertyCode);

    short PtpAutomation_HdrCapture(HdrCaptureStruct hdrCapture);

    @Deprecated
    byte PtpCache_AddEditsToCache(PtpObjectInfoStruct objectInfo, Pointer data, int length);

    byte PtpCache_AddEditsToCache(PtpObjectInfoStruct objectInfo, byte[] data, int length);

    @Deprecated
    byte PtpCache_AddExtractedToCache(PtpObjectInfoStruct objectInfo, Pointer filename, Pointer data, int length);

    /**
     * A ByteBuffer data argument goes by address (direct) or by backing array (heap). Only length
     * tells the native side how many bytes to take, since JNA passes neither the buffer's limit
     * nor its capacity.
     */
    byte PtpCache_AddExtractedToCache(PtpObjectInfoStruct objectInfo, String filename, ByteBuffer data, int length);

    @Deprecated
    byte PtpCache_AddImageToCache(PtpObjectInfoStruct objectInfo, Pointer filename, Pointer data, int length);

    byte PtpCache_AddImageToCache(PtpObjectInfoStruct objectInfo, String filename, byte[] data, int length);

    @Deprecated
    byte PtpCache_AddModifiedImageToCache(PtpObjectInfoStruct objectInfo, Pointer data, int length);

    byte PtpCache_AddModifiedImageToCache(PtpObjectInfoStruct objectInfo, byte[] data, int length);

    byte PtpCache_AddObjectInfoToCache(PtpObjectInfoStruct objectInfo);

    @Deprecated
    byte PtpCache_AddResizedImageToCache(PtpObjectInfoStruct objectInfo, Pointer data, int length);

    byte PtpCache_AddResizedImageToCache(PtpObjectInfoStruct objectInfo, ByteBuffer data, int length);

    @Deprecated
    byte PtpCache_AddThumbnailToCache(PtpObjectInfoStruct objectInfo, Pointer data, int length);

    byte PtpCache_AddThumbnailToCache(PtpObjectInfoStruct objectInfo, byte[] data, int length);

    String PtpCache_CachedExtractedImagePathForObjectInfo(PtpObjectInfoStruct objectInfo);

    String PtpCache_CachedImagePathForObjectInfo(PtpObjectInfoStruct objectInfo);

    String PtpCache_CachedModifiedImagePathForObjectInfo(PtpObjectInfoStruct objectInfo);

    CacheObjectStruct PtpCache_CachedObjectForObjectInfo(PtpObjectInfoStruct objectInfo, byte checkOnly);

    long PtpCache_CheckCacheSize();

    void PtpCache_CheckPurgeCache(int maxSize, int purgeSize);

    void PtpCache_ClearCache();

    byte PtpCache_CopyThumbnailToPath(PtpObjectInfoStruct objectInfo, String path);

    byte PtpCache_DeleteEditsFromCache(PtpObjectInfoStruct objectInfo);

    byte PtpCache_DeleteModifiedImageFromCache(PtpObjectInfoStruct objectInfo);

    byte PtpCache_DeleteObject(PtpObjectInfoStruct objectInfo);

    @Deprecated
    byte PtpCache_GetEdits(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpCache_GetEdits(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpCache_GetExtractedImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpCache_GetExtractedImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength);

    CacheObjectStruct PtpCache_GetFirstCachedObject();

    @Deprecated
    byte PtpCache_GetImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpCache_GetImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpCache_GetModifiedImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpCache_GetModifiedImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength);

    CacheObjectStruct PtpCache_GetNextCachedObject();

    byte PtpCache_GetObjectInfo(PtpObjectInfoStruct requestedObjectInfo, PtpObjectInfoStruct.ByReference objectInfo);

    @Deprecated
    byte PtpCache_GetResizedImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpCache_GetResizedImage(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpCache_GetThumbnail(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpCache_GetThumbnail(PtpObjectInfoStruct objectInfo, LiveViewBuffer outBuffer, IntBuffer outLength);

    byte PtpCache_HasModifiedImage(PtpObjectInfoStruct objectInfo);

    void PtpCache_LoadCacheObject(CacheObjectStruct cacheObject);

    @Deprecated
    byte PtpCache_LoadObjectInfoFromFile(Pointer filename, PtpObjectInfoStruct objectInfo);

    byte PtpCache_LoadObjectInfoFromFile(String filename, PtpObjectInfoStruct objectInfo);

    @Deprecated
    void PtpCache_SetCacheLocation(Pointer location, Pointer filename);

    void PtpCache_SetCacheLocation(String location, String filename);

    void PtpCache_SetCacheSizeInMB(int sizeInMB);

    @Deprecated
    void PtpCache_SetOptionalImageDirectory(Pointer directory);

    void PtpCache_SetOptionalImageDirectory(String directory);

    void PtpCache_WipeCacheMemory();

    byte PtpCanonInterface_Has200ZoomLevel();

    int PtpCanonInterface_SetLiveViewZoomRatio(int ratio);

    /**
     * Command codes are passed as short, so a code above 32767 such as EOS_Command_SetRating must
     * be cast to short first.
     */
    String PtpCodes_StringForCommandCode(short command);

    void PtpEosInterface_AdjustRawPixelSize(PtpObjectInfoStruct objectInfo);

    int PtpEosInterface_BulbStart();

    int PtpEosInterface_BulbStop();

    byte PtpEosInterface_CameraSupported();

    byte PtpEosInterface_CanFocus();

    void PtpEosInterface_CancelFocusStack();

    int PtpEosInterface_CancelTransfer(int objectId);

    byte PtpEosInterface_CheckPropertyChange(int propertyCode, int value);

    int PtpEosInterface_CompleteTransfer(int objectId);

    @Deprecated
    int PtpEosInterface_ConvertYuvToBmp(Pointer data, int length, LiveViewBuffer outBuffer);

    int PtpEosInterface_ConvertYuvToBmp(byte[] data, int length, LiveViewBuffer outBuffer);

    short PtpEosInterface_DisableImageReview();

    /**
     * The FocusStackDelegate passed here is called from native code. It has to stay referenced at
     * least until this call and any callbacks it triggers have finished.
     */
    int PtpEosInterface_DoFocusStack(int direction, int step, int count, FocusStackDelegate callback);

    byte PtpEosInterface_DoesFormatHaveThumbnail(int format);

    int PtpEosInterface_DriveLens(int steps);

    int PtpEosInterface_ExposureCompensationStepSize();

    int PtpEosInterface_ExposureCompensationValueForStop(float stop);

    @Deprecated
    byte PtpEosInterface_ExtractLiveViewImage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpEosInterface_ExtractLiveViewImage(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpEosInterface_ExtractQuickRaster(Pointer framingData, int n, IntDataBuffer outBuffer, IntDataBuffer outBuffer2);

    byte PtpEosInterface_ExtractQuickRaster(byte[] framingData, int n, IntBuffer outBuffer, IntBuffer outBuffer2);

    @Deprecated
    int PtpEosInterface_ExtractThumbnail(Pointer data, IntDataBuffer rotation, Pointer outBuffer);

    int PtpEosInterface_ExtractThumbnail(ByteBuffer data, IntBuffer rotation, ByteBuffer outBuffer);

    void PtpEosInterface_FinishedCardController();

    int PtpEosInterface_Focus();

    int PtpEosInterface_FocusLock();

    int PtpEosInterface_FocusUnlock();

    @Deprecated
    int PtpEosInterface_GetAllObjectsInfo(LiveViewBuffer outBuffer, IntDataBuffer outCount, byte refresh, int storageId);

    int PtpEosInterface_GetAllObjectsInfo(EOS_ExtendedInfoStruct.ByReference[] outObjects, IntDataBuffer outCount, byte refresh, int storageId);

    int PtpEosInterface_GetAllObjectsInfo(EOS_ExtendedInfoStruct.ByReference[] outObjects, IntBuffer outCount, byte refresh, int storageId);

    short PtpEosInterface_GetAllObjectsInfo(LiveViewBuffer outBuffer, IntBuffer outCount, byte refresh, int storageId);

    @Deprecated
    int PtpEosInterface_GetEvent(LiveViewBuffer outBuffer, IntDataBuffer outLength, int timeout);

    int PtpEosInterface_GetEvent(LiveViewBuffer outBuffer, IntBuffer outLength, int timeout);

    @Deprecated
    int PtpEosInterface_GetExposureBracketingStops(float stop, FloatDataBuffer outStops);

    int PtpEosInterface_GetExposureBracketingStops(float stop, FloatBuffer outStops);

    EOS_LiveViewInfoStruct PtpEosInterface_GetLastLiveViewInfo();

    byte PtpEosInterface_GetLastLiveViewOrientation();

    @Deprecated
    int PtpEosInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    int PtpEosInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntBuffer outLength);

    byte PtpEosInterface_GetLiveViewOrientation(EOS_LiveViewInfoStruct liveViewInfo);

    byte PtpEosInterface_GetNumberOfBracketedShots();

    @Deprecated
    byte PtpEosInterface_GetOneStopInterval(int propertyCode, IntDataBuffer outStart, IntDataBuffer outEnd);

    byte PtpEosInterface_GetOneStopInterval(int propertyCode, IntBuffer outStart, IntBuffer outEnd);

    @Deprecated
    int PtpEosInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntDataBuffer length);

    int PtpEosInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntBuffer length);

    @Deprecated
    default int PtpEosInterface_GetRating(int objectId, int storageId, IntDataBuffer outRating) {
        // Function.invoke with Short.class reads the native result as 16 bits and boxes it as a
        // Short. The cast then unboxes it and widens it with its sign, so a native -246 is
        // returned as int -246, not 65290. The args array carries objectId, storageId and
        // outRating in C order, each converted by its runtime type.
        return (Short) JNA_NATIVE_LIB.getFunction("PtpEosInterface_GetRating").invoke(Short.class, new Object[] { objectId, storageId, outRating });
    }

    short PtpEosInterface_GetRating(int objectId, int storageId, IntBuffer outRating);

    @Deprecated
    int PtpEosInterface_GetThumbnail(int objectId, LiveViewBuffer dataBuffer, IntDataBuffer length, Pointer filename);

    int PtpEosInterface_GetThumbnail(int objectId, LiveViewBuffer dataBuffer, IntBuffer length, ByteBuffer filename);

    short PtpEosInterface_HalfPressShutter();

    short PtpEosInterface_HalfReleaseShutter();

    byte PtpEosInterface_HasMovieServo();

    byte PtpEosInterface_ImageFormatHasJpg(int format);

    short PtpEosInterface_InitiateImageCapture(byte blocking);

    int PtpEosInterface_InitiateInCameraImage();

    int PtpEosInterface_InitiateShutterRelease();

    byte PtpEosInterface_IsBulbMode();

    byte PtpEosInterface_IsDriveModeContinuous(int value);

    byte PtpEosInterface_IsExposureBracketingEnabled();

    byte PtpEosInterface_IsExposureCompensationEnabled();

    @Deprecated
    byte PtpEosInterface_IsImageRaw(Pointer data);

    /**
     * Only the array is passed, with no length. JNA copies all of data, so the native side can
     * read up to data.length bytes.
     */
    byte PtpEosInterface_IsImageRaw(byte[] data);

    int PtpEosInterface_KeepAlive();

    @Deprecated
    int PtpEosInterface_LiveViewImageOffset(Pointer data, int length);

    int PtpEosInterface_LiveViewImageOffset(byte[] data, int length);

    float PtpEosInterface_MaxExposureBracketStop();

    float PtpEosInterface_MaxExposureCompensationStop();

    int PtpEosInterface_MillisecondsForShutterSpeed(int shutterSpeed);

    float PtpEosInterface_MinExposureCompensationStop();

    int PtpEosInterface_PackBulbCapture(int filenamePos, int busyLoopPause, LiveViewBuffer buffer);

    @Deprecated
    int PtpEosInterface_PackBulbCommand(Pointer buffer, int length, int duration);

    int PtpEosInterface_PackBulbCommand(ByteBuffer buffer, int length, int duration);

    @Deprecated
    int PtpEosInterface_PackImageCapture(Pointer buffer, int length);

    int PtpEosInterface_PackImageCapture(ByteBuffer buffer, int length);

    @Deprecated
    byte PtpEosInterface_ParseEventBuffer(Pointer buffer, int length);

    byte PtpEosInterface_ParseEventBuffer(byte[] buffer, int length);

    @Deprecated
    byte PtpEosInterface_ParseLiveViewData(Pointer buffer, int length, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpEosInterface_ParseLiveViewData(Pointer buffer, int length, EOS_LiveViewInfoStruct.ByReference[] outInfo, IntDataBuffer outLength);

    byte PtpEosInterface_ParseLiveViewData(byte[] buffer, int length, EOS_LiveViewInfoStruct.ByReference[] outInfo, IntBuffer outLength);

    @Deprecated
    int PtpEosInterface_PressShutter(int mode, int timeout, IntDataBuffer outResult);

    int PtpEosInterface_PressShutter(int mode, int timeout, IntBuffer outResult);

    int PtpEosInterface_RawImageFormat();

    int PtpEosInterface_ReleaseShutter(int mode);

    int PtpEosInterface_ResetUiLock();

    int PtpEosInterface_SetCapacity(int capacity);

    short PtpEosInterface_SetCombinedImageFormat(int jpgFormat, int rawFormat);

    int PtpEosInterface_SetLiveViewPosition(double x, double y);

    int PtpEosInterface_SetMagnification(int level);

    int PtpEosInterface_SetPcConnectionMode(int mode);

    int PtpEosInterface_SetProperty(int propertyCode, int value);

    short PtpEosInterface_SetRating(int objectId, int rating);

    int PtpEosInterface_SetStandardLiveViewFocus();

    int PtpEosInterface_SetUiLock();

    int PtpEosInterface_StartDepthOfFieldPreview();

    int PtpEosInterface_StartMovieMode();

    int PtpEosInterface_StartRecordMovie();

    int PtpEosInterface_StartSession();

    int PtpEosInterface_StopDepthOfFieldPreview();

    int PtpEosInterface_StopFocus();

    float PtpEosInterface_StopForExposureCompensationValue(int value);

    int PtpEosInterface_StopMovieMode();

    int PtpEosInterface_StopRecordMovie();

    byte PtpEosInterface_SupportsMirrorUp();

    byte PtpEosInterface_SupportsMovieRecording();

    int PtpEosInterface_TakeAndWaitForShot();

    int PtpEosInterface_ToggleLiveView(int enable, byte force);

    short PtpEosInterface_ToggleMirrorUpMode(byte enable, byte force);

    int PtpEosInterface_TurnOffBracketing();

    @Deprecated
    int PtpEosInterface_UnpackImageFormat(Pointer buffer, int length);

    int PtpEosInterface_UnpackImageFormat(ByteBuffer buffer, int length);

    void PtpEosInterface_WaitForCaptureComplete();

    byte PtpEosInterface_WaitForCaptureEnabled();

    /**
     * The EOS form takes an int direction, while PtpSonyInterface_ZoomLens takes a byte and uses
     * the SONY_LENS_ZOOM_ values.
     */
    short PtpEosInterface_ZoomLens(int direction);

    @Deprecated
    int PtpFujiInterface_GetCameraProperties(LiveViewBuffer propertyBuffer, IntDataBuffer propertyBufferLength);

    int PtpFujiInterface_GetCameraProperties(LiveViewBuffer propertyBuffer, IntBuffer propertyBufferLength);

    short PtpFujiInterface_GetCurrentImageFormat(IntBuffer outFormat);

    short PtpFujiInterface_GetFocusPosition(ShortBuffer outPosition, byte refresh);

    short PtpFujiInterface_GetLensFocalLength(ShortBuffer outFocalLength);

    /**
     * The four FloatBuffers each receive one value written in place; a buffer created with
     * FloatBuffer.allocate(1) works through its backing array.
     */
    short PtpFujiInterface_GetLiveViewPosition(FloatBuffer outX, FloatBuffer outY, FloatBuffer outWidth, FloatBuffer outHeight);

    @Deprecated
    int PtpFujiInterface_GetPropertyDescription(int propertyCode, LiveViewBuffer dataBuffer, IntDataBuffer length);

    int PtpFujiInterface_GetPropertyDescription(int propertyCode, LiveViewBuffer dataBuffer, IntBuffer length);

    @Deprecated
    int PtpFujiInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntDataBuffer length);

    int PtpFujiInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntBuffer length);

    byte PtpFujiInterface_HasFocus();

    int PtpFujiInterface_InitiateImageCapture(byte blocking);

    byte PtpFujiInterface_IsCameraSupported();

    byte PtpFujiInterface_IsHost();

    @Deprecated
    int PtpFujiInterface_PackagePropertyValues(IntDataBuffer propertyCodes, int count, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    int PtpFujiInterface_PackagePropertyValues(IntBuffer propertyCodes, int count, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    int PtpFujiInterface_ProcessPropertyValues(Pointer buffer, int length);

    int PtpFujiInterface_ProcessPropertyValues(ByteBuffer buffer, int length);

    int PtpFujiInterface_RefreshCameraProperties();

    short PtpFujiInterface_SetFocalDistance(short distance);

    short PtpFujiInterface_SetPcMode(byte mode);

    short PtpFujiInterface_SetProperty(int propertyCode, int value);

    void PtpFujiInterface_SetStopLiveViewDelegate(FujiStopLiveViewDelegate callback);

    int PtpFujiInterface_StartSession();

    Pointer PtpFujiInterface_StringForImageFormat(int format);

    short PtpFujiInterface_ToggleRearDisplay(byte enable);

    int PtpGenericInterfaceStepsForStop(int stop);

    void PtpGenericInterface_AllocateMemory(LiveViewBuffer dataBuffer, int length);

    byte PtpGenericInterface_ApertureEnabled(int propertyCode);

    float PtpGenericInterface_ApertureValue();

    byte PtpGenericInterface_BatteryPercentage(int level);

    @Deprecated
    float PtpGenericInterface_BumpIso(int iso, int steps, IntDataBuffer outValue);

    /**
     * Two results come back: the float return, and the int written into outValue.
     */
    float PtpGenericInterface_BumpIso(int iso, int steps, IntBuffer outValue);

    Pointer PtpGenericInterface_CalculateBulbDuration(int millesecondsElapsed, float ev, int ordinalValue);

    int PtpGenericInterface_CameraManufacturer();

    byte PtpGenericInterface_CameraModel();

    String PtpGenericInterface_CameraSerialNumber();

    byte PtpGenericInterface_CanForceSleep();

    byte PtpGenericInterface_CanRateImage(PtpObjectInfoStruct objectInfo);

    byte PtpGenericInterface_CanSetInCameraImageRating();

    byte PtpGenericInterface_CanStartBulb();

    byte PtpGenericInterface_CanTouchFocus();

    void PtpGenericInterface_CancelFocusStack();

    void PtpGenericInterface_CancelHdr();

    int PtpGenericInterface_CloseSession();

    void PtpGenericInterface_CopyObjectInfo(PtpObjectInfoStruct.ByReference in, PtpObjectInfoStruct.ByReference out);

    byte PtpGenericInterface_CouldDoubleShoot();

    short PtpGenericInterface_DeleteObject(int objectId, int flags);

    int PtpGenericInterface_DoFocusStack(int direction, int step);

    int PtpGenericInterface_DoFocusStackWithCallback(int direction, int step, int delayInFiling, PtpLibrary.FocusStackDelegate afterPreviewCallback);

    byte PtpGenericInterface_DoHdrSequence(int shots, int start, int end, int step, byte inCameraHdr, PtpLibrary.FocusStackDelegate doAfterCapturePreview);

    byte PtpGenericInterface_DoLiveViewFocusHack();

    short PtpGenericInterface_DriveLens(int steps);

    int PtpGenericInterface_EndGetPartialObject();

    int PtpGenericInterface_EventCheck(int timeout);

    int PtpGenericInterface_ExposureBracketValueForStop(float stop);

    byte PtpGenericInterface_ExposureCompensationEnabled(int value);

    int PtpGenericInterface_ExposureCompensationStepSize();

    int PtpGenericInterface_ExposureCompensationValueForStop(float stop);

    String PtpGenericInterface_ExtractJpgFromFileToCache(PtpObjectInfoStruct objectInfo, String tempFilename);

    @Deprecated
    byte PtpGenericInterface_ExtractLiveViewImage(Pointer buffer, int length, LiveViewBuffer mediaFormat, IntDataBuffer offset, short camera);

    byte PtpGenericInterface_ExtractLiveViewImage(ByteBuffer buffer, int length, LiveViewBuffer mediaFormat, IntBuffer offset, short camera);

    @Deprecated
    Pointer PtpGenericInterface_ExtractLiveViewImageToNewBuffer(Pointer buffer, IntDataBuffer lengthBuffer, short camera);

    Pointer PtpGenericInterface_ExtractLiveViewImageToNewBuffer(ByteBuffer buffer, IntBuffer lengthBuffer, short camera);

    @Deprecated
    byte PtpGenericInterface_ExtractQuickRaster(Pointer framingData, int n, IntDataBuffer outBuffer, IntDataBuffer outBuffer2);

    byte PtpGenericInterface_ExtractQuickRaster(byte[] framingData, int n, IntBuffer outBuffer, IntBuffer outBuffer2);

    @Deprecated
    int PtpGenericInterface_ExtractThumbnail(Pointer filename, IntDataBuffer rotation, Pointer buffer, short camera);

    int PtpGenericInterface_ExtractThumbnail(ByteBuffer filename, IntBuffer rotation, ByteBuffer buffer, short camera);

    short PtpGenericInterface_Focus();

    byte PtpGenericInterface_FocusMode();

    void PtpGenericInterface_ForceCameraModel(String cameraModel);

    short PtpGenericInterface_FormatForFileName(String filename);

    void PtpGenericInterface_FreePointer(Pointer p);

    @Deprecated
    int PtpGenericInterface_GetAndWriteObject(Pointer filename, int objectId);

    int PtpGenericInterface_GetAndWriteObject(ByteBuffer filename, int objectId);

    @Deprecated
    int PtpGenericInterface_GetAndWriteThumbnail(Pointer filename, int objectId);

    int PtpGenericInterface_GetAndWriteThumbnail(ByteBuffer filename, int objectId);

    @Deprecated
    byte PtpGenericInterface_GetBracketingPattern(Pointer pattern, Pointer signBuffer);

    byte PtpGenericInterface_GetBracketingPattern(ByteBuffer pattern, ByteBuffer signBuffer);

    int PtpGenericInterface_GetCameraInfo(Ptp_CameraInfoStruct cameraInfo);

    int PtpGenericInterface_GetCameraManufacturer();

    String PtpGenericInterface_GetCameraName();

    short PtpGenericInterface_GetCurrentJpgFormat(IntBuffer outValue);

    short PtpGenericInterface_GetCurrentRawFormat(IntBuffer outValue);

    PropertyStruct PtpGenericInterface_GetEditableProperty(int propertyCode);

    String PtpGenericInterface_GetEndHdrValue(int step, int startPoint, int endPoint, int stepValue, byte isLinear, byte inCameraHdr);

    @Deprecated
    int PtpGenericInterface_GetExposureBracketingStops(float stop, FloatDataBuffer outStops);

    int PtpGenericInterface_GetExposureBracketingStops(float stop, FloatBuffer outStops, byte filteredForValuesAvailableOnCamera);

    int PtpGenericInterface_GetHdrAdjustedShutterSpeed(int shutterSpeed, float ev, int primaryAxisSteps);

    short PtpGenericInterface_GetImageFormatDetails(int format, byte isRaw, ShortBuffer outFormat, ByteBuffer outDetails);

    JniPropertyStruct.ByValue PtpGenericInterface_GetJniProperty(int propertyCode);

    byte PtpGenericInterface_GetLastLiveViewOrientation();

    @Deprecated
    int PtpGenericInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short PtpGenericInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    int PtpGenericInterface_GetLiveViewImageWithBuffer(Pointer buffer, IntDataBuffer length);

    int PtpGenericInterface_GetLiveViewImageWithBuffer(ByteBuffer buffer, IntBuffer length);

    byte PtpGenericInterface_GetLiveViewZoomLevel(byte refresh);

    byte PtpGenericInterface_GetMagnificationLevel();

    int PtpGenericInterface_GetMaxNumberOfHdrBulbSteps(int shutterSpeed, float ev, int primaryAxisSteps);

    int PtpGenericInterface_GetMaxNumberOfHdrSteps(int startPoint, int endPoint, int stepValue, byte isLinear);

    float PtpGenericInterface_GetNextBracketStep(float stop, int startBracket);

    int PtpGenericInterface_GetNumStorageCards();

    @Deprecated
    default int PtpGenericInterface_GetObject(int objectId, LiveViewBuffer returnBuffer, IntDataBuffer returnLength) {
        // Same pattern as the deprecated GetRating above. The result is read as a Short and
        // widened with its sign, so the int returned always lies within the short range.
        return (Short) JNA_NATIVE_LIB.getFunction("PtpGenericInterface_GetObject").invoke(Short.class, new Object[] { objectId, returnBuffer, returnLength });
    }

    short PtpGenericInterface_GetObject(int objectId, LiveViewBuffer returnBuffer, IntBuffer returnLength);

    @Deprecated
    Pointer PtpGenericInterface_GetObjectCachePath(int objectHandle, Pointer lengthBuffer);

    Pointer PtpGenericInterface_GetObjectCachePath(int objectHandle, ByteBuffer lengthBuffer);

    String PtpGenericInterface_GetObjectCachePathForHandle(int objectHandle);

    @Deprecated
    int PtpGenericInterface_GetObjectHandles(int storageId, short format, short parent, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    short PtpGenericInterface_GetObjectHandles(int storageId, short format, short parent, LiveViewBuffer outBuffer, IntBuffer outLength);

    short PtpGenericInterface_GetObjectHandles2(LiveViewBuffer outBuffer, IntBuffer outLength);

    short PtpGenericInterface_GetObjectInfo(int objectId, PtpObjectInfoStruct objectInfo);

    @Deprecated
    int PtpGenericInterface_GetPartialObject(int objectId, int offset, int length, LiveViewBuffer dataBuffer, IntDataBuffer returnLength);

    int PtpGenericInterface_GetPartialObject(int objectId, int offset, int length, LiveViewBuffer dataBuffer, IntBuffer returnLength);

    short PtpGenericInterface_GetPossibleImageFormats(int objectId, LiveViewBuffer dataBuffer, IntBuffer length);

    @Deprecated
    int PtpGenericInterface_GetPropertyDescription(int propertyCode, LiveViewBuffer dataBuffer, IntDataBuffer length);

    int PtpGenericInterface_GetPropertyDescription(int propertyCode, LiveViewBuffer dataBuffer, IntBuffer length);

    @Deprecated
    int PtpGenericInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntDataBuffer length);

    int PtpGenericInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntBuffer length);

    int PtpGenericInterface_GetSdAvailableShots();

    @Deprecated
    int PtpGenericInterface_GetStorageIds(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    int PtpGenericInterface_GetStorageIds(LiveViewBuffer outBuffer, IntBuffer outLength);

    int PtpGenericInterface_GetStorageInfo(int storageId, Ptp_StorageInfoStruct storageInfo);

    @Deprecated
    int PtpGenericInterface_GetThumbnail(int objectId, LiveViewBuffer dataBuffer, IntDataBuffer length, Pointer filename);

    int PtpGenericInterface_GetThumbnail(int objectId, LiveViewBuffer dataBuffer, IntBuffer length, ByteBuffer filename);

    @Deprecated
    int PtpGenericInterface_GetThumbnailWithBuffer(int objectId, Pointer dataBuffer, int length);

    int PtpGenericInterface_GetThumbnailWithBuffer(int objectId, ByteBuffer dataBuffer, int length);

    byte PtpGenericInterface_Has200ZoomLevel();

    byte PtpGenericInterface_ImageFormatHasJpg(int format);

    short PtpGenericInterface_IncrementProperty(int propertyCode, int numberToIncrement);

    /**
     * Four callbacks are handed to native code in one call. Each object must stay strongly
     * referenced from Java for as long as the library may call it, since JNA does not keep it
     * alive.
     */
    void PtpGenericInterface_Initialize(PtpLibrary.SendMessageDelegate sendMessage, PtpLibrary.ReceiveMessageDelegate receiveMessage, PtpLibrary.LockTransportDelegate lockTransport,
            PtpLibrary.EosEventDelegate eosEvent);

    byte PtpGenericInterface_InitializeRepeatImageCapture(int start, byte isLinear, int shots, int iterations, int evenOnlySoft, int wait, byte isContinuous);

    short PtpGenericInterface_InitiateImageCapture();

    short PtpGenericInterface_InitiateShutterRelease();

    byte PtpGenericInterface_IsAdjustableWBTemperature(int temperature, int whiteBalance);

    byte PtpGenericInterface_IsAutoExposureModeManual(int exposureMode);

    byte PtpGenericInterface_IsAutoIso();

    byte PtpGenericInterface_IsBulbAvailable();

    byte PtpGenericInterface_IsBulbMode();

    byte PtpGenericInterface_IsCameraSupported();

    byte PtpGenericInterface_IsCanon();

    byte PtpGenericInterface_IsDriveModeContinuous(int value);

    byte PtpGenericInterface_IsEventLoopPaused();

    byte PtpGenericInterface_IsExposureBracketingEnabled();

    byte PtpGenericInterface_IsExposureBracketingOn();

    byte PtpGenericInterface_IsExposureCompensationEnabled();

    short PtpGenericInterface_IsExposureModeCompatibleWithFocusStacking();

    byte PtpGenericInterface_IsFocusAuto();

    byte PtpGenericInterface_IsFocusStackSupported();

    byte PtpGenericInterface_IsFuji();

    /**
     * As with PtpEosInterface_IsImageRaw, no length goes with the array; the native side gets a
     * copy of the whole array.
     */
    byte PtpGenericInterface_IsImageDataRaw(byte[] data);

    byte PtpGenericInterface_IsImageFormatJpg();

    byte PtpGenericInterface_IsImageFormatRaw();

    byte PtpGenericInterface_IsImageFormatRawPlusJpg();

    byte PtpGenericInterface_IsImagePropertyRawOnly(int propertyCode);

    byte PtpGenericInterface_IsIncrementalFocusSupported();

    byte PtpGenericInterface_IsJpgFileName(String filename);

    byte PtpGenericInterface_IsJpgFormat(short format);

    byte PtpGenericInterface_IsLiveViewSelectorSetToMovie();

    byte PtpGenericInterface_IsMirrorModeOn();

    byte PtpGenericInterface_IsMirrorUp();

    byte PtpGenericInterface_IsMovieFormat(short format);

    byte PtpGenericInterface_IsMovieModeForcedEnabled(int value);

    byte PtpGenericInterface_IsNikon();

    byte PtpGenericInterface_IsPropertySupported(int propertyCode);

    @Deprecated
    byte PtpGenericInterface_IsRawFileName(Pointer filename);

    byte PtpGenericInterface_IsRawFileName(String filename);

    byte PtpGenericInterface_IsRawFormat(short format);

    byte PtpGenericInterface_IsSony();

    byte PtpGenericInterface_IsVideoFileName(String filename);

    int PtpGenericInterface_KeepAlive();

    @Deprecated
    int PtpGenericInterface_LengthOfJpg(Pointer filename, int length);

    int PtpGenericInterface_LengthOfJpg(byte[] filename, int length);

    Pointer PtpGenericInterface_LensName();

    int PtpGenericInterface_LockUi();

    float PtpGenericInterface_MaxExposureBracketStop();

    float PtpGenericInterface_MaxExposureCompensationStop(byte filteredForValuesAvailableOnCamera);

    byte PtpGenericInterface_MaxMovieRecordingMinutes();

    int PtpGenericInterface_MillisecondsForShutterSpeed(int shutterSpeed);

    float PtpGenericInterface_MinExposureCompensationStop(byte filteredForValuesAvailableOnCamera);

    short PtpGenericInterface_MitigateDoubleShoot();

    byte PtpGenericInterface_NeedsMovieRecordingFrameStretch();

    byte PtpGenericInterface_NextRepeateCapture(FocusStackDelegate doAfterCapturePreview);

    short PtpGenericInterface_NudgeLiveViewPosition(byte right, byte down);

    int PtpGenericInterface_NumBytesForProperty(PropertyStruct property);

    int PtpGenericInterface_OpenSession();

    int PtpGenericInterface_PackBulbCapture(int filenamePos, int busyLoopPause, LiveViewBuffer buffer);

    int PtpGenericInterface_PackBulbHdr(int shots, int start, int end, int step, int shutterSpeed, LiveViewBuffer buffer, byte includeNormal, byte isEvStep);

    int PtpGenericInterface_PackHdr(int shots, int start, int end, int step, int shutterSpeed, int busyLoopPause, LiveViewBuffer buffer, byte includeNormal, byte isEvStep);

    @Deprecated
    int PtpGenericInterface_PackImageCaptureInDelay(Pointer buffer, int length, int shots, byte useBulb, int bulbDuration, int delay, int interval, int iterations,
            byte includeFocus, byte waitForComplete);

    int PtpGenericInterface_PackImageCaptureInDelay(ByteBuffer buffer, int length, int shots, byte useBulb, int bulbDuration, int delay, int interval,
            int iterations, byte includeFocus, byte waitForComplete);

    /**
     * Returns a raw Pointer rather than a String or buffer. It is null when the native result is
     * NULL, so check it before reading.
     */
    Pointer PtpGenericInterface_PackRepeatImageCapture(int step, int startPoint, int endPoint, int stepValue, byte isLinear, int evenOnlyCapturePreview, int evenOnlySoft, int iterations,
            int mode, byte inCameraHdr, byte isBulbRamp);

    int PtpGenericInterface_PackageFocusChange(int stepCount, short direction, LiveViewBuffer dataBuffer);

    @Deprecated
    byte PtpGenericInterface_ParseLiveViewData(Pointer buffer, int length, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpGenericInterface_ParseLiveViewData(byte[] buffer, int length, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpGenericInterface_ParseObjectInfo(PtpObjectInfoStruct objectInfo, Pointer data, int length);

    byte PtpGenericInterface_ParseObjectInfo(PtpObjectInfoStruct objectInfo, byte[] data, int length);

    byte PtpGenericInterface_PauseEventCheckLoop();

    byte PtpGenericInterface_PopulatePropertyDescription(PropertyStruct property);

    @Deprecated
    int PtpGenericInterface_PopulatePropertyFromPropertyValueBuffer(int propertyCode, Pointer data, int length);

    int PtpGenericInterface_PopulatePropertyFromPropertyValueBuffer(int propertyCode, byte[] data, int length);

    void PtpGenericInterface_PrintDeviceInfo(Ptp_CameraInfoStruct.ByValue cameraInfo);

    void PtpGenericInterface_PrintObjectInfo(PtpObjectInfoStruct.ByValue objectInfo);

    @Deprecated
    int PtpGenericInterface_ReadTypeValue(short type, Pointer data, IntDataBuffer outValue);

    int PtpGenericInterface_ReadTypeValue(short type, ByteBuffer data, IntBuffer outValue);

    byte PtpGenericInterface_RefreshPropertyDescription(int propertyCode);

    short PtpGenericInterface_RefreshPropertyValue(int propertyCode);

    short PtpGenericInterface_ReleaseHalfPress();

    int PtpGenericInterface_ResetPropertyValue(int propertyCode);

    byte PtpGenericInterface_ResumeEventCheckLoop();

    @Deprecated
    void PtpGenericInterface_SPrintDeviceInfo(Ptp_CameraInfoStruct.ByValue cameraInfo, Pointer buffer);

    void PtpGenericInterface_SPrintDeviceInfo(Ptp_CameraInfoStruct.ByValue cameraInfo, ByteBuffer buffer);

    @Deprecated
    int PtpGenericInterface_SendCommand(int commandCode, IntDataBuffer params, int paramLength, Pointer dataBuffer, int dataLength, LiveViewBuffer returnBuffer, IntDataBuffer returnParams, IntDataBuffer returnLength, int headerLength);

    /**
     * Nine arguments go by position and are not checked against the C prototype. The IntBuffer and
     * LiveViewBuffer arguments must stay in exactly this order, and paramLength and dataLength
     * describe params and dataBuffer.
     */
    int PtpGenericInterface_SendCommand(int commandCode, IntBuffer params, int paramLength, ByteBuffer dataBuffer, int dataLength, LiveViewBuffer returnBuffer, IntBuffer returnParams,
            IntBuffer returnLength, int headerLength);

    int PtpGenericInterface_SendPackBulbCapture(int commandCode, int params);

    /**
     * Eleven values go by position; the same order rule holds as for PackRepeatImageCapture above,
     * which takes the identical list.
     */
    byte PtpGenericInterface_SendPackRepeatImageCapture(int step, int startPoint, int endPoint, int stepValue, byte isLinear, int evenOnlyCapturePreview, int evenOnlySoft, int iterations,
            int mode, byte inCameraHdr, byte isBulbRamp);

    int PtpGenericInterface_SendPackStepPropertyWithShots(int propertyCode, int start, int end, int step, int shots, int delay, byte isLinear,
            byte includeNormal);

    @Deprecated
    int PtpGenericInterface_SendRawCommand(int commandCode, IntDataBuffer params, int paramLength, LiveViewBuffer dataBuffer, IntDataBuffer dataLength, IntDataBuffer returnParams);

    int PtpGenericInterface_SendRawCommand(int commandCode, IntBuffer params, int paramLength, LiveViewBuffer dataBuffer, IntBuffer dataLength, IntBuffer returnParams);

    short PtpGenericInterface_SetBracketing(int mode);

    short PtpGenericInterface_SetConnectionHostMode(byte isVideo, byte isRaw);

    short PtpGenericInterface_SetFocusMode(int mode);

    void PtpGenericInterface_SetForceSleep(byte forceSleep);

    short PtpGenericInterface_SetImageFormat(int jpgFormat, int rawFormat);

    short PtpGenericInterface_SetLiveViewPosition(double x, double y);

    short PtpGenericInterface_SetLiveViewZoomLevel(int level);

    int PtpGenericInterface_SetMagnification(int value);

    short PtpGenericInterface_SetPropertyValue(int propertyCode, int value, byte useCaptureSuccessVersion);

    short PtpGenericInterface_SetRating(int objectId, int rating);

    @Deprecated
    void PtpGenericInterface_SetSaveFolder(Pointer saveFolder);

    void PtpGenericInterface_SetSaveFolder(ByteBuffer saveFolder);

    short PtpGenericInterface_SetStandardLiveViewFocus();

    byte PtpGenericInterface_ShouldPresentBurstPicker(int shutterSpeedIndex, int primaryAxisSteps);

    byte PtpGenericInterface_ShutterSpeedEnabled(int propertyCode);

    byte PtpGenericInterface_SingleCapture();

    short PtpGenericInterface_StartBulb();

    /**
     * The EventCheckErrorDelegate receives an int error. It runs on whichever thread the native
     * side calls it from, so it can't assume the thread that started the loop, and it must stay
     * referenced while the loop may report.
     */
    void PtpGenericInterface_StartEventCheckLoop(PtpLibrary.EventCheckErrorDelegate callback);

    short PtpGenericInterface_StartHalfPress();

    short PtpGenericInterface_StartMovieMode();

    short PtpGenericInterface_StartRecordMovie();

    short PtpGenericInterface_StartSession(byte empty);

    short PtpGenericInterface_StopBulb();

    /**
     * JNA sends every declared argument, so the byte must still be supplied.
     */
    byte PtpGenericInterface_StopEventCheckLoop(byte unused);

    short PtpGenericInterface_StopFocus();

    float PtpGenericInterface_StopForExposureBracketValue(int value);

    float PtpGenericInterface_StopForExposureCompensationValue(int value);

    short PtpGenericInterface_StopMovieMode();

    short PtpGenericInterface_StopRecordMovie();

    String PtpGenericInterface_StringForPropertyCode(int property);

    String PtpGenericInterface_StringForPropertyCodeValue(int propertyCode, int value);

    String PtpGenericInterface_StringForPropertyValue(PropertyNameStruct propertyName, int value);

    byte PtpGenericInterface_SupportsCommand(int command);

    byte PtpGenericInterface_SupportsElectronicLevel();

    byte PtpGenericInterface_SupportsFocusChange();

    byte PtpGenericInterface_SupportsHalfPress();

    byte PtpGenericInterface_SupportsLensZoom();

    byte PtpGenericInterface_SupportsLiveView();

    byte PtpGenericInterface_SupportsMirrorUp();

    byte PtpGenericInterface_SupportsMovieRecording();

    void PtpGenericInterface_SyncronousInitialize();

    short PtpGenericInterface_TakeAndWaitForShotToComplete();

    short PtpGenericInterface_TakeTestShot();

    short PtpGenericInterface_ToggleLiveView(int enable);

    int PtpGenericInterface_ToggleMagnification();

    short PtpGenericInterface_TurnOffBracketing();

    int PtpGenericInterface_UnlockUi();

    int PtpGetAperturePropertyCode();

    int PtpGetAutoExposurePropertyCode();

    int PtpGetAvailableShotsPropertyCode();

    int PtpGetBatteryPowerPropertyCode();

    int PtpGetDriveModePropertyCode();

    int PtpGetExposureBracketingPropertyCode();

    int PtpGetExposureCompensationPropertyCode();

    int PtpGetFocusModePropertyCode();

    int PtpGetImageFormatPropertyCode();

    int PtpGetIsoPropertyCode();

    int PtpGetMeteringModePropertyCode();

    int PtpGetShutterSpeedPropertyCode();

    int PtpGetWhiteBalancePropertyCode();

    void PtpInterface_ClientSyncronousInitialize();

    int PtpJniInterface_BlockForEvent(JniPropertyStruct property, PtpObjectInfoStruct objectInfo, OlcInfoStruct olcInfo);

    PtpObjectInfoStruct.ByValue PtpJniInterface_BlockForNewObject();

    int PtpJniInterface_BlockForOob(LiveViewBuffer outBuffer);

    void PtpJniInterface_BreakOobLoop();

    void PtpJniInterface_ClearEventStack();

    void PtpJniInterface_ClientSyncronousInitialize();

    void PtpJniInterface_DoneWithOobBuffer();

    void PtpJniInterface_SyncronousInitialize();

    int PtpNikonInterface_BulbStart();

    int PtpNikonInterface_BulbStop();

    void PtpNikonInterface_CancelFocusStack();

    void PtpNikonInterface_CheckAfLiveViewFocusMode();

    byte PtpNikonInterface_CheckPropertyChange(int propertyCode, int value);

    byte PtpNikonInterface_ConvertLiveViewOrientation(byte orientation);

    int PtpNikonInterface_DoFocusStack(int direction, int step, int count, int delay, FocusStackDelegate callback);

    int PtpNikonInterface_DriveLens(int steps, int direction);

    int PtpNikonInterface_ExposureBracketValueForStop(float stop);

    int PtpNikonInterface_ExposureCompensationStepSize();

    int PtpNikonInterface_ExposureCompensationValueForStop(float stop);

    @Deprecated
    byte PtpNikonInterface_ExtractLiveViewImage(Pointer buffer, IntDataBuffer offset);

    byte PtpNikonInterface_ExtractLiveViewImage(ByteBuffer buffer, IntBuffer offset);

    @Deprecated
    byte PtpNikonInterface_ExtractQuickRaster(Pointer framingData, int n, IntDataBuffer outBuffer, IntDataBuffer outBuffer2);

    byte PtpNikonInterface_ExtractQuickRaster(byte[] framingData, int n, IntBuffer outBuffer, IntBuffer outBuffer2);

    int PtpNikonInterface_Focus(byte halfPress, byte waitForFocus);

    byte PtpNikonInterface_ForceApplicationModeSet();

    @Deprecated
    byte PtpNikonInterface_GetBracketingPattern(Pointer pattern, Pointer signBuffer);

    byte PtpNikonInterface_GetBracketingPattern(ByteBuffer pattern, ByteBuffer signBuffer);

    short PtpNikonInterface_GetDeviceStatus();

    @Deprecated
    int PtpNikonInterface_GetEvent(LiveViewBuffer outBuffer, IntDataBuffer outLength, int timeout);

    int PtpNikonInterface_GetEvent(LiveViewBuffer outBuffer, IntBuffer outLength, int timeout);

    @Deprecated
    int PtpNikonInterface_GetExposureBracketingStops(float stop, FloatDataBuffer outStops);

    int PtpNikonInterface_GetExposureBracketingStops(float stop, FloatBuffer outStops);

    int PtpNikonInterface_GetFocusModePropertyCode();

    Nikon_LiveViewInfoStruct2 PtpNikonInterface_GetLastLiveViewInfo();

    byte PtpNikonInterface_GetLastLiveViewOrientation();

    @Deprecated
    int PtpNikonInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    int PtpNikonInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntBuffer outLength);

    byte PtpNikonInterface_GetMaxContinuousShots();

    @Deprecated
    byte PtpNikonInterface_GetOneStopInterval(int propertyCode, IntDataBuffer outStart, IntDataBuffer outEnd);

    byte PtpNikonInterface_GetOneStopInterval(int propertyCode, IntBuffer outStart, IntBuffer outEnd);

    @Deprecated
    int PtpNikonInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntDataBuffer length);

    int PtpNikonInterface_GetPropertyValue(int propertyCode, LiveViewBuffer dataBuffer, IntBuffer length);

    byte PtpNikonInterface_Has200ZoomLevel();

    byte PtpNikonInterface_ImageFormatHasJpg(int format);

    byte PtpNikonInterface_ImageFormatIsRawAndJpg();

    int PtpNikonInterface_InitiateImageCapture();

    /** The native call always takes the refresh flag; this form refreshes, as the camera screen does. */
    default byte PtpNikonInterface_IsAutoFocus() {
        // The cast is required. 1 is an int literal and no int overload exists, so without the
        // cast the call would not compile rather than narrowing.
        return PtpNikonInterface_IsAutoFocus((byte) 1);
    }

    byte PtpNikonInterface_IsAutoFocus(byte refresh);

    byte PtpNikonInterface_IsBulbMode();

    byte PtpNikonInterface_IsBulbModeAvailable();

    byte PtpNikonInterface_IsCameraSupported();

    byte PtpNikonInterface_IsDriveModeContinuous(int value, int burstNumber);

    byte PtpNikonInterface_IsDriveModeMirrorUp();

    byte PtpNikonInterface_IsExposureBracketingEnabled();

    byte PtpNikonInterface_IsExposureCompensationEnabled();

    byte PtpNikonInterface_IsFocusStackSupported();

    byte PtpNikonInterface_IsHostMode();

    byte PtpNikonInterface_IsMirrorless();

    float PtpNikonInterface_MaxExposureBracketStop();

    float PtpNikonInterface_MaxExposureCompensationStop(byte filteredForValuesAvailableOnCamera);

    int PtpNikonInterface_MillisecondsForShutterSpeed(int shutterSpeed);

    float PtpNikonInterface_MinExposureBracketStop();

    float PtpNikonInterface_MinExposureCompensationStop(byte filteredForValuesAvailableOnCamera);

    int PtpNikonInterface_PackBulbCapture(int filenamePos, int busyLoopPause, LiveViewBuffer buffer);

    @Deprecated
    int PtpNikonInterface_PackBulbCommand(Pointer buffer, int length, int duration);

    int PtpNikonInterface_PackBulbCommand(ByteBuffer buffer, int length, int duration);

    @Deprecated
    int PtpNikonInterface_PackImageCapture(Pointer buffer, int length);

    int PtpNikonInterface_PackImageCapture(ByteBuffer buffer, int length);

    @Deprecated
    byte PtpNikonInterface_ParseEventBuffer(Pointer buffer, int length);

    byte PtpNikonInterface_ParseEventBuffer(byte[] buffer, int length);

    @Deprecated
    byte PtpNikonInterface_ParseLiveViewData(Pointer buffer, int length, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpNikonInterface_ParseLiveViewData(Pointer buffer, int length, Nikon_LiveViewInfoStruct2.ByReference[] outInfo, IntDataBuffer outLength);

    byte PtpNikonInterface_ParseLiveViewData(byte[] buffer, int length, Nikon_LiveViewInfoStruct2.ByReference[] outInfo,
            IntBuffer outLength);

    @Deprecated
    byte PtpNikonInterface_ParseLiveViewDataIntoBuffer(Pointer buffer, int length, Nikon_LiveViewInfoStruct2 liveViewInfo, IntDataBuffer outLength);

    byte PtpNikonInterface_ParseLiveViewDataIntoBuffer(byte[] buffer, int length, Nikon_LiveViewInfoStruct2 liveViewInfo, IntBuffer outLength);

    int PtpNikonInterface_RefreshProperty(int propertyCode);

    byte PtpNikonInterface_RequiresUsbInterruptForApplicationMode();

    int PtpNikonInterface_SetBracketing(int mode);

    int PtpNikonInterface_SetCameraMode(int mode, byte force);

    int PtpNikonInterface_SetFocusMode(int mode);

    short PtpNikonInterface_SetImageFormat(int jpgFormat, int rawFormat);

    int PtpNikonInterface_SetLiveViewFocusMode(int mode);

    int PtpNikonInterface_SetLiveViewPosition(double x, double y);

    int PtpNikonInterface_SetLiveViewZoomRatio(int ratio);

    int PtpNikonInterface_SetMagnification(int level);

    int PtpNikonInterface_SetProperty(int propertyCode, int value);

    int PtpNikonInterface_StartMovieMode();

    int PtpNikonInterface_StartRecordMovie();

    int PtpNikonInterface_StartSession();

    float PtpNikonInterface_StopForExposureBracketValue(int value, byte filteredForValuesAvailableOnCamera);

    float PtpNikonInterface_StopForExposureCompensationValue(int value);

    int PtpNikonInterface_StopMovieMode();

    int PtpNikonInterface_StopRecordMovie();

    Pointer PtpNikonInterface_StringForImageFormat(int rawImageFormat);

    byte PtpNikonInterface_SupportsAutoIso();

    byte PtpNikonInterface_SupportsFocusChange();

    byte PtpNikonInterface_SupportsMirrorUp();

    byte PtpNikonInterface_SupportsMovieRecording();

    int PtpNikonInterface_TakeAndWaitForShot();

    int PtpNikonInterface_ToggleLiveView(int enable);

    int PtpNikonInterface_TurnOffBracketing();

    byte PtpNikonInterface_UpdateProperty(int propertyCode);

    byte PtpNikon_RefreshPropertyDescription(int propertyCode);

    byte PtpSonyInterface_CheckPropertyChange(int propertyCode, int value);

    byte PtpSonyInterface_CouldDoubleShoot();

    byte PtpSonyInterface_CurrentZoomBar(IntBuffer outPosition, IntBuffer outSize, IntBuffer outTotal);

    byte PtpSonyInterface_EvChangeSize();

    int PtpSonyInterface_ExecuteHdr(int shots, int start, int end, int step, byte includeNormal, int delay, byte isEvStep);

    int PtpSonyInterface_ExposureCompensationStepSize();

    int PtpSonyInterface_ExposureCompensationValueForStop(float stop);

    @Deprecated
    byte PtpSonyInterface_ExtractLiveViewImage(Pointer buffer, IntDataBuffer offset);

    byte PtpSonyInterface_ExtractLiveViewImage(ByteBuffer buffer, IntBuffer offset);

    @Deprecated
    byte PtpSonyInterface_ExtractQuickRaster(Pointer framingData, int n, IntDataBuffer outBuffer, IntDataBuffer outBuffer2);

    byte PtpSonyInterface_ExtractQuickRaster(byte[] framingData, int n, IntBuffer outBuffer, IntBuffer outBuffer2);

    short PtpSonyInterface_GetLastLiveViewAngle();

    @Deprecated
    int PtpSonyInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    int PtpSonyInterface_GetLiveViewImage(LiveViewBuffer outBuffer, IntBuffer outLength);

    byte PtpSonyInterface_GetLiveViewPosition(IntBuffer outX, IntBuffer outY);

    int PtpSonyInterface_GetPossiblePropertyValues(int propertyCode);

    @Deprecated
    int PtpSonyInterface_HandleEventMessage(Pointer message);

    int PtpSonyInterface_HandleEventMessage(ByteBuffer message);

    byte PtpSonyInterface_ImageFormatHasJpg(int format);

    int PtpSonyInterface_IncrementProperty(int propertyCode, int numberToIncrement);

    int PtpSonyInterface_InitiateImageCapture();

    int PtpSonyInterface_InitiateShutterRelease();

    byte PtpSonyInterface_IsAutoFocus();

    byte PtpSonyInterface_IsBulbMode();

    byte PtpSonyInterface_IsBulbModeAvailable();

    byte PtpSonyInterface_IsCameraReady();

    byte PtpSonyInterface_IsCameraSupported();

    byte PtpSonyInterface_IsDriveModeBracketed();

    byte PtpSonyInterface_IsDriveModeContinuous(int value);

    byte PtpSonyInterface_IsExposureCompensationEnabled();

    int PtpSonyInterface_IsImageBeingWritten();

    int PtpSonyInterface_IsImagePending();

    byte PtpSonyInterface_IsMovieMode();

    int PtpSonyInterface_KeepAlive();

    int PtpSonyInterface_LiveViewOffset(ByteBuffer buffer, int length);

    float PtpSonyInterface_MaxExposureCompensationStop();

    int PtpSonyInterface_MillisecondsForShutterSpeed(int shutterSpeed);

    float PtpSonyInterface_MinExposureCompensationStop();

    @Deprecated
    int PtpSonyInterface_PackBulbCommand(Pointer buffer, int length, int duration);

    int PtpSonyInterface_PackBulbCommand(ByteBuffer buffer, int length, int duration);

    @Deprecated
    int PtpSonyInterface_PackImageCapture(Pointer buffer, int length);

    int PtpSonyInterface_PackImageCapture(ByteBuffer buffer, int length);

    int PtpSonyInterface_RefreshCameraProperties(byte force);

    int PtpSonyInterface_SetProperty(int propertyCode, int value);

    int PtpSonyInterface_StartRecordMovie();

    int PtpSonyInterface_StartSession();

    float PtpSonyInterface_StopForExposureCompensationValue(int value);

    int PtpSonyInterface_StopRecordMovie();

    Pointer PtpSonyInterface_StringForImageFormat(int format);

    String PtpSonyInterface_StringForPropertyValue(PropertyNameStruct propertyName, int value);

    byte PtpSonyInterface_SupportsFocusChange();

    byte PtpSonyInterface_SupportsNormalPropertyControls();

    byte PtpSonyInterface_SupportsSaveToSdCard();

    int PtpSonyInterface_ToggleLiveView(int enable);

    int PtpSonyInterface_TurnOffBracketing();

    byte PtpSonyInterface_WaitForPropertyToChange(int propertyCode, int value, int timeout);

    short PtpSonyInterface_ZoomLens(byte direction);

    /**
     * Handles are Java long, which JNA passes as a 64-bit native integer; truncating one to int
     * would change the handle for values beyond the int range.
     */
    @Deprecated
    byte PtpUtilityInterface_AddColorTrueImageToCache(long handle, Pointer buffer, int length);

    byte PtpUtilityInterface_AddColorTrueImageToCache(long handle, ByteBuffer buffer, int length);

    @Deprecated
    byte PtpUtilityInterface_AddHistogramImageToCache(long handle, Pointer buffer, int length);

    byte PtpUtilityInterface_AddHistogramImageToCache(long handle, ByteBuffer buffer, int length);

    @Deprecated
    byte PtpUtilityInterface_AddImageToCache(long handle, Pointer filename, Pointer buffer, int length);

    byte PtpUtilityInterface_AddImageToCache(long handle, String filename, ByteBuffer buffer, int length);

    @Deprecated
    byte PtpUtilityInterface_AddResizedImageToCache(long handle, Pointer buffer, int length);

    byte PtpUtilityInterface_AddResizedImageToCache(long handle, ByteBuffer buffer, int length);

    String PtpUtilityInterface_CachedImagePath(long handle);

    void PtpUtilityInterface_ClearCache();

    void PtpUtilityInterface_ClearCachedColorTrueImages();

    void PtpUtilityInterface_ClearCachedResizedImages();

    @Deprecated
    byte PtpUtilityInterface_GetCachedColorTrueImage(long handle, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpUtilityInterface_GetCachedColorTrueImage(long handle, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpUtilityInterface_GetCachedHistogramImage(long handle, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpUtilityInterface_GetCachedHistogramImage(long handle, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpUtilityInterface_GetCachedImage(long handle, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpUtilityInterface_GetCachedImage(long handle, LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    byte PtpUtilityInterface_GetCachedResizedImage(long handle, LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte PtpUtilityInterface_GetCachedResizedImage(long handle, LiveViewBuffer outBuffer, IntBuffer outLength);

    CacheFileStruct PtpUtilityInterface_GetFirstCachedImage();

    CacheFileStruct PtpUtilityInterface_GetNextCachedImage();

    byte PtpUtilityInterface_IsColorTrueImageCached(long handle);

    byte PtpUtilityInterface_IsImageCached(long handle);

    void PtpUtilityInterface_RemoveObjectFromCache(long handle);

    @Deprecated
    void PtpUtilityInterface_SetCacheCustomPrefix(Pointer prefix);

    void PtpUtilityInterface_SetCacheCustomPrefix(String prefix);

    @Deprecated
    void PtpUtilityInterface_SetCacheLocation(Pointer location);

    void PtpUtilityInterface_SetCacheLocation(String location);

    void PtpUtilityInterface_SetCacheSizeInMB(int sizeInMB);

    @Deprecated
    byte PtpUtilityInterface_UpdateCacheWithAddedImage(long handle, Pointer filename);

    byte PtpUtilityInterface_UpdateCacheWithAddedImage(long handle, String filename);

    int Ptp_DeInitialize();

    int Ptp_GetLatestTransactionId();

    /**
     * Takes the same send and receive delegate shapes as PtpGenericInterface_Initialize, and both
     * objects likewise need to stay strongly referenced while the library may call them.
     */
    void Ptp_Initialize(PtpLibrary.SendMessageDelegate sendMessage, PtpLibrary.ReceiveMessageDelegate receiveMessage);

    @Deprecated
    int Ptp_PackageCommand(short command, IntDataBuffer params, byte count, Pointer data, int length, Pointer buffer, int bufferLength);

    /**
     * count is a signed byte, so a value above 127 wraps: (byte) 128 is -128. command is a short,
     * so codes above 32767 must be cast first.
     */
    int Ptp_PackageCommand(short command, IntBuffer params, byte count, ByteBuffer data, int length, ByteBuffer buffer, int bufferLength);

    void Ptp_ResetTransactionId();

    @Deprecated
    byte Ptp_SendDataCommand(short command, IntDataBuffer params, int paramCount, Pointer dataBuffer, int dataLength, IntDataBuffer outLength);

    byte Ptp_SendDataCommand(short command, IntBuffer params, int paramCount, ByteBuffer dataBuffer, int dataLength, IntBuffer outLength);

    @Deprecated
    byte Ptp_SendStdCommand(short command, IntDataBuffer params, int paramCount, IntDataBuffer responseParams);

    /**
     * The same short-command rule applies here; the response parameters come back in place in
     * responseParams.
     */
    byte Ptp_SendStdCommand(short command, IntBuffer params, int paramCount, IntBuffer responseParams);

    void Ptp_SetTransactionId(int id);

    @Deprecated
    int Ptp_WaitForData(LiveViewBuffer dataBuffer, IntDataBuffer bufferLength, int timeout, IntDataBuffer receivedLength);

    int Ptp_WaitForData(LiveViewBuffer dataBuffer, IntBuffer bufferLength, int timeout, IntBuffer receivedLength);

    @Deprecated
    int Ptp_WaitForResponse(int transactionId, IntDataBuffer responseParams);

    int Ptp_WaitForResponse(int transactionId, IntBuffer responseParams);

    EventNodeStruct PushEvent(PtpEventStruct event, byte copy);

    void ResetConnectionFailure();

    double SecondsSinceLastIncomingMessage();

    void Serial_CancelPanorama();

    /**
     * Ten values go by position, plus doOnPhoto, which must stay referenced while native code may
     * call it.
     */
    short Serial_DoPanorama(int pitch, byte verticalFocus, int numberOfPhotos, float photoStep, byte plusYaw, int photosPerRow, int rowStep, int menuPos, int startingShutterSpeed, byte dumpLiveView,
            FocusStackDelegate doOnPhoto);

    short Serial_GetAuthentication(ByteBuffer authentication, ByteBuffer outTransactionID);

    short Serial_GetTripodBattery(IntBuffer outVal);

    short Serial_SendAuthentication(ByteBuffer authentication, int length);

    short Serial_SendMoveTripod(byte clockwise);

    short Serial_SendTripodSpeed(short speed);

    int ServerSocket();

    void SetIncomingOobDelegate(PtpLibrary.ClientIncomingOobMessageDelegate receivedMessage);

    void SetOOBDelegate(ReceivedOOBDelegate clientIncomingOobMessage);

    short ShortReturn();

    /**
     * Takes an int, so a short code passes by sign-extending widening: ERROR_GENERAL stays -255
     * and does not become 65281.
     */
    String StringForPtpError(int error);

    @Deprecated
    byte WaitForUnsolicitedMessageWithBuffer(LiveViewBuffer outBuffer, IntDataBuffer outLength);

    byte WaitForUnsolicitedMessageWithBuffer(LiveViewBuffer outBuffer, IntBuffer outLength);

    @Deprecated
    int WaitForUnsolicitedMessageWithProvidedBuffer(Pointer buffer, int timeout);

    int WaitForUnsolicitedMessageWithProvidedBuffer(ByteBuffer buffer, int timeout);

    PtpObjectInfoStruct WindowsFixObjectPointer(PtpObjectInfoStruct objectInfo);

    @Deprecated
    short big_bytes_to_uint16(Pointer bytes);

    /**
     * The result is a signed short, so any 16-bit value from 32768 up arrives negative. & 0xFFFF
     * recovers it, e.g. -24575 becomes 40961.
     */
    short big_bytes_to_uint16(byte[] bytes);

    @Deprecated
    int big_bytes_to_uint32(Pointer bytes);

    /**
     * Values from 2^31 up arrive as negative ints. Integer.toUnsignedLong restores them, e.g. -1
     * becomes 4294967295.
     */
    int big_bytes_to_uint32(byte[] bytes);

    @Deprecated
    float bytes_to_float32(Pointer floatBytes);

    float bytes_to_float32(byte[] floatBytes);

    @Deprecated
    short bytes_to_uint16(Pointer bytes);

    short bytes_to_uint16(byte[] bytes);

    @Deprecated
    int bytes_to_uint32(Pointer bytes);

    int bytes_to_uint32(byte[] bytes);

    short sendWatermarkDisableToClients();

    void shortTest(short value);

    @Deprecated
    void uint16_to_bytes(short value, Pointer outBytes);

    /**
     * The short goes by value; the converted bytes come back only through outBytes, written in
     * place.
     */
    void uint16_to_bytes(short value, ByteBuffer outBytes);

    @Deprecated
    void uint32_to_bytes(int value, Pointer outBytes);

    void uint32_to_bytes(int value, ByteBuffer outBytes);

    /**
     * Wraps a native pointer as its own Java type, so MUTEX_LOCKTimeout accepts only this wrapper
     * rather than any Pointer; JNA passes the address it holds.
     */
    class CRITICAL_SECTION extends PointerType {
        /**
         * Stores the given address as is.
         */
        public CRITICAL_SECTION(Pointer address) {
            super(address);
        }

        /**
         * Leaves the held pointer null until setPointer is called.
         */
        public CRITICAL_SECTION() {
            super();
        }
    }

    /**
     * JNA uses a Callback interface's single method as the native entry point. Adding a second
     * method would make it look for one named callback instead.
     */
    interface FujiStopLiveViewDelegate extends Callback {
        short invoke();
    }

    /**
     * Same parameter shape as the deprecated PtpFujiInterface_GetCameraProperties.
     */
    interface FujiGetPropertiesDelegate extends Callback {
        int apply(LiveViewBuffer propertyBuffer, IntDataBuffer propertyBufferLength);
    }

    /**
     * Installed through Native_SetRotationCallback. filename arrives as a raw Pointer and is read
     * with getString(0).
     */
    interface RotateCallbackDelegate extends Callback {
        byte apply(Pointer filename, int camera, byte includeRotation, LiveViewBuffer imageBuffer, IntDataBuffer length);
    }

    interface ClientIncomingOobMessageDelegate extends Callback {
        void apply();
    }

    /**
     * Installed through SetOOBDelegate; it has the same Pointer-in, Pointer-out shape as
     * Android_HandleOobBuffer.
     */
    interface ReceivedOOBDelegate extends Callback {
        Pointer apply(Pointer buffer);
    }

    /**
     * Taken by the EOS, Nikon and generic focus-stack calls, DoHdrSequence, NextRepeateCapture and
     * Serial_DoPanorama; the int it receives is named stepSize.
     */
    interface FocusStackDelegate extends Callback {
        void invoke(int stepSize);
    }

    interface EosEventDelegate extends Callback {
        void apply();
    }

    /**
     * Passed to PtpGenericInterface_StartEventCheckLoop.
     */
    interface EventCheckErrorDelegate extends Callback {
        void apply(int error);
    }

    interface DeleteImageFromFilenameDelegate extends Callback {
        byte apply(Pointer filename);
    }

    interface GetThumbnailFromFilenameDelegate extends Callback {
        byte apply(Pointer filename, LiveViewBuffer imageBuffer, IntDataBuffer size);
    }

    interface GetImageFromFilenameDelegate extends Callback {
        byte apply(Pointer filename, LiveViewBuffer imageBuffer, IntDataBuffer size);
    }

    /**
     * Passed to PtpGenericInterface_Initialize; same shape as Comms_LockTransport.
     */
    interface LockTransportDelegate extends Callback {
        int apply(byte locking);
    }

    /**
     * Passed to Ptp_Initialize and PtpGenericInterface_Initialize together with
     * SendMessageDelegate. An exception thrown inside apply does not propagate into native code;
     * JNA hands it to its callback exception handler.
     */
    interface ReceiveMessageDelegate extends Callback {
        short apply(LiveViewBuffer buffer);
    }

    /**
     * Receives a raw Pointer and a length. buffer.getByteArray(0, length) copies out exactly that
     * many bytes into a Java array.
     */
    interface SendMessageDelegate extends Callback {
        short apply(Pointer buffer, int length);
    }
}
