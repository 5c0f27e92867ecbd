/*
 * Native half of com.draviren.bmplib (BmpDecoder, BmpEncoder); Debian has no BMP library, so the
 * format is read and written here. Decodes the uncompressed 1/4/8/16/24/32-bit forms (BI_RGB,
 * BI_BITFIELDS, BI_ALPHABITFIELDS) and RLE8/RLE4, with OS/2 core or Windows info headers; encodes
 * 24-bit BGR (COLOR) or 32-bit BGRA with a V4 header and an alpha mask (COLOR_ALPHA).
 */
#include "common.h"

#define DEC_EXC "com/draviren/bmplib/BmpDecoderException"
#define ENC_EXC "com/draviren/bmplib/BmpEncoderException"

static uint32_t u16(const uint8_t *p) { return p[0] | p[1] << 8; }
static uint32_t u32(const uint8_t *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }
static void put16(uint8_t *p, uint32_t v) { p[0] = (uint8_t)v; p[1] = (uint8_t)(v >> 8); }
static void put32(uint8_t *p, uint32_t v) { put16(p, v); put16(p + 2, v >> 16); }

typedef struct {
    const uint8_t *data;
    size_t len;
    int width, height, topDown, bpp, compression, colors, gray;
    uint32_t offset, mask[4]; /* pixel data offset; R, G, B, A masks of 16/32-bit pixels */
    uint8_t palette[256][3];  /* R, G, B */
} Bmp;

enum { BI_RGB = 0, BI_RLE8 = 1, BI_RLE4 = 2, BI_BITFIELDS = 3, BI_ALPHABITFIELDS = 6 };

/* Reads the headers and palette of d into b; NULL, or the error message. */
static const char *parse(Bmp *b, const uint8_t *d, size_t len) {
    uint32_t hs, pal, entry, i;
    memset(b, 0, sizeof(*b));
    b->data = d;
    b->len = len;
    if (len < 2 || d[0] != 'B' || d[1] != 'M') return "Not a BMP file";
    if (len < 18 || len < 14 + (size_t)(hs = u32(d + 14)) || hs < 12) return "Truncated file";
    b->offset = u32(d + 10);
    if (hs == 12) { /* OS/2 BITMAPCOREHEADER */
        b->width = (int)u16(d + 18);
        b->height = (int16_t)u16(d + 20);
        b->bpp = (int)u16(d + 24);
        entry = 3;
    } else if (hs >= 40) {
        b->width = (int32_t)u32(d + 18);
        b->height = (int32_t)u32(d + 22);
        b->bpp = (int)u16(d + 28);
        b->compression = (int)u32(d + 30);
        b->colors = (int)u32(d + 46);
        entry = 4;
    } else return "Unsupported BMP header";
    if (b->height < 0) {
        b->topDown = 1;
        b->height = -b->height;
    }
    if (b->width <= 0 || b->height <= 0) return "Bad image size";
    pal = 14 + hs;
    if (b->compression == BI_BITFIELDS || b->compression == BI_ALPHABITFIELDS) {
        /* masks follow a 40-byte header, or are part of a longer one */
        int n = b->compression == BI_ALPHABITFIELDS || hs >= 56 ? 4 : 3;
        if (b->bpp != 16 && b->bpp != 32) return "Unsupported BMP compression";
        if (len < 54 + 4 * (size_t)n) return "Truncated file";
        for (i = 0; i < (uint32_t)n; i++) b->mask[i] = u32(d + 54 + 4 * i);
        if (hs == 40) pal += 4 * n;
    } else if (b->bpp == 16) {
        b->mask[0] = 0x7c00; b->mask[1] = 0x3e0; b->mask[2] = 0x1f;
    } else if (b->bpp == 32) {
        b->mask[0] = 0xff0000; b->mask[1] = 0xff00; b->mask[2] = 0xff;
    }
    if (b->compression != BI_RGB && b->compression != BI_BITFIELDS && b->compression != BI_ALPHABITFIELDS
        && !(b->compression == BI_RLE8 && b->bpp == 8) && !(b->compression == BI_RLE4 && b->bpp == 4))
        return "Unsupported BMP compression";
    if (b->bpp != 1 && b->bpp != 4 && b->bpp != 8 && b->bpp != 16 && b->bpp != 24 && b->bpp != 32)
        return "Unsupported bit count";
    if (b->bpp <= 8) {
        if (b->colors <= 0 || b->colors > 1 << b->bpp) b->colors = 1 << b->bpp;
        if (len < pal + (size_t)b->colors * entry) return "Truncated file";
        b->gray = 1;
        for (i = 0; i < (uint32_t)b->colors; i++) {
            const uint8_t *p = d + pal + i * entry;
            b->palette[i][0] = p[2]; b->palette[i][1] = p[1]; b->palette[i][2] = p[0];
            if (p[0] != p[1] || p[1] != p[2]) b->gray = 0;
        }
    }
    if (b->compression != BI_RLE8 && b->compression != BI_RLE4) {
        size_t row = ((size_t)b->width * b->bpp + 31) / 32 * 4;
        if (b->offset > len || (len - b->offset) / row < (size_t)b->height) return "Truncated file";
        /* a 32-bit BI_RGB file has no alpha mask, but its fourth bytes are alpha if any is set */
        if (b->bpp == 32 && b->compression == BI_RGB) {
            size_t x, y;
            for (y = 0; y < (size_t)b->height && !b->mask[3]; y++)
                for (x = 0; x < (size_t)b->width; x++)
                    if (d[b->offset + y * row + x * 4 + 3]) { b->mask[3] = 0xff000000u; break; }
        }
    }
    return NULL;
}

