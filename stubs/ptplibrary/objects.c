/* Stand-in for the camera and the JalveBex box (the accessory), which cannot be had here.
 * Objects on the camera card (generated JPEG/RAW/movie data), capture and bulb, object info,
 * thumbnails and downloads, ratings, the library's image cache on disk, the box's SD card and
 * sharing with LAN clients. */
#include "sim.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>

#define MB 1048576LL
#define FMT_JPG 0x3801
static const int raw_fmt[4] = { 0xB108, 0x3000, 0xB101, 0xB111 }, mov_fmt[4] = { 0xB104, 0x300D, 0xB982, 0x300D };
static const char *name_fmt[4][3] = { { "IMG_%04d.JPG", "IMG_%04d.CR3", "MVI_%04d.MOV" },
  { "DSC_%04d.JPG", "DSC_%04d.NEF", "DSC_%04d.MOV" }, { "DSC%05d.JPG", "DSC%05d.ARW", "C%04d.MP4" },
  { "DSCF%04d.JPG", "DSCF%04d.RAF", "DSCF%04d.MOV" } };

static int ends(const char *s, const char *ext) {
  size_t a = s ? strlen(s) : 0, b = strlen(ext); return a >= b && !strcasecmp(s + a - b, ext);
}
static int is_raw(int f) { f &= 0xFFFF; return f == 0xB103 || f == 0xB108 || f == 0x3000 || f == 0xB101 || f == 0xB111; }
static int is_movie(int f) { f &= 0xFFFF; return f == 0xB104 || f == 0xB105 || f == 0x300D || f == 0xB982; }
static int is_jpg(int f) { f &= 0xFFFF; return f == FMT_JPG || f == 0x3808; }
static int raw_name(const char *n) { return ends(n, ".CR2") || ends(n, ".CR3") || ends(n, ".NEF") || ends(n, ".ARW") || ends(n, ".RAF") || ends(n, ".DNG"); }
static int jpg_name(const char *n) { return ends(n, ".JPG") || ends(n, ".JPEG"); }
static int mov_name(const char *n) { return ends(n, ".MOV") || ends(n, ".MP4"); }
int fmt_for_name(const char *n) {
  return jpg_name(n) ? FMT_JPG : ends(n, ".CR2") ? 0xB103 : ends(n, ".CR3") ? 0xB108 : ends(n, ".NEF") ? 0x3000 :
         ends(n, ".ARW") ? 0xB101 : ends(n, ".RAF") ? 0xB111 : ends(n, ".MP4") ? 0xB982 : ends(n, ".MOV") ? 0x300D : 0x3000;
}
API i16 PtpGenericInterface_FormatForFileName(const char *n) { return (i16)fmt_for_name(n ? n : ""); }
API i8 PtpGenericInterface_IsJpgFormat(i16 f) { return is_jpg(f); }
API i8 PtpGenericInterface_IsRawFormat(i16 f) { return is_raw(f); }
API i8 PtpGenericInterface_IsMovieFormat(i16 f) { return is_movie(f); }
API i8 PtpGenericInterface_IsJpgFileName(const char *n) { return jpg_name(n); }
API i8 PtpGenericInterface_IsRawFileName(const char *n) { return raw_name(n); }
API i8 PtpGenericInterface_IsVideoFileName(const char *n) { return mov_name(n); }
API i8 PtpEosInterface_DoesFormatHaveThumbnail(i32 f) { return is_jpg(f) || is_raw(f) || is_movie(f); }

