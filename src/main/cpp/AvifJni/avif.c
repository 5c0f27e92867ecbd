/*
 * Native half of com.draviren.aviflib (AvifDecoder, AvifEncoder) on libavif (dav1d decodes, aom
 * encodes). Sources deeper than 8 bits decode to RGBA_16.
 */
#include "common.h"

#include <avif/avif.h>
#include <stdio.h>

#define DEC_EXC "com/draviren/aviflib/AvifDecoderException"
#define ENC_EXC "com/draviren/aviflib/AvifEncoderException"

static void throw_result(JNIEnv *env, const char *cls, avifResult r, const char *detail) {
    char msg[300];
    snprintf(msg, sizeof(msg), "%s%s%s", avifResultToString(r), detail && *detail ? ": " : "", detail ? detail : "");
    throw_new(env, cls, msg);
}

/* Decoder: handle holds an avifDecoder, reused for every file. */

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifDecoder_createDecoderNative(JNIEnv *env, jobject self) {
    avifDecoder *dec = avifDecoderCreate();
    if (!dec) {
        throw_new(env, DEC_EXC, "Can't create decoder");
        return;
    }
    set_long_field(env, self, "handle", (jlong)(intptr_t)dec);
}

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {
    avifDecoder *dec = (avifDecoder *)(intptr_t)get_long_field(env, self, "handle");
    if (dec) avifDecoderDestroy(dec);
    set_long_field(env, self, "handle", 0);
}

/* Parses file and sets the header fields; returns the decoder, or NULL with an exception thrown. */
static avifDecoder *read_header(JNIEnv *env, jobject self, jobject file) {
    avifDecoder *dec = (avifDecoder *)(intptr_t)get_long_field(env, self, "handle");
    NBuffer *nb = nb_of(env, file);
    avifResult r;
    if (!nb || !nb->data) {
        throw_new(env, DEC_EXC, "No data");
        return NULL;
    }
    if ((r = avifDecoderSetIOMemory(dec, nb->data, nb->dataLen)) != AVIF_RESULT_OK || (r = avifDecoderParse(dec)) != AVIF_RESULT_OK) {
        throw_result(env, DEC_EXC, r, dec->diag.error);
        return NULL;
    }
    set_field(env, self, "width", "I", (int)dec->image->width);
    set_field(env, self, "height", "I", (int)dec->image->height);
    set_field(env, self, "bitDepth", "B", (int)dec->image->depth);
    set_field(env, self, "hasAlpha", "Z", dec->alphaPresent);
    set_field(env, self, "frameCount", "I", dec->imageCount);
    set_field(env, self, "repeatCount", "I", 0); /* libavif 0.11 reads no repetition count */
    return dec;
}

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    read_header(env, self, file);
}

/* The decoder's current image as RGBA, or NULL. */
static NImage *to_nimage(avifDecoder *dec) {
    avifImage *img = dec->image;
    int deep = img->depth > 8;
    NImage *im = nimage_new((int)img->width, (int)img->height, deep ? FMT_RGBA_16 : FMT_RGBA_8);
    avifRGBImage rgb;
    if (!im) return NULL;
    avifRGBImageSetDefaults(&rgb, img);
    rgb.format = AVIF_RGB_FORMAT_RGBA;
    rgb.depth = deep ? 16 : 8;
    rgb.pixels = im->pixels;
    rgb.rowBytes = img->width * 4 * (deep ? 2 : 1);
    if (avifImageYUVToRGB(img, &rgb) != AVIF_RESULT_OK) {
        nimage_free(im);
        return NULL;
    }
    im->srcBpc = (int)img->depth;
    /* RGB(A) even for a 4:0:0 source, as the header's colour space says */
    im->colorSpace = dec->alphaPresent ? CS_COLOR_ALPHA : CS_COLOR;
    nimage_set_icc(im, img->icc.data, img->icc.size);
    return im;
}

/* The first image as an Image, or every image as an ImageSequence. */
static jobject decode(JNIEnv *env, jobject self, jobject file, int all) {
    avifDecoder *dec = read_header(env, self, file);
    NImage **images;
    int *durations, count, n, i;
    avifResult r = AVIF_RESULT_OK;
    jobject result = NULL;
    if (!dec) return NULL;
    count = all ? dec->imageCount : 1;
    images = (NImage **)calloc(count, sizeof(NImage *));
    durations = (int *)calloc(count, sizeof(int));
    for (n = 0; images && durations && n < count; n++) {
        if ((r = avifDecoderNextImage(dec)) != AVIF_RESULT_OK || !(images[n] = to_nimage(dec))) break;
        durations[n] = (int)(dec->imageTiming.duration * 1000 + 0.5);
    }
    if (n < count) {
        for (i = 0; images && i < count; i++) nimage_free(images[i]);
        throw_result(env, DEC_EXC, r == AVIF_RESULT_OK ? AVIF_RESULT_OUT_OF_MEMORY : r, dec->diag.error);
    } else {
        result = all ? nimage_new_sequence(env, images, durations, count) : nimage_new_object(env, images[0]);
    }
    free(images);
    free(durations);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_draviren_aviflib_AvifDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 0);
}

JNIEXPORT jobject JNICALL Java_com_draviren_aviflib_AvifDecoder_decodeFramesNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 1);
}

/* Encoder: handle holds the avifRWData of the last encoding until finishEncoding hands it on. */

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    avifRWData *out = (avifRWData *)calloc(1, sizeof(avifRWData));
    if (!out) {
        throw_new(env, ENC_EXC, "Can't create encoder");
        return;
    }
    set_long_field(env, self, "handle", (jlong)(intptr_t)out);
}

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    avifRWData *out = (avifRWData *)(intptr_t)get_long_field(env, self, "handle");
    if (out) avifRWDataFree(out);
    free(out);
    set_long_field(env, self, "handle", 0);
}

