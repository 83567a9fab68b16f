/* Stand-in for the camera and the JalveBex box (the accessory), which cannot be had here.
 * Properties: per-vendor codes over one EOS-style value model (1/8-stop codes), allowed values,
 * writability that follows the exposure mode, the derived predicates, exposure math and HDR
 * planning, and the camera identity. */
#include "sim.h"
#include <limits.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const int vcode[4][NPROP] = {
  /* ISO    AV     TV     EC     AE     DRIVE  METER  FOCUS  WB     KELVIN BATT   SHOTS  FMT    AEB    MIRROR ZOOM   SERVO
     AUTOISO ISOCTRL BURST FAREA */
  { 53507, 53505, 53506, 53508, 53509, 53510, 53511, 53512, 53513, 53514, 53521, 53531, 53536, 53721, 53562, 53333, 53625,
    0, 0, 0, 0 },
  { 20495, 20487, 53504, 20496, 20494, 20499, 20491, 20490, 20485, 53278, 20481, 53745, 20484, 53441, 0, 0, 0,
    53332, 53429, 20504, 0 },
  { 53790, 20487, 53773, 20496, 20494, 20499, 20491, 20490, 20485, 53775, 53784, 0, 20484, 0, 0, 53853, 0, 0, 0, 0, 53804 },
  { 20495, 20487, 20493, 20496, 20494, 20499, 20491, 20490, 20485, 0, 20481, 53773, 53272, 0, 0, 0, 0, 0, 0, 0, 0 },
};
static const char *pname[NPROP] = { "ISO Speed", "Aperture", "Shutter Speed", "Exposure Compensation",
  "Auto Exposure Mode", "Drive Mode", "Metering Mode", "Focus Mode", "White Balance", "Color Temperature",
  "Battery Level", "Available Shots", "Image Format", "Auto Exposure Bracketing", "Mirror Lockup", "Lens Zoom",
  "Movie Servo AF", "Auto ISO", "Maximum Sensitivity", "Max Continuous Shots", "Focus Area" };
static const struct { const char *name, *serial; int model; } ident[4] = {
  { "Canon EOS R", "SIM-EOSR-0001", -28 }, { "Nikon Z 6", "SIM-Z6-0001", 48 },
  { "Sony ILCE-7M4", "SIM-A74-0001", -74 }, { "Fujifilm X-T4", "SIM-XT4-0001", 64 } };
static const int third[3] = { 0, 3, 5 };
static const char *iso_n[] = { "100", "125", "160", "200", "250", "320", "400", "500", "640", "800", "1000", "1250",
  "1600", "2000", "2500", "3200", "4000", "5000", "6400" };
static const char *av_n[] = { "2.8", "3.2", "3.5", "4.0", "4.5", "5.0", "5.6", "6.3", "7.1", "8.0", "9.0", "10", "11",
  "13", "14", "16", "18", "20", "22" };
static const char *tv_n[] = { "30\"", "25\"", "20\"", "15\"", "13\"", "10\"", "8\"", "6\"", "5\"", "4\"", "3.2\"",
  "2.5\"", "2\"", "1.6\"", "1.3\"", "1\"", "0.8\"", "0.6\"", "0.5\"", "0.4\"", "0.3\"", "1/4", "1/5", "1/6", "1/8",
  "1/10", "1/13", "1/15", "1/20", "1/25", "1/30", "1/40", "1/50", "1/60", "1/80", "1/100", "1/125", "1/160",
  "1/200", "1/250", "1/320", "1/400", "1/500", "1/640", "1/800", "1/1000", "1/1250", "1/1600", "1/2000",
  "1/2500", "1/3200", "1/4000", "1/5000", "1/6400", "1/8000" };
static const char *jpg_n[] = { "", "L fine", "L", "M", "S" };

static void addv(Prop *p, int v, const char *name) { p->vals[p->n] = v; p->vn[p->n++] = intern(name); }
static void thirds(Prop *p, int base, const char **names, int count) {
  for (int i = 0; i < count; i++) addv(p, base + 8 * (i / 3) + third[i % 3], names[i]);
}
static void list(Prop *p, const char *spec) {          /* "v=name|v=name" */
  char buf[256]; snprintf(buf, sizeof buf, "%s", spec);
  for (char *s = strtok(buf, "|"); s; s = strtok(NULL, "|")) { char *eq = strchr(s, '='); *eq = 0; addv(p, atoi(s), eq + 1); }
}

