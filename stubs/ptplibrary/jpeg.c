/* Stand-in for the camera and the JalveBex box (the accessory), which cannot be had here.
 * Content generator: JPEG pictures made with libjpeg from state (a gradient seeded by the object
 * handle, a big digit counter, an optional zoom rectangle), a hand-built EXIF APP1 block, and the
 * RAW container (a header with TIFF blocks for the app's CR3 EXIF scan, then the full JPEG). */
#include "sim.h"
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <jpeglib.h>

static const u8 font[10][7] = {
  {0x0E,0x11,0x13,0x15,0x19,0x11,0x0E}, {0x04,0x0C,0x04,0x04,0x04,0x04,0x0E}, {0x0E,0x11,0x01,0x02,0x04,0x08,0x1F},
  {0x1F,0x02,0x04,0x02,0x01,0x11,0x0E}, {0x02,0x06,0x0A,0x12,0x1F,0x02,0x02}, {0x1F,0x10,0x1E,0x01,0x01,0x11,0x0E},
  {0x06,0x08,0x10,0x1E,0x11,0x11,0x0E}, {0x1F,0x01,0x02,0x04,0x08,0x08,0x08}, {0x0E,0x11,0x11,0x0E,0x11,0x11,0x0E},
  {0x0E,0x11,0x11,0x0F,0x01,0x02,0x0C} };

/* ---- minimal little-endian TIFF writer ---- */
typedef struct { uint16_t tag, type; uint32_t count; u8 val[32]; } TE;
static void w16(u8 *p, unsigned v) { p[0] = v & 0xFF; p[1] = (v >> 8) & 0xFF; }
static void w32(u8 *p, uint32_t v) { w16(p, v & 0xFFFF); w16(p + 2, v >> 16); }
static TE e_ascii(int tag, const char *s) { TE e = { tag, 2, (uint32_t)strlen(s) + 1, {0} }; memcpy(e.val, s, e.count); return e; }
static TE e_short(int tag, int v) { TE e = { tag, 3, 1, {0} }; w16(e.val, v); return e; }
static TE e_long(int tag, uint32_t v) { TE e = { tag, 4, 1, {0} }; w32(e.val, v); return e; }
static TE e_rat(int tag, uint32_t num, uint32_t den) { TE e = { tag, 5, 1, {0} }; w32(e.val, num); w32(e.val + 4, den); return e; }
static int tsize(int type) { return type == 3 ? 2 : type == 4 ? 4 : type == 5 ? 8 : 1; }
/* writes an IFD at pos (offsets relative to t), its out-of-line values after it; returns the end */
static int put_ifd(u8 *t, int pos, const TE *e, int n) {
  int data = pos + 2 + 12 * n + 4;
  w16(t + pos, n);
  for (int i = 0; i < n; i++) {
    u8 *p = t + pos + 2 + 12 * i; int sz = e[i].count * tsize(e[i].type);
    w16(p, e[i].tag); w16(p + 2, e[i].type); w32(p + 4, e[i].count);
    if (sz <= 4) { memset(p + 8, 0, 4); memcpy(p + 8, e[i].val, sz); }
    else { w32(p + 8, data); memcpy(t + data, e[i].val, sz); data += sz + (sz & 1); }
  }
  w32(t + pos + 2 + 12 * n, 0);
  return data;
}
/* mode 0: IFD0 + Exif IFD (JPEG APP1); 1: IFD0 only; 2: Exif entries in the first IFD (CR3 blocks) */
int tiff_block(u8 *t, const ExifInfo *ex, int mode) {
  char date[20]; struct tm tm; time_t tt = (time_t)ex->date; gmtime_r(&tt, &tm);
  strftime(date, sizeof date, "%Y:%m:%d %H:%M:%S", &tm);
  TE ifd0[6] = { e_ascii(0x10F, ex->make), e_ascii(0x110, ex->model), e_short(0x112, ex->orient),
                 e_ascii(0x132, date), e_long(0x8769, 0) };
  double et = ex->exposure;
  TE exif[5] = { et >= 1 ? e_rat(0x829A, (uint32_t)lround(et), 1) : e_rat(0x829A, 1, (uint32_t)lround(1 / et)),
                 e_rat(0x829D, (uint32_t)lround(ex->fnum * 10), 10), e_short(0x8827, ex->iso),
                 e_ascii(0x9003, date), e_rat(0x920A, ex->focal, 1) };
  memcpy(t, "II*\0", 4); w32(t + 4, 8);
  if (mode == 2) return put_ifd(t, 8, exif, 5);
  if (mode == 1) return put_ifd(t, 8, ifd0, 4);
  int end = put_ifd(t, 8, ifd0, 5);
  w32(t + 8 + 2 + 12 * 4 + 8, end);                   /* patch the Exif IFD pointer */
  return put_ifd(t, end, exif, 5);
}

