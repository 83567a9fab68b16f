/* Stand-in for the camera and the JalveBex box (the accessory), which cannot be had here.
 * Live view and movies, focus and lens zoom, the box's automation (time-lapse/HDR sequences on a
 * worker thread with OOB progress packets, HDR bursts, focus stacks), and the tripod head with its
 * authentication and panoramas. */
#include "sim.h"
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

void media_reset_l(void) {
  g.tri_speed = 50; g.tri_mv = 4800; g.tri_t = now_s(); g.lv_x = g.lv_y = 0.5; g.focus_pos = 500; g.level = 0.7;
  g.lvinfo.orientation = 1;
}

/* ---- live view ---- */
static i16 lv_set(int lv, int movie) {
  LOCK(); int r = cam_err_l();
  if (!r) {
    if (lv >= 0) { g.lv_on = lv; if (!lv) g.zoom = 0; }
    if (movie >= 0) {
      if (!movie && g.recording) { g.recording = 0; capture_movie_l(now_s() - g.rec_t0); }
      g.movie_mode = movie; if (movie) g.lv_on = 1;
    }
  }
  UNLOCK(); return r ? r : OK;
}
API i16 PtpGenericInterface_ToggleLiveView(i32 on) { return lv_set(on != 0, -1); }
API i16 PtpGenericInterface_StartMovieMode(void) { return lv_set(-1, 1); }
API i16 PtpGenericInterface_StopMovieMode(void) { return lv_set(-1, 0); }
API i16 PtpGenericInterface_StartRecordMovie(void) {
  LOCK(); int r = cam_err_l();
  if (!r && !g.lv_on) r = BUSY;
  if (!r && (g.recording || g.seq_running || g.bulb_active)) r = BUSY;
  if (!r) { g.recording = 1; g.rec_t0 = now_s(); }
  UNLOCK(); return r ? r : OK;
}
API i16 PtpGenericInterface_StopRecordMovie(void) {
  LOCK(); int r = cam_err_l();
  if (!r && !g.recording) r = 8216;
  if (!r) { g.recording = 0; r = capture_movie_l(now_s() - g.rec_t0); }
  UNLOCK(); return (i16)r;
}

