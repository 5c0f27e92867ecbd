/*
 * Native half of com.draviren.imagelib.Image: the NImage (common.h) behind pointerNative.
 * Pixels passed as bytes (getPixels, setPixels) are RGBA in the format's channel type, in the
 * machine's byte order. setPixel(Int) takes an Android colour int 0xAARRGGBB; setPixel(Long) the
 * same order with 16 bits a channel, 0xAAAARRRRGGGGBBBB.
 */
#include <math.h>
#include <stdio.h>
#include "pixels.h"

#define IMG_FN(name) Java_com_draviren_imagelib_Image_##name

static const char *ISE = "java/lang/IllegalStateException";

static NImage *img(JNIEnv *env, jobject self) {
    NImage *im = nimage_of(env, self);
    if (!im) throw_new(env, ISE, "Image not created!");
    return im;
}

/* A zeroed pixel block of w x h in format, or NULL with an exception pending. */
static uint8_t *new_pixels(JNIEnv *env, int w, int h, int format) {
    if (w <= 0 || h <= 0 || (int64_t)w * h > ((int64_t)1 << 40) || format < FMT_RGBA_8 || format > FMT_RGBA_F32) {
        char msg[96];
        snprintf(msg, sizeof(msg), "Illegal arguments, width: %d, height: %d, format: %d.", w, h, format);
        throw_new(env, ISE, msg);
        return NULL;
    }
    uint8_t *p = (uint8_t *)calloc((size_t)w * h * 4, nimage_bpc(format));
    if (!p) throw_new(env, "java/lang/OutOfMemoryError", "Image pixels");
    return p;
}

static void replace_pixels(NImage *im, uint8_t *pixels, int w, int h, int format) {
    free(im->pixels);
    im->pixels = pixels;
    im->width = w;
    im->height = h;
    im->format = format;
}

JNIEXPORT void JNICALL IMG_FN(createNative)(JNIEnv *env, jobject self, jint w, jint h, jint format) {
    uint8_t *pixels = new_pixels(env, w, h, format);
    NImage *im = pixels ? (NImage *)calloc(1, sizeof(NImage)) : NULL;
    if (!im) {
        if (pixels) throw_new(env, "java/lang/OutOfMemoryError", "Image");
        free(pixels);
        return;
    }
    replace_pixels(im, pixels, w, h, format);
    im->srcBpc = nimage_bpc(format) * 8;
    im->colorSpace = CS_COLOR_ALPHA;
    set_long_field(env, self, "pointerNative", (jlong)(intptr_t)im);
}

JNIEXPORT void JNICALL IMG_FN(destroyNative)(JNIEnv *env, jobject self) {
    nimage_free(nimage_of(env, self));
    set_long_field(env, self, "pointerNative", 0);
}

JNIEXPORT jlong JNICALL IMG_FN(copyNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self), *copy;
    if (!im) return 0;
    if (!(copy = nimage_new(im->width, im->height, im->format))) {
        throw_new(env, "java/lang/OutOfMemoryError", "Image copy");
        return 0;
    }
    memcpy(copy->pixels, im->pixels, nimage_size(im));
    copy->srcBpc = im->srcBpc;
    copy->colorSpace = im->colorSpace;
    nimage_set_icc(copy, im->icc, (size_t)im->iccLen);
    return (jlong)(intptr_t)copy;
}

/* Clears the image to transparent black in the given size and format. */
JNIEXPORT void JNICALL IMG_FN(resetNative)(JNIEnv *env, jobject self, jint w, jint h, jint format) {
    NImage *im = img(env, self);
    uint8_t *pixels = im ? new_pixels(env, w, h, format) : NULL;
    if (pixels) replace_pixels(im, pixels, w, h, format);
}

