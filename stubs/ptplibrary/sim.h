/* Stand-in for the camera and the JalveBex box (the accessory), which cannot be had here.
 * libptplibrary.so simulates one camera plus the box: state that the called functions read and
 * change, and events/OOB packets that the blocking calls deliver. Written from the Java callers
 * of PtpLibrary.java only. Shared declarations. */
#ifndef PTPSIM_H
#define PTPSIM_H
#include <stdint.h>
#include <stddef.h>
#include <pthread.h>

#define API __attribute__((visibility("default")))
#define OK 8193
#define BUSY 8217
#define ERR_CONN (-242)
#define ERR_INPUT (-235)
#define ERR_CANCELED (-234)
#define SD_NOT_INIT 21765
#define SD_READ 21764

typedef int8_t i8; typedef int16_t i16; typedef int32_t i32; typedef int64_t i64; typedef uint8_t u8;

/* ---- structs shared with JNA (default alignment) ---- */
typedef struct {
  i32 objectId; i16 objectFormat, protectionStatus; i32 objectCompressedSize; i16 thumbFormat;
  i32 thumbCompressedSize, thumbPixWidth, thumbPixHeight, imagePixWidth, imagePixHeight, imageBitDepth, parentObject;
  i16 associationType; i32 associationDesc, sequenceNumber, fieldPad1; char fileName[256];
  i16 fileNameLength; i64 captureDate, modificationDate; i32 fieldPad2; char keywords[256];
  i8 orientation; i32 rating;
} PtpObjectInfo;
typedef struct {
  i32 propertyCode; const char *name; i32 nameLength, dataType, intValue; const char *valueName;
  i32 valueNameLength; i16 numValidValues; i32 validValuesLength; char *validValues; i8 writeEnabled;
} JniProperty;
typedef struct { i8 type; i32 value; } OlcInfo;
typedef struct {
  i16 control, rate, rateTimeToEmpty, temperature, voltage, flags, nominalAvailableCapacity,
      fullAvailableCapacity, remainingCapacity, fullChargeCapacity, averageCurrent, timeToEmpty,
      standbyCurrent, standbyTimeToEmpty;
  i8 stateOfHealthPercentage, stateOfHealthStatus;
  i16 cycleCount, stateOfCharge, instantaneousCurrent, internalTemperature, resistanceScale,
      operationConfiguration, designCapacity;
} BatteryInfo;
typedef struct {
  PtpObjectInfo objectInfo; char *imagePath, *thumbnailPath, *modifiedFilePath, *extractedJpgPath, *editsPath;
  i32 totalSize;
} CacheObject;
typedef struct { i32 propertyCode, startValue, stepSize; i16 hdrNumShots; i8 hdrStartPoint; float additionalDelaySec;
  i16 hdrShotsTakenFeedback; } HdrCapture;
typedef struct {
  i8 imageType; i32 orientation; float angle; i32 zoomAmount, selectedOriginX, selectedOriginY, displayWidth,
  displayHeight, selectedFrameWidth, selectedFrameHeight, totalWidth, totalHeight, numAfBoxes;
  i32 afStatus[64], afFrameOriginX[64], afFrameOriginY[64], afFrameWidth[64], afFrameHeight[64];
  i32 leftVolumeCurrent, rightVolumeCurrent, leftVolumeRecentMax, rightVolumeRecentMax, seconds, mSeconds,
      liveViewImageLength;
} EOS_LiveViewInfo;
typedef struct { i32 objectId, storageId, format, objectLength, parentId, pad; char fileName[64]; i32 timestamp, rating; } EOS_ExtendedInfo;

_Static_assert(sizeof(PtpObjectInfo) == 608, "PtpObjectInfo");
_Static_assert(offsetof(PtpObjectInfo, fileName) == 60 && offsetof(PtpObjectInfo, captureDate) == 320 &&
               offsetof(PtpObjectInfo, rating) == 600, "PtpObjectInfo offsets");
_Static_assert(sizeof(JniProperty) == 72, "JniProperty");
_Static_assert(sizeof(OlcInfo) == 8, "OlcInfo");
_Static_assert(sizeof(BatteryInfo) == 44, "BatteryInfo");
_Static_assert(sizeof(CacheObject) == 656, "CacheObject");
_Static_assert(sizeof(HdrCapture) == 24, "HdrCapture");
_Static_assert(sizeof(EOS_LiveViewInfo) == 1360, "EOS_LiveViewInfo");
_Static_assert(sizeof(EOS_ExtendedInfo) == 96, "EOS_ExtendedInfo");

typedef void (*FocusStackDelegate)(i32);
typedef i16 (*FujiStopLiveViewDelegate)(void);

/* ---- simulated state ---- */
enum { CANON, NIKON, SONY, FUJI };
enum { P_ISO, P_AV, P_TV, P_EC, P_AE, P_DRIVE, P_METER, P_FOCUS, P_WB, P_KELVIN, P_BATT, P_SHOTS, P_FMT, P_AEB,
       P_MIRROR, P_ZOOM, P_SERVO, P_ISOAUTO, P_ISOCTRL, P_BURST, P_FAREA, NPROP };
enum { AE_P, AE_TV, AE_AV, AE_M, AE_BULB };
#define TV_BULB 0x0C
#define WB_KELVIN 9
#define MAXV 80