/* one frame: [vendor header][JPEG 640x424 with the frame counter and the zoom area] */
static int frame(void **out, i32 *len, int with_header) {
  enum { W = 640, H = 424 };
  LOCK();
  int r = cam_err_l(); if (!r && !g.lv_on) r = BUSY;
  if (r) { UNLOCK(); return r; }
  EOS_LiveViewInfo *li = &g.lvinfo; int n = ++g.frame_no, z = g.zoom == 0 ? 1 : g.zoom == 100 ? 5 : 10, v = g.vendor;
  memset(li, 0, sizeof *li);
  li->imageType = 1; li->orientation = 1; li->angle = (float)(g.level + 0.5 * sin(n / 10.0));
  li->zoomAmount = z; li->displayWidth = W; li->displayHeight = H; li->totalWidth = 6000; li->totalHeight = 4000;
  li->selectedFrameWidth = 6000 / z; li->selectedFrameHeight = 4000 / z;
  li->selectedOriginX = (i32)(g.lv_x * (6000 - 6000 / z)); li->selectedOriginY = (i32)(g.lv_y * (4000 - 4000 / z));
  li->numAfBoxes = 1; li->afStatus[0] = g.halfpress && g.af_ok ? 18 : 17;
  li->afFrameWidth[0] = 600; li->afFrameHeight[0] = 400;
  li->afFrameOriginX[0] = (i32)(g.lv_x * 6000) - 300; li->afFrameOriginY[0] = (i32)(g.lv_y * 4000) - 200;
  int vol = g.recording ? -30 + n % 20 : -1;
  li->leftVolumeCurrent = li->rightVolumeCurrent = li->leftVolumeRecentMax = li->rightVolumeRecentMax = vol;
  if (g.recording) { double t = now_s() - g.rec_t0; li->seconds = (i32)t; li->mSeconds = (i32)((t - (int)t) * 1000); }
  int rect[4] = { (int)(g.lv_x * (W - W / 5)), (int)(g.lv_y * (H - H / 5)), W / 5, H / 5 }, zoomed = g.zoom != 0;
  EOS_LiveViewInfo copy = *li;
  UNLOCK();
  int jl; u8 *j = jpeg_make(W, H, 7, n, NULL, zoomed ? NULL : rect, 70, &jl);
  int hl = !with_header ? 0 : v == CANON ? (int)sizeof copy : v == NIKON ? 384 : v == SONY ? 64 : 0;
  u8 *b = tbuf(11, hl + jl);
  memset(b, 0, hl);
  if (v == CANON && hl) { copy.liveViewImageLength = jl; memcpy(b, &copy, sizeof copy); }
  else if (hl) { memcpy(b, &hl, 4); memcpy(b + 4, &n, 4); }
  memcpy(b + hl, j, jl); free(j);
  LOCK(); g.lvinfo.liveViewImageLength = jl; UNLOCK();
  if (out) *out = b;
  if (len) *len = hl + jl;
  return OK;
}
API i32 PtpGenericInterface_GetLiveViewImage(void **out, i32 *len) { return frame(out, len, 1); }
API i16 Comms_GetLiveViewBuffer(void **out, i32 *len, i8 mode) { (void)mode; return (i16)frame(out, len, 0); }
API EOS_LiveViewInfo *PtpEosInterface_GetLastLiveViewInfo(void) {
  static __thread EOS_LiveViewInfo copy;
  LOCK(); int ok = g.frame_no > 0; copy = g.lvinfo; UNLOCK(); return ok ? &copy : NULL;
}
static int exif_orient(int o) { return o == 3 || o == 6 || o == 8 ? o : 1; }
API i8 PtpEosInterface_GetLiveViewOrientation(const EOS_LiveViewInfo *li) { return (i8)exif_orient(li ? li->orientation : 1); }
API i8 PtpGenericInterface_GetLastLiveViewOrientation(void) { LOCK(); int o = exif_orient(g.lvinfo.orientation); UNLOCK(); return (i8)o; }
API i8 PtpNikonInterface_ConvertLiveViewOrientation(i8 o) { static const i8 m[4] = { 1, 6, 8, 3 }; return o >= 0 && o < 4 ? m[(int)o] : 1; }
API i8 PtpGenericInterface_GetLiveViewZoomLevel(i8 refresh) { (void)refresh; LOCK(); int z = g.zoom; UNLOCK(); return (i8)z; }
API i16 PtpGenericInterface_SetLiveViewZoomLevel(i32 level) {
  if (level != 0 && level != 100) return 8221;
  LOCK(); int r = cam_err_l(); if (!r && !g.lv_on) r = BUSY; if (!r) g.zoom = level; UNLOCK(); return r ? r : OK;
}
static double clamp01(double v) { return v < 0 ? 0 : v > 1 ? 1 : v; }
API i16 PtpGenericInterface_SetLiveViewPosition(double x, double y) {
  LOCK(); int r = cam_err_l(); if (!r) { g.lv_x = clamp01(x); g.lv_y = clamp01(y); } UNLOCK(); return r ? r : OK;
}
/* direction 0 right, 1 down, 2 left, 3 up; notInverted 0 reverses it */
API i16 PtpGenericInterface_NudgeLiveViewPosition(i8 dir, i8 notInverted) {
  double s = notInverted ? 0.05 : -0.05;
  LOCK(); int r = cam_err_l();
  if (!r) { if (dir == 0 || dir == 2) g.lv_x = clamp01(g.lv_x + (dir == 0 ? s : -s)); else g.lv_y = clamp01(g.lv_y + (dir == 1 ? s : -s)); }
  UNLOCK(); return r ? r : OK;
}
API i16 PtpSonyInterface_GetLastLiveViewAngle(void) { LOCK(); int a = (int)lround(g.lvinfo.angle); UNLOCK(); return (i16)a; }
API i32 PtpSonyInterface_LiveViewOffset(const u8 *b, i32 n) {
  for (int i = 0; b && i + 2 < n; i++) if (b[i] == 0xFF && b[i + 1] == 0xD8 && b[i + 2] == 0xFF) return i;
  return 0;
}
API i8 PtpSonyInterface_GetLiveViewPosition(i32 *x, i32 *y) {
  LOCK(); if (x) *x = (i32)(g.lv_x * 640); if (y) *y = (i32)(g.lv_y * 424); int on = g.lv_on; UNLOCK(); return on;
}
API i8 PtpSonyInterface_CurrentZoomBar(i32 *count, i32 *index, i32 *percent) {
  LOCK(); int z = g.zoom_pos; UNLOCK();
  if (count) *count = 10;
  if (index) *index = z * 9 / 100;
  if (percent) *percent = z;
  return 1;
}
API i16 PtpFujiInterface_GetLiveViewPosition(float *x, float *y, float *w, float *h) {
  LOCK(); int r = cam_err_l();
  if (!r) { if (x) *x = (float)g.lv_x; if (y) *y = (float)g.lv_y; if (w) *w = 0.1f; if (h) *h = 0.1f; }
  UNLOCK(); return r ? r : OK;
}

