/* Stand-in for the camera and the JalveBex box (the accessory), which cannot be had here.
 * Core: global state, reset, per-thread buffers, the event and OOB queues, the box connection and
 * session, box battery and firmware, and the test-only PtpSim_* hooks. */
#include "sim.h"
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

struct Sim g = { .mu = PTHREAD_MUTEX_INITIALIZER };

double now_s(void) {
  struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t);
  return t.tv_sec + t.tv_nsec / 1e9;
}
static struct timespec deadline(double sec) {
  double d = now_s() + sec; struct timespec t;
  t.tv_sec = (time_t)d; t.tv_nsec = (long)((d - t.tv_sec) * 1e9);
  return t;
}

/* ---- per-thread scratch buffers (strings and blocks handed to Java, read right after the call) ---- */
static __thread struct { void *p; size_t cap; } tb[16];
void *tbuf(int slot, size_t n) {
  if (n + 16 > tb[slot].cap) {
    free(tb[slot].p); tb[slot].cap = n + 4096; tb[slot].p = calloc(1, tb[slot].cap);
  }
  return tb[slot].p;
}
const char *tstr(int slot, const char *fmt, ...) {
  char tmp[1024]; va_list ap; va_start(ap, fmt); vsnprintf(tmp, sizeof tmp, fmt, ap); va_end(ap);
  char *b = tbuf(slot, strlen(tmp) + 1); strcpy(b, tmp); return b;
}
/* strings that must stay valid forever (property value names) */
static struct Str { struct Str *next; char s[]; } *strs;
static pthread_mutex_t str_mu = PTHREAD_MUTEX_INITIALIZER;
const char *intern(const char *s) {
  pthread_mutex_lock(&str_mu);
  struct Str *x;
  for (x = strs; x; x = x->next) if (!strcmp(x->s, s)) break;
  if (!x) { x = malloc(sizeof *x + strlen(s) + 1); strcpy(x->s, s); x->next = strs; strs = x; }
  pthread_mutex_unlock(&str_mu);
  return x->s;
}

int cam_err_l(void) {
  if (!g.box_ok) return ERR_CONN;
  if (!g.cam_attached) return 8738;      /* CameraDisconnected */
  if (!g.session) return 8195;           /* SessionNotOpen */
  return 0;
}

/* ---- event queue ---- */
void push_event_l(int code, int prop, const PtpObjectInfo *oi, const OlcInfo *olc) {
  int camera = code != 17475 && code != 17476;
  if (camera && !(g.delegate_on && g.session)) return;      /* nobody listens yet */
  if (g.ev_count == EVQ) { g.ev_head = (g.ev_head + 1) % EVQ; g.ev_count--; }
  Ev *e = &g.evq[(g.ev_head + g.ev_count++) % EVQ];
  memset(e, 0, sizeof *e);
  e->code = code; e->prop = prop; e->camera = camera;
  if (oi) e->oi = *oi;
  if (olc) e->olc = *olc;
  pthread_cond_broadcast(&g.ev_cv);
}

API i32 PtpJniInterface_BlockForEvent(JniProperty *p, PtpObjectInfo *o, OlcInfo *olc) {
  struct timespec dl = deadline(0.2);
  Ev ev; int found = 0;
  LOCK();
  for (;;) {
    if (g.paused && g.resume_at > 0 && now_s() >= g.resume_at) { g.paused = 0; g.resume_at = 0; }
    for (int i = 0; i < g.ev_count; i++) {
      Ev *e = &g.evq[(g.ev_head + i) % EVQ];
      if (g.paused && e->camera) continue;                   /* held while a sequence runs */
      ev = *e;
      for (int j = i; j > 0; j--) g.evq[(g.ev_head + j) % EVQ] = g.evq[(g.ev_head + j - 1) % EVQ];
      g.ev_head = (g.ev_head + 1) % EVQ; g.ev_count--; found = 1;
      break;
    }
    if (found || pthread_cond_timedwait(&g.ev_cv, &g.mu, &dl) == ETIMEDOUT) break;
  }
  if (found && ev.code == 16390 && p) *p = make_jni_l(ev.prop);
  UNLOCK();
  if (!found) return 0;
  if (o && (ev.code == 16386 || ev.code == 16387 || ev.code == 16391 || ev.code == 49544)) *o = ev.oi;
  if (olc && ev.code == 49573) *olc = ev.olc;
  return ev.code;
}