/* ---- object store ---- */
Obj *obj_find(int h) { for (int i = 0; i < g.nobj; i++) if (g.obj[i]->handle == h) return g.obj[i]; return NULL; }
SdFile *sd_find(const char *n) {
  if (!g.sd_inserted || !n) return NULL;
  for (int i = 0; i < g.nsd; i++) if (!strcmp(g.sd[i]->name, n)) return g.sd[i];
  return NULL;
}
static ExifInfo exif_l(double bulb_s) {
  static const char *make[4] = { "Canon", "NIKON CORPORATION", "SONY", "FUJIFILM" };
  int iso = atoi(value_name(&g.p[P_ISO], g.p[P_ISO].value));
  ExifInfo e = { make[g.vendor], g.cam_name, 1, iso ? iso : 400, focal_mm(g.zoom_pos),
                 bulb_s > 0 ? bulb_s : shutter_s(g.p[P_TV].value), fnumber_l(), (i64)time(NULL) };
  if (e.fnum <= 0) e.fnum = 4.0;
  return e;
}
static Obj *new_obj_l(int kind, double bulb_s, double movie_s) {   /* kind 0 JPG, 1 RAW, 2 movie */
  if (g.nobj == MAXOBJ) return NULL;
  Obj *o = calloc(1, sizeof *o);
  o->handle = g.next_handle++; o->orient = 1; o->date = time(NULL); o->w = 960; o->h = 640;
  o->fmt = kind == 0 ? FMT_JPG : kind == 1 ? raw_fmt[g.vendor] : mov_fmt[g.vendor];
  snprintf(o->name, sizeof o->name, name_fmt[g.vendor][kind], g.file_no);
  ExifInfo ex = exif_l(bulb_s); int jl;
  u8 *j = jpeg_make(960, 640, o->handle, g.file_no, &ex, NULL, 90, &jl);
  if (kind == 0) { o->data = j; o->size = jl; o->card_bytes = 8 * MB; }
  else if (kind == 1) { o->data = raw_make(&ex, j, jl, &o->size); free(j); o->card_bytes = 25 * MB; }
  else {
    free(j); o->w = 1920; o->h = 1080;
    o->size = (int)(3 * MB + (movie_s > 0 ? movie_s : 0) * 4096); o->data = calloc(1, o->size);
    memcpy(o->data, "\0\0\0\x14" "ftypqt  \0\0\0\0qt  ", 20);
    i32 m = o->size - 20; u8 *p = o->data + 20;
    p[0] = m >> 24; p[1] = m >> 16; p[2] = m >> 8; p[3] = m; memcpy(p + 4, "mdat", 4);
    o->card_bytes = o->size;
  }
  o->thumb = jpeg_make(160, 106, o->handle, g.file_no, NULL, NULL, 80, &o->tsize);
  g.obj[g.nobj++] = o;
  return o;
}
static SdFile *sd_add_l(const char *name, const u8 *data, int size, const u8 *thumb, int tsize, i64 date) {
  SdFile *f = NULL;
  for (int i = 0; i < g.nsd; i++) if (!strcmp(g.sd[i]->name, name)) f = g.sd[i];
  if (!f) { if (g.nsd == MAXSD) return NULL; f = calloc(1, sizeof *f); g.sd[g.nsd++] = f; }
  free(f->data); free(f->thumb);
  snprintf(f->name, sizeof f->name, "%s", name);
  f->data = malloc(size); memcpy(f->data, data, size); f->size = size;
  f->thumb = malloc(tsize); memcpy(f->thumb, thumb, tsize); f->tsize = tsize; f->date = date;
  return f;
}
void objects_reset_l(void) {
  g.card_total = 32768 * MB; g.sd_total = 16384 * MB; g.sd_inserted = 1; g.zoom_pos = 32; g.next_handle = 1001;
  static const int kinds[4] = { 0, 1, 0, 2 };
  for (int i = 0; i < 4; i++) { g.file_no = i + 1; Obj *o = new_obj_l(kinds[i], 0, 0); o->date -= (4 - i) * 3600; }
  char nm[32]; int jl, tl;
  for (int i = 1; i <= 3; i++) {
    ExifInfo ex = exif_l(0);
    u8 *j = jpeg_make(960, 640, 9000 + i, i, &ex, NULL, 90, &jl), *t = jpeg_make(160, 106, 9000 + i, i, NULL, NULL, 80, &tl);
    snprintf(nm, sizeof nm, "JBX_%04d.%s", i, i == 3 ? strrchr(name_fmt[g.vendor][1], '.') + 1 : "JPG");
    if (i == 3) { int rl; u8 *r = raw_make(&ex, j, jl, &rl); sd_add_l(nm, r, rl, t, tl, time(NULL)); free(r); }
    else sd_add_l(nm, j, jl, t, tl, time(NULL));
    free(j); free(t);
  }
}

void fill_oi(PtpObjectInfo *o, const Obj *b) {
  memset(o, 0, sizeof *o);
  o->objectId = b->handle; o->objectFormat = (i16)b->fmt; o->objectCompressedSize = b->size;
  o->thumbFormat = 0x3808; o->thumbCompressedSize = b->tsize; o->thumbPixWidth = 160; o->thumbPixHeight = 106;
  o->imagePixWidth = b->w; o->imagePixHeight = b->h; o->imageBitDepth = 24; o->parentObject = 0x30000000;
  snprintf(o->fileName, sizeof o->fileName, "%s", b->name); o->fileNameLength = (i16)(strlen(b->name) + 1);
  o->captureDate = o->modificationDate = b->date; o->orientation = (i8)b->orient; o->rating = b->rating;
}
void fill_oi_sd(PtpObjectInfo *o, const SdFile *f) {
  memset(o, 0, sizeof *o);
  o->objectId = -1; o->objectFormat = (i16)fmt_for_name(f->name); o->objectCompressedSize = f->size;
  o->thumbFormat = 0x3808; o->thumbCompressedSize = f->tsize; o->thumbPixWidth = 160; o->thumbPixHeight = 106;
  o->imagePixWidth = 960; o->imagePixHeight = 640; o->imageBitDepth = 24;
  snprintf(o->fileName, sizeof o->fileName, "%s", f->name); o->fileNameLength = (i16)(strlen(f->name) + 1);
  o->captureDate = o->modificationDate = f->date; o->orientation = 1; o->rating = f->rating;
}
/* Reads an app struct. With objectId -1 the app may have replaced fileName by a shorter array
 * (ObjectInfo(String)), which shifts the later fields: detect that by the fileNameLength that then
 * follows the name, and read the later fields at their shifted offsets. */
