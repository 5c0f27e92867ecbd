/*
 * Native half of com.draviren.jxllib (JxlDecoder, JxlEncoder) on libjxl with its thread runner.
 * Sources deeper than 8 bits decode to RGBA_16; animations decode coalesced, one Frame for each
 * displayed frame.
 */
#include "common.h"

#include <jxl/decode.h>
#include <jxl/encode.h>
#include <jxl/thread_parallel_runner.h>

#define DEC_EXC "com/draviren/jxllib/JxlDecoderException"
#define ENC_EXC "com/draviren/jxllib/JxlEncoderException"

/* Decoder and encoder state behind handle: the libjxl coder, its thread runner and, for the
 * encoder, the bytes of the last encoding until finishEncoding hands them on. */
typedef struct {
    JxlDecoder *dec;
    JxlEncoder *enc;
    void *runner;
    uint8_t *data;
    size_t size;
} Coder;

static Coder *coder_new(int encoder) {
    Coder *c = (Coder *)calloc(1, sizeof(Coder));
    if (!c) return NULL;
    c->runner = JxlThreadParallelRunnerCreate(NULL, JxlThreadParallelRunnerDefaultNumWorkerThreads());
    if (encoder) c->enc = JxlEncoderCreate(NULL);
    else c->dec = JxlDecoderCreate(NULL);
    if (!c->runner || !(c->enc || c->dec)) {
        if (c->runner) JxlThreadParallelRunnerDestroy(c->runner);
        if (c->enc) JxlEncoderDestroy(c->enc);
        if (c->dec) JxlDecoderDestroy(c->dec);
        free(c);
        return NULL;
    }
    return c;
}