API i8 PtpGenericInterface_IsEventLoopPaused(void) { LOCK(); int r = g.paused; UNLOCK(); return r ? 1 : 0; }
API i8 PtpGenericInterface_ResumeEventCheckLoop(void) {
  LOCK(); g.paused = 0; g.resume_at = 0; pthread_cond_broadcast(&g.ev_cv); UNLOCK(); return 1;
}
API i8 PtpGenericInterface_StopEventCheckLoop(i8 unused) { (void)unused; LOCK(); g.delegate_on = 0; UNLOCK(); return 1; }

/* ---- OOB packets from the box ---- */
void push_oob_l(const u8 *b, int len) {
  if (g.oob_count == OOBQ) { g.oob_head = (g.oob_head + 1) % OOBQ; g.oob_count--; }
  Oob *o = &g.oobq[(g.oob_head + g.oob_count++) % OOBQ];
  memset(o, 0, sizeof *o); o->len = len; memcpy(o->b, b, len);
  pthread_cond_broadcast(&g.oob_cv);
}
static void put32(u8 *b, i32 v) { memcpy(b, &v, 4); }   /* targets are little-endian */
void feedback_oob_l(int type, int resp, const u8 *payload, int plen) {
  u8 b[48] = {0}; i16 r = (i16)resp;
  put32(b, 12 + plen); b[4] = 7 ^ 0xF0; b[5] = (u8)type; memcpy(b + 6, &r, 2); put32(b + 8, plen);
  memcpy(b + 12, payload, plen);
  push_oob_l(b, 12 + plen);
}
static void control_oob_l(u8 type, int code) {
  u8 b[12] = {0}; i16 c = (i16)code;
  put32(b, 12); b[4] = 13 ^ 0xF0; put32(b + 5, 7); b[9] = type; memcpy(b + 10, &c, 2);
  push_oob_l(b, 12);
}

API i32 PtpJniInterface_BlockForOob(void **out) {
  struct timespec dl = deadline(0.2);
  int len = 0;
  LOCK();
  while (!g.oob_count && !g.oob_break)
    if (pthread_cond_timedwait(&g.oob_cv, &g.mu, &dl) == ETIMEDOUT) break;
  g.oob_break = 0;
  if (g.oob_count) {
    Oob *o = &g.oobq[g.oob_head]; g.oob_head = (g.oob_head + 1) % OOBQ; g.oob_count--;
    memset(g.oob_held, 0, sizeof g.oob_held);
    memcpy(g.oob_held, o->b, o->len); len = o->len;
  }
  if (out) *out = g.oob_held;
  UNLOCK();
  return len;
}
API void PtpJniInterface_DoneWithOobBuffer(void) { LOCK(); memset(g.oob_held, 0, sizeof g.oob_held); UNLOCK(); }
API void PtpJniInterface_BreakOobLoop(void) { LOCK(); g.oob_break = 1; pthread_cond_broadcast(&g.oob_cv); UNLOCK(); }

int sleep_scaled_l(double sec, volatile int *cancel) {
  struct timespec dl = deadline(sec > 0 ? sec * g.tscale : 0);
  while (!(cancel && *cancel))
    if (pthread_cond_timedwait(&g.auto_cv, &g.mu, &dl) == ETIMEDOUT) break;
  return cancel && *cancel;
}

