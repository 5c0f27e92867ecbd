/*
 * Channel access of ImageJni: every BitmapFormat read and written as float 0..1 (integer formats
 * clamp and round on the way back), and the colour work shared by image.c and render.c.
 */
#ifndef IMAGEJNI_PIXELS_H
#define IMAGEJNI_PIXELS_H

#include "../common.h"

static inline float ch_load(int format, const void *p, size_t i) {
    switch (format) {
    case FMT_RGBA_8: return ((const uint8_t *)p)[i] / 255.0f;
    case FMT_RGBA_16: return ((const uint16_t *)p)[i] / 65535.0f;
    case FMT_RGBA_F16: return nimage_half(((const uint16_t *)p)[i]);
    default: return ((const float *)p)[i];
    }
}

static inline void ch_store(int format, void *p, size_t i, float v) {
    switch (format) {
    case FMT_RGBA_8: ((uint8_t *)p)[i] = v <= 0 ? 0 : v >= 1 ? 255 : (uint8_t)(v * 255.0f + 0.5f); break;
    case FMT_RGBA_16: ((uint16_t *)p)[i] = v <= 0 ? 0 : v >= 1 ? 65535 : (uint16_t)(v * 65535.0f + 0.5f); break;
    case FMT_RGBA_F16: ((_Float16 *)p)[i] = (_Float16)v; break;
    default: ((float *)p)[i] = v;
    }
}

/* n pixels of format at src as straight-alpha float RGBA. */
static inline void row_load(int format, const void *src, float *dst, size_t n) {
    for (size_t i = 0; i < n * 4; i++) dst[i] = ch_load(format, src, i);
}

static inline void row_store(int format, void *dst, const float *src, size_t n) {
    for (size_t i = 0; i < n * 4; i++) ch_store(format, dst, i, src[i]);
}

/* Resamples im to dw x dh with a separable Lanczos-3 filter into out (dw * dh * 4 floats,
 * premultiplied alpha). 0 when memory is short. */
int resample(const NImage *im, int dw, int dh, float *out);

/* Premultiplied to straight alpha, alpha clamped to 0..1. */
void unpremultiply(float *px, size_t n);

/* Converts straight-alpha float RGBA pixels from the colours of an ICC profile to sRGB, alpha
 * kept. icc_open gives NULL when the profile cannot be read or is neither RGB nor gray. */
typedef struct IccToSrgb IccToSrgb;
IccToSrgb *icc_open(const uint8_t *icc, int32_t len);
void icc_apply(IccToSrgb *t, float *px, size_t n);
void icc_close(IccToSrgb *t);

#endif