/* ---- focus and lens zoom ---- */
static int focus_move_l(int delta) {
  int r = cam_err_l(); if (r) return r;
  if (g.vendor == CANON && g.p[P_FOCUS].value == 3) return -24571;      /* lens switch on MF */
  if ((delta < 0 && g.focus_pos <= 0) || (delta > 0 && g.focus_pos >= 1000)) return -24564;
  g.focus_pos += delta; g.focus_pos = g.focus_pos < 0 ? 0 : g.focus_pos > 1000 ? 1000 : g.focus_pos;
  g.af_ok = 0;
  return OK;
}
API i16 Comms_SendPackagedFocusChange(i32 step, i16 count) { LOCK(); int r = focus_move_l(step * (count ? count : 1)); UNLOCK(); return (i16)r; }
API i16 Comms_ConvertFocusSteps(i16 micro) { return (i16)(micro * 3); }
API i16 PtpGenericInterface_DriveLens(i32 steps) { LOCK(); int r = focus_move_l(steps); UNLOCK(); return (i16)r; }
API i16 PtpGenericInterface_Focus(void) {
  LOCK(); int r = cam_err_l(); if (!r && g.p[P_FOCUS].value != 3) g.af_ok = 1; UNLOCK(); return r ? r : OK;
}
API i16 PtpFujiInterface_SetFocalDistance(i16 pos) {
  LOCK(); int r = cam_err_l(); if (!r) { g.focus_pos = pos < 0 ? 0 : pos > 1000 ? 1000 : pos; g.af_ok = 0; } UNLOCK(); return r ? r : OK;
}
API i16 PtpFujiInterface_GetFocusPosition(i16 *pos, i8 refresh) {
  (void)refresh; LOCK(); int r = cam_err_l(); if (!r && pos) *pos = (i16)g.focus_pos; UNLOCK(); return r ? r : OK;
}
API i16 PtpFujiInterface_GetLensFocalLength(i16 *mm) { LOCK(); int r = cam_err_l(); if (!r && mm) *mm = (i16)focal_mm(g.zoom_pos); UNLOCK(); return r ? r : OK; }
static i16 zoom_to(int pos, int relative) {
  LOCK(); int r = cam_err_l();
  if (!r) { snap_l(); pos += relative ? g.zoom_pos : 0; g.zoom_pos = pos < 0 ? 0 : pos > 100 ? 100 : pos; commit_l(0); }
  UNLOCK(); return r ? r : OK;
}
API i16 PtpEosInterface_ZoomLens(i32 pos) { return zoom_to(pos, 0); }          /* drives the lens to the bar's position */
API i16 PtpSonyInterface_ZoomLens(i8 dir) { return zoom_to(dir * 6, 1); }      /* a step of about 5 mm */