JNIEXPORT void JNICALL IMG_FN(convertFormatNative)(JNIEnv *env, jobject self, jint format) {
    NImage *im = img(env, self);
    uint8_t *pixels = im ? new_pixels(env, im->width, im->height, format) : NULL;
    if (!pixels) return;
    size_t n = (size_t)im->width * im->height * 4;
    for (size_t i = 0; i < n; i++) ch_store(format, pixels, i, ch_load(im->format, im->pixels, i));
    replace_pixels(im, pixels, im->width, im->height, format);
}

/* Luma of Rec. 709 into all three colour channels; alpha stays. */
JNIEXPORT void JNICALL IMG_FN(convertToGrayscaleNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    if (!im) return;
    size_t n = (size_t)im->width * im->height * 4;
    for (size_t i = 0; i < n; i += 4) {
        float y = 0.2126f * ch_load(im->format, im->pixels, i) + 0.7152f * ch_load(im->format, im->pixels, i + 1)
                  + 0.0722f * ch_load(im->format, im->pixels, i + 2);
        for (int c = 0; c < 3; c++) ch_store(im->format, im->pixels, i + c, y);
    }
    if (im->colorSpace == CS_COLOR) im->colorSpace = CS_GRAY;
    else if (im->colorSpace == CS_COLOR_ALPHA) im->colorSpace = CS_GRAY_ALPHA;
}

/* The image becomes the absolute rect (left, top, right, bottom) clipped to the image; with
 * onlyExtendSize it becomes the union of the image and the rect instead, so the image is never
 * cut and new area is transparent. */
JNIEXPORT void JNICALL IMG_FN(cropNative)(JNIEnv *env, jobject self, jobject rect, jboolean onlyExtendSize) {
    NImage *im = img(env, self);
    if (!im) return;
    jclass rc = (*env)->GetObjectClass(env, rect);
    int l = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "left", "I"));
    int t = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "top", "I"));
    int r = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "right", "I"));
    int b = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "bottom", "I"));
    int w = im->width, h = im->height;
    if (onlyExtendSize) {
        if (l > 0) l = 0;
        if (t > 0) t = 0;
        if (r < w) r = w;
        if (b < h) b = h;
    } else {
        if (l < 0) l = 0;
        if (t < 0) t = 0;
        if (r > w) r = w;
        if (b > h) b = h;
        if (r <= l || b <= t) {
            throw_new(env, ISE, "Crop rect outside the image!");
            return;
        }
    }
    uint8_t *pixels = new_pixels(env, r - l, b - t, im->format);
    if (!pixels) return;
    size_t ps = 4 * (size_t)nimage_bpc(im->format);
    int x0 = l > 0 ? l : 0, x1 = r < w ? r : w;
    for (int y = t > 0 ? t : 0; y < (b < h ? b : h); y++)
        memcpy(pixels + ((size_t)(y - t) * (r - l) + (x0 - l)) * ps, im->pixels + ((size_t)y * w + x0) * ps,
               (size_t)(x1 - x0) * ps);
    replace_pixels(im, pixels, r - l, b - t, im->format);
}

JNIEXPORT jint JNICALL IMG_FN(getFormatNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? im->format : 0;
}

JNIEXPORT jbyte JNICALL IMG_FN(getFormatBPCNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? (jbyte)(nimage_bpc(im->format) * 8) : 0;
}

JNIEXPORT jint JNICALL IMG_FN(getHeightNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? im->height : 0;
}

JNIEXPORT jint JNICALL IMG_FN(getWidthNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? im->width : 0;
}

JNIEXPORT jbyte JNICALL IMG_FN(getImageBPCNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? (jbyte)im->srcBpc : 0;
}

JNIEXPORT jint JNICALL IMG_FN(getImageColorSpaceNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? im->colorSpace : 0;
}

JNIEXPORT jlong JNICALL IMG_FN(getSizeNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    return im ? (jlong)nimage_size(im) : 0;
}