void oi_read(const void *src, PtpObjectInfo *o) {
  const u8 *s = src; i32 id; memcpy(&id, s, 4);
  if (id != -1) { memcpy(o, s, sizeof *o); o->fileName[255] = 0; return; }
  memset(o, 0, sizeof *o); memcpy(o, s, 60);
  size_t L = strnlen((const char *)s + 60, 255), F = 256; i16 fnl;
  memcpy(o->fileName, s + 60, L); memcpy(&fnl, s + ((60 + L + 2) & ~(size_t)1), 2);
  if (L > 0 && fnl == (i16)L) F = L + 1;
  size_t o_fnl = (60 + F + 1) & ~(size_t)1, o_cap = (o_fnl + 2 + 7) & ~(size_t)7, o_or = o_cap + 20 + 256;
  memcpy(&o->fileNameLength, s + o_fnl, 2); memcpy(&o->captureDate, s + o_cap, 16);
  o->orientation = (i8)s[o_or]; memcpy(&o->rating, s + ((o_or + 4) & ~(size_t)3), 4);
}

/* ---- capture ---- */
static void add_event_l(Obj *o) {
  PtpObjectInfo oi; fill_oi(&oi, o); push_event_l(16386, 0, &oi, NULL);
  if (g.auto_copy && g.sd_inserted) sd_add_l(o->name, o->data, o->size, o->thumb, o->tsize, o->date);
}
void capture_done_l(void) {
  derive_l();
  if (g.p[P_SHOTS].code) push_event_l(16390, g.p[P_SHOTS].code, NULL, NULL);
  push_event_l(16397, 0, NULL, NULL);
}
int capture_l(double bulb_s) {
  int r = cam_err_l(); if (r) return r;
  if (g.shot_s > 0) sleep_scaled_l(g.shot_s, NULL);
  int f = g.p[P_FMT].value, batt = g.cam_batt;
  g.file_no++; g.shots_taken++; g.af_ok = g.p[P_FOCUS].value != 3 || g.af_ok;
  if ((f >> 8) && !(g.vendor == FUJI && g.skip_fuji_raws)) { Obj *o = new_obj_l(1, bulb_s, 0); if (o) add_event_l(o); }
  if (f & 0xFF) { Obj *o = new_obj_l(0, bulb_s, 0); if (o) add_event_l(o); }
  if (g.shots_taken % 20 == 0 && g.cam_batt > 5) g.cam_batt--;
  if (batt != g.cam_batt && g.p[P_BATT].code) push_event_l(16390, g.p[P_BATT].code, NULL, NULL);
  capture_done_l();
  return OK;
}
int capture_movie_l(double secs) {
  g.file_no++; Obj *o = new_obj_l(2, 0, secs); if (o) add_event_l(o);
  capture_done_l(); return o ? OK : 8204;
}
static int busy_l(void) { return g.seq_running || g.bulb_active || g.recording ? BUSY : 0; }
static i16 shoot(void) {
  LOCK();
  FujiStopLiveViewDelegate cb = g.vendor == FUJI && g.lv_on ? g.fuji_stop_cb : NULL;
  UNLOCK();
  if (cb) cb();                                         /* the app answers with Comms_SendFujiStopLiveView */
  LOCK(); int r = cam_err_l(); if (!r) r = busy_l(); if (!r) r = capture_l(0); UNLOCK();
  return (i16)r;
}
API i16 PtpGenericInterface_InitiateImageCapture(void) { return shoot(); }
API i16 PtpGenericInterface_TakeTestShot(void) { return shoot(); }
API i16 PtpGenericInterface_TakeAndWaitForShotToComplete(void) { return shoot(); }
API i16 PtpGenericInterface_InitiateShutterRelease(void) { LOCK(); int r = cam_err_l(); g.halfpress = 0; UNLOCK(); return r ? r : OK; }
API i16 PtpGenericInterface_StartHalfPress(void) {
  LOCK(); int r = cam_err_l(); if (!r) { g.halfpress = 1; if (g.p[P_FOCUS].value != 3) g.af_ok = 1; } UNLOCK(); return r ? r : OK;
}
API i16 PtpGenericInterface_ReleaseHalfPress(void) { LOCK(); int r = cam_err_l(); g.halfpress = 0; UNLOCK(); return r ? r : OK; }
API i16 PtpGenericInterface_StopFocus(void) { return PtpGenericInterface_ReleaseHalfPress(); }
API i16 PtpGenericInterface_StartBulb(void) {
  LOCK(); int r = cam_err_l();
  if (!r && g.p[P_AE].value != AE_BULB) r = -233;
  if (!r) r = busy_l();
  if (!r) { g.bulb_active = 1; g.bulb_t0 = now_s(); r = OK; }
  UNLOCK(); return (i16)r;
}
API i16 PtpGenericInterface_StopBulb(void) {
  LOCK(); int r = cam_err_l();
  if (!r && !g.bulb_active) r = 8216;
  if (!r) { g.bulb_active = 0; r = capture_l(now_s() - g.bulb_t0); }
  UNLOCK(); return (i16)r;
}
API i16 PtpEosInterface_DisableImageReview(void) { LOCK(); int r = cam_err_l(); if (!r) g.review_on = 0; UNLOCK(); return r ? r : OK; }
API i16 PtpEosInterface_ToggleMirrorUpMode(i8 on, i8 force) {
  (void)force; LOCK(); int r = cam_err_l();
  if (!r) { g.mirror_up = on != 0; r = g.p[P_MIRROR].code ? set_prop_l(g.p[P_MIRROR].code, on != 0, 0) : OK; }
  UNLOCK(); return (i16)r;
}

