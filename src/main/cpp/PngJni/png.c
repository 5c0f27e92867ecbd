/*
 * Native half of com.draviren.pnglib (PngDecoder, PngEncoder) on libpng, which has no APNG
 * support: the acTL/fcTL/fdAT chunks are handled here. Each animation frame is decoded by handing
 * libpng a PNG made of the file's IHDR (with the frame's size), the chunks before the first IDAT,
 * and the frame's data as IDAT; frames are then composited with their blend and dispose ops.
 * Each frame of an animation to write is encoded by libpng alone and its IDAT data re-wrapped as
 * fdAT. Images come out as RGBA_8, or RGBA_16 for 16-bit files (machine byte order).
 */
#include "common.h"

#include <png.h>
#include <zlib.h>

#define DEC_EXC "com/draviren/pnglib/PngDecoderException"
#define ENC_EXC "com/draviren/pnglib/PngEncoderException"

static uint32_t be32(const uint8_t *p) { return (uint32_t)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }
static void put_be32(uint8_t *p, uint32_t v) { p[0] = (uint8_t)(v >> 24); p[1] = (uint8_t)(v >> 16); p[2] = (uint8_t)(v >> 8); p[3] = (uint8_t)v; }

static const uint8_t SIGNATURE[8] = {137, 'P', 'N', 'G', '\r', '\n', 26, '\n'};

/* Appends a chunk: length, type, head (headLen bytes, e.g. a sequence number), data, CRC. */
static int out_chunk(Out *o, const char *type, const uint8_t *head, size_t headLen, const uint8_t *data, size_t len) {
    uint8_t b[8];
    uLong crc = crc32(0, (const Bytef *)type, 4);
    put_be32(b, (uint32_t)(headLen + len));
    memcpy(b + 4, type, 4);
    if (headLen) crc = crc32(crc, head, (uInt)headLen);
    if (len) crc = crc32(crc, data, (uInt)len);
    if (!out_put(o, b, 8) || (headLen && !out_put(o, head, headLen)) || (len && !out_put(o, data, len))) return 0;
    put_be32(b, (uint32_t)crc);
    return out_put(o, b, 4);
}

/* Walks the chunks of a PNG: *pos starts at 8; gives 0 at the end or at a chunk cut short. */
static int next_chunk(const uint8_t *d, size_t len, size_t *pos, const uint8_t **type, const uint8_t **data, uint32_t *n) {
    if (*pos + 12 > len || (*n = be32(d + *pos)) > len - *pos - 12) return 0;
    *type = d + *pos + 4;
    *data = d + *pos + 8;
    *pos += 12 + (size_t)*n;
    return 1;
}

static void on_error(png_structp png, png_const_charp msg) {
    char *buf = (char *)png_get_error_ptr(png);
    strncpy(buf, msg, 127);
    buf[127] = 0;
    png_longjmp(png, 1);
}

static void on_warning(png_structp png, png_const_charp msg) {}

typedef struct {
    const uint8_t *data;
    size_t len, pos;
} Reader;

static void read_mem(png_structp png, png_bytep buf, png_size_t n) {
    Reader *r = (Reader *)png_get_io_ptr(png);
    if (r->len - r->pos < n) png_error(png, "Truncated file");
    memcpy(buf, r->data + r->pos, n);
    r->pos += n;
}

typedef struct {
    int width, height, depth, colorSpace, alpha;
} PngInfo;

static int is_little_endian(void) {
    const uint16_t one = 1;
    return *(const uint8_t *)&one;
}

/* Reads the PNG d into info and, unless image is NULL, its pixels (with the ICC profile) into a
 * new *image. 0 with msg (128 bytes) set on failure. */