static int sony_basic;   /* test hook: a Sony body without the normal property controls (+/- steps only) */
void props_reset_l(void) {
  char nm[32];
  sony_basic = 0;
  for (int i = 0; i < NPROP; i++) {
    Prop *p = &g.p[i]; memset(p, 0, sizeof *p);
    p->code = vcode[g.vendor][i]; p->name = pname[i]; p->writable = 1;
  }
  g.model = ident[g.vendor].model; g.cam_name = ident[g.vendor].name;
  if (g.vendor != NIKON) addv(&g.p[P_ISO], 0, "Auto");   /* Nikon: auto ISO is its own property */
  thirds(&g.p[P_ISO], 0x48, iso_n, 19); g.p[P_ISO].value = 0x58;
  thirds(&g.p[P_AV], 0x20, av_n, 19); g.p[P_AV].value = 0x30;
  thirds(&g.p[P_TV], 0x10, tv_n, 55); g.p[P_TV].value = 0x68;
  for (int i = -9; i <= 9; i++) {
    int a = abs(i), v = 8 * (a / 3) + third[a % 3];
    if (!i) snprintf(nm, sizeof nm, "0");
    else if (a % 3 == 0) snprintf(nm, sizeof nm, "%c%d", i < 0 ? '-' : '+', a / 3);
    else if (a < 3) snprintf(nm, sizeof nm, "%c%d/3", i < 0 ? '-' : '+', a % 3);
    else snprintf(nm, sizeof nm, "%c%d %d/3", i < 0 ? '-' : '+', a / 3, a % 3);
    addv(&g.p[P_EC], i < 0 ? -v : v, nm);
  }
  list(&g.p[P_AE], "0=P|1=Tv|2=Av|3=M|4=Bulb"); g.p[P_AE].value = AE_M;
  list(&g.p[P_DRIVE], "0=Single|1=Continuous|4=High speed continuous|16=Self-timer 10s|17=Self-timer 2s");
  list(&g.p[P_METER], "3=Evaluative|4=Partial|1=Spot|5=Center-weighted average"); g.p[P_METER].value = 3;
  list(&g.p[P_FOCUS], "0=One Shot AF|2=AI Servo AF|3=MF"); g.p[P_FOCUS].writable = 0;
  list(&g.p[P_WB], "0=Auto|1=Daylight|8=Shade|2=Cloudy|3=Tungsten|4=White fluorescent|5=Flash|9=Color temp.");
  for (int k = 2500; k <= 10000; k += 100) { snprintf(nm, sizeof nm, "%dK", k); addv(&g.p[P_KELVIN], k, nm); }
  g.p[P_KELVIN].value = 5200;
  g.p[P_BATT].writable = g.p[P_SHOTS].writable = g.p[P_ZOOM].writable = 0;
  for (int raw = 0; raw <= 17; raw = raw ? raw + 1 : 16)
    for (int j = 0; j <= 4; j++) if (raw || j) {
      snprintf(nm, sizeof nm, "%s%s%s", raw == 16 ? "RAW" : raw ? "C-RAW" : "", raw && j ? "+" : "", jpg_n[j]);
      addv(&g.p[P_FMT], raw << 8 | j, nm);
    }
  g.p[P_FMT].value = 1;
  list(&g.p[P_AEB], "0=Off|3=+-1/3|5=+-2/3|8=+-1|11=+-1 1/3|13=+-1 2/3|16=+-2|19=+-2 1/3|21=+-2 2/3|24=+-3");
  list(&g.p[P_MIRROR], "0=Disable|1=Enable");
  list(&g.p[P_SERVO], "0=Off|1=On");
  list(&g.p[P_ISOAUTO], "0=Off|1=On");
  thirds(&g.p[P_ISOCTRL], 0x48, iso_n, 19); g.p[P_ISOCTRL].value = 0x70;
  g.p[P_BURST].value = 100;
  list(&g.p[P_FAREA], "1=Wide|2=Zone|3=Center|4=Flexible Spot"); g.p[P_FAREA].value = 1;
}

