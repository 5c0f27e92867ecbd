/*
 * Shared layout of the native halves of com.draviren.*: the NativeBuffer memory block (NBJni) and
 * the Image pixel store (ImageJni), and the JNI helpers every codec library uses to read its input
 * buffer and to hand back Image, ImageSequence and NativeBuffer objects.
 */
#ifndef DRAVIREN_COMMON_H
#define DRAVIREN_COMMON_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* NativeBuffer.memoryHandle points at this. */
typedef struct {
    uint8_t *data;
    int32_t size;     /* bytes allocated */
    int32_t dataLen;  /* high-water mark of what was written */
    int32_t writable; /* 0 once lockWrite was called */
} NBuffer;

/* BitmapFormat ordinals and ColorSpace ordinals of com.draviren.imagelib. */
enum { FMT_RGBA_8 = 0, FMT_RGBA_16 = 1, FMT_RGBA_F16 = 2, FMT_RGBA_F32 = 3 };
enum { CS_GRAY = 0, CS_GRAY_ALPHA = 1, CS_COLOR = 2, CS_COLOR_ALPHA = 3 };

/* Image.pointerNative points at this. Pixels are RGBA, 4 channels, rows packed, in the format's
 * channel type (uint8, uint16, half float or float), straight (not premultiplied) alpha. */
typedef struct {
    int32_t width, height;
    int32_t format;     /* BitmapFormat ordinal */
    int32_t srcBpc;     /* bits per channel of the source the decoder read */
    int32_t colorSpace; /* ColorSpace ordinal of the source */
    uint8_t *pixels;
    uint8_t *icc;       /* ICC profile of the source, or NULL */
    int32_t iccLen;
} NImage;

static inline int nimage_bpc(int format) { return format == FMT_RGBA_8 ? 1 : format == FMT_RGBA_F32 ? 4 : 2; }
static inline size_t nimage_size(const NImage *im) { return (size_t)im->width * im->height * 4 * nimage_bpc(im->format); }

static inline NImage *nimage_new(int w, int h, int format) {
    NImage *im = (NImage *)calloc(1, sizeof(NImage));
    if (!im) return NULL;
    im->width = w; im->height = h; im->format = format;
    im->srcBpc = nimage_bpc(format) * 8; im->colorSpace = CS_COLOR_ALPHA;
    im->pixels = (uint8_t *)calloc((size_t)w * h * 4, nimage_bpc(format));
    if (!im->pixels) { free(im); return NULL; }
    return im;
}

static inline void nimage_set_icc(NImage *im, const uint8_t *icc, size_t len) {
    free(im->icc); im->icc = NULL; im->iccLen = 0;
    if (icc && len) { im->icc = (uint8_t *)malloc(len); memcpy(im->icc, icc, len); im->iccLen = (int32_t)len; }
}

static inline void nimage_free(NImage *im) {
    if (!im) return;
    free(im->pixels); free(im->icc); free(im);
}

static inline void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

static inline jlong get_long_field(JNIEnv *env, jobject obj, const char *name) {
    jclass c = (*env)->GetObjectClass(env, obj);
    return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, c, name, "J"));
}

static inline void set_long_field(JNIEnv *env, jobject obj, const char *name, jlong v) {
    jclass c = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, c, name, "J"), v);
}

/* Sets a decoder header field of type int (I), byte (B) or boolean (Z). */
static inline void set_field(JNIEnv *env, jobject obj, const char *name, const char *sig, int v) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    if (*sig == 'I') (*env)->SetIntField(env, obj, f, v);
    else if (*sig == 'B') (*env)->SetByteField(env, obj, f, (jbyte)v);
    else (*env)->SetBooleanField(env, obj, f, (jboolean)(v != 0));
}

/* The NBuffer of a NativeBuffer object, or NULL. */
static inline NBuffer *nb_of(JNIEnv *env, jobject buffer) {
    return buffer ? (NBuffer *)(intptr_t)get_long_field(env, buffer, "memoryHandle") : NULL;
}