static int read_png(const uint8_t *d, size_t len, PngInfo *info, NImage **image, char *msg) {
    png_structp png = png_create_read_struct(PNG_LIBPNG_VER_STRING, msg, on_error, on_warning);
    png_infop pi = png ? png_create_info_struct(png) : NULL;
    NImage *volatile im = NULL;
    png_bytep *volatile rows = NULL;
    Reader r = {d, len, 0};
    png_uint_32 w, h, y;
    png_charp name;
    png_bytep icc;
    png_uint_32 iccLen;
    int depth, ct, comp;
    if (!pi) {
        strcpy(msg, "Out of memory");
        png_destroy_read_struct(&png, NULL, NULL);
        return 0;
    }
    if (setjmp(png_jmpbuf(png))) {
        png_destroy_read_struct(&png, &pi, NULL);
        nimage_free(im);
        free(rows);
        return 0;
    }
    png_set_read_fn(png, &r, read_mem);
    png_read_info(png, pi);
    png_get_IHDR(png, pi, &w, &h, &depth, &ct, NULL, NULL, NULL);
    info->width = (int)w;
    info->height = (int)h;
    info->depth = ct == PNG_COLOR_TYPE_PALETTE ? 8 : depth;
    info->alpha = (ct & PNG_COLOR_MASK_ALPHA) || png_get_valid(png, pi, PNG_INFO_tRNS);
    info->colorSpace = (ct & PNG_COLOR_MASK_COLOR ? CS_COLOR : CS_GRAY) + info->alpha;
    if (image) {
        png_set_expand(png);
        png_set_gray_to_rgb(png);
        if (!info->alpha) png_set_add_alpha(png, 0xffff, PNG_FILLER_AFTER);
        if (depth == 16 && is_little_endian()) png_set_swap(png);
        png_set_interlace_handling(png);
        png_read_update_info(png, pi);
        if (!(im = nimage_new((int)w, (int)h, depth == 16 ? FMT_RGBA_16 : FMT_RGBA_8))
            || !(rows = (png_bytep *)malloc(h * sizeof(png_bytep))))
            png_error(png, "Out of memory");
        for (y = 0; y < h; y++) rows[y] = im->pixels + (size_t)y * w * 4 * nimage_bpc(im->format);
        png_read_image(png, rows);
        if (png_get_iCCP(png, pi, &name, &comp, &icc, &iccLen)) nimage_set_icc(im, icc, iccLen);
        im->srcBpc = info->depth;
        im->colorSpace = info->colorSpace;
        *image = im;
    }
    png_destroy_read_struct(&png, &pi, NULL);
    free(rows);
    return 1;
}

/* Frame and play counts from the acTL chunk before the image data: 1 and 0 for a still PNG. */
static void read_actl(const uint8_t *d, size_t len, int *frames, int *plays) {
    size_t pos = 8;
    const uint8_t *type, *data;
    uint32_t n;
    *frames = 1;
    *plays = 0;
    while (next_chunk(d, len, &pos, &type, &data, &n) && memcmp(type, "IDAT", 4))
        if (!memcmp(type, "acTL", 4) && n >= 8) {
            *frames = (int)be32(data);
            *plays = (int)be32(data + 4);
        }
}

/* Reads the header of file and sets the fields; the buffer, or NULL with an exception thrown. */
static NBuffer *read_header(JNIEnv *env, jobject self, jobject file, PngInfo *info, NImage **image) {
    NBuffer *nb = nb_of(env, file);
    char msg[128] = "No data";
    int frames, plays;
    if (!nb || !nb->data || !read_png(nb->data, (size_t)nb->dataLen, info, image, msg)) {
        throw_new(env, DEC_EXC, msg);
        return NULL;
    }
    read_actl(nb->data, (size_t)nb->dataLen, &frames, &plays);
    set_field(env, self, "width", "I", info->width);
    set_field(env, self, "height", "I", info->height);
    set_field(env, self, "bitDepth", "B", info->depth);
    set_field(env, self, "hasAlpha", "Z", info->alpha);
    set_field(env, self, "colorSpace", "I", info->colorSpace);
    set_field(env, self, "frameCount", "I", frames);
    set_field(env, self, "repeatCount", "I", plays);
    return nb;
}

/* The decoder keeps no state between calls: each one reads the whole buffer. */
JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngDecoder_createDecoderNative(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    PngInfo info;
    read_header(env, self, file, &info, NULL);
}

JNIEXPORT jobject JNICALL Java_com_draviren_pnglib_PngDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    PngInfo info;
    NImage *im = NULL;
    return read_header(env, self, file, &info, &im) ? nimage_new_object(env, im) : NULL;
}

static uint32_t channel_get(const NImage *im, size_t i) {
    return im->format == FMT_RGBA_16 ? ((const uint16_t *)im->pixels)[i] : im->pixels[i];
}

