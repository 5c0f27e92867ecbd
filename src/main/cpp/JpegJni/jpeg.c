/*
 * Native half of com.draviren.jpeglib (JpegDecoder, JpegEncoder) on TurboJPEG. The ICC profile is
 * read from the APP2 "ICC_PROFILE" markers, which this TurboJPEG version does not expose.
 */
#include "common.h"

#include <turbojpeg.h>

#define DEC_EXC "com/draviren/jpeglib/JpegDecoderException"
#define ENC_EXC "com/draviren/jpeglib/JpegEncoderException"

/* TJSAMP value to ChromaSubsampling ordinal (YUV_411, 420, 422, 440, 444); -1 for gray. */
static int to_chroma(int samp) {
    switch (samp) {
        case TJSAMP_411: return 0;
        case TJSAMP_420: return 1;
        case TJSAMP_422: return 2;
        case TJSAMP_440: return 3;
        case TJSAMP_444: return 4;
        default: return -1;
    }
}

/* Decoder: handle is the TurboJPEG decompressor. */

JNIEXPORT void JNICALL Java_com_draviren_jpeglib_JpegDecoder_createDecoderNative(JNIEnv *env, jobject self) {
    tjhandle tj = tjInitDecompress();
    if (!tj) throw_new(env, DEC_EXC, tjGetErrorStr2(NULL));
    else set_long_field(env, self, "handle", (jlong)(intptr_t)tj);
}

JNIEXPORT void JNICALL Java_com_draviren_jpeglib_JpegDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {
    tjhandle tj = (tjhandle)(intptr_t)get_long_field(env, self, "handle");
    if (tj) tjDestroy(tj);
    set_long_field(env, self, "handle", 0);
}

/* Reads the header of file and sets the fields; 0 with an exception thrown on failure. */
static int read_header(JNIEnv *env, jobject self, jobject file, NBuffer **nb, int *w, int *h, int *jcs) {
    tjhandle tj = (tjhandle)(intptr_t)get_long_field(env, self, "handle");
    int samp;
    *w = *h = 0;
    *nb = nb_of(env, file);
    if (!*nb || !(*nb)->data) {
        throw_new(env, DEC_EXC, "No data");
        return 0;
    }
    if (tjDecompressHeader3(tj, (*nb)->data, (unsigned long)(*nb)->dataLen, w, h, &samp, jcs) != 0) {
        throw_new(env, DEC_EXC, tjGetErrorStr2(tj));
        return 0;
    }
    if (*w < 1 || *h < 1) { /* the data ended before the frame header */
        throw_new(env, DEC_EXC, "No image in the data");
        return 0;
    }
    set_field(env, self, "width", "I", *w);
    set_field(env, self, "height", "I", *h);
    set_field(env, self, "bitDepth", "B", 8);
    set_field(env, self, "hasAlpha", "Z", 0);
    set_field(env, self, "subsample", "I", to_chroma(samp));
    set_field(env, self, "colorSpace", "I", *jcs == TJCS_GRAY ? CS_GRAY : CS_COLOR);
    return 1;
}

/* Joins the APP2 ICC_PROFILE chunks found before the image data into im's profile. */
static void read_icc(const uint8_t *d, size_t len, NImage *im) {
    const uint8_t *part[256] = {0};
    size_t partLen[256] = {0}, p = 2, total = 0;
    int count = 0, i;
    uint8_t *icc;
    while (p + 4 <= len && d[p] == 0xff) {
        int marker = d[p + 1];
        size_t n = (size_t)d[p + 2] << 8 | d[p + 3];
        if (marker == 0xff) { p++; continue; }
        if (marker == 0xda || marker == 0xd9 || n < 2 || p + 2 + n > len) break;
        if (marker == 0xe2 && n > 16 && !memcmp(d + p + 4, "ICC_PROFILE", 12)) {
            part[d[p + 16]] = d + p + 18; /* 1-based sequence number, then the chunk count */
            partLen[d[p + 16]] = n - 16;
            count = d[p + 17];
        }
        p += 2 + n;
    }
    for (i = 1; i <= count; i++) {
        if (!part[i]) return;
        total += partLen[i];
    }
    if (!total || !(icc = (uint8_t *)malloc(total))) return;
    for (i = 1, p = 0; i <= count; p += partLen[i], i++) memcpy(icc + p, part[i], partLen[i]);
    nimage_set_icc(im, icc, total);
    free(icc);
}

JNIEXPORT void JNICALL Java_com_draviren_jpeglib_JpegDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    NBuffer *nb;
    int w, h, jcs;
    read_header(env, self, file, &nb, &w, &h, &jcs);
}