/* ---- exposures used by the automation ---- */
static int one_shot_l(double bulb_s, volatile int *cancel) {
  if (bulb_s > 0 && g.p[P_AE].value == AE_BULB) {
    g.bulb_active = 1; g.bulb_t0 = now_s(); sleep_scaled_l(bulb_s, cancel); g.bulb_active = 0;
  }
  int r = capture_l(bulb_s > 0 ? bulb_s : 0);
  return r == OK ? 0 : r;                              /* 0 = done, else the error */
}
static int hdr_shot_l(int code, int val, int step, int shots, int mode, int k, volatile int *cancel) {
  if (code == 0x1234) return one_shot_l(val * pow(2.0, step / 3.0 * k) / 1000.0, cancel);
  int v = hdr_value_at(code, val, k, step, shots, mode); Prop *p = prop_by_code(code);
  if (p && p->value != v) set_prop_l(code, v, 0);
  return one_shot_l(0, cancel);
}
static void hdr_restore_l(int code, int val) { Prop *p = prop_by_code(code); if (p && p->value != val) set_prop_l(code, val, 0); }
static void put16(u8 *b, int v) { i16 s = (i16)v; memcpy(b, &s, 2); }

/* ---- box sequences: time-lapse, HDR, delayed bulb ---- */
static struct { int num, hcode, hval, hstep, hshots, opt; float init, interval, bulb, cdelay; } seq;
static void *seq_worker(void *arg) {
  (void)arg;
  LOCK();
  int hdr_only = seq.num <= 0 && seq.hshots > 0, type = hdr_only ? 2 : 1, err = 0, taken = 0;
  int total = hdr_only ? seq.hshots : seq.num > 0 ? seq.num : 100000;
  int orig = prop_by_code(seq.hcode) ? prop_by_code(seq.hcode)->value : 0;
  int cancelled = sleep_scaled_l(seq.init, &g.seq_cancel);
  for (int i = 0; !cancelled && !err && i < total; i++) {
    if (hdr_only) err = hdr_shot_l(seq.hcode, seq.hval, seq.hstep, seq.hshots, 0, i, &g.seq_cancel);
    else if (seq.hshots > 0)
      for (int k = 0; !err && k < seq.hshots && !g.seq_cancel; k++) {
        err = hdr_shot_l(seq.hcode, seq.hval, seq.hstep, seq.hshots, 0, k, &g.seq_cancel);
        if (k + 1 < seq.hshots) sleep_scaled_l(seq.cdelay, &g.seq_cancel);
      }
    else err = one_shot_l(seq.bulb, &g.seq_cancel);
    taken = i + 1;
    u8 p[21] = {0};
    if (hdr_only) {
      memcpy(p, &seq.hcode, 4); memcpy(p + 4, &seq.hval, 4); memcpy(p + 8, &seq.hstep, 4); put16(p + 12, seq.hshots);
      memcpy(p + 15, &seq.cdelay, 4); put16(p + 19, taken); feedback_oob_l(type, -192, p, 21);
    } else {
      put16(p, seq.num); memcpy(p + 2, &seq.init, 4); memcpy(p + 6, &seq.interval, 4); memcpy(p + 10, &seq.bulb, 4);
      put16(p + 14, taken); feedback_oob_l(type, -192, p, 16);
    }
    if (i + 1 < total) cancelled = sleep_scaled_l(hdr_only ? seq.cdelay : seq.interval, &g.seq_cancel);
    else cancelled = g.seq_cancel;
  }
  if (seq.hshots > 0) hdr_restore_l(seq.hcode, orig);
  feedback_oob_l(type, cancelled ? -190 : err ? err : -189, NULL, 0);
  g.seq_running = 0; g.resume_at = now_s() + 3.0 * g.tscale;      /* resume if the app does not */
  pthread_cond_broadcast(&g.ev_cv);
  UNLOCK();
  return NULL;
}
API i16 Comms_SendRepeatImageCapture(i32 numShots, float initialDelay, float interval, float bulbS, i32 hdrCode,
                                     i32 hdrValue, i32 hdrStep, i32 hdrShots, i8 opt, float captureDelay, i8 flag) {
  (void)flag;
  LOCK(); int r = cam_err_l();
  if (!r && g.seq_running) r = -191;
  if (!r && (g.bulb_active || g.recording)) r = BUSY;
  if (!r && numShots <= 0 && hdrShots <= 0) r = ERR_INPUT;
  if (r) { UNLOCK(); return (i16)r; }
  int joinable = g.worker_live; pthread_t old = g.worker;
  g.worker_live = 0;
  UNLOCK();
  if (joinable) pthread_join(old, NULL);           /* the previous sequence has already ended */
  LOCK();
  seq.num = numShots; seq.init = initialDelay; seq.interval = interval; seq.bulb = bulbS; seq.hcode = hdrCode;
  seq.hval = hdrValue; seq.hstep = hdrStep; seq.hshots = hdrShots; seq.opt = opt; seq.cdelay = captureDelay;
  g.seq_running = 1; g.seq_cancel = 0; g.paused = 1; g.resume_at = 0;
  if (pthread_create(&g.worker, NULL, seq_worker, NULL)) { g.seq_running = 0; g.paused = 0; r = ERR_INPUT; }
  else g.worker_live = 1;
  UNLOCK(); return r ? (i16)r : OK;
}
API i16 Comms_CancelDelayMessage(void) {
  LOCK(); int r = g.box_ok ? OK : ERR_CONN;
  if (r == OK) {
    if (g.seq_running) { g.seq_cancel = 1; pthread_cond_broadcast(&g.auto_cv); }
    else feedback_oob_l(1, -190, NULL, 0);
  }
  UNLOCK(); return r;
}
API i16 PtpAutomation_HdrCapture(HdrCapture *h) {
  if (!h || h->hdrNumShots <= 0) return ERR_INPUT;
  LOCK(); int r = cam_err_l(); Prop *p = prop_by_code(h->propertyCode); int orig = p ? p->value : 0;
  for (int k = 0; !r && k < h->hdrNumShots; k++) {
    r = hdr_shot_l(h->propertyCode, h->startValue, h->stepSize, h->hdrNumShots, h->hdrStartPoint, k, NULL);
    h->hdrShotsTakenFeedback = (i16)(k + 1);
    if (!r && k + 1 < h->hdrNumShots) sleep_scaled_l(h->additionalDelaySec, NULL);
  }
  hdr_restore_l(h->propertyCode, orig);
  UNLOCK(); return r ? (i16)r : OK;
}
API i32 PtpGenericInterface_DoFocusStackWithCallback(i32 shots, i32 step, i32 delayMs, FocusStackDelegate cb) {
  LOCK(); int n = 0; g.stack_cancel = 0;
  for (int i = 0; i < shots && !cam_err_l(); i++) {
    if (capture_l(0) != OK) break;
    n = i + 1;
    UNLOCK(); if (cb) cb(n); LOCK();
    if (g.stack_cancel || i + 1 == shots || focus_move_l(step) != OK) break;
    if (sleep_scaled_l(delayMs / 1000.0, &g.stack_cancel)) break;
  }
  UNLOCK(); return n;
}
API void PtpGenericInterface_CancelFocusStack(void) { LOCK(); g.stack_cancel = 1; pthread_cond_broadcast(&g.auto_cv); UNLOCK(); }