/* The channel of v under mask, scaled to 0..255. */
static uint8_t channel(uint32_t v, uint32_t mask) {
    int shift;
    if (!mask) return 0;
    shift = __builtin_ctz(mask);
    return (uint8_t)((uint64_t)((v & mask) >> shift) * 255 / (mask >> shift));
}

/* Palette indexes of an RLE8/RLE4 image, top row first; NULL, or the error message. */
static const char *unpack_rle(const Bmp *b, uint8_t *idx) {
    const uint8_t *d = b->data;
    size_t p = b->offset;
    int x = 0, y = 0, rle4 = b->compression == BI_RLE4, i;
#define PUT(v) do { if (x < b->width && y < b->height) idx[(size_t)(b->topDown ? y : b->height - 1 - y) * b->width + x] = (uint8_t)(v); x++; } while (0)
    for (;;) {
        int n, c;
        if (p + 2 > b->len) return "Truncated file";
        n = d[p];
        c = d[p + 1];
        p += 2;
        if (n) /* a run of n pixels; RLE4 alternates the two nibbles */
            for (i = 0; i < n; i++) PUT(rle4 ? (i & 1 ? c & 15 : c >> 4) : c);
        else if (c == 0) { x = 0; y++; } /* end of line */
        else if (c == 1) break;           /* end of bitmap */
        else if (c == 2) {                /* delta */
            if (p + 2 > b->len) return "Truncated file";
            x += d[p];
            y += d[p + 1];
            p += 2;
        } else { /* c literal pixels, padded to a 16-bit boundary */
            size_t bytes = rle4 ? (size_t)(c + 1) / 2 : (size_t)c;
            if (p + bytes > b->len) return "Truncated file";
            for (i = 0; i < c; i++) PUT(rle4 ? (i & 1 ? d[p + i / 2] & 15 : d[p + i / 2] >> 4) : d[p + i]);
            p += (bytes + 1) & ~(size_t)1;
        }
    }
#undef PUT
    return NULL;
}

/* The pixels of b as an RGBA_8 image; NULL, with *error set. */
static NImage *decode(const Bmp *b, const char **error) {
    NImage *im = nimage_new(b->width, b->height, FMT_RGBA_8);
    uint8_t *idx = NULL;
    size_t row = ((size_t)b->width * b->bpp + 31) / 32 * 4, x, y;
    if (!im || ((b->compression == BI_RLE8 || b->compression == BI_RLE4)
                && (!(idx = (uint8_t *)calloc((size_t)b->width, b->height)) || (*error = unpack_rle(b, idx))))) {
        if (!*error) *error = "Out of memory";
        nimage_free(im);
        free(idx);
        return NULL;
    }
    for (y = 0; y < (size_t)b->height; y++) {
        const uint8_t *src = idx ? NULL : b->data + b->offset + (b->topDown ? y : b->height - 1 - y) * row;
        uint8_t *out = im->pixels + y * b->width * 4;
        for (x = 0; x < (size_t)b->width; x++, out += 4) {
            if (b->bpp <= 8) {
                int i = idx ? idx[y * b->width + x]
                      : b->bpp == 8 ? src[x]
                      : b->bpp == 4 ? src[x / 2] >> (x & 1 ? 0 : 4) & 15
                      : src[x / 8] >> (7 - (x & 7)) & 1;
                if (i < b->colors) memcpy(out, b->palette[i], 3);
                out[3] = 255;
            } else if (b->bpp == 24) {
                out[0] = src[3 * x + 2]; out[1] = src[3 * x + 1]; out[2] = src[3 * x]; out[3] = 255;
            } else {
                uint32_t v = b->bpp == 16 ? u16(src + 2 * x) : u32(src + 4 * x);
                out[0] = channel(v, b->mask[0]);
                out[1] = channel(v, b->mask[1]);
                out[2] = channel(v, b->mask[2]);
                out[3] = b->mask[3] ? channel(v, b->mask[3]) : 255;
            }
        }
    }
    free(idx);
    im->srcBpc = 8;
    im->colorSpace = b->gray ? CS_GRAY : b->mask[3] ? CS_COLOR_ALPHA : CS_COLOR;
    return im;
}