/* ---- object access ---- */
API i32 PtpGenericInterface_GetObjectHandles(i32 storage, i16 fmt, i16 parent, void **arr, i32 *n) {
  (void)storage; (void)parent;
  LOCK(); int r = cam_err_l(), k = 0;
  if (!r) {
    i32 *h = tbuf(5, sizeof(i32) * (g.nobj + 1)); int want = fmt & 0xFFFF;
    for (int i = 0; i < g.nobj; i++) if (!want || want == 0xFFFF || (g.obj[i]->fmt & 0xFFFF) == want) h[k++] = g.obj[i]->handle;
    if (arr) *arr = h;
    if (n) *n = k;
  }
  UNLOCK(); return r ? r : OK;
}
API i16 PtpGenericInterface_GetObjectHandles2(void **arr, i32 *n) { return PtpGenericInterface_GetObjectHandles(-1, 0, 0, arr, n); }
/* Two calling forms share this symbol: *n == 0 on entry -> *out receives a library-owned array of
 * EOS_ExtendedInfo records; *n > 0 -> out is an array of *n pointers to records to fill. */
API i32 PtpEosInterface_GetAllObjectsInfo(void **out, i32 *n, i8 refresh, i32 storage) {
  (void)refresh; (void)storage;
  LOCK(); int r = cam_err_l(), cap = n ? *n : 0, k = 0;
  EOS_ExtendedInfo *a = r ? NULL : tbuf(6, sizeof *a * (g.nobj + 1));
  for (int i = 0; !r && i < g.nobj; i++) {
    Obj *o = g.obj[i]; EOS_ExtendedInfo *e = &a[k++]; memset(e, 0, sizeof *e);
    e->objectId = o->handle; e->storageId = 0x00010001; e->format = o->fmt; e->objectLength = o->size;
    e->parentId = 0x30000000; snprintf(e->fileName, sizeof e->fileName, "%s", o->name);
    e->timestamp = (i32)o->date; e->rating = o->rating;
  }
  if (!r && out) {
    if (cap > 0) { if (k > cap) k = cap; for (int i = 0; i < k; i++) if (out[i]) memcpy(out[i], &a[i], sizeof *a); }
    else *out = a;
  }
  if (!r && n) *n = k;
  UNLOCK(); return r ? r : OK;
}
API i16 PtpGenericInterface_GetObjectInfo(i32 h, PtpObjectInfo *out) {
  LOCK(); int r = cam_err_l(); Obj *o = r ? NULL : obj_find(h);
  if (!r && !o) r = 8201;
  if (o && out) fill_oi(out, o);
  UNLOCK(); return r ? r : OK;
}
API i16 Native_GetObjectInfo(PtpObjectInfo *io, i8 useCache) {
  (void)useCache; if (!io) return ERR_INPUT;
  i32 id = io->objectId;
  if (id == -1) return 8201;                 /* SD files are known by name only; the struct may be short */
  return PtpGenericInterface_GetObjectInfo(id, io);
}
API void PtpGenericInterface_CopyObjectInfo(PtpObjectInfo *dst, const PtpObjectInfo *src) {
  if (!dst || !src) return;
  PtpObjectInfo t; oi_read(src, &t); *dst = t;
}
/* the bytes and thumbnail behind a struct: camera object by handle, or box SD file by name */
static int source_l(const PtpObjectInfo *k, u8 **data, int *size, u8 **thumb, int *tsize, PtpObjectInfo *full) {
  if (k->objectId != -1) {
    int r = cam_err_l(); if (r) return r;
    Obj *o = obj_find(k->objectId); if (!o) return 8201;
    *data = o->data; *size = o->size; *thumb = o->thumb; *tsize = o->tsize; if (full) fill_oi(full, o);
    return 0;
  }
  if (!g.box_ok) return ERR_CONN;
  if (!g.sd_inserted) return SD_NOT_INIT;
  SdFile *f = sd_find(k->fileName); if (!f) return SD_READ;
  *data = f->data; *size = f->size; *thumb = f->thumb; *tsize = f->tsize; if (full) fill_oi_sd(full, f);
  return 0;
}
API i16 Comms_GetPartialObject(const PtpObjectInfo *obj, i32 off, i32 len, void **out, i32 *got, i8 chunk) {
  (void)chunk; if (!obj || off < 0 || len < 0) return ERR_INPUT;
  PtpObjectInfo k; oi_read(obj, &k);
  u8 *d, *t; int size, ts;
  LOCK(); int r = source_l(&k, &d, &size, &t, &ts, NULL), n = 0;
  if (!r) {
    n = off >= size ? 0 : len < size - off ? len : size - off;
    u8 *b = tbuf(7, n); memcpy(b, d + (off < size ? off : 0), n);
    if (out) *out = b;
  }
  if (got) *got = n;
  UNLOCK(); return r ? r : OK;
}
API i16 Comms_GetObjectOrientation(i32 h, u8 *out) {
  LOCK(); int r = cam_err_l(); Obj *o = r ? NULL : obj_find(h);
  if (!r && !o) r = 8201;
  if (o && out) *out = (u8)o->orient;
  UNLOCK(); return r ? r : OK;
}
API i16 PtpGenericInterface_DeleteObject(i32 h, i32 flags) {
  (void)flags; LOCK(); int r = cam_err_l(), i;
  for (i = 0; !r && i < g.nobj && g.obj[i]->handle != h; i++) ;
  if (!r && i == g.nobj) r = 8201;
  if (!r) {
    Obj *o = g.obj[i]; PtpObjectInfo oi; fill_oi(&oi, o);
    memmove(g.obj + i, g.obj + i + 1, sizeof(Obj *) * (g.nobj - i - 1)); g.nobj--;
    free(o->data); free(o->thumb); free(o);
    push_event_l(16387, 0, &oi, NULL);
    derive_l(); if (g.p[P_SHOTS].code) push_event_l(16390, g.p[P_SHOTS].code, NULL, NULL);
  }
  UNLOCK(); return r ? r : OK;
}
API i8 PtpGenericInterface_CanRateImage(const PtpObjectInfo *obj) {
  if (!obj) return 0;
  PtpObjectInfo k; oi_read(obj, &k);
  if (k.objectId == -1) return jpg_name(k.fileName) || raw_name(k.fileName);
  LOCK(); Obj *o = obj_find(k.objectId); int r = o && !is_movie(o->fmt); UNLOCK(); return r;
}
API i16 PtpGenericInterface_SetRating(i32 h, i32 rating) {
  if (rating < 0 || rating > 5) return ERR_INPUT;
  LOCK(); int r = cam_err_l(); Obj *o = r ? NULL : obj_find(h);
  if (!r && !o) r = 8201;
  if (o) { o->rating = rating; PtpObjectInfo oi; fill_oi(&oi, o); push_event_l(g.vendor == CANON ? 49544 : 16391, 0, &oi, NULL); }
  UNLOCK(); return r ? r : OK;
}
API i32 PtpEosInterface_GetRating(i32 h, i32 storage, i32 *out) {
  (void)storage; LOCK(); int r = cam_err_l(); Obj *o = r ? NULL : obj_find(h);
  if (!r && !o) r = 8201;
  if (o && out) *out = o->rating;
  UNLOCK(); return r ? r : OK;
}