/* ---- tripod head on the box's serial port ---- */
void tripod_update_l(void) {
  double t = now_s(), dt = t - g.tri_t, rate = g.tri_speed * 0.2;        /* degrees per second */
  g.tri_t = t;
  if (g.tri_dir & 1) g.tilt += rate * dt;
  if (g.tri_dir & 2) g.tilt -= rate * dt;
  if (g.tri_dir & 4) g.pan += rate * dt;
  if (g.tri_dir & 8) g.pan -= rate * dt;
  g.tilt = g.tilt > 90 ? 90 : g.tilt < -90 ? -90 : g.tilt;
  g.pan = fmod(fmod(g.pan, 360) + 360, 360);
  if (g.tri_dir) { g.tri_mv -= (int)(dt * 2); if (g.tri_mv < 4200) g.tri_mv = 4200; }
}
API i16 Serial_SendMoveTripod(i8 dirBits) {
  LOCK(); int r = g.box_ok ? OK : ERR_CONN; if (r == OK) { tripod_update_l(); g.tri_dir = dirBits & 15; } UNLOCK(); return r;
}
API i16 Serial_SendTripodSpeed(i16 speed) {
  if (speed <= 0) return ERR_INPUT;
  LOCK(); int r = g.box_ok ? OK : ERR_CONN; if (r == OK) { tripod_update_l(); g.tri_speed = speed; } UNLOCK(); return r;
}
API i16 Serial_GetTripodBattery(i32 *mv) {
  LOCK(); int r = g.box_ok ? OK : ERR_CONN; if (r == OK) { tripod_update_l(); if (mv) *mv = g.tri_mv; } UNLOCK(); return r;
}
/* Authentication with the tripod hub: GetAuthentication writes a fresh 16-byte token and a 4-byte
 * little-endian transaction id; SendAuthentication accepts the token relayed back unchanged, once. */
