/*
 * Resampling and colour management of ImageJni. One separable Lanczos-3 resampler serves both
 * ResizeAlgorithm values (AVIR and LANCIR) and the scaling of writeBitmap; lcms2 converts an
 * image's ICC colours to sRGB.
 */
#include <math.h>
#include <lcms2.h>
#include "pixels.h"

typedef struct {
    int first, count;
    float *weights;
} Taps;

static double lanczos3(double x) {
    if (x < 0) x = -x;
    if (x < 1e-9) return 1;
    if (x >= 3) return 0;
    return 3 * sin(M_PI * x) * sin(M_PI * x / 3) / (M_PI * M_PI * x * x);
}

/* Filter taps for each of dst positions over src samples; a downscale widens the filter by the
 * scale. Taps outside the source are left out and the rest renormalized. */
static Taps *make_taps(int src, int dst) {
    double scale = (double)src / dst, widen = scale > 1 ? scale : 1, support = 3 * widen;
    int max = (int)(2 * support) + 3;
    Taps *taps = (Taps *)malloc(sizeof(Taps) * dst);
    float *w = (float *)malloc(sizeof(float) * dst * max);
    if (!taps || !w) {
        free(taps); free(w);
        return NULL;
    }
    for (int i = 0; i < dst; i++) {
        double center = (i + 0.5) * scale, sum = 0;
        int lo = (int)floor(center - support - 0.5), hi = (int)ceil(center + support - 0.5);
        if (lo < 0) lo = 0;
        if (hi > src - 1) hi = src - 1;
        if (hi - lo + 1 > max) hi = lo + max - 1;
        taps[i].first = lo;
        taps[i].count = hi - lo + 1;
        taps[i].weights = w + (size_t)i * max;
        for (int j = lo; j <= hi; j++) sum += taps[i].weights[j - lo] = (float)lanczos3((j + 0.5 - center) / widen);
        for (int j = 0; j < taps[i].count; j++) taps[i].weights[j] /= (float)sum;
    }
    return taps;
}

static void free_taps(Taps *taps) {
    if (taps) free(taps[0].weights);
    free(taps);
}

int resample(const NImage *im, int dw, int dh, float *out) {
    int sw = im->width, sh = im->height;
    size_t rowBytes = (size_t)sw * 4 * nimage_bpc(im->format);
    Taps *tx = make_taps(sw, dw), *ty = make_taps(sh, dh);
    float *row = (float *)malloc(sizeof(float) * 4 * sw);
    float *mid = (float *)malloc(sizeof(float) * 4 * dw * (size_t)sh);
    int ok = tx && ty && row && mid;
    for (int y = 0; ok && y < sh; y++) {
        row_load(im->format, im->pixels + rowBytes * y, row, sw);
        for (int x = 0; x < sw; x++) {
            float *p = row + 4 * x;
            p[0] *= p[3]; p[1] *= p[3]; p[2] *= p[3];
        }
        float *m = mid + (size_t)4 * dw * y;
        for (int x = 0; x < dw; x++) {
            float acc[4] = {0, 0, 0, 0};
            const float *src = row + 4 * tx[x].first;
            for (int k = 0; k < tx[x].count; k++, src += 4)
                for (int c = 0; c < 4; c++) acc[c] += tx[x].weights[k] * src[c];
            memcpy(m + 4 * x, acc, sizeof(acc));
        }
    }
    for (int y = 0; ok && y < dh; y++) {
        float *o = out + (size_t)4 * dw * y;
        memset(o, 0, sizeof(float) * 4 * dw);
        for (int k = 0; k < ty[y].count; k++) {
            const float *m = mid + (size_t)4 * dw * (ty[y].first + k);
            float w = ty[y].weights[k];
            for (int i = 0; i < 4 * dw; i++) o[i] += w * m[i];
        }
    }
    free_taps(tx); free_taps(ty); free(row); free(mid);
    return ok;
}

void unpremultiply(float *px, size_t n) {
    for (size_t i = 0; i < n; i++, px += 4) {
        float a = px[3] < 0 ? 0 : px[3] > 1 ? 1 : px[3];
        if (a < 1e-6f) a = 0;
        for (int c = 0; c < 3; c++) px[c] = a ? px[c] / a : 0;
        px[3] = a;
    }
}

struct IccToSrgb {
    cmsHTRANSFORM xf;
    float *rgb;
    size_t cap;
};

IccToSrgb *icc_open(const uint8_t *icc, int32_t len) {
    cmsHPROFILE in = icc ? cmsOpenProfileFromMem(icc, (cmsUInt32Number)len) : NULL;
    if (!in) return NULL;
    cmsUInt32Number inFormat = 0;
    if (cmsGetColorSpace(in) == cmsSigRgbData) inFormat = TYPE_RGBA_FLT;
    /* Gray profiles read R of each RGBA pixel and skip the other three channels. */
    else if (cmsGetColorSpace(in) == cmsSigGrayData)
        inFormat = FLOAT_SH(1) | COLORSPACE_SH(PT_GRAY) | EXTRA_SH(3) | CHANNELS_SH(1) | BYTES_SH(4);
    cmsHPROFILE srgb = cmsCreate_sRGBProfile();
    cmsHTRANSFORM xf = inFormat && srgb ? cmsCreateTransform(in, inFormat, srgb, TYPE_RGB_FLT, INTENT_PERCEPTUAL, 0) : NULL;
    cmsCloseProfile(in);
    if (srgb) cmsCloseProfile(srgb);
    IccToSrgb *t = xf ? (IccToSrgb *)calloc(1, sizeof(IccToSrgb)) : NULL;
    if (t) t->xf = xf;
    else if (xf) cmsDeleteTransform(xf);
    return t;
}

void icc_apply(IccToSrgb *t, float *px, size_t n) {
    if (n > t->cap) {
        float *rgb = (float *)realloc(t->rgb, sizeof(float) * 3 * n);
        if (!rgb) return;
        t->rgb = rgb;
        t->cap = n;
    }
    cmsDoTransform(t->xf, px, t->rgb, (cmsUInt32Number)n);
    for (size_t i = 0; i < n; i++) memcpy(px + 4 * i, t->rgb + 3 * i, sizeof(float) * 3);
}

void icc_close(IccToSrgb *t) {
    if (!t) return;
    cmsDeleteTransform(t->xf);
    free(t->rgb);
    free(t);
}