/* ---- image cache on disk ---- */
static const char *cdir_l(void) {
  if (!g.cache_dir[0]) { const char *t = getenv("TMPDIR"); snprintf(g.cache_dir, sizeof g.cache_dir, "%s/ptpsim-cache", t && *t ? t : "/tmp"); }
  char p[600]; snprintf(p, sizeof p, "%s/thumbs", g.cache_dir);
  for (char *s = p + 1; *s; s++) if (*s == '/') { *s = 0; mkdir(p, 0755); *s = '/'; }
  mkdir(p, 0755);
  return g.cache_dir;
}
static int write_file(const char *path, const u8 *d, int n) {
  FILE *f = fopen(path, "wb"); if (!f) return -1;
  int ok = (int)fwrite(d, 1, n, f) == n; fclose(f); return ok ? 0 : -1;
}
static long fsize(const char *p) { struct stat st; return p && !stat(p, &st) ? (long)st.st_size : -1; }
static const char *base(const char *p) { const char *s = strrchr(p, '/'); return s ? s + 1 : p; }
static CacheEntry *centry_l(const PtpObjectInfo *k, int create) {
  for (int i = 0; i < g.ncache; i++) {
    CacheEntry *e = g.cache[i];
    if (k->objectId != -1 ? e->oi.objectId == k->objectId
                          : e->oi.objectId == -1 && (!strcmp(e->oi.fileName, k->fileName) || !strcmp(e->oi.fileName, base(k->fileName)) ||
                                                      (e->image && !strcmp(e->image, k->fileName)))) return e;
  }
  if (!create || g.ncache == MAXCACHE) return NULL;
  CacheEntry *e = calloc(1, sizeof *e); e->oi = *k; e->added = now_s();
  g.cache[g.ncache++] = e;
  return e;
}
static void cfree(CacheEntry *e, int files) {
  if (files) { if (e->image) remove(e->image); if (e->thumb) remove(e->thumb); if (e->extracted) remove(e->extracted); }
  free(e->image); free(e->thumb); free(e->extracted); free(e);
}
static void cremove_l(int i, int files) {
  cfree(g.cache[i], files); memmove(g.cache + i, g.cache + i + 1, sizeof(CacheEntry *) * (g.ncache - i - 1)); g.ncache--;
}
static void setpath(char **slot, const char *p) { if (!*slot || strcmp(*slot, p)) { free(*slot); *slot = strdup(p); } }
static void put_thumb_l(CacheEntry *e, const u8 *t, int n) {
  char p[800]; snprintf(p, sizeof p, "%s/thumbs/%s", cdir_l(), e->oi.fileName);
  if (fsize(p) != n) write_file(p, t, n);
  setpath(&e->thumb, p);
}