/* ---- box connection and session ---- */
API i32 ConnectToServer(const char *key, i32 port) {
  (void)key; LOCK(); g.server_connected = g.box_ok && port >= 0; int r = g.server_connected; UNLOCK(); return r;
}
API i32 IsServerConnected(void) { LOCK(); int r = g.server_connected && g.box_ok; UNLOCK(); return r; }
API i16 Comms_IsCameraConnected(u8 *connected) {
  LOCK(); int ok = g.box_ok; if (ok && connected) *connected = g.cam_attached ? 1 : 0; UNLOCK();
  return ok ? OK : ERR_CONN;
}
API void PtpJniInterface_SyncronousInitialize(void) {
  LOCK(); g.ev_count = g.oob_count = 0; g.paused = 0; g.resume_at = 0; UNLOCK();
}
API void Comms_SetDefaultGetEventDelegate(i8 includeDateAndSize) { (void)includeDateAndSize; LOCK(); g.delegate_on = 1; UNLOCK(); }
API i16 PtpGenericInterface_StartSession(i8 rawMode) {
  LOCK();
  int r = !g.box_ok ? ERR_CONN : !g.cam_attached ? 8738 : g.cam_attached == 2 ? -240 : OK;
  if (r == OK) { g.session = 1; g.raw_mode = rawMode; g.server_connected = 1; }
  UNLOCK(); return r;
}
API i16 Comms_PopulateNikonPropertyValues(void) { LOCK(); int r = cam_err_l(); UNLOCK(); return r ? r : OK; }
API const char *Comms_CameraModel(void) {
  LOCK(); const char *r = g.box_ok && g.cam_attached ? g.cam_name : ""; UNLOCK(); return r;
}
API void PtpGenericInterface_ForceCameraModel(const char *m) {
  LOCK(); snprintf(g.forced_model, sizeof g.forced_model, "%s", m ? m : ""); UNLOCK();
}
API i8 PtpGenericInterface_IsCameraSupported(void) {
  static const char *known[] = { "Canon EOS", "Nikon Z", "Sony ILCE", "Fujifilm X" };
  LOCK(); const char *m = g.forced_model[0] ? g.forced_model : g.cam_name; int r = 0;
  for (int i = 0; i < 4; i++) if (!strncmp(m, known[i], strlen(known[i]))) r = 1;
  UNLOCK(); return r;
}
static void end_session_l(int code) {
  g.session = 0; g.lv_on = 0; g.recording = 0; g.movie_mode = 0; g.bulb_active = 0; g.halfpress = 0;
  g.seq_cancel = g.stack_cancel = g.pano_cancel = 1; g.paused = 0;
  pthread_cond_broadcast(&g.auto_cv);
  push_event_l(code, 0, NULL, NULL);
}
API i32 CloseServerConnection(void) {
  LOCK(); end_session_l(17475); g.server_connected = 0; g.delegate_on = 0; UNLOCK(); return 0;
}
API i32 Ptp_DeInitialize(void) { return CloseServerConnection(); }

API i16 Comms_HardwareVersion(u8 *ver) {
  LOCK(); int ok = g.box_ok; if (ok && ver) *ver = (u8)g.hw_version; UNLOCK(); return ok ? OK : ERR_CONN;
}
API float Comms_PlatformVersion(void) { LOCK(); float v = g.platform; UNLOCK(); return v; }
API i16 Comms_UpdateFirmware(const char *path) {
  struct stat st;
  if (!path || stat(path, &st) || !S_ISREG(st.st_mode) || st.st_size <= 0) return ERR_INPUT;
  /* the box installs it and restarts, which ends the server connection and any session */
  LOCK(); int ok = g.box_ok; if (ok) { g.hw_version = 23; g.server_connected = 0; if (g.session) end_session_l(17476); } UNLOCK();
  return ok ? OK : ERR_CONN;
}
API i16 Comms_GetJalveBexBatteryInfo(BatteryInfo *b) {
  if (!b) return ERR_INPUT;
  LOCK();
  if (!g.box_ok) { UNLOCK(); return ERR_CONN; }
  memset(b, 0, sizeof *b);
  b->voltage = (i16)g.box_mv; b->averageCurrent = (i16)g.box_ma; b->instantaneousCurrent = (i16)g.box_ma;
  b->fullChargeCapacity = b->fullAvailableCapacity = b->nominalAvailableCapacity = b->designCapacity = 3000;
  b->remainingCapacity = (i16)(3000 * g.box_soc / 100); b->stateOfCharge = (i16)g.box_soc;
  b->timeToEmpty = g.box_ma < 0 ? (i16)(b->remainingCapacity * 60 / -g.box_ma) : -1;
  b->temperature = b->internalTemperature = 2981; b->stateOfHealthPercentage = 97; b->cycleCount = 42;
  UNLOCK(); return OK;
}

/* Fuji: the camera asks the app to stop live view before some operations */
API void PtpFujiInterface_SetStopLiveViewDelegate(FujiStopLiveViewDelegate cb) { LOCK(); g.fuji_stop_cb = cb; UNLOCK(); }
API i16 Comms_SendFujiStopLiveView(void) { LOCK(); int r = cam_err_l(); if (!r) g.lv_on = 0; UNLOCK(); return r ? r : OK; }