static int int_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

/* Encodes count images (one still when single) with AvifEncoderParams into out; throws on failure.
 * Params: quality 0..1, speed (-1 default), depth and subsampling as BitDepth and
 * ChromaSubsampling ordinals, colorspace as ColorSpace ordinal (gray is YUV 4:0:0; alpha is kept
 * only for the alpha colour spaces), isLossless. */
static void encode(JNIEnv *env, jobject self, jobject params, NImage **images, const int *durations, int count, int single) {
    avifRWData *out = (avifRWData *)(intptr_t)get_long_field(env, self, "handle");
    jclass c = (*env)->GetObjectClass(env, params);
    float quality = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, c, "quality", "F"));
    int lossless = (*env)->GetBooleanField(env, params, (*env)->GetFieldID(env, c, "isLossless", "Z"));
    int speed = int_field(env, params, "speed"), depth = int_field(env, params, "depth");
    int colorspace = int_field(env, params, "colorspace"), subsampling = int_field(env, params, "subsampling");
    int gray = colorspace == CS_GRAY || colorspace == CS_GRAY_ALPHA;
    int alpha = colorspace == CS_GRAY_ALPHA || colorspace == CS_COLOR_ALPHA;
    int bits = 8 + 2 * depth, q, i;
    avifPixelFormat yuv = gray ? AVIF_PIXEL_FORMAT_YUV400 : lossless || subsampling == 4 ? AVIF_PIXEL_FORMAT_YUV444
                        : subsampling == 2 ? AVIF_PIXEL_FORMAT_YUV422 : AVIF_PIXEL_FORMAT_YUV420;
    avifEncoder *enc;
    avifResult r = AVIF_RESULT_OK;
    if (depth < 0 || depth > 2) { /* BIT_8, BIT_10, BIT_12 */
        throw_new(env, ENC_EXC, "AV1 can't hold this bit depth");
        return;
    }
    if (count < 1 || !(enc = avifEncoderCreate())) {
        throw_new(env, ENC_EXC, count < 1 ? "No frames" : "Can't create encoder");
        return;
    }
    quality = quality < 0 ? 0 : quality > 1 ? 1 : quality;
    q = lossless ? AVIF_QUANTIZER_LOSSLESS : (int)((1 - quality) * AVIF_QUANTIZER_WORST_QUALITY + 0.5f);
    enc->minQuantizer = enc->maxQuantizer = enc->minQuantizerAlpha = enc->maxQuantizerAlpha = q;
    enc->speed = speed < 0 ? AVIF_SPEED_DEFAULT : speed > AVIF_SPEED_FASTEST ? AVIF_SPEED_FASTEST : speed;
    enc->timescale = 1000;
    for (i = 0; r == AVIF_RESULT_OK && i < count; i++) {
        NImage *im = images[i];
        avifImage *img;
        avifRGBImage rgb;
        if (!im || !(img = avifImageCreate(im->width, im->height, bits, yuv))) {
            r = AVIF_RESULT_OUT_OF_MEMORY;
            break;
        }
        if (lossless && !gray) img->matrixCoefficients = AVIF_MATRIX_COEFFICIENTS_IDENTITY;
        if (im->icc && !gray) avifImageSetProfileICC(img, im->icc, im->iccLen);
        avifRGBImageSetDefaults(&rgb, img);
        rgb.format = AVIF_RGB_FORMAT_RGBA;
        rgb.depth = bits > 8 ? 16 : 8;
        rgb.ignoreAlpha = !alpha;
        rgb.avoidLibYUV = lossless;
        rgb.rowBytes = im->width * 4 * (bits > 8 ? 2 : 1);
        if (!(rgb.pixels = (uint8_t *)nimage_rgba(im, rgb.depth, NULL, NULL))) r = AVIF_RESULT_OUT_OF_MEMORY;
        else if ((r = avifImageRGBToYUV(img, &rgb)) == AVIF_RESULT_OK)
            r = avifEncoderAddImage(enc, img, durations[i] > 0 ? durations[i] : 1,
                                    single ? AVIF_ADD_IMAGE_FLAG_SINGLE : AVIF_ADD_IMAGE_FLAG_NONE);
        free(rgb.pixels);
        avifImageDestroy(img);
    }
    if (r == AVIF_RESULT_OK) {
        avifRWDataFree(out);
        r = avifEncoderFinish(enc, out);
    }
    if (r != AVIF_RESULT_OK) throw_result(env, ENC_EXC, r, enc->diag.error);
    avifEncoderDestroy(enc);
}

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject image, jobject params) {
    NImage *im = nimage_of(env, image);
    int duration = 0;
    encode(env, self, params, &im, &duration, 1, 1);
}

JNIEXPORT void JNICALL Java_com_draviren_aviflib_AvifEncoder_encodeSequenceNative(JNIEnv *env, jobject self, jobject sequence, jobject params) {
    NImage **images;
    int *durations, count = nimage_sequence_frames(env, sequence, &images, &durations);
    if (count < 0) return;
    encode(env, self, params, images, durations, count, 0);
    free(images);
    free(durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_aviflib_AvifEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    avifRWData *out = (avifRWData *)(intptr_t)get_long_field(env, self, "handle");
    jobject result;
    if (!out || !out->data) {
        throw_new(env, ENC_EXC, "Nothing encoded");
        return NULL;
    }
    result = nb_new_object(env, out->data, out->size);
    avifRWDataFree(out);
    return result;
}