static void coder_free(JNIEnv *env, jobject self) {
    Coder *c = (Coder *)(intptr_t)get_long_field(env, self, "handle");
    if (!c) return;
    if (c->dec) JxlDecoderDestroy(c->dec);
    if (c->enc) JxlEncoderDestroy(c->enc);
    JxlThreadParallelRunnerDestroy(c->runner);
    free(c->data);
    free(c);
    set_long_field(env, self, "handle", 0);
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlDecoder_createDecoderNative(JNIEnv *env, jobject self) {
    Coder *c = coder_new(0);
    if (!c) throw_new(env, DEC_EXC, "Can't create decoder");
    else set_long_field(env, self, "handle", (jlong)(intptr_t)c);
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {
    coder_free(env, self);
}

enum { HEADER, FIRST_FRAME, ALL_FRAMES };

/* Decodes file as far as mode asks and sets the header fields (frameCount only when every frame
 * was seen). Returns the decoded frames (HEADER: none) in *images and *durations, and their count, or
 * -1 with an exception thrown. */
static int run(JNIEnv *env, jobject self, jobject file, int mode, NImage ***images, int **durations) {
    Coder *c = (Coder *)(intptr_t)get_long_field(env, self, "handle");
    JxlDecoder *dec = c->dec;
    NBuffer *nb = nb_of(env, file);
    JxlBasicInfo info;
    JxlPixelFormat fmt = {4, JXL_TYPE_UINT8, JXL_NATIVE_ENDIAN, 0};
    uint8_t *icc = NULL;
    size_t iccLen = 0;
    int frames = 0, count = 0, i;
    const char *error = NULL;
    *images = NULL;
    *durations = NULL;
    if (!nb || !nb->data) {
        throw_new(env, DEC_EXC, "No data");
        return -1;
    }
    JxlDecoderReset(dec);
    JxlDecoderSetParallelRunner(dec, JxlThreadParallelRunner, c->runner);
    JxlDecoderSubscribeEvents(dec, JXL_DEC_BASIC_INFO | JXL_DEC_FRAME
                                   | (mode == HEADER ? 0 : JXL_DEC_COLOR_ENCODING | JXL_DEC_FULL_IMAGE));
    JxlDecoderSetUnpremultiplyAlpha(dec, JXL_TRUE);
    JxlDecoderSetInput(dec, nb->data, nb->dataLen);
    JxlDecoderCloseInput(dec);
    while (!error) {
        JxlDecoderStatus st = JxlDecoderProcessInput(dec);
        if (st == JXL_DEC_SUCCESS) break;
        if (st == JXL_DEC_ERROR) error = "Invalid JXL data";
        else if (st == JXL_DEC_NEED_MORE_INPUT) error = "Truncated JXL data";
        else if (st == JXL_DEC_BASIC_INFO) {
            JxlDecoderGetBasicInfo(dec, &info);
            fmt.data_type = info.bits_per_sample > 8 ? JXL_TYPE_UINT16 : JXL_TYPE_UINT8;
            set_field(env, self, "width", "I", (int)info.xsize);
            set_field(env, self, "height", "I", (int)info.ysize);
            set_field(env, self, "bitDepth", "B", (int)info.bits_per_sample);
            set_field(env, self, "hasAlpha", "Z", info.alpha_bits > 0);
            set_field(env, self, "colorSpace", "I", (info.num_color_channels == 1 ? CS_GRAY : CS_COLOR) + (info.alpha_bits > 0));
            set_field(env, self, "repeatCount", "I", info.have_animation ? (int)info.animation.num_loops : 0);
        } else if (st == JXL_DEC_COLOR_ENCODING) {
            /* a gray profile does not fit the RGBA pixels */
            if (info.num_color_channels == 3
                && JxlDecoderGetICCProfileSize(dec, &fmt, JXL_COLOR_PROFILE_TARGET_DATA, &iccLen) == JXL_DEC_SUCCESS
                && (icc = (uint8_t *)malloc(iccLen ? iccLen : 1))
                && JxlDecoderGetColorAsICCProfile(dec, &fmt, JXL_COLOR_PROFILE_TARGET_DATA, icc, iccLen) != JXL_DEC_SUCCESS)
                iccLen = 0;
        } else if (st == JXL_DEC_FRAME) {
            JxlFrameHeader fh;
            NImage **grownImages;
            int *grownDurations;
            frames++;
            if (mode == HEADER) continue;
            JxlDecoderGetFrameHeader(dec, &fh);
            grownImages = (NImage **)realloc(*images, (count + 1) * sizeof(NImage *));
            if (grownImages) *images = grownImages;
            grownDurations = (int *)realloc(*durations, (count + 1) * sizeof(int));
            if (grownDurations) *durations = grownDurations;
            if (!grownImages || !grownDurations
                || !((*images)[count] = nimage_new((int)info.xsize, (int)info.ysize, info.bits_per_sample > 8 ? FMT_RGBA_16 : FMT_RGBA_8))) {
                error = "Out of memory";
                break;
            }
            (*images)[count]->srcBpc = (int)info.bits_per_sample;
            (*images)[count]->colorSpace = (info.num_color_channels == 1 ? CS_GRAY : CS_COLOR) + (info.alpha_bits > 0);
            nimage_set_icc((*images)[count], icc, iccLen);
            (*durations)[count] = info.have_animation && info.animation.tps_numerator
                ? (int)((uint64_t)fh.duration * 1000 * info.animation.tps_denominator / info.animation.tps_numerator) : 0;
            count++;
        } else if (st == JXL_DEC_NEED_IMAGE_OUT_BUFFER) {
            NImage *im = (*images)[count - 1];
            if (JxlDecoderSetImageOutBuffer(dec, &fmt, im->pixels, nimage_size(im)) != JXL_DEC_SUCCESS) error = "Can't take the image";
        } else if (st == JXL_DEC_FULL_IMAGE && mode == FIRST_FRAME) {
            break;
        }
    }
    free(icc);
    if (error) {
        for (i = 0; i < count; i++) nimage_free((*images)[i]);
        free(*images);
        free(*durations);
        *images = NULL;
        *durations = NULL;
        throw_new(env, DEC_EXC, error);
        return -1;
    }
    if (mode != FIRST_FRAME) set_field(env, self, "frameCount", "I", frames);
    return count;
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    NImage **images;
    int *durations;
    run(env, self, file, HEADER, &images, &durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_jxllib_JxlDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    NImage **images;
    int *durations;
    jobject result = NULL;
    if (run(env, self, file, HEADER, &images, &durations) < 0 || run(env, self, file, FIRST_FRAME, &images, &durations) < 0)
        return NULL;
    if (images) result = nimage_new_object(env, images[0]);
    else throw_new(env, DEC_EXC, "No frames");
    free(images);
    free(durations);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_draviren_jxllib_JxlDecoder_decodeFramesNative(JNIEnv *env, jobject self, jobject file) {
    NImage **images;
    int *durations, count = run(env, self, file, ALL_FRAMES, &images, &durations);
    jobject result = NULL;
    if (count < 0) return NULL;
    result = nimage_new_sequence(env, images, durations, count);
    free(images);
    free(durations);
    return result;
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    Coder *c = coder_new(1);
    if (!c) throw_new(env, ENC_EXC, "Can't create encoder");
    else set_long_field(env, self, "handle", (jlong)(intptr_t)c);
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    coder_free(env, self);
}

/* Butteraugli distance for a quality of 0..1: 0.1 at 1, 6.4 at 0.3, 15 at 0 (the cjxl curve, with
 * its low end made linear). */
static float distance_of(float quality) {
    quality = quality < 0 ? 0 : quality > 1 ? 1 : quality;
    return quality >= 0.3f ? 0.1f + (1 - quality) * 9 : 6.4f + (0.3f - quality) / 0.3f * 8.6f;
}

/* Encodes count images (an animation when animated) with JxlEncoderParams: depth as BitDepth
 * ordinal (BIT_16 or 8 bits), isLossless, quality 0..1, decodingSpeed 0-4. The file is gray when
 * every frame is gray and has alpha when some pixel is not opaque. Throws on failure. */
static void encode(JNIEnv *env, jobject self, jobject params, NImage **images, const int *durations, int count, int animated) {
    Coder *c = (Coder *)(intptr_t)get_long_field(env, self, "handle");
    JxlEncoder *enc = c->enc;
    jclass pc = (*env)->GetObjectClass(env, params);
    int depth = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, pc, "depth", "I"));
    int lossless = (*env)->GetBooleanField(env, params, (*env)->GetFieldID(env, pc, "isLossless", "Z"));
    float quality = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, pc, "quality", "F"));
    int speed = (*env)->GetIntField(env, params, (*env)->GetFieldID(env, pc, "decodingSpeed", "I"));
    int bits = depth == 3 ? 16 : 8, bpc = bits / 8, alpha = 0, gray = 1, channels, i;
    void **rgba = (void **)calloc(count ? count : 1, sizeof(void *));
    const char *error = count < 1 || !images[0] ? "No frames" : NULL;
    JxlBasicInfo info;
    JxlColorEncoding ce;
    JxlEncoderFrameSettings *fs;
    JxlEncoderStatus st;
    size_t cap = 1 << 16;
    uint8_t *next;
    size_t avail;
    for (i = 0; !error && i < count; i++) {
        int a, g;
        if (!images[i] || images[i]->width != images[0]->width || images[i]->height != images[0]->height)
            error = "Frames differ in size";
        else if (!rgba || !(rgba[i] = nimage_rgba(images[i], bits, &a, &g))) error = "Out of memory";
        else alpha |= a, gray &= g;
    }
    if (!error) {
        JxlEncoderReset(enc);
        JxlEncoderSetParallelRunner(enc, JxlThreadParallelRunner, c->runner);
        JxlEncoderInitBasicInfo(&info);
        info.xsize = images[0]->width;
        info.ysize = images[0]->height;
        info.bits_per_sample = bits;
        info.num_color_channels = gray ? 1 : 3;
        info.alpha_bits = alpha ? bits : 0;
        info.num_extra_channels = alpha;
        info.uses_original_profile = lossless;
        if (animated) {
            info.have_animation = JXL_TRUE;
            info.animation.tps_numerator = 1000; /* ticks are milliseconds */
            info.animation.tps_denominator = 1;
        }
        JxlColorEncodingSetToSRGB(&ce, gray);
        if (JxlEncoderSetBasicInfo(enc, &info) != JXL_ENC_SUCCESS
            || (!gray && images[0]->icc ? JxlEncoderSetICCProfile(enc, images[0]->icc, images[0]->iccLen)
                                        : JxlEncoderSetColorEncoding(enc, &ce)) != JXL_ENC_SUCCESS
            || !(fs = JxlEncoderFrameSettingsCreate(enc, NULL))
            || (lossless ? JxlEncoderSetFrameLossless(fs, JXL_TRUE) : JxlEncoderSetFrameDistance(fs, distance_of(quality))) != JXL_ENC_SUCCESS
            || JxlEncoderFrameSettingsSetOption(fs, JXL_ENC_FRAME_SETTING_DECODING_SPEED, speed) != JXL_ENC_SUCCESS)
            error = "Invalid encoder settings";
    }
    channels = (gray ? 1 : 3) + alpha;
    for (i = 0; !error && i < count; i++) {
        JxlPixelFormat fmt = {(uint32_t)channels, bits > 8 ? JXL_TYPE_UINT16 : JXL_TYPE_UINT8, JXL_NATIVE_ENDIAN, 0};
        size_t n = (size_t)images[0]->width * images[0]->height, p;
        uint8_t *src = (uint8_t *)rgba[i], *dst = src;
        int ch;
        /* packs RGBA in place to the file's channels: gray takes R */
        for (p = 0; p < n; p++)
            for (ch = 0; ch < 4; ch++)
                if (ch < (gray ? 1 : 3) || (ch == 3 && alpha)) {
                    memmove(dst, src + (p * 4 + ch) * bpc, bpc);
                    dst += bpc;
                }
        if (animated) {
            JxlFrameHeader fh;
            JxlEncoderInitFrameHeader(&fh);
            fh.duration = durations[i] > 0 ? durations[i] : 1;
            if (JxlEncoderSetFrameHeader(fs, &fh) != JXL_ENC_SUCCESS) error = "Invalid frame header";
        }
        if (!error && JxlEncoderAddImageFrame(fs, &fmt, src, n * channels * bpc) != JXL_ENC_SUCCESS)
            error = "Can't add the frame";
    }
    for (i = 0; rgba && i < count; i++) free(rgba[i]);
    free(rgba);
    if (!error) {
        JxlEncoderCloseInput(enc);
        free(c->data);
        c->size = 0;
        if (!(c->data = (uint8_t *)malloc(cap))) error = "Out of memory";
        next = c->data;
        avail = cap;
        while (!error && (st = JxlEncoderProcessOutput(enc, &next, &avail)) == JXL_ENC_NEED_MORE_OUTPUT) {
            size_t used = next - c->data;
            uint8_t *grown = (uint8_t *)realloc(c->data, cap *= 2);
            if (!grown) error = "Out of memory";
            else c->data = grown, next = grown + used, avail = cap - used;
        }
        if (!error && st != JXL_ENC_SUCCESS) error = "Encoding failed";
        if (error) free(c->data), c->data = NULL;
        else c->size = next - c->data;
    }
    if (error) throw_new(env, ENC_EXC, error);
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject assets, jobject image, jobject params) {
    NImage *im = nimage_of(env, image);
    int duration = 0;
    encode(env, self, params, &im, &duration, 1, 0);
}

JNIEXPORT void JNICALL Java_com_draviren_jxllib_JxlEncoder_encodeSequenceNative(JNIEnv *env, jobject self, jobject assets, jobject sequence, jobject params) {
    NImage **images;
    int *durations, count = nimage_sequence_frames(env, sequence, &images, &durations);
    if (count < 0) return;
    encode(env, self, params, images, durations, count, 1);
    free(images);
    free(durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_jxllib_JxlEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    Coder *c = (Coder *)(intptr_t)get_long_field(env, self, "handle");
    jobject result;
    if (!c || !c->data) {
        throw_new(env, ENC_EXC, "Nothing encoded");
        return NULL;
    }
    result = nb_new_object(env, c->data, c->size);
    free(c->data);
    c->data = NULL;
    c->size = 0;
    return result;
}