API void PtpCache_SetCacheLocation(const char *dir, const char *file) {
  (void)file; if (!dir) return;
  LOCK(); snprintf(g.cache_dir, sizeof g.cache_dir, "%s", dir); cdir_l(); UNLOCK();
}
API i16 Native_GetThumbnail(const PtpObjectInfo *obj, void **out, i32 *len, i8 mode) {
  (void)mode; if (!obj) return ERR_INPUT;
  PtpObjectInfo k, full; oi_read(obj, &k);
  u8 *d, *t; int size, ts;
  LOCK(); int r = source_l(&k, &d, &size, &t, &ts, &full);
  if (!r) {
    u8 *b = tbuf(3, ts); memcpy(b, t, ts);
    if (out) *out = b;
    if (len) *len = ts;
    CacheEntry *e = centry_l(&k, 1); if (e) { if (!e->oi.objectCompressedSize) e->oi = full; put_thumb_l(e, t, ts); }
  }
  UNLOCK(); return r ? r : OK;
}
API const char *Native_GetImageCachePath(const PtpObjectInfo *obj, i8 encode, i8 mode, i16 *status, u8 *fresh) {
  (void)encode; (void)mode; if (!obj) return NULL;
  PtpObjectInfo k, full; oi_read(obj, &k);
  u8 *d, *t; int size, ts; const char *res = NULL; int fr = 0;
  LOCK(); int r = source_l(&k, &d, &size, &t, &ts, &full);
  if (!r && k.objectId != -1 && g.bulb_active) r = BUSY;
  CacheEntry *e = r ? NULL : centry_l(&k, 1);
  if (!r && !e) r = 8204;
  if (e) {
    char p[800]; snprintf(p, sizeof p, "%s/%s", cdir_l(), full.fileName);
    if (!e->oi.objectCompressedSize) e->oi = full;
    fr = !(e->image && !strcmp(e->image, p) && fsize(p) == size);
    if (fr && write_file(p, d, size)) r = 21763;
    else { setpath(&e->image, p); put_thumb_l(e, t, ts); res = tstr(4, "%s", p); }
  }
  if (status) *status = (i16)(r ? r : OK);
  if (fresh) *fresh = (u8)(res && fr);
  UNLOCK(); return res;
}
API i8 PtpCache_AddObjectInfoToCache(const PtpObjectInfo *obj) {
  if (!obj) return 0;
  PtpObjectInfo k; oi_read(obj, &k);
  LOCK(); CacheEntry *e = centry_l(&k, 1);
  if (e) {
    SdFile *f = k.objectId == -1 ? sd_find(k.fileName) : NULL;
    if (f) { fill_oi_sd(&e->oi, f); e->oi.rating = k.rating; } else e->oi = k;
  }
  UNLOCK(); return e ? 1 : 0;
}
API i8 PtpCache_GetObjectInfo(const PtpObjectInfo *key, PtpObjectInfo *out) {
  if (!key) return 0;
  PtpObjectInfo k; oi_read(key, &k);
  LOCK(); CacheEntry *e = centry_l(&k, 0); if (e && out) *out = e->oi; UNLOCK();
  return e ? 1 : 0;
}
API i8 PtpCache_DeleteObject(const PtpObjectInfo *obj) {
  if (!obj) return 0;
  PtpObjectInfo k; oi_read(obj, &k);
  LOCK(); CacheEntry *e = centry_l(&k, 0);
  for (int i = 0; e && i < g.ncache; i++) if (g.cache[i] == e) cremove_l(i, 1);
  UNLOCK(); return e ? 1 : 0;
}
API i8 PtpCache_CopyThumbnailToPath(const PtpObjectInfo *obj, const char *path) {
  if (!obj || !path) return 0;
  PtpObjectInfo k; oi_read(obj, &k);
  u8 *d, *t = NULL; int size, ts = 0, ok = 0;
  LOCK();
  if (!source_l(&k, &d, &size, &t, &ts, NULL)) ok = !write_file(path, t, ts);
  else {
    CacheEntry *e = centry_l(&k, 0); FILE *f = e && e->thumb ? fopen(e->thumb, "rb") : NULL;
    if (f) { u8 buf[65536]; size_t n = fread(buf, 1, sizeof buf, f); fclose(f); ok = !write_file(path, buf, (int)n); }
  }
  UNLOCK(); return ok;
}
API const char *PtpCache_CachedExtractedImagePathForObjectInfo(const PtpObjectInfo *obj) {
  if (!obj) return NULL;
  PtpObjectInfo k; oi_read(obj, &k);
  LOCK(); CacheEntry *e = centry_l(&k, 0);
  const char *r = tstr(8, "%s", e && e->extracted && fsize(e->extracted) > 0 ? e->extracted : "");
  UNLOCK(); return r;
}
API const char *PtpGenericInterface_ExtractJpgFromFileToCache(const PtpObjectInfo *obj, const char *rawPath) {
  if (!obj || !rawPath) return NULL;
  PtpObjectInfo k; oi_read(obj, &k);
  FILE *f = fopen(rawPath, "rb"); if (!f) return NULL;
  fseek(f, 0, SEEK_END); long n = ftell(f); fseek(f, 0, SEEK_SET);
  u8 *b = malloc(n > 0 ? n : 1); size_t got = fread(b, 1, n > 0 ? n : 0, f); fclose(f);
  long s = -1, e = -1;
  for (long i = 0; i + 2 < (long)got; i++) if (b[i] == 0xFF && b[i + 1] == 0xD8 && b[i + 2] == 0xFF) { s = i; break; }
  for (long i = (long)got - 2; s >= 0 && i > s; i--) if (b[i] == 0xFF && b[i + 1] == 0xD9) { e = i + 2; break; }
  const char *res = NULL;
  if (s >= 0 && e > s) {
    LOCK();
    char nm[256], p[800]; snprintf(nm, sizeof nm, "%s", k.fileName[0] ? base(k.fileName) : base(rawPath));
    char *dot = strrchr(nm, '.'); if (dot) *dot = 0;
    snprintf(p, sizeof p, "%s/%s.ext.jpg", cdir_l(), nm);
    if (!write_file(p, b + s, (int)(e - s))) {
      CacheEntry *ce = centry_l(&k, 1); if (ce) setpath(&ce->extracted, p);
      res = tstr(9, "%s", p);
    }
    UNLOCK();
  }
  free(b); return res;
}
API void PtpCache_CheckPurgeCache(i32 maxMB, i32 purgePercent) {
  (void)purgePercent; LOCK();
  for (;;) {
    i64 total = 0; int oldest = -1;
    for (int i = 0; i < g.ncache; i++) {
      CacheEntry *e = g.cache[i]; long a = fsize(e->image), b = fsize(e->thumb), c = fsize(e->extracted);
      total += (a > 0 ? a : 0) + (b > 0 ? b : 0) + (c > 0 ? c : 0);
      if (oldest < 0 || e->added < g.cache[oldest]->added) oldest = i;
    }
    if (oldest < 0 || total <= (i64)maxMB * MB) break;
    cremove_l(oldest, 1);
  }
  UNLOCK();
}
API void PtpCache_WipeCacheMemory(void) { LOCK(); while (g.ncache) cremove_l(g.ncache - 1, 0); UNLOCK(); }
API void PtpCache_ClearCache(void) { LOCK(); while (g.ncache) cremove_l(g.ncache - 1, 1); UNLOCK(); }
static void load_co(CacheObject *co, CacheEntry *e) {
  memset(co, 0, sizeof *co); co->objectInfo = e->oi;
  co->imagePath = e->image; co->thumbnailPath = e->thumb; co->extractedJpgPath = e->extracted;
  long a = fsize(e->image), b = fsize(e->thumb), c = fsize(e->extracted);
  co->totalSize = (i32)((a > 0 ? a : 0) + (b > 0 ? b : 0) + (c > 0 ? c : 0));
}
static __thread CacheObject co_slot[2]; static __thread int co_turn;
static CacheObject *cache_at_l(int i) {
  if (i < 0 || i >= g.ncache) return NULL;
  CacheObject *co = &co_slot[co_turn ^= 1]; load_co(co, g.cache[i]); return co;
}
API CacheObject *PtpCache_GetFirstCachedObject(void) { LOCK(); g.cache_iter = 0; CacheObject *c = cache_at_l(0); UNLOCK(); return c; }
API CacheObject *PtpCache_GetNextCachedObject(void) { LOCK(); CacheObject *c = cache_at_l(++g.cache_iter); UNLOCK(); return c; }
API void PtpCache_LoadCacheObject(CacheObject *co) {
  if (!co) return;
  LOCK(); CacheEntry *e = centry_l(&co->objectInfo, 0); if (e) load_co(co, e); UNLOCK();
}