JNIEXPORT jobject JNICALL Java_com_draviren_jpeglib_JpegDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    tjhandle tj = (tjhandle)(intptr_t)get_long_field(env, self, "handle");
    NBuffer *nb;
    NImage *im;
    int w, h, jcs, cmyk;
    size_t i;
    if (!read_header(env, self, file, &nb, &w, &h, &jcs)) return NULL;
    if (!(im = nimage_new(w, h, FMT_RGBA_8))) {
        throw_new(env, "java/lang/OutOfMemoryError", "JPEG image");
        return NULL;
    }
    cmyk = jcs == TJCS_CMYK || jcs == TJCS_YCCK;
    /* fails on warnings too, such as a premature end of the data */
    if (tjDecompress2(tj, nb->data, (unsigned long)nb->dataLen, im->pixels, w, 0, h, cmyk ? TJPF_CMYK : TJPF_RGBA, 0) != 0) {
        nimage_free(im);
        throw_new(env, DEC_EXC, tjGetErrorStr2(tj));
        return NULL;
    }
    if (cmyk) /* inverted CMYK, as Adobe applications write it */
        for (i = 0; i < (size_t)w * h * 4; i += 4) {
            uint8_t *p = im->pixels + i, k = p[3];
            p[0] = (uint8_t)(p[0] * k / 255);
            p[1] = (uint8_t)(p[1] * k / 255);
            p[2] = (uint8_t)(p[2] * k / 255);
            p[3] = 255;
        }
    im->srcBpc = 8;
    im->colorSpace = jcs == TJCS_GRAY ? CS_GRAY : CS_COLOR;
    read_icc(nb->data, (size_t)nb->dataLen, im);
    return nimage_new_object(env, im);
}

/* Encoder: handle holds the compressor and the last encoded file. */
typedef struct {
    tjhandle tj;
    unsigned char *data;
    unsigned long len;
} JpegEnc;

JNIEXPORT void JNICALL Java_com_draviren_jpeglib_JpegEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    JpegEnc *enc = (JpegEnc *)calloc(1, sizeof(JpegEnc));
    if (!enc || !(enc->tj = tjInitCompress())) {
        free(enc);
        throw_new(env, ENC_EXC, "Can't create encoder");
        return;
    }
    set_long_field(env, self, "handle", (jlong)(intptr_t)enc);
}

JNIEXPORT void JNICALL Java_com_draviren_jpeglib_JpegEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    JpegEnc *enc = (JpegEnc *)(intptr_t)get_long_field(env, self, "handle");
    if (enc) {
        tjFree(enc->data);
        tjDestroy(enc->tj);
        free(enc);
    }
    set_long_field(env, self, "handle", 0);
}

/* Reads quality (0..1), colorspace (ColorSpace ordinal) and subsampling (ChromaSubsampling
 * ordinal) from JpegEncoderParams; depth is always 8. Alpha is dropped. */
JNIEXPORT void JNICALL Java_com_draviren_jpeglib_JpegEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject image, jobject params) {
    static const int samps[] = {TJSAMP_411, TJSAMP_420, TJSAMP_422, TJSAMP_440, TJSAMP_444};
    JpegEnc *enc = (JpegEnc *)(intptr_t)get_long_field(env, self, "handle");
    NImage *im = nimage_of(env, image);
    jclass pc = (*env)->GetObjectClass(env, params);
    float quality = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, pc, "quality", "F"));
    int cs = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, pc, "colorspace", "I"));
    int sub = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, pc, "subsampling", "I"));
    int q = (int)(quality * 100 + 0.5f);
    uint8_t *rgba;
    if (sub < 0 || sub > 4) {
        throw_new(env, ENC_EXC, "Unknown subsampling");
        return;
    }
    if (!(rgba = (uint8_t *)nimage_rgba(im, 8, NULL, NULL))) {
        throw_new(env, ENC_EXC, "Out of memory");
        return;
    }
    tjFree(enc->data);
    enc->data = NULL;
    enc->len = 0;
    if (tjCompress2(enc->tj, rgba, im->width, 0, im->height, TJPF_RGBA, &enc->data, &enc->len,
                    cs == CS_GRAY || cs == CS_GRAY_ALPHA ? TJSAMP_GRAY : samps[sub],
                    q < 1 ? 1 : q > 100 ? 100 : q, 0) != 0) {
        tjFree(enc->data);
        enc->data = NULL;
        throw_new(env, ENC_EXC, tjGetErrorStr2(enc->tj));
    }
    free(rgba);
}

JNIEXPORT jobject JNICALL Java_com_draviren_jpeglib_JpegEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    JpegEnc *enc = (JpegEnc *)(intptr_t)get_long_field(env, self, "handle");
    jobject result;
    if (!enc || !enc->data) {
        throw_new(env, ENC_EXC, "Nothing encoded");
        return NULL;
    }
    result = nb_new_object(env, enc->data, enc->len);
    tjFree(enc->data);
    enc->data = NULL;
    return result;
}