API i16 Serial_GetAuthentication(u8 *token, u8 *txid) {
  if (!token || !txid) return ERR_INPUT;
  LOCK(); int r = g.box_ok && !g.hub_absent ? OK : ERR_CONN;   /* the PT Hub answers only when plugged in */
  if (r == OK) {
    unsigned s = (unsigned)time(NULL) ^ (unsigned)(g.txid * 2654435761u) ^ (unsigned)(now_s() * 1e6);
    for (int i = 0; i < 16; i++) { s = s * 1103515245u + 12345u; g.challenge[i] = (u8)(s >> 16); }
    g.txid++; g.auth_pending = 1; g.auth_ok = 0;
    i32 t = g.txid; memcpy(token, g.challenge, 16); memcpy(txid, &t, 4);
  }
  UNLOCK(); return r;
}
API i16 Serial_SendAuthentication(const u8 *resp, i32 len) {
  LOCK(); int r = !g.box_ok ? ERR_CONN : !g.auth_pending || !resp || len != 16 ? ERR_INPUT : memcmp(resp, g.challenge, 16) ? -246 : OK;
  if (r != ERR_CONN) g.auth_pending = 0;
  g.auth_ok = r == OK;
  UNLOCK(); return r;
}
API i16 Serial_DoPanorama(i32 shots, i8 dir, i32 rotateTime, float delayMs, i8 hdr, i32 hcode, i32 hval, i32 hstep,
                          i32 hshots, i8 mode, FocusStackDelegate cb) {
  LOCK(); int r = cam_err_l(); g.pano_cancel = 0;
  Prop *p = prop_by_code(hcode); int orig = p ? p->value : 0;
  for (int i = 0; !r && i < shots; i++) {
    if (hdr && hshots > 0) for (int k = 0; !r && k < hshots; k++) r = hdr_shot_l(hcode, hval, hstep, hshots, mode, k, NULL);
    else r = one_shot_l(0, NULL);
    if (r) break;
    UNLOCK(); if (cb) cb(i + 1); LOCK();
    if (g.pano_cancel) { r = ERR_CANCELED; break; }
    if (i + 1 < shots) {            /* turns rotateTime ms at the head's speed, as the move bits 4 (+) and 8 (-) do */
      tripod_update_l(); g.pan += (dir == 8 ? -1 : 1) * rotateTime / 1000.0 * g.tri_speed * 0.2;   /* tripod_update_l keeps it in 0..360 */
      if (sleep_scaled_l((rotateTime + delayMs) / 1000.0, &g.pano_cancel)) { r = ERR_CANCELED; break; }
    }
  }
  if (hdr) hdr_restore_l(hcode, orig);
  UNLOCK(); return r ? (i16)r : OK;
}
API void Serial_CancelPanorama(void) { LOCK(); g.pano_cancel = 1; pthread_cond_broadcast(&g.auto_cv); UNLOCK(); }
API double PtpSim_TripodPan(void) { LOCK(); tripod_update_l(); double v = g.pan; UNLOCK(); return v; }
API double PtpSim_TripodTilt(void) { LOCK(); tripod_update_l(); double v = g.tilt; UNLOCK(); return v; }