/* ---- the box's SD card ---- */
static int sd_err_l(void) { return !g.box_ok ? ERR_CONN : !g.sd_inserted ? SD_NOT_INIT : 0; }
API i16 Comms_SD_SetCurrentTime(void) { LOCK(); int r = g.box_ok ? OK : ERR_CONN; if (r == OK) g.sd_time_set = 1; UNLOCK(); return r; }
API i16 Comms_SD_SetTransferFlag(i8 on, const char *path, const char *folder) {
  LOCK(); int r = g.box_ok ? OK : ERR_CONN;
  if (r == OK) {
    g.auto_copy = on != 0;
    snprintf(g.sd_path, sizeof g.sd_path, "%s", path ? path : ""); snprintf(g.sd_folder, sizeof g.sd_folder, "%s", folder ? folder : "");
  }
  UNLOCK(); return r;
}
/* with no card in, the box answers OK with an empty status: total and free 0 */
API i16 Comms_SD_GetInfo(i64 *total, i64 *freeb) {
  LOCK(); int r = g.box_ok ? 0 : ERR_CONN; i64 size = g.sd_inserted ? g.sd_total : 0, used = 0;
  for (int i = 0; !r && size && i < g.nsd; i++) used += g.sd[i]->size;
  if (!r && total) *total = size;
  if (!r && freeb) *freeb = size - used;
  UNLOCK(); return r ? r : OK;
}
API i16 Comms_SD_GetAllFilenames(void **out, i32 *len) {
  LOCK(); int r = sd_err_l(); size_t cap = 1, o = 0;
  for (int i = 0; !r && i < g.nsd; i++) cap += strlen(g.sd[i]->name) + 1;
  char *b = tbuf(10, cap); b[0] = 0;
  for (int i = 0; !r && i < g.nsd; i++) o += sprintf(b + o, "%s%s", i ? ":" : "", g.sd[i]->name);
  if (out) *out = b;
  if (len) *len = r ? 0 : (i32)o;
  UNLOCK(); return r ? r : OK;
}
API i16 Comms_SD_DoesFileExist(const char *name, u8 *exists) {
  LOCK(); int r = sd_err_l(); if (!r && exists) *exists = sd_find(name) != NULL; UNLOCK(); return r ? r : OK;
}
API i16 Comms_SD_DeleteFile(const char *name) {
  LOCK(); int r = sd_err_l(), i;
  for (i = 0; !r && i < g.nsd && strcmp(g.sd[i]->name, name ? name : ""); i++) ;
  if (!r && i == g.nsd) r = SD_READ;
  if (!r) { SdFile *f = g.sd[i]; free(f->data); free(f->thumb); free(f); memmove(g.sd + i, g.sd + i + 1, sizeof(SdFile *) * (g.nsd - i - 1)); g.nsd--; }
  UNLOCK(); return r ? r : OK;
}
API i16 Comms_SD_Format(void) {
  LOCK(); int r = sd_err_l();
  while (!r && g.nsd) { SdFile *f = g.sd[--g.nsd]; free(f->data); free(f->thumb); free(f); }
  UNLOCK(); return r ? r : OK;
}
API i16 Comms_SD_SaveObjectFromCamera(PtpObjectInfo oi) {
  PtpObjectInfo k; oi_read(&oi, &k);
  if (k.objectId == -1) return ERR_INPUT;
  LOCK(); int r = sd_err_l(); if (!r) r = cam_err_l();
  Obj *o = r ? NULL : obj_find(k.objectId);
  if (!r && !o) r = 8201;
  if (o && !sd_add_l(o->name, o->data, o->size, o->thumb, o->tsize, o->date)) r = 21762;
  UNLOCK(); return r ? r : OK;
}