typedef struct { int code; const char *name; int value, n, vals[MAXV]; const char *vn[MAXV]; int writable; } Prop;
typedef struct { int handle, fmt, w, h, orient, rating; char name[32]; i64 date, card_bytes;
  u8 *data; int size; u8 *thumb; int tsize; } Obj;
typedef struct { char name[64]; u8 *data; int size; u8 *thumb; int tsize; i64 date; int rating; } SdFile;
typedef struct { PtpObjectInfo oi; char *image, *thumb, *extracted; double added; } CacheEntry;
typedef struct { int code, prop, camera; PtpObjectInfo oi; OlcInfo olc; } Ev;
typedef struct { int len; u8 b[48]; } Oob;

#define MAXOBJ 2048
#define MAXSD 1024
#define MAXCACHE 2048
#define EVQ 512
#define OOBQ 128

struct Sim {
  pthread_mutex_t mu; pthread_cond_t ev_cv, oob_cv, auto_cv;
  int vendor, model; const char *cam_name; char forced_model[64];
  int box_ok, server_connected, cam_attached, session, delegate_on, raw_mode, host_mode, hw_version; float platform;
  int skip_fuji_raws, review_on, cam_batt, shots_taken, box_soc, box_mv, box_ma, buffer_mb;
  FujiStopLiveViewDelegate fuji_stop_cb;
  Prop p[NPROP]; int saved_tv; int snapv[NPROP], snapw[NPROP];
  Obj *obj[MAXOBJ]; int nobj, next_handle, file_no;
  i64 card_total;
  /* live view, focus, modes */
  int lv_on, movie_mode, recording, zoom, frame_no, halfpress, af_ok, mirror_up, bulb_active, no_bulb_usb, zoom_pos, focus_pos;
  double rec_t0, bulb_t0, lv_x, lv_y, level; EOS_LiveViewInfo lvinfo;
  /* automation */
  int seq_running, seq_cancel, stack_cancel, pano_cancel, paused; double resume_at; pthread_t worker; int worker_live;
  double tscale;
  /* box SD card */
  int sd_inserted, auto_copy, sd_time_set; char sd_path[256], sd_folder[128]; SdFile *sd[MAXSD]; int nsd; i64 sd_total;
  /* tripod */
  double pan, tilt, tri_t; int tri_dir, tri_speed, tri_mv, auth_pending, auth_ok, hub_absent; u8 challenge[16]; int txid;
  /* sharing */
  int share_on, lv_share, clients_can_save, images_sent;
  /* cache */
  char cache_dir[512]; CacheEntry *cache[MAXCACHE]; int ncache, cache_iter;
  /* queues */
  Ev evq[EVQ]; int ev_head, ev_count; Oob oobq[OOBQ]; int oob_head, oob_count, oob_break;
  u8 oob_held[64];
  double shot_s;                                 /* test hook: seconds one exposure takes (scaled) */
};
extern struct Sim g;
#define LOCK() pthread_mutex_lock(&g.mu)
#define UNLOCK() pthread_mutex_unlock(&g.mu)
/* the 24-105 mm lens: its zoom position 0..100 (property LensZoom, the power-zoom bar's scale) gives the focal length */
static inline int focal_mm(int zoom_pos) { return 24 + (zoom_pos * 81 + 50) / 100; }

/* core.c */
double now_s(void);
void *tbuf(int slot, size_t n);              /* per-thread scratch buffer, kept until the next use of the slot */
const char *tstr(int slot, const char *fmt, ...);
const char *intern(const char *s);
int cam_err_l(void);                         /* 0 when the camera session can take commands */
void push_event_l(int code, int prop, const PtpObjectInfo *oi, const OlcInfo *olc);
void push_oob_l(const u8 *b, int len);
void feedback_oob_l(int type, int resp, const u8 *payload, int plen);
int sleep_scaled_l(double sec, volatile int *cancel); /* returns 1 when cancelled */
/* props.c */
void props_reset_l(void);
Prop *prop_by_code(int code);
void snap_l(void);
void commit_l(int first_code);                /* derive dependent state, queue events for changes */
void derive_l(void);
JniProperty make_jni_l(int code);
int set_prop_l(int code, int value, int check);
int av_code(int vendor, int idx);
double fnumber_l(void);
double shutter_s(int v);
const char *value_name(Prop *p, int v);
int exposure_error_l(void);
int hdr_value_at(int code, int value, int k, int step, int shots, int mode);
/* jpeg.c */
typedef struct { const char *make, *model; int orient, iso, focal; double exposure, fnum; i64 date; } ExifInfo;
u8 *jpeg_make(int w, int h, unsigned seed, int number, const ExifInfo *ex, const int *rect, int quality, int *len);
u8 *raw_make(const ExifInfo *ex, const u8 *jpg, int jlen, int *len);
int tiff_block(u8 *out, const ExifInfo *ex, int exif);
/* objects.c */
void objects_reset_l(void);
Obj *obj_find(int handle);
SdFile *sd_find(const char *name);
void fill_oi(PtpObjectInfo *o, const Obj *ob);
void fill_oi_sd(PtpObjectInfo *o, const SdFile *f);
void oi_read(const void *p, PtpObjectInfo *out);
int capture_l(double bulb_s);                 /* takes one exposure, queues events; returns OK or an error */
int capture_movie_l(double secs);
void capture_done_l(void);
int fmt_for_name(const char *name);
/* media.c */
void tripod_update_l(void);
void media_reset_l(void);
#endif