/* ---- reset and test-only hooks ---- */
API void PtpSim_Reset(int vendor) {
  LOCK();
  g.seq_cancel = g.stack_cancel = g.pano_cancel = 1; pthread_cond_broadcast(&g.auto_cv);
  int live = g.worker_live; pthread_t w = g.worker;
  UNLOCK();
  if (live) pthread_join(w, NULL);
  LOCK();
  for (int i = 0; i < g.nobj; i++) { free(g.obj[i]->data); free(g.obj[i]->thumb); free(g.obj[i]); }
  for (int i = 0; i < g.nsd; i++) { free(g.sd[i]->data); free(g.sd[i]->thumb); free(g.sd[i]); }
  for (int i = 0; i < g.ncache; i++) {
    free(g.cache[i]->image); free(g.cache[i]->thumb); free(g.cache[i]->extracted); free(g.cache[i]);
  }
  char dir[sizeof g.cache_dir]; memcpy(dir, g.cache_dir, sizeof dir);
  size_t off = offsetof(struct Sim, vendor);
  memset((char *)&g + off, 0, sizeof g - off);
  memcpy(g.cache_dir, dir, sizeof dir);
  g.vendor = vendor < 0 || vendor > 3 ? CANON : vendor;
  const char *ts = getenv("PTPSIM_TIMESCALE");
  g.tscale = ts && atof(ts) > 0 ? atof(ts) : 0.01;
  g.box_ok = 1; g.cam_attached = 1; g.hw_version = 23; g.platform = 2.0f; g.review_on = 1; g.cam_batt = 80;
  g.box_soc = 80; g.box_mv = 4000; g.box_ma = -150; g.buffer_mb = 4000;   /* the body's burst buffer */
  props_reset_l();
  objects_reset_l();
  media_reset_l();
  derive_l();
  pthread_cond_broadcast(&g.ev_cv); pthread_cond_broadcast(&g.oob_cv);
  UNLOCK();
}

__attribute__((constructor)) static void sim_init(void) {
  pthread_condattr_t a; pthread_condattr_init(&a); pthread_condattr_setclock(&a, CLOCK_MONOTONIC);
  pthread_cond_init(&g.ev_cv, &a); pthread_cond_init(&g.oob_cv, &a); pthread_cond_init(&g.auto_cv, &a);
  const char *v = getenv("PTPSIM_VENDOR");
  PtpSim_Reset(v ? atoi(v) : CANON);
}

/* the cable between camera and box is pulled: CommunicationError ends the app's event thread */
API void PtpSim_Disconnect(void) { LOCK(); g.cam_attached = 0; if (g.session) end_session_l(17476); UNLOCK(); }
/* 0 = no camera on the box, 1 = camera attached, 2 = attached but the session is refused (-240) */
API void PtpSim_SetCameraAttached(int on) {
  LOCK(); g.cam_attached = on; if (!on && g.session) end_session_l(17476); UNLOCK();
}
API void PtpSim_SetBulbAvailable(int on) { LOCK(); g.no_bulb_usb = !on; UNLOCK(); }
API void PtpSim_SetBoxReachable(int on) {
  LOCK(); g.box_ok = on != 0; if (!on) { g.server_connected = 0; if (g.session) end_session_l(17476); } UNLOCK();
}
API void PtpSim_SetHardwareVersion(int v) { LOCK(); g.hw_version = v; UNLOCK(); }
/* the box's hardware platform (2.0 or 2.5): it picks the firmware file the app sends */
API void PtpSim_SetPlatformVersion(float v) { LOCK(); g.platform = v; UNLOCK(); }
/* 0 = no PT Hub (tripod head) on the box, 1 = plugged in (the default) */
API void PtpSim_SetTripodHub(int on) { LOCK(); g.hub_absent = !on; UNLOCK(); }
/* the box battery's charge in percent (it runs on battery at its usual draw) */
API void PtpSim_SetBoxBattery(int percent) { LOCK(); g.box_soc = percent; UNLOCK(); }
/* a key on the box: OOB key packet with the given flag byte */
API void PtpSim_PressKey(int flags) {
  u8 b[11] = {0}; put32(b, 11); b[4] = 12 ^ 0xF0; put32(b + 5, 6); b[10] = (u8)flags;
  LOCK(); push_oob_l(b, 11); UNLOCK();
}
API void PtpSim_SetSdInserted(int on) {
  LOCK();
  if (g.sd_inserted != (on != 0)) { g.sd_inserted = on != 0; control_oob_l(0xFE, on ? OK : ERR_CANCELED); }
  UNLOCK();
}
API int PtpSim_ObjectCount(void) { LOCK(); int n = g.nobj; UNLOCK(); return n; }
API int PtpSim_SdFileCount(void) { LOCK(); int n = g.sd_inserted ? g.nsd : 0; UNLOCK(); return n; }
API int PtpSim_SharedCount(void) { LOCK(); int n = g.images_sent; UNLOCK(); return n; }
API int PtpSim_BoxFlags(void) { LOCK(); int r = g.share_on | g.lv_share << 1 | g.clients_can_save << 2 | g.auto_copy << 3; UNLOCK(); return r; }
API const char *PtpSim_CacheLocation(void) { return g.cache_dir; }