static void channel_set(NImage *im, size_t i, uint32_t v) {
    if (im->format == FMT_RGBA_16) ((uint16_t *)im->pixels)[i] = (uint16_t)v;
    else im->pixels[i] = (uint8_t)v;
}

/* Draws frame f at (x0, y0) on the canvas: replacing the pixels (APNG_BLEND_OP_SOURCE) or alpha
 * blending over them (APNG_BLEND_OP_OVER), both in straight alpha. */
static void compose(NImage *canvas, const NImage *f, int x0, int y0, int over) {
    double max = canvas->format == FMT_RGBA_16 ? 65535 : 255;
    int x, y, c;
    for (y = 0; y < f->height && y0 + y < canvas->height; y++)
        for (x = 0; x < f->width && x0 + x < canvas->width; x++) {
            size_t s = ((size_t)y * f->width + x) * 4, t = ((size_t)(y0 + y) * canvas->width + x0 + x) * 4;
            double sa = channel_get(f, s + 3), da, oa;
            if (!over || sa == max) {
                for (c = 0; c < 4; c++) channel_set(canvas, t + c, channel_get(f, s + c));
                continue;
            }
            if (sa == 0) continue;
            da = channel_get(canvas, t + 3) * (max - sa) / max;
            oa = sa + da;
            for (c = 0; c < 3; c++)
                channel_set(canvas, t + c, (uint32_t)((channel_get(f, s + c) * sa + channel_get(canvas, t + c) * da) / oa + 0.5));
            channel_set(canvas, t + 3, (uint32_t)(oa + 0.5));
        }
}

static void clear_rect(NImage *canvas, int x0, int y0, int w, int h) {
    size_t px = 4 * nimage_bpc(canvas->format);
    int y;
    for (y = y0; y < y0 + h && y < canvas->height; y++)
        memset(canvas->pixels + ((size_t)y * canvas->width + x0) * px, 0,
               (size_t)(x0 + w > canvas->width ? canvas->width - x0 : w) * px);
}

/* One frame of an APNG: its fcTL fields and image data. */
typedef struct {
    int width, height, x, y, durationMs, dispose, blend;
    Out data;
} Frame;

/* Decodes frame fr of the APNG d (IHDR data ihdr, chunks before IDAT in prefix) and composites it
 * onto canvas; a copy of the canvas goes to *shown. NULL, or the error message (in msg). */
static const char *render_frame(const uint8_t *ihdr, const Out *prefix, Frame *fr, NImage *canvas, NImage *saved,
                                int first, NImage **shown, char *msg) {
    Out png = {0};
    uint8_t head[13];
    PngInfo info;
    NImage *f = NULL;
    int ok;
    memcpy(head, ihdr, 13);
    put_be32(head, (uint32_t)fr->width);
    put_be32(head + 4, (uint32_t)fr->height);
    ok = out_put(&png, SIGNATURE, 8) && out_chunk(&png, "IHDR", NULL, 0, head, 13) && out_put(&png, prefix->data, prefix->len)
         && out_chunk(&png, "IDAT", NULL, 0, fr->data.data, fr->data.len) && out_chunk(&png, "IEND", NULL, 0, NULL, 0);
    if (!ok) strcpy(msg, "Out of memory");
    else if (fr->x < 0 || fr->y < 0 || (int64_t)fr->x + fr->width > canvas->width || (int64_t)fr->y + fr->height > canvas->height) {
        strcpy(msg, "Frame outside the image");
        ok = 0;
    } else ok = read_png(png.data, png.len, &info, &f, msg);
    free(png.data);
    if (!ok) return msg;
    if (first) { /* frames are drawn on a transparent canvas; the first has nothing to go back to */
        memset(canvas->pixels, 0, nimage_size(canvas));
        if (fr->dispose == 2) fr->dispose = 1;
    }
    if (fr->dispose == 2) memcpy(saved->pixels, canvas->pixels, nimage_size(canvas));
    compose(canvas, f, fr->x, fr->y, fr->blend == 1);
    nimage_free(f);
    if (!(*shown = nimage_new(canvas->width, canvas->height, canvas->format))) return strcpy(msg, "Out of memory");
    memcpy((*shown)->pixels, canvas->pixels, nimage_size(canvas));
    (*shown)->srcBpc = canvas->srcBpc;
    (*shown)->colorSpace = canvas->colorSpace;
    nimage_set_icc(*shown, canvas->icc, (size_t)canvas->iccLen);
    if (fr->dispose == 1) clear_rect(canvas, fr->x, fr->y, fr->width, fr->height);
    else if (fr->dispose == 2) memcpy(canvas->pixels, saved->pixels, nimage_size(canvas));
    return NULL;
}