/* Copies pixel bytes from byte offset into buf; returns the count (0 past the end). */
JNIEXPORT jint JNICALL IMG_FN(getPixelsNative)(JNIEnv *env, jobject self, jbyteArray buf, jlong offset) {
    NImage *im = img(env, self);
    if (!im) return 0;
    jlong size = (jlong)nimage_size(im), n = (*env)->GetArrayLength(env, buf);
    if (offset < 0) {
        throw_new(env, ISE, "Pixels offset < 0!");
        return 0;
    }
    if (n > size - offset) n = offset >= size ? 0 : size - offset;
    (*env)->SetByteArrayRegion(env, buf, 0, (jsize)n, (const jbyte *)im->pixels + offset);
    return (jint)n;
}

JNIEXPORT void JNICALL IMG_FN(mirrorXNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    if (!im) return;
    size_t ps = 4 * (size_t)nimage_bpc(im->format);
    uint8_t tmp[16];
    for (int y = 0; y < im->height; y++) {
        uint8_t *row = im->pixels + (size_t)y * im->width * ps;
        for (int a = 0, b = im->width - 1; a < b; a++, b--) {
            memcpy(tmp, row + a * ps, ps);
            memcpy(row + a * ps, row + b * ps, ps);
            memcpy(row + b * ps, tmp, ps);
        }
    }
}

JNIEXPORT void JNICALL IMG_FN(mirrorYNative)(JNIEnv *env, jobject self) {
    NImage *im = img(env, self);
    if (!im) return;
    size_t rowBytes = (size_t)im->width * 4 * nimage_bpc(im->format);
    uint8_t *tmp = (uint8_t *)malloc(rowBytes);
    if (!tmp) {
        throw_new(env, "java/lang/OutOfMemoryError", "Image row");
        return;
    }
    for (int a = 0, b = im->height - 1; a < b; a++, b--) {
        memcpy(tmp, im->pixels + a * rowBytes, rowBytes);
        memcpy(im->pixels + a * rowBytes, im->pixels + b * rowBytes, rowBytes);
        memcpy(im->pixels + b * rowBytes, tmp, rowBytes);
    }
    free(tmp);
}

/* Turns the image a quarter: clockwise when right, else counter-clockwise. */
static void rotate(JNIEnv *env, jobject self, int right) {
    NImage *im = img(env, self);
    uint8_t *pixels = im ? new_pixels(env, im->height, im->width, im->format) : NULL;
    if (!pixels) return;
    int w = im->width, h = im->height;
    size_t ps = 4 * (size_t)nimage_bpc(im->format);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            size_t to = right ? (size_t)x * h + (h - 1 - y) : (size_t)(w - 1 - x) * h + y;
            memcpy(pixels + to * ps, im->pixels + ((size_t)y * w + x) * ps, ps);
        }
    replace_pixels(im, pixels, h, w, im->format);
}

JNIEXPORT void JNICALL IMG_FN(rotateLeftNative)(JNIEnv *env, jobject self) { rotate(env, self, 0); }

JNIEXPORT void JNICALL IMG_FN(rotateRightNative)(JNIEnv *env, jobject self) { rotate(env, self, 1); }

/* Both algorithms (0 AVIR, 1 LANCIR) use the Lanczos resampler of render.c. */
JNIEXPORT void JNICALL IMG_FN(resizeNative)(JNIEnv *env, jobject self, jint w, jint h, jint algorithm) {
    NImage *im = img(env, self);
    uint8_t *pixels = im ? new_pixels(env, w, h, im->format) : NULL;
    float *out = pixels ? (float *)malloc(sizeof(float) * 4 * (size_t)w * h) : NULL;
    if (out && resample(im, w, h, out)) {
        unpremultiply(out, (size_t)w * h);
        row_store(im->format, pixels, out, (size_t)w * h);
        replace_pixels(im, pixels, w, h, im->format);
        pixels = NULL;
    } else if (pixels) {
        throw_new(env, "java/lang/OutOfMemoryError", "Image resize");
    }
    free(out);
    free(pixels);
}