/* A new NativeBuffer holding a copy of data; NULL (with OutOfMemoryError) on failure. */
static inline jobject nb_new_object(JNIEnv *env, const void *data, size_t len) {
    NBuffer *nb = (NBuffer *)calloc(1, sizeof(NBuffer));
    if (!nb || !(nb->data = (uint8_t *)malloc(len ? len : 1))) {
        free(nb);
        throw_new(env, "java/lang/OutOfMemoryError", "NativeBuffer");
        return NULL;
    }
    memcpy(nb->data, data, len);
    nb->size = nb->dataLen = (int32_t)len;
    nb->writable = 1;
    jclass c = (*env)->FindClass(env, "com/draviren/nblib/NativeBuffer");
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    if (!o) { free(nb->data); free(nb); return NULL; }
    set_long_field(env, o, "memoryHandle", (jlong)(intptr_t)nb);
    return o;
}

/* An encoder's handle: a growing byte buffer holding the file being written and then the last
 * encoded file, until finishEncoding hands it on. */
typedef struct {
    uint8_t *data;
    size_t len, cap;
} Out;

/* Appends n bytes; 0 when out of memory. */
static inline int out_put(Out *o, const void *p, size_t n) {
    if (o->len + n > o->cap) {
        size_t cap = o->cap ? o->cap : 65536;
        uint8_t *d;
        while (cap < o->len + n) cap *= 2;
        if (!(d = (uint8_t *)realloc(o->data, cap))) return 0;
        o->data = d;
        o->cap = cap;
    }
    memcpy(o->data + o->len, p, n);
    o->len += n;
    return 1;
}

/* The Out behind an encoder's handle field. */
static inline Out *out_of(JNIEnv *env, jobject self) {
    return (Out *)(intptr_t)get_long_field(env, self, "handle");
}

/* createEncoderNative: an empty Out as the handle; 0 (with exc thrown) when out of memory. */
static inline int out_create(JNIEnv *env, jobject self, const char *exc) {
    Out *out = (Out *)calloc(1, sizeof(Out));
    if (!out) throw_new(env, exc, "Can't create encoder");
    else set_long_field(env, self, "handle", (jlong)(intptr_t)out);
    return out != NULL;
}

/* destroyEncoderNative: frees the handle's Out. */
static inline void out_destroy(JNIEnv *env, jobject self) {
    Out *out = out_of(env, self);
    if (out) free(out->data);
    free(out);
    set_long_field(env, self, "handle", 0);
}

/* finishEncodingNative: the last encoded file as a new NativeBuffer (the Out is emptied), or NULL
 * with exc thrown when nothing was encoded. */
static inline jobject out_finish(JNIEnv *env, jobject self, const char *exc) {
    Out *out = out_of(env, self);
    jobject result;
    if (!out || !out->len) {
        throw_new(env, exc, "Nothing encoded");
        return NULL;
    }
    result = nb_new_object(env, out->data, out->len);
    out->len = 0;
    return result;
}

/* The NImage of an Image object, or NULL. */
static inline NImage *nimage_of(JNIEnv *env, jobject image) {
    return image ? (NImage *)(intptr_t)get_long_field(env, image, "pointerNative") : NULL;
}

/* A new Image object owning im (freed here if the object cannot be made). */
static inline jobject nimage_new_object(JNIEnv *env, NImage *im) {
    jclass c = (*env)->FindClass(env, "com/draviren/imagelib/Image");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    jobject o = (*env)->NewObject(env, c, ctor, (jlong)(intptr_t)im);
    if (!o) nimage_free(im);
    return o;
}

/* A new ImageSequence of count frames; images[i] are owned by the sequence (freed on failure). */
static inline jobject nimage_new_sequence(JNIEnv *env, NImage **images, const int *durationsMs, int count) {
    jclass fc = (*env)->FindClass(env, "com/draviren/imagelib/Frame");
    jmethodID fctor = (*env)->GetMethodID(env, fc, "<init>", "(Lcom/draviren/imagelib/Image;I)V");
    jobjectArray arr = (*env)->NewObjectArray(env, count, fc, NULL);
    int i;
    for (i = 0; arr && i < count; i++) {
        jobject img = nimage_new_object(env, images[i]);
        images[i] = NULL;
        if (!img) break;
        jobject f = (*env)->NewObject(env, fc, fctor, img, (jint)durationsMs[i]);
        (*env)->DeleteLocalRef(env, img);
        if (!f) break;
        (*env)->SetObjectArrayElement(env, arr, i, f);
        (*env)->DeleteLocalRef(env, f);
    }
    if (!arr || i < count) {
        for (; i < count; i++) nimage_free(images[i]);
        return NULL;
    }
    jclass sc = (*env)->FindClass(env, "com/draviren/imagelib/ImageSequence");
    jmethodID sctor = (*env)->GetMethodID(env, sc, "<init>", "([Lcom/draviren/imagelib/Frame;)V");
    return (*env)->NewObject(env, sc, sctor, arr);
}