u8 *jpeg_make(int w, int h, unsigned seed, int number, const ExifInfo *ex, const int *rect, int quality, int *len) {
  struct jpeg_compress_struct c; struct jpeg_error_mgr err;
  unsigned char *out = NULL; unsigned long olen = 0;
  c.err = jpeg_std_error(&err); jpeg_create_compress(&c); jpeg_mem_dest(&c, &out, &olen);
  c.image_width = w; c.image_height = h; c.input_components = 3; c.in_color_space = JCS_RGB;
  jpeg_set_defaults(&c); jpeg_set_quality(&c, quality, TRUE);
  if (ex) c.write_JFIF_header = FALSE;
  jpeg_start_compress(&c, TRUE);
  if (ex) { u8 app1[1024]; memcpy(app1, "Exif\0\0", 6); int n = tiff_block(app1 + 6, ex, 0); jpeg_write_marker(&c, JPEG_APP0 + 1, app1, 6 + n); }
  char digits[16]; snprintf(digits, sizeof digits, "%04d", number % 10000);
  int nd = (int)strlen(digits), s = h / 24 > 1 ? h / 24 : 1, tw = nd * 6 * s, x0 = (w - tw) / 2, y0 = (h - 7 * s) / 2;
  u8 *row = malloc(3 * w); unsigned b = (seed * 2654435761u) >> 24;
  for (int y = 0; y < h; y++) {
    for (int x = 0; x < w; x++) {
      u8 *px = row + 3 * x;
      px[0] = (u8)(x * 255 / w); px[1] = (u8)(y * 255 / h); px[2] = (u8)(b + (x + y) / 8);
      int gx = x - x0, gy = y - y0;
      if (gx >= 0 && gy >= 0 && gx < tw && gy < 7 * s) {
        int d = gx / (6 * s), cx = (gx / s) % 6, cy = gy / s;
        if (cx < 5 && (font[digits[d] - '0'][cy] >> (4 - cx) & 1)) px[0] = px[1] = px[2] = 255;
      }
      if (rect) {
        int in = x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
        int edge = in && (x < rect[0] + 2 || x >= rect[0] + rect[2] - 2 || y < rect[1] + 2 || y >= rect[1] + rect[3] - 2);
        if (edge) { px[0] = 255; px[1] = 220; px[2] = 0; }
      }
    }
    JSAMPROW r = row; jpeg_write_scanlines(&c, &r, 1);
  }
  free(row);
  jpeg_finish_compress(&c); jpeg_destroy_compress(&c);
  *len = (int)olen;
  return out;
}

/* RAW: 'ftyp crx' box, TIFF IFD0, two TIFF Exif blocks (the app parses the 2nd or the 3rd), the full
 * JPEG, then zero filler so the RAW is larger than the JPEG. */
u8 *raw_make(const ExifInfo *ex, const u8 *jpg, int jlen, int *len) {
  enum { FILL = 256 * 1024 };
  u8 head[2048] = {0}; int o = 24;
  memcpy(head, "\0\0\0\x18" "ftypcrx \0\0\0\1crx isom", 24);
  for (int k = 0; k < 3; k++) { int n = tiff_block(head + o, ex, k ? 2 : 1); o += (n + 15) & ~15; }
  u8 *r = calloc(1, o + jlen + FILL);
  memcpy(r, head, o); memcpy(r + o, jpg, jlen);
  *len = o + jlen + FILL;
  return r;
}