static void set_pixel(JNIEnv *env, jobject self, const float *rgba, int x, int y) {
    NImage *im = img(env, self);
    if (!im) return;
    for (int c = 0; c < 4; c++) ch_store(im->format, im->pixels, ((size_t)y * im->width + x) * 4 + c, rgba[c]);
}

JNIEXPORT void JNICALL IMG_FN(setPixelNative__III)(JNIEnv *env, jobject self, jint value, jint x, jint y) {
    uint32_t v = (uint32_t)value;
    float rgba[4] = {(v >> 16 & 0xff) / 255.0f, (v >> 8 & 0xff) / 255.0f, (v & 0xff) / 255.0f, (v >> 24) / 255.0f};
    set_pixel(env, self, rgba, x, y);
}

JNIEXPORT void JNICALL IMG_FN(setPixelNative__JII)(JNIEnv *env, jobject self, jlong value, jint x, jint y) {
    uint64_t v = (uint64_t)value;
    float rgba[4] = {(v >> 32 & 0xffff) / 65535.0f, (v >> 16 & 0xffff) / 65535.0f, (v & 0xffff) / 65535.0f,
                     (v >> 48) / 65535.0f};
    set_pixel(env, self, rgba, x, y);
}

/* Copies a w x h block of pixels in format into the image at (x, y), converted to the image's
 * format; the part outside the image is left out. */
JNIEXPORT void JNICALL IMG_FN(setPixelsNative)(JNIEnv *env, jobject self, jbyteArray src, jint format, jint w,
                                               jint h, jint x, jint y) {
    NImage *im = img(env, self);
    if (!im) return;
    if (format < FMT_RGBA_8 || format > FMT_RGBA_F32
        || (jlong)w * h * 4 * nimage_bpc(format) > (*env)->GetArrayLength(env, src)) {
        throw_new(env, ISE, "Pixels array smaller than w * h pixels of its format!");
        return;
    }
    int cw = w < im->width - x ? w : im->width - x, chh = h < im->height - y ? h : im->height - y;
    size_t srcRow = (size_t)w * 4 * nimage_bpc(format), ps = 4 * (size_t)nimage_bpc(im->format);
    uint8_t *s = (uint8_t *)(*env)->GetPrimitiveArrayCritical(env, src, NULL);
    if (!s) return;
    for (int j = 0; j < chh; j++) {
        uint8_t *d = im->pixels + ((size_t)(y + j) * im->width + x) * ps;
        for (size_t i = 0; i < (size_t)cw * 4; i++) ch_store(im->format, d, i, ch_load(format, s + j * srcRow, i));
    }
    (*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
}

/* Converts the pixels from the image's ICC profile to sRGB and drops the profile (a profile that
 * lcms2 cannot use is dropped as it is). */
JNIEXPORT void JNICALL IMG_FN(removeICCNative)(JNIEnv *env, jobject self, jobject assets) {
    NImage *im = img(env, self);
    if (!im || !im->icc) return;
    IccToSrgb *t = icc_open(im->icc, im->iccLen);
    float *row = t ? (float *)malloc(sizeof(float) * 4 * im->width) : NULL;
    size_t rowBytes = (size_t)im->width * 4 * nimage_bpc(im->format);
    for (int y = 0; row && y < im->height; y++) {
        row_load(im->format, im->pixels + y * rowBytes, row, im->width);
        icc_apply(t, row, im->width);
        row_store(im->format, im->pixels + y * rowBytes, row, im->width);
    }
    free(row);
    icc_close(t);
    nimage_set_icc(im, NULL, 0);
}

static jobject call_object(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    return (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, c, name, sig));
}