Prop *prop_by_code(int code) {
  if (!code) return NULL;
  for (int i = 0; i < NPROP; i++) if (g.p[i].code == code) return &g.p[i];
  return NULL;
}
static int index_of(const Prop *p, int v) { for (int i = 0; i < p->n; i++) if (p->vals[i] == v) return i; return -1; }
const char *value_name(Prop *p, int v) {
  int i = index_of(p, v); char b[32];
  if (i >= 0) return p->vn[i];
  if (p == &g.p[P_TV] && v == TV_BULB) return "Bulb";
  snprintf(b, sizeof b, p == &g.p[P_BATT] ? "%d%%" : p == &g.p[P_ZOOM] ? "%dmm" : "%d", p == &g.p[P_ZOOM] ? focal_mm(v) : v);
  return intern(b);
}

static int shot_mb_l(void) { int f = g.p[P_FMT].value; return ((f & 0xFF) ? 8 : 0) + ((f >> 8) ? 25 : 0); }
static int shots_l(void) {
  i64 per = shot_mb_l() * 1048576LL, used = 0;
  for (int i = 0; i < g.nobj; i++) used += g.obj[i]->card_bytes;
  return per && used < g.card_total ? (int)((g.card_total - used) / per) : 0;
}
void derive_l(void) {
  int ae = g.p[P_AE].value;
  g.p[P_AV].writable = ae == AE_AV || ae == AE_M || ae == AE_BULB;
  g.p[P_TV].writable = ae == AE_TV || ae == AE_M;
  g.p[P_EC].writable = ae != AE_M && ae != AE_BULB;
  if (ae == AE_BULB && g.p[P_TV].value != TV_BULB) { g.saved_tv = g.p[P_TV].value; g.p[P_TV].value = TV_BULB; }
  if (ae != AE_BULB && g.p[P_TV].value == TV_BULB) g.p[P_TV].value = g.saved_tv ? g.saved_tv : 0x68;
  g.p[P_KELVIN].writable = g.p[P_WB].value == WB_KELVIN;
  g.p[P_SHOTS].value = shots_l(); g.p[P_BATT].value = g.cam_batt; g.p[P_ZOOM].value = g.zoom_pos;
}
void snap_l(void) { derive_l(); for (int i = 0; i < NPROP; i++) { g.snapv[i] = g.p[i].value; g.snapw[i] = g.p[i].writable; } }
/* metered exposure error in 1/8 stops (+ = over), against 1/60 s, f/5.6, ISO 400 */
int exposure_error_l(void) {
  int tv = g.p[P_TV].value, iso = g.p[P_ISO].value;
  if (!iso || tv == TV_BULB) return 0;
  int e = (0x68 - tv) + (0x30 - g.p[P_AV].value) + (iso - 0x58);
  return e < -24 ? -24 : e > 24 ? 24 : e;
}
void commit_l(int first) {
  derive_l();
  if (first) push_event_l(16390, first, NULL, NULL);
  for (int i = 0; i < NPROP; i++)
    if (g.p[i].code && g.p[i].code != first && (g.p[i].value != g.snapv[i] || g.p[i].writable != g.snapw[i]))
      push_event_l(16390, g.p[i].code, NULL, NULL);
  if (g.vendor == CANON && g.p[P_AE].value == AE_M) {
    OlcInfo o = { 64, exposure_error_l() }; push_event_l(49573, 0, NULL, &o);
  }
}
int set_prop_l(int code, int value, int check) {
  Prop *p = prop_by_code(code);
  if (!p) return 8202;
  if (check && !p->writable) return 8207;
  if (check && p->n && index_of(p, value) < 0) return 8220;
  snap_l(); p->value = value; commit_l(code);
  return OK;
}

JniProperty make_jni_l(int code) {
  JniProperty j; memset(&j, 0, sizeof j);
  Prop *p = prop_by_code(code);
  if (!p) return j;
  derive_l();
  j.propertyCode = code; j.name = p->name; j.nameLength = (i32)strlen(p->name); j.dataType = 6;
  j.intValue = p->value; j.valueName = value_name(p, p->value); j.valueNameLength = (i32)strlen(j.valueName);
  j.writeEnabled = (i8)p->writable;
  if (p->n) {
    size_t cap = 16; for (int i = 0; i < p->n; i++) cap += strlen(p->vn[i]) + 16;
    char *s = malloc(cap); size_t o = 0;
    for (int i = 0; i < p->n; i++) o += sprintf(s + o, "%s%d,%s", i ? ":" : "", p->vals[i], p->vn[i]);
    j.validValues = s; j.validValuesLength = (i32)o; j.numValidValues = (i16)p->n;
  }
  return j;
}