/* ---- sharing with LAN clients through the box ---- */
API i16 Comms_ToggleSharing(i8 on) { LOCK(); int r = g.box_ok ? OK : ERR_CONN; if (r == OK) g.share_on = on != 0; UNLOCK(); return r; }
API void Comms_SetLiveViewSharing(i8 on) { LOCK(); g.lv_share = on != 0; UNLOCK(); }
API i16 Comms_SendClientsCanSave(i8 on) { LOCK(); int r = g.box_ok ? OK : ERR_CONN; if (r == OK) g.clients_can_save = on != 0; UNLOCK(); return r; }
API i16 Native_SendImageToClients(PtpObjectInfo oi, i8 withThumb) {
  (void)withThumb; PtpObjectInfo k; oi_read(&oi, &k);
  u8 *d, *t; int size, ts;
  LOCK(); int r = g.share_on ? source_l(&k, &d, &size, &t, &ts, NULL) : ERR_CONN;
  if (!r) g.images_sent++;
  UNLOCK(); return r ? r : OK;
}
/* test hook: the camera card holds this many MB in all (shrinks the "Available Shots" count) */
API void PtpSim_SetCardTotalMb(int mb) { LOCK(); g.card_total = mb * MB; UNLOCK(); }
/* test hook: each exposure takes this long (like a real body), so the app's screens can follow a series */
API void PtpSim_SetShotSeconds(double s) { LOCK(); g.shot_s = s; UNLOCK(); }