/* True when the bitmap keeps linear colours (RGBA_F16 bitmaps may be linear extended sRGB). */
static int bitmap_is_linear(JNIEnv *env, jobject bitmap) {
    jobject cs = call_object(env, bitmap, "getColorSpace", "()Landroid/graphics/ColorSpace;");
    jclass csc = (*env)->FindClass(env, "android/graphics/ColorSpace");
    jclass named = (*env)->FindClass(env, "android/graphics/ColorSpace$Named");
    jmethodID get = (*env)->GetStaticMethodID(env, csc, "get", "(Landroid/graphics/ColorSpace$Named;)Landroid/graphics/ColorSpace;");
    static const char *linear[] = {"LINEAR_EXTENDED_SRGB", "LINEAR_SRGB"};
    for (int i = 0; cs && i < 2; i++) {
        jobject n = (*env)->GetStaticObjectField(env, named,
            (*env)->GetStaticFieldID(env, named, linear[i], "Landroid/graphics/ColorSpace$Named;"));
        if ((*env)->IsSameObject(env, cs, (*env)->CallStaticObjectMethod(env, csc, get, n))) return 1;
    }
    return 0;
}

static float srgb_to_linear(float v) {
    float a = fabsf(v), l = a <= 0.04045f ? a / 12.92f : powf((a + 0.055f) / 1.055f, 2.4f);
    return v < 0 ? -l : l;
}

/* Renders the image scaled to the bitmap's size into the ARGB_8888 or RGBA_F16 bitmap. */
JNIEXPORT void JNICALL IMG_FN(writeBitmapNative)(JNIEnv *env, jobject self, jobject assets, jobject bitmap,
                                                 jboolean removeICC) {
    NImage *im = img(env, self);
    if (!im) return;
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    jobject config = call_object(env, bitmap, "getConfig", "()Landroid/graphics/Bitmap$Config;");
    jstring name = (jstring)call_object(env, config, "name", "()Ljava/lang/String;");
    const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
    int f16 = strcmp(cname, "RGBA_F16") == 0;
    (*env)->ReleaseStringUTFChars(env, name, cname);
    size_t n = (size_t)w * h;
    float *px = (float *)malloc(sizeof(float) * 4 * n);
    if (!px || !resample(im, w, h, px)) {
        free(px);
        throw_new(env, "java/lang/OutOfMemoryError", "Bitmap render");
        return;
    }
    unpremultiply(px, n);
    IccToSrgb *t = removeICC ? icc_open(im->icc, im->iccLen) : NULL;
    if (t) icc_apply(t, px, n);
    icc_close(t);
    if (f16) {
        int linear = bitmap_is_linear(env, bitmap);
        _Float16 *half = (_Float16 *)malloc(sizeof(_Float16) * 4 * n);
        for (size_t i = 0; half && i < n * 4; i += 4) {
            for (int c = 0; c < 3; c++)
                half[i + c] = (_Float16)((linear ? srgb_to_linear(px[i + c]) : px[i + c]) * px[i + 3]);
            half[i + 3] = (_Float16)px[i + 3];
        }
        jobject buffer = half ? (*env)->NewDirectByteBuffer(env, half, (jlong)(sizeof(_Float16) * 4 * n)) : NULL;
        if (buffer)
            (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buffer);
        else if (!(*env)->ExceptionCheck(env))
            throw_new(env, "java/lang/OutOfMemoryError", "Bitmap render");
        free(half);
    } else {
        jintArray colors = (*env)->NewIntArray(env, (jsize)n);
        jint *c = colors ? (*env)->GetIntArrayElements(env, colors, NULL) : NULL;
        for (size_t i = 0; c && i < n; i++) {
            uint8_t v[4];
            for (int k = 0; k < 4; k++) ch_store(FMT_RGBA_8, v, k, px[4 * i + k]);
            c[i] = (jint)((uint32_t)v[3] << 24 | (uint32_t)v[0] << 16 | (uint32_t)v[1] << 8 | v[2]);
        }
        if (c) {
            (*env)->ReleaseIntArrayElements(env, colors, c, 0);
            /* setPixels takes straight-alpha colours and stores them premultiplied. */
            (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), colors, 0,
                                   w, 0, 0, w, h);
        }
    }
    free(px);
}