/* Every frame of an APNG (or the one image of a still PNG) as an ImageSequence. */
JNIEXPORT jobject JNICALL Java_com_draviren_pnglib_PngDecoder_decodeFramesNative(JNIEnv *env, jobject self, jobject file) {
    PngInfo info;
    NImage *canvas = NULL, *saved = NULL, **images = NULL;
    int *durations = NULL, count = 0, frames, plays, seen_idat = 0, pending = 0, i, n0;
    const uint8_t *d, *type, *data;
    Out prefix = {0};
    Frame fr;
    char msg[128] = "Out of memory";
    const char *error = NULL;
    size_t pos = 8, len;
    uint32_t n;
    NBuffer *nb = read_header(env, self, file, &info, &canvas);
    jobject result = NULL;
    if (!nb) return NULL;
    d = nb->data;
    len = (size_t)nb->dataLen;
    read_actl(d, len, &frames, &plays);
    n0 = frames > 0 && frames < 100000 ? frames : 1;
    memset(&fr, 0, sizeof(fr));
    if (!(images = (NImage **)calloc(n0, sizeof(NImage *))) || !(durations = (int *)calloc(n0, sizeof(int)))
        || !(saved = nimage_new(canvas->width, canvas->height, canvas->format)))
        error = msg;
    else {
        int animated = 0;
        for (;;) {
            int more = next_chunk(d, len, &pos, &type, &data, &n), end = !more || !memcmp(type, "IEND", 4);
            if (pending && (end || !memcmp(type, "fcTL", 4))) { /* the previous frame is complete */
                if (count == n0) {
                    NImage **pi = (NImage **)realloc(images, 2 * n0 * sizeof(NImage *));
                    int *pd = pi ? (int *)realloc(durations, 2 * n0 * sizeof(int)) : NULL;
                    if (pi) images = pi;
                    if (pd) durations = pd;
                    if (!pd) { error = msg; break; }
                    n0 *= 2;
                }
                if ((error = render_frame(d + 16, &prefix, &fr, canvas, saved, count == 0, &images[count], msg))) break;
                durations[count++] = fr.durationMs;
                fr.data.len = 0;
                pending = 0;
            }
            if (end) break;
            if (!memcmp(type, "acTL", 4)) animated = 1;
            else if (!memcmp(type, "fcTL", 4) && n >= 26 && animated) {
                uint32_t num = (uint32_t)data[20] << 8 | data[21], den = (uint32_t)data[22] << 8 | data[23];
                fr.width = (int)be32(data + 4);
                fr.height = (int)be32(data + 8);
                fr.x = (int)be32(data + 12);
                fr.y = (int)be32(data + 16);
                fr.durationMs = (int)(num * 1000 / (den ? den : 100));
                fr.dispose = data[24];
                fr.blend = data[25];
                pending = 1;
            } else if (!memcmp(type, "IDAT", 4)) {
                seen_idat = 1;
                if (pending && !out_put(&fr.data, data, n)) { error = msg; break; }
            } else if (!memcmp(type, "fdAT", 4)) {
                if (pending && n >= 4 && !out_put(&fr.data, data + 4, n - 4)) { error = msg; break; }
            } else if (!seen_idat && memcmp(type, "IHDR", 4) && memcmp(type, "fcTL", 4)
                       && !out_chunk(&prefix, (const char *)type, NULL, 0, data, n)) {
                error = msg;
                break;
            }
        }
        if (!error && !count) { /* a still PNG: its one image */
            images[count] = canvas;
            canvas = NULL;
            durations[count++] = 0;
        }
    }
    if (error) {
        for (i = 0; images && i < count; i++) nimage_free(images[i]);
        throw_new(env, DEC_EXC, error);
    } else result = nimage_new_sequence(env, images, durations, count);
    nimage_free(canvas);
    nimage_free(saved);
    free(images);
    free(durations);
    free(prefix.data);
    free(fr.data.data);
    return result;
}