/* ---- property API ---- */
#define CODE_GETTER(fn, idx) API i32 fn(void) { LOCK(); int c = g.p[idx].code; UNLOCK(); return c; }
CODE_GETTER(PtpGetIsoPropertyCode, P_ISO) CODE_GETTER(PtpGetAperturePropertyCode, P_AV)
CODE_GETTER(PtpGetShutterSpeedPropertyCode, P_TV) CODE_GETTER(PtpGetExposureCompensationPropertyCode, P_EC)
CODE_GETTER(PtpGetAutoExposurePropertyCode, P_AE) CODE_GETTER(PtpGetDriveModePropertyCode, P_DRIVE)
CODE_GETTER(PtpGetMeteringModePropertyCode, P_METER) CODE_GETTER(PtpGetFocusModePropertyCode, P_FOCUS)
CODE_GETTER(PtpGetWhiteBalancePropertyCode, P_WB) CODE_GETTER(PtpGetBatteryPowerPropertyCode, P_BATT)
CODE_GETTER(PtpGetAvailableShotsPropertyCode, P_SHOTS) CODE_GETTER(PtpGetImageFormatPropertyCode, P_FMT)
CODE_GETTER(PtpGetExposureBracketingPropertyCode, P_AEB)

API JniProperty PtpGenericInterface_GetJniProperty(i32 code) { LOCK(); JniProperty j = make_jni_l(code); UNLOCK(); return j; }
API void PtpGenericInterface_FreePointer(void *p) { free(p); }
API const char *PtpGenericInterface_StringForPropertyCodeValue(i32 code, i32 value) {
  LOCK(); Prop *p = prop_by_code(code); const char *r = p ? value_name(p, value) : NULL; UNLOCK(); return r;
}
API const char *PtpGenericInterface_StringForPropertyCode(i32 code) {
  LOCK(); Prop *p = prop_by_code(code); const char *r = p ? p->name : NULL; UNLOCK(); return r;
}
API i16 PtpGenericInterface_SetPropertyValue(i32 code, i32 value, i8 flag) {
  (void)flag; LOCK(); int r = cam_err_l(); if (!r) r = set_prop_l(code, value, 1); UNLOCK(); return (i16)r;
}
API i16 PtpGenericInterface_IncrementProperty(i32 code, i32 delta) {
  LOCK();
  int r = cam_err_l(); Prop *p = prop_by_code(code);
  if (!r && !p) r = 8202;
  if (!r && (!p->writable || !p->n)) r = 8207;
  if (!r) {
    int i = index_of(p, p->value) + delta;
    i = i < 0 ? 0 : i >= p->n ? p->n - 1 : i;
    r = p->vals[i] == p->value ? OK : set_prop_l(code, p->vals[i], 1);
  }
  UNLOCK(); return (i16)r;
}
API i8 PtpGenericInterface_RefreshPropertyDescription(i32 code) {
  LOCK(); int ok = prop_by_code(code) != NULL; if (ok) push_event_l(16390, code, NULL, NULL); UNLOCK(); return ok;
}
API i8 PtpNikonInterface_UpdateProperty(i32 code) { return PtpGenericInterface_RefreshPropertyDescription(code); }
API i16 PtpGenericInterface_SetConnectionHostMode(i8 host, i8 flag) {
  (void)flag; LOCK(); int r = cam_err_l(); if (!r) g.host_mode = host != 0; UNLOCK(); return r ? r : OK;
}
API i8 PtpGenericInterface_IsPropertySupported(i32 code) { LOCK(); int r = prop_by_code(code) != NULL; UNLOCK(); return r; }