/* Parses file and sets the header fields; 0 with an exception thrown on failure. */
static int read_header(JNIEnv *env, jobject self, jobject file, Bmp *b) {
    NBuffer *nb = nb_of(env, file);
    const char *error = nb && nb->data ? parse(b, nb->data, (size_t)nb->dataLen) : "No data";
    if (error) {
        throw_new(env, DEC_EXC, error);
        return 0;
    }
    set_field(env, self, "width", "I", b->width);
    set_field(env, self, "height", "I", b->height);
    set_field(env, self, "bitDepth", "B", 8);
    set_field(env, self, "hasAlpha", "Z", b->mask[3] != 0);
    set_field(env, self, "isGrayscale", "Z", b->gray);
    return 1;
}

/* The decoder keeps no state between calls: each one reads the whole buffer. */
JNIEXPORT void JNICALL Java_com_draviren_bmplib_BmpDecoder_createDecoderNative(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_draviren_bmplib_BmpDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_draviren_bmplib_BmpDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    Bmp b;
    read_header(env, self, file, &b);
}

JNIEXPORT jobject JNICALL Java_com_draviren_bmplib_BmpDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    Bmp b;
    const char *error = NULL;
    NImage *im;
    if (!read_header(env, self, file, &b)) return NULL;
    if (!(im = decode(&b, &error))) {
        throw_new(env, DEC_EXC, error);
        return NULL;
    }
    return nimage_new_object(env, im);
}

/* Encoder: handle holds an Out (common.h) with the last encoded file. */
JNIEXPORT void JNICALL Java_com_draviren_bmplib_BmpEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    out_create(env, self, ENC_EXC);
}

JNIEXPORT void JNICALL Java_com_draviren_bmplib_BmpEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    out_destroy(env, self);
}

JNIEXPORT void JNICALL Java_com_draviren_bmplib_BmpEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject image, jobject params) {
    Out *out = out_of(env, self);
    NImage *im = nimage_of(env, image);
    jclass pc = (*env)->GetObjectClass(env, params);
    int cs = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, pc, "colorspace", "I"));
    int alpha = cs == CS_COLOR_ALPHA, bpp = alpha ? 32 : 24, hs = alpha ? 108 : 40;
    size_t row, size, x, y;
    uint8_t *rgba, *d;
    if (cs != CS_COLOR && cs != CS_COLOR_ALPHA) {
        throw_new(env, ENC_EXC, "Only COLOR and COLOR_ALPHA are supported");
        return;
    }
    row = ((size_t)im->width * bpp + 31) / 32 * 4;
    size = 14 + hs + row * im->height;
    if (size > INT32_MAX) {
        throw_new(env, ENC_EXC, "Image too large");
        return;
    }
    if (!(rgba = (uint8_t *)nimage_rgba(im, 8, NULL, NULL)) || !(d = (uint8_t *)calloc(size, 1))) {
        free(rgba);
        throw_new(env, ENC_EXC, "Out of memory");
        return;
    }
    d[0] = 'B'; d[1] = 'M';
    put32(d + 2, (uint32_t)size);
    put32(d + 10, 14 + hs);
    put32(d + 14, hs);
    put32(d + 18, im->width);
    put32(d + 22, im->height); /* bottom-up rows */
    put16(d + 26, 1);
    put16(d + 28, bpp);
    put32(d + 30, alpha ? BI_BITFIELDS : BI_RGB);
    put32(d + 34, (uint32_t)(row * im->height));
    put32(d + 38, 2835); /* 72 dpi */
    put32(d + 42, 2835);
    if (alpha) {
        put32(d + 54, 0xff0000); put32(d + 58, 0xff00); put32(d + 62, 0xff); put32(d + 66, 0xff000000u);
        put32(d + 70, 0x73524742); /* LCS_sRGB */
    }
    for (y = 0; y < (size_t)im->height; y++) {
        const uint8_t *src = rgba + (im->height - 1 - y) * (size_t)im->width * 4;
        uint8_t *dst = d + 14 + hs + y * row;
        for (x = 0; x < (size_t)im->width; x++, src += 4) {
            *dst++ = src[2]; *dst++ = src[1]; *dst++ = src[0];
            if (alpha) *dst++ = src[3];
        }
    }
    free(rgba);
    free(out->data);
    out->data = d;
    out->len = out->cap = size;
}

JNIEXPORT jobject JNICALL Java_com_draviren_bmplib_BmpEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    return out_finish(env, self, ENC_EXC);
}