/* Encoder: handle holds an Out (common.h). */

JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    out_create(env, self, ENC_EXC);
}

JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    out_destroy(env, self);
}

static void write_mem(png_structp png, png_bytep buf, png_size_t n) {
    if (!out_put((Out *)png_get_io_ptr(png), buf, n)) png_error(png, "Out of memory");
}

static void flush_mem(png_structp png) {}

/* PngEncoderParams: depth is a BitDepth ordinal (BIT_16 = 3), colorspace a ColorSpace ordinal,
 * compressionLevel 0..1 of zlib's 0-9. */
typedef struct {
    int deep, colorSpace, level;
} Params;

static Params read_params(JNIEnv *env, jobject params) {
    jclass c = (*env)->GetObjectClass(env, params);
    Params p;
    float level = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, c, "compressionLevel", "F"));
    p.deep = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, c, "depth", "I")) == 3;
    p.colorSpace = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, c, "colorspace", "I"));
    p.level = level <= 0 ? 0 : level >= 1 ? 9 : (int)(level * 9 + 0.5f);
    return p;
}

/* Writes im as a whole PNG into out; 0 with msg (128 bytes) set on failure. Gray colour spaces
 * take the luma of the pixels (exact for gray ones). */
static int write_png(const NImage *im, const Params *p, Out *out, char *msg) {
    static const int types[] = {PNG_COLOR_TYPE_GRAY, PNG_COLOR_TYPE_GRAY_ALPHA, PNG_COLOR_TYPE_RGB, PNG_COLOR_TYPE_RGBA};
    static const int channels[] = {1, 2, 3, 4};
    png_structp png = png_create_write_struct(PNG_LIBPNG_VER_STRING, msg, on_error, on_warning);
    png_infop pi = png ? png_create_info_struct(png) : NULL;
    void *volatile rgba = NULL;
    png_bytep volatile row = NULL;
    int cs = p->colorSpace < 0 || p->colorSpace > 3 ? CS_COLOR_ALPHA : p->colorSpace, ch = channels[cs];
    size_t x, y, w = (size_t)im->width;
    if (!pi) {
        strcpy(msg, "Out of memory");
        png_destroy_write_struct(&png, NULL);
        return 0;
    }
    if (setjmp(png_jmpbuf(png))) {
        png_destroy_write_struct(&png, &pi);
        free(rgba);
        free(row);
        return 0;
    }
    if (!(rgba = nimage_rgba(im, p->deep ? 16 : 8, NULL, NULL)) || !(row = (png_bytep)malloc(w * 4 * 2)))
        png_error(png, "Out of memory");
    png_set_write_fn(png, out, write_mem, flush_mem);
    png_set_benign_errors(png, 1); /* a profile libpng rejects is left out */
    png_set_IHDR(png, pi, (png_uint_32)im->width, (png_uint_32)im->height, p->deep ? 16 : 8, types[cs],
                 PNG_INTERLACE_NONE, PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
    png_set_compression_level(png, p->level);
    if (im->icc && im->iccLen > 0)
        png_set_iCCP(png, pi, "ICC Profile", PNG_COMPRESSION_TYPE_BASE, im->icc, (png_uint_32)im->iccLen);
    png_write_info(png, pi);
    for (y = 0; y < (size_t)im->height; y++) {
        for (x = 0; x < w; x++) {
            uint32_t v[4], c;
            for (c = 0; c < 4; c++)
                v[c] = p->deep ? ((const uint16_t *)rgba)[(y * w + x) * 4 + c] : ((const uint8_t *)rgba)[(y * w + x) * 4 + c];
            if (cs <= CS_GRAY_ALPHA) {
                v[0] = (v[0] * 6966 + v[1] * 23436 + v[2] * 2366 + 16384) >> 15; /* BT.709 luma */
                v[1] = v[3];
            }
            for (c = 0; c < (uint32_t)ch; c++) {
                if (p->deep) {
                    row[(x * ch + c) * 2] = (png_byte)(v[c] >> 8);
                    row[(x * ch + c) * 2 + 1] = (png_byte)v[c];
                } else row[x * ch + c] = (png_byte)v[c];
            }
        }
        png_write_row(png, row);
    }
    png_write_end(png, pi);
    png_destroy_write_struct(&png, &pi);
    free(rgba);
    free(row);
    return 1;
}

JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject image, jobject params) {
    Out *out = out_of(env, self);
    Params p = read_params(env, params);
    char msg[128];
    out->len = 0;
    if (!write_png(nimage_of(env, image), &p, out, msg)) {
        out->len = 0;
        throw_new(env, ENC_EXC, msg);
    }
}