#define VAL(i) (g.p[i].value)
#define PRED(fn, expr) API i8 fn(void) { LOCK(); int r = (expr) ? 1 : 0; UNLOCK(); return r; }
PRED(PtpGenericInterface_IsBulbMode, VAL(P_AE) == AE_BULB)
PRED(PtpGenericInterface_IsAutoIso, g.p[P_ISOAUTO].code ? VAL(P_ISOAUTO) == 1 : VAL(P_ISO) == 0)
PRED(PtpGenericInterface_IsFocusAuto, VAL(P_FOCUS) != 3)
PRED(PtpGenericInterface_FocusMode, VAL(P_FOCUS) == 3)
PRED(PtpGenericInterface_IsExposureBracketingOn, g.p[P_AEB].code && VAL(P_AEB) != 0)
PRED(PtpGenericInterface_IsMirrorModeOn, g.p[P_MIRROR].code && VAL(P_MIRROR) != 0)
PRED(PtpGenericInterface_IsMirrorUp, g.mirror_up)
PRED(PtpGenericInterface_CouldDoubleShoot, VAL(P_DRIVE) == 1 || VAL(P_DRIVE) == 4)
PRED(PtpGenericInterface_IsImageFormatJpg, (VAL(P_FMT) & 0xFF) && !(VAL(P_FMT) >> 8))
PRED(PtpGenericInterface_IsImageFormatRaw, !(VAL(P_FMT) & 0xFF) && (VAL(P_FMT) >> 8))
PRED(PtpGenericInterface_IsImageFormatRawPlusJpg, (VAL(P_FMT) & 0xFF) && (VAL(P_FMT) >> 8))
PRED(PtpGenericInterface_IsCanon, g.vendor == CANON)
PRED(PtpGenericInterface_IsNikon, g.vendor == NIKON)
PRED(PtpGenericInterface_IsSony, g.vendor == SONY)
PRED(PtpGenericInterface_IsFuji, g.vendor == FUJI)
PRED(PtpGenericInterface_SupportsLiveView, 1)
PRED(PtpGenericInterface_SupportsMovieRecording, 1)
PRED(PtpGenericInterface_SupportsHalfPress, 1)
PRED(PtpGenericInterface_SupportsLensZoom, g.vendor == CANON || g.vendor == SONY)
PRED(PtpGenericInterface_SupportsMirrorUp, g.p[P_MIRROR].code != 0)
PRED(PtpGenericInterface_SupportsElectronicLevel, 1)
PRED(PtpGenericInterface_SupportsFocusChange, 1)
PRED(PtpGenericInterface_Has200ZoomLevel, 0)
PRED(PtpGenericInterface_CanTouchFocus, 1)
PRED(PtpGenericInterface_IsFocusStackSupported, 1)
PRED(PtpGenericInterface_IsIncrementalFocusSupported, 1)
PRED(PtpGenericInterface_IsBulbAvailable, !g.no_bulb_usb)
PRED(PtpGenericInterface_IsLiveViewSelectorSetToMovie, g.movie_mode)
PRED(PtpNikonInterface_IsMirrorless, g.vendor == NIKON)
PRED(PtpNikonInterface_IsHostMode, g.host_mode)
PRED(PtpNikonInterface_SupportsAutoIso, g.vendor == NIKON)
PRED(PtpFujiInterface_IsHost, g.host_mode)
PRED(PtpFujiInterface_HasFocus, g.af_ok)
PRED(PtpSonyInterface_SupportsNormalPropertyControls, g.vendor == SONY && !sony_basic)
PRED(PtpSonyInterface_SupportsSaveToSdCard, g.vendor == SONY)
PRED(PtpSonyInterface_IsDriveModeBracketed, g.vendor == SONY && VAL(P_DRIVE) >= 33552)
API i8 PtpNikonInterface_IsAutoFocus(i8 refresh) { (void)refresh; return PtpGenericInterface_IsFocusAuto(); }
/* the longest burst: what the body's buffer holds in the current image format, up to 200; sent as a signed byte */
API i8 PtpNikonInterface_GetMaxContinuousShots(void) {
  LOCK(); int mb = shot_mb_l(), n = mb ? g.buffer_mb / mb : 0; UNLOCK(); return (i8)(n > 200 ? 200 : n);
}
API i8 PtpGenericInterface_CameraModel(void) { LOCK(); int m = g.model; UNLOCK(); return (i8)m; }
API const char *PtpGenericInterface_GetCameraName(void) { LOCK(); const char *n = g.cam_name; UNLOCK(); return n; }
API const char *PtpGenericInterface_CameraSerialNumber(void) { LOCK(); const char *s = ident[g.vendor].serial; UNLOCK(); return s; }