/* A half float as a float. */
static inline float nimage_half(uint16_t h) {
    uint32_t e = (h >> 10) & 31, m = h & 1023, bits;
    float f;
    if (e == 0) f = m / 16777216.0f;
    else { bits = (e == 31 ? 0x7f800000u : (e + 112) << 23) | m << 13; memcpy(&f, &bits, 4); }
    return h & 0x8000 ? -f : f;
}

/* im's pixels as packed RGBA with 8 or 16 bits per channel (malloc'd, NULL when out of memory).
 * Sets *alpha when some pixel is not opaque and *gray when every pixel has R == G == B (either
 * pointer may be NULL). Encoders use it to read an Image of any BitmapFormat. */
static inline void *nimage_rgba(const NImage *im, int bits, int *alpha, int *gray) {
    size_t n = (size_t)im->width * im->height * 4, i;
    uint8_t *out8 = (uint8_t *)malloc(n * (bits > 8 ? 2 : 1));
    uint16_t *out16 = (uint16_t *)out8;
    int a = 0, g = 1;
    if (!out8) return NULL;
    for (i = 0; i < n; i++) {
        uint32_t v; /* 0..65535 */
        if (im->format == FMT_RGBA_8) v = im->pixels[i] * 257u;
        else if (im->format == FMT_RGBA_16) v = ((const uint16_t *)im->pixels)[i];
        else {
            float f = im->format == FMT_RGBA_F16 ? nimage_half(((const uint16_t *)im->pixels)[i])
                                                 : ((const float *)im->pixels)[i];
            v = f > 0 ? f < 1 ? (uint32_t)(f * 65535 + 0.5f) : 65535 : 0;
        }
        if (bits > 8) out16[i] = (uint16_t)v;
        else out8[i] = (uint8_t)((v * 255 + 32767) / 65535);
        if ((i & 3) == 3) {
            uint32_t r = bits > 8 ? out16[i - 3] : out8[i - 3], gr = bits > 8 ? out16[i - 2] : out8[i - 2];
            uint32_t b = bits > 8 ? out16[i - 1] : out8[i - 1], al = bits > 8 ? out16[i] : out8[i];
            if (al != (bits > 8 ? 65535u : 255u)) a = 1;
            if (r != gr || gr != b) g = 0;
        }
    }
    if (alpha) *alpha = a;
    if (gray) *gray = g;
    return out8;
}

/* The frames of an ImageSequence: *images and *durationsMs get malloc'd arrays (freed by the
 * caller) of the frames' NImages and durations. Returns the count, or -1 with an exception thrown. */
static inline int nimage_sequence_frames(JNIEnv *env, jobject sequence, NImage ***images, int **durationsMs) {
    jclass sc = (*env)->GetObjectClass(env, sequence);
    jobjectArray arr = (jobjectArray)(*env)->CallObjectMethod(env, sequence,
        (*env)->GetMethodID(env, sc, "getFrames", "()[Lcom/draviren/imagelib/Frame;"));
    if (!arr) return -1;
    jclass fc = (*env)->FindClass(env, "com/draviren/imagelib/Frame");
    jmethodID getImage = (*env)->GetMethodID(env, fc, "getImage", "()Lcom/draviren/imagelib/Image;");
    jmethodID getDuration = (*env)->GetMethodID(env, fc, "getDuration", "()I");
    int count = (*env)->GetArrayLength(env, arr), i;
    *images = (NImage **)calloc(count ? count : 1, sizeof(NImage *));
    *durationsMs = (int *)calloc(count ? count : 1, sizeof(int));
    if (!*images || !*durationsMs) {
        free(*images); free(*durationsMs);
        throw_new(env, "java/lang/OutOfMemoryError", "ImageSequence");
        return -1;
    }
    for (i = 0; i < count; i++) {
        jobject f = (*env)->GetObjectArrayElement(env, arr, i);
        jobject img = (*env)->CallObjectMethod(env, f, getImage);
        (*images)[i] = nimage_of(env, img);
        (*durationsMs)[i] = (*env)->CallIntMethod(env, f, getDuration);
        (*env)->DeleteLocalRef(env, img);
        (*env)->DeleteLocalRef(env, f);
    }
    return count;
}

#endif