/* Writes the frames as an APNG that loops forever: frame 0 is the default image (IDAT), the
 * others follow as fdAT; every frame covers the canvas and replaces it. */
JNIEXPORT void JNICALL Java_com_draviren_pnglib_PngEncoder_encodeSequenceNative(JNIEnv *env, jobject self, jobject sequence, jobject params) {
    Out *out = out_of(env, self);
    Params p = read_params(env, params);
    NImage **images;
    int *durations, count = nimage_sequence_frames(env, sequence, &images, &durations), i;
    uint32_t seq = 0;
    Out one = {0};
    char msg[128] = "Out of memory";
    const char *error = NULL;
    if (count < 0) return;
    out->len = 0;
    if (count == 0 || !images[0]) error = "No frames";
    for (i = 0; !error && i < count; i++) {
        const uint8_t *type, *data;
        uint8_t b[26];
        size_t pos = 8;
        uint32_t n, ms = durations[i] < 0 ? 0 : (uint32_t)durations[i];
        int before = 1, ok = 1;
        if (!images[i] || images[i]->width != images[0]->width || images[i]->height != images[0]->height) {
            error = "Frames differ in size";
            break;
        }
        one.len = 0;
        if (!write_png(images[i], &p, &one, msg)) {
            error = msg;
            break;
        }
        put_be32(b, seq++);
        put_be32(b + 4, (uint32_t)images[i]->width);
        put_be32(b + 8, (uint32_t)images[i]->height);
        put_be32(b + 12, 0);
        put_be32(b + 16, 0);
        b[20] = (uint8_t)((ms > 65535 ? ms / 10 : ms) >> 8); /* delay as ms/1000, or cs/100 if longer */
        b[21] = (uint8_t)(ms > 65535 ? ms / 10 : ms);
        b[22] = ms > 65535 ? 0 : 1000 >> 8;
        b[23] = ms > 65535 ? 100 : 1000 & 255;
        b[24] = 0; /* APNG_DISPOSE_OP_NONE */
        b[25] = 0; /* APNG_BLEND_OP_SOURCE */
        if (i == 0) ok = out_put(out, SIGNATURE, 8);
        while (ok && next_chunk(one.data, one.len, &pos, &type, &data, &n) && memcmp(type, "IEND", 4)) {
            if (!memcmp(type, "IDAT", 4)) {
                if (before) ok = out_chunk(out, "fcTL", NULL, 0, b, 26);
                before = 0;
                if (i == 0) ok = ok && out_chunk(out, "IDAT", NULL, 0, data, n);
                else {
                    uint8_t s[4];
                    put_be32(s, seq++);
                    ok = ok && out_chunk(out, "fdAT", s, 4, data, n);
                }
            } else if (i == 0) { /* IHDR, then acTL, then the other chunks before the image data */
                ok = out_chunk(out, (const char *)type, NULL, 0, data, n);
                if (ok && !memcmp(type, "IHDR", 4)) {
                    uint8_t actl[8];
                    put_be32(actl, (uint32_t)count);
                    put_be32(actl + 4, 0);
                    ok = out_chunk(out, "acTL", NULL, 0, actl, 8);
                }
            }
        }
        if (!ok) error = "Out of memory";
    }
    if (!error && !out_chunk(out, "IEND", NULL, 0, NULL, 0)) error = "Out of memory";
    if (error) {
        out->len = 0;
        throw_new(env, ENC_EXC, error);
    }
    free(one.data);
    free(images);
    free(durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_pnglib_PngEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    return out_finish(env, self, ENC_EXC);
}