API i8 PtpGenericInterface_IsAutoExposureModeManual(i32 v) { return v == AE_M || v == AE_BULB; }
API i8 PtpGenericInterface_IsDriveModeContinuous(i32 v) { return v == 1 || v == 4; }
API i8 PtpGenericInterface_IsAdjustableWBTemperature(i32 code, i32 wb) {
  LOCK(); int r = code == g.p[P_WB].code && wb == WB_KELVIN && g.p[P_KELVIN].code; UNLOCK(); return r ? 1 : 0;
}
API i16 PtpGenericInterface_IsExposureModeCompatibleWithFocusStacking(void) {
  LOCK(); int r = VAL(P_AE) == AE_M || VAL(P_AE) == AE_AV; UNLOCK(); return (i16)r;
}
static i16 set_direct(int idx, int value) {
  LOCK(); int r = cam_err_l(); if (!r) r = set_prop_l(g.p[idx].code, value, idx == P_FOCUS ? 0 : 1); UNLOCK(); return (i16)r;
}
API i16 PtpGenericInterface_MitigateDoubleShoot(void) { return set_direct(P_DRIVE, 0); }
API i16 PtpGenericInterface_SetBracketing(i32 v) { return set_direct(P_AEB, v); }
API i16 PtpGenericInterface_TurnOffBracketing(void) { return set_direct(P_AEB, 0); }
API i16 PtpGenericInterface_SetFocusMode(i32 mode) { return set_direct(P_FOCUS, mode ? 3 : 0); }
API i8 PtpGenericInterface_BatteryPercentage(i32 v) { return (i8)(v < 0 ? 0 : v > 100 ? 100 : v); }
double fnumber_l(void) { int i = index_of(&g.p[P_AV], VAL(P_AV)); return i < 0 ? 0 : atof(av_n[i]); }
API float PtpGenericInterface_ApertureValue(void) { LOCK(); double f = fnumber_l(); UNLOCK(); return (float)f; }
API i32 PtpGenericInterface_GetSdAvailableShots(void) { LOCK(); derive_l(); int n = VAL(P_SHOTS); UNLOCK(); return n; }
double shutter_s(int v) { return pow(2.0, (0x38 - v) / 8.0); }
API i32 PtpGenericInterface_MillisecondsForShutterSpeed(i32 v) { return v == TV_BULB ? 0 : (i32)lround(1000 * shutter_s(v)); }
static float stop_of(int v) { int s = (i8)(v & 0xFF); return (float)(lround(s * 3 / 8.0) / 3.0); }
API float PtpGenericInterface_StopForExposureCompensationValue(i32 v) { return stop_of(v); }
API float PtpEosInterface_StopForExposureCompensationValue(i32 v) { return stop_of(v); }
API float PtpGenericInterface_StopForExposureBracketValue(i32 v) { return stop_of(v); }
API float PtpGenericInterface_MaxExposureCompensationStop(i8 movie) { (void)movie; LOCK(); float f = stop_of(g.p[P_EC].vals[g.p[P_EC].n - 1]); UNLOCK(); return f; }
API float PtpGenericInterface_MinExposureCompensationStop(i8 movie) { (void)movie; LOCK(); float f = stop_of(g.p[P_EC].vals[0]); UNLOCK(); return f; }
API float PtpGenericInterface_MaxExposureBracketStop(void) { return stop_of(24); }
API i32 PtpGenericInterface_ExposureCompensationStepSize(void) { return 3; }
API i32 PtpGenericInterface_GetExposureBracketingStops(float ev, float *out, i8 filtered) {
  (void)filtered; if (!out) return 0;
  LOCK(); float e = stop_of(VAL(P_EC)); UNLOCK();
  out[0] = e - ev; out[1] = e; out[2] = e + ev; return 3;
}

/* image format = raw << 8 | jpg; jpg 1..4 (L fine, L, M, S), raw 16 RAW / 17 C-RAW */
API i16 PtpGenericInterface_GetCurrentJpgFormat(i32 *out) { LOCK(); if (out) *out = VAL(P_FMT) & 0xFF; UNLOCK(); return OK; }
API i16 PtpGenericInterface_GetCurrentRawFormat(i32 *out) { LOCK(); if (out) *out = VAL(P_FMT) >> 8; UNLOCK(); return OK; }
API i16 PtpFujiInterface_GetCurrentImageFormat(i32 *out) { LOCK(); if (out) *out = VAL(P_FMT); UNLOCK(); return OK; }
API i16 PtpGenericInterface_GetPossibleImageFormats(i32 kind, void **arr, i32 *n) {
  static const i32 raws[] = { 0, 16, 17 }, jpgs[] = { 0, 1, 2, 3, 4 };
  const i32 *src = kind == 6 ? raws : jpgs; int cnt = kind == 6 ? 3 : 5;
  i32 *b = tbuf(0, sizeof(i32) * cnt); memcpy(b, src, sizeof(i32) * cnt);
  if (arr) *arr = b;
  if (n) *n = cnt;
  return OK;
}
API i16 PtpGenericInterface_SetImageFormat(i32 a, i32 b) {   /* called as (raw, jpg); accept either order */
  int raw, jpg;
  if (a == 16 || a == 17 || (b >= 1 && b <= 4 && !(a >= 1 && a <= 4))) { raw = a; jpg = b; } else { jpg = a; raw = b; }
  if ((raw && raw != 16 && raw != 17) || jpg < 0 || jpg > 4 || (!raw && !jpg)) return 8220;
  return set_direct(P_FMT, raw << 8 | jpg);
}
/* the box takes the flag inverted: 0 skips the RAW files, 1 sends them */
API i16 Comms_SetSkipFujiRaws(i8 sendRaws) { LOCK(); g.skip_fuji_raws = !sendRaws; UNLOCK(); return OK; }

/* ---- HDR planning over the allowed list ---- */
static int less_dir(int code) {   /* +1 when a higher list index gives less exposure */
  return code == g.p[P_ISO].code || code == g.p[P_EC].code ? -1 : 1;
}
int hdr_value_at(int code, int value, int k, int step, int shots, int mode) {
  Prop *p = prop_by_code(code); if (!p || !p->n) return value;
  int i = index_of(p, value); if (i < 0) return value;
  int d = less_dir(code) * (step < 1 ? 1 : step);
  int pos = mode == 1 ? i + d * k : mode == 2 ? i - d * k : i + d * (k - (shots - 1) / 2);
  return p->vals[pos < 0 ? 0 : pos >= p->n ? p->n - 1 : pos];
}
API i32 PtpGenericInterfaceStepsForStop(i32 code) {
  LOCK(); int r = code == 0x1234 || code == g.p[P_ISO].code || code == g.p[P_AV].code || code == g.p[P_TV].code ||
                  code == g.p[P_EC].code ? 3 : 1;
  UNLOCK(); return r;
}
API const char *PtpGenericInterface_GetEndHdrValue(i32 code, i32 value, i32 step, i32 shots, i8 mode, i8 which) {
  LOCK(); Prop *p = prop_by_code(code); const char *r = NULL;
  if (p) r = value_name(p, hdr_value_at(code, value, which == 2 ? 0 : shots - 1, step, shots, mode));
  UNLOCK(); return r;
}
API i32 PtpGenericInterface_GetMaxNumberOfHdrSteps(i32 code, i32 value, i32 step, i8 mode) {
  LOCK(); Prop *p = prop_by_code(code); int r = 0, i = p ? index_of(p, value) : -1;
  if (i >= 0) {
    int s = step < 1 ? 1 : step, hi = p->n - 1 - i, lo = i;
    int less = less_dir(code) > 0 ? hi : lo, more = less_dir(code) > 0 ? lo : hi;
    r = mode == 1 ? less / s + 1 : mode == 2 ? more / s + 1 : 2 * ((less < more ? less : more) / s) + 1;
  }
  UNLOCK(); return r;
}
API i32 PtpGenericInterface_GetMaxNumberOfHdrBulbSteps(i32 bulbMs, float ev, i32 mode) {
  (void)mode; if (bulbMs <= 0) return 0;
  if (ev <= 0) return 1;
  int n = (int)floor(log2(3600000.0 / bulbMs) / ev) + 1;
  return n < 1 ? 1 : n > 15 ? 15 : n;
}
API i32 *PtpGenericInterface_CalculateBulbDuration(i32 bulbMs, float ev, i32 n) {
  if (n <= 0 || bulbMs <= 0) return NULL;
  i32 *d = tbuf(2, sizeof(i32) * n);
  for (int i = 0; i < n; i++) d[i] = (i32)lround(bulbMs * pow(2.0, ev * i));
  return d;
}

/* ---- test hooks ---- */
/* a dial on the camera body: sets any value without the writability/list checks, with events */
API int PtpSim_TurnDial(int code, int value) { LOCK(); int r = set_prop_l(code, value, 0); UNLOCK(); return r; }
API void PtpSim_SetSonyBasicControls(int on) { LOCK(); sony_basic = on; UNLOCK(); }
API int PtpSim_GetPropertyValue(int code) {
  LOCK(); derive_l(); Prop *p = prop_by_code(code); int v = p ? p->value : INT_MIN; UNLOCK(); return v;
}
