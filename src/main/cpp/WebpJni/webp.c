/*
 * Native half of com.draviren.webplib (WebpDecoder, WebpEncoder) on libwebp with demux and mux.
 * Stills and animations are both read through WebPAnimDecoder; animations are written with
 * WebPAnimEncoder.
 */
#include "common.h"

#include <webp/decode.h>
#include <webp/demux.h>
#include <webp/encode.h>
#include <webp/mux.h>

#define DEC_EXC "com/draviren/webplib/WebpDecoderException"
#define ENC_EXC "com/draviren/webplib/WebpEncoderException"

/* Decoder: handle holds the WebPAnimDecoderOptions used for every file. */

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpDecoder_createDecoderNative(JNIEnv *env, jobject self) {
    WebPAnimDecoderOptions *opts = (WebPAnimDecoderOptions *)malloc(sizeof(*opts));
    if (!opts || !WebPAnimDecoderOptionsInit(opts)) {
        free(opts);
        throw_new(env, DEC_EXC, "Can't create decoder");
        return;
    }
    opts->color_mode = MODE_RGBA; /* straight alpha */
    set_long_field(env, self, "handle", (jlong)(intptr_t)opts);
}

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {
    free((void *)(intptr_t)get_long_field(env, self, "handle"));
    set_long_field(env, self, "handle", 0);
}

/* Sets the header fields from file; returns its demuxer, or NULL with an exception thrown. */
static WebPDemuxer *read_header(JNIEnv *env, jobject self, jobject file, WebPData *data) {
    NBuffer *nb = nb_of(env, file);
    WebPDemuxer *demux;
    WebPIterator it;
    int format = -1;
    uint32_t flags;
    if (!nb || !nb->data) {
        throw_new(env, DEC_EXC, "No data");
        return NULL;
    }
    data->bytes = nb->data;
    data->size = nb->dataLen;
    if (!(demux = WebPDemux(data))) {
        throw_new(env, DEC_EXC, "Invalid or truncated WebP data");
        return NULL;
    }
    /* 1 lossy, 2 lossless, 0 when the frames mix both */
    if (WebPDemuxGetFrame(demux, 1, &it)) {
        do {
            WebPBitstreamFeatures f;
            if (WebPGetFeatures(it.fragment.bytes, it.fragment.size, &f) == VP8_STATUS_OK)
                format = format < 0 || format == f.format ? f.format : 0;
        } while (WebPDemuxNextFrame(&it));
        WebPDemuxReleaseIterator(&it);
    }
    flags = WebPDemuxGetI(demux, WEBP_FF_FORMAT_FLAGS);
    set_field(env, self, "width", "I", (int)WebPDemuxGetI(demux, WEBP_FF_CANVAS_WIDTH));
    set_field(env, self, "height", "I", (int)WebPDemuxGetI(demux, WEBP_FF_CANVAS_HEIGHT));
    set_field(env, self, "hasAlpha", "Z", (flags & ALPHA_FLAG) != 0);
    set_field(env, self, "bitDepth", "B", 8);
    set_field(env, self, "frameCount", "I", (int)WebPDemuxGetI(demux, WEBP_FF_FRAME_COUNT));
    set_field(env, self, "repeatCount", "I", flags & ANIMATION_FLAG ? (int)WebPDemuxGetI(demux, WEBP_FF_LOOP_COUNT) : 0);
    set_field(env, self, "format", "B", format < 0 ? 0 : format);
    return demux;
}

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    WebPData data;
    WebPDemuxer *demux = read_header(env, self, file, &data);
    if (demux) WebPDemuxDelete(demux);
}

/* The first frame as an Image, or every frame as an ImageSequence. */
static jobject decode(JNIEnv *env, jobject self, jobject file, int all) {
    WebPAnimDecoderOptions *opts = (WebPAnimDecoderOptions *)(intptr_t)get_long_field(env, self, "handle");
    WebPData data;
    WebPDemuxer *demux = read_header(env, self, file, &data);
    WebPChunkIterator icc;
    WebPAnimDecoder *dec;
    WebPAnimInfo info;
    NImage **images;
    int *durations, count, n, i, prev = 0, alpha;
    jobject result = NULL;
    if (!demux) return NULL;
    alpha = (WebPDemuxGetI(demux, WEBP_FF_FORMAT_FLAGS) & ALPHA_FLAG) != 0;
    memset(&icc, 0, sizeof(icc));
    WebPDemuxGetChunk(demux, "ICCP", 1, &icc);
    if (!(dec = WebPAnimDecoderNew(&data, opts)) || !WebPAnimDecoderGetInfo(dec, &info)) {
        if (dec) WebPAnimDecoderDelete(dec);
        WebPDemuxReleaseChunkIterator(&icc);
        WebPDemuxDelete(demux);
        throw_new(env, DEC_EXC, "Can't decode WebP data");
        return NULL;
    }
    count = all ? (int)info.frame_count : 1;
    images = (NImage **)calloc(count, sizeof(NImage *));
    durations = (int *)calloc(count, sizeof(int));
    for (n = 0; images && durations && n < count; n++) {
        uint8_t *buf;
        int ts;
        if (!WebPAnimDecoderGetNext(dec, &buf, &ts)) break;
        if (!(images[n] = nimage_new((int)info.canvas_width, (int)info.canvas_height, FMT_RGBA_8))) break;
        memcpy(images[n]->pixels, buf, nimage_size(images[n]));
        images[n]->srcBpc = 8;
        images[n]->colorSpace = alpha ? CS_COLOR_ALPHA : CS_COLOR;
        nimage_set_icc(images[n], icc.chunk.bytes, icc.chunk.size);
        durations[n] = ts - prev;
        prev = ts;
    }
    WebPAnimDecoderDelete(dec);
    WebPDemuxReleaseChunkIterator(&icc);
    WebPDemuxDelete(demux);
    if (n < count) {
        for (i = 0; images && i < count; i++) nimage_free(images[i]);
        throw_new(env, DEC_EXC, "Broken or truncated WebP frame");
    } else {
        result = all ? nimage_new_sequence(env, images, durations, count) : nimage_new_object(env, images[0]);
    }
    free(images);
    free(durations);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_draviren_webplib_WebpDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 0);
}

JNIEXPORT jobject JNICALL Java_com_draviren_webplib_WebpDecoder_decodeFramesNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 1);
}

/* Encoder: handle holds the WebPData of the last encoding until finishEncoding hands it on. */

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    WebPData *out = (WebPData *)calloc(1, sizeof(WebPData));
    if (!out) {
        throw_new(env, ENC_EXC, "Can't create encoder");
        return;
    }
    set_long_field(env, self, "handle", (jlong)(intptr_t)out);
}

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    WebPData *out = (WebPData *)(intptr_t)get_long_field(env, self, "handle");
    if (out) WebPDataClear(out);
    free(out);
    set_long_field(env, self, "handle", 0);
}

static float unit(float v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

/* WebPConfig from WebpEncoderParams: quality, alpha quality and compression are 0..1; compression
 * is the method (0-6) and, for lossless, the effort. */
static void read_config(JNIEnv *env, jobject params, WebPConfig *cfg) {
    jclass c = (*env)->GetObjectClass(env, params);
    float quality = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, c, "quality", "F"));
    float alphaQuality = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, c, "alphaQuality", "F"));
    float compression = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, c, "compression", "F"));
    int lossless = (*env)->GetBooleanField(env, params, (*env)->GetFieldID(env, c, "isLossless", "Z"));
    WebPConfigInit(cfg);
    cfg->lossless = lossless;
    cfg->exact = lossless;
    cfg->quality = unit(lossless ? compression : quality) * 100;
    cfg->alpha_quality = (int)(unit(alphaQuality) * 100 + 0.5f);
    cfg->method = (int)(unit(compression) * 6 + 0.5f);
}

/* Fills pic (to be freed with WebPPictureFree) from im; 0 when out of memory. */
static int import_picture(const NImage *im, WebPPicture *pic) {
    uint8_t *rgba;
    int ok;
    if (!WebPPictureInit(pic) || !im) return 0;
    pic->use_argb = 1;
    pic->width = im->width;
    pic->height = im->height;
    if (!(rgba = (uint8_t *)nimage_rgba(im, 8, NULL, NULL))) return 0;
    ok = WebPPictureImportRGBA(pic, rgba, im->width * 4);
    free(rgba);
    return ok;
}

static const char *picture_error(WebPEncodingError e) {
    switch (e) {
        case VP8_ENC_ERROR_OUT_OF_MEMORY: case VP8_ENC_ERROR_BITSTREAM_OUT_OF_MEMORY: return "Out of memory";
        case VP8_ENC_ERROR_BAD_DIMENSION: return "Bad image dimension";
        case VP8_ENC_ERROR_PARTITION0_OVERFLOW: case VP8_ENC_ERROR_PARTITION_OVERFLOW: return "Partition overflow";
        case VP8_ENC_ERROR_FILE_TOO_BIG: return "File too big";
        default: return "Encoding failed";
    }
}

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject image, jobject params) {
    WebPData *out = (WebPData *)(intptr_t)get_long_field(env, self, "handle");
    WebPConfig cfg;
    WebPPicture pic;
    WebPMemoryWriter writer;
    read_config(env, params, &cfg);
    if (!import_picture(nimage_of(env, image), &pic)) {
        WebPPictureFree(&pic);
        throw_new(env, ENC_EXC, "Can't read image");
        return;
    }
    WebPMemoryWriterInit(&writer);
    pic.writer = WebPMemoryWrite;
    pic.custom_ptr = &writer;
    if (!WebPEncode(&cfg, &pic)) {
        WebPMemoryWriterClear(&writer);
        WebPPictureFree(&pic);
        throw_new(env, ENC_EXC, picture_error(pic.error_code));
        return;
    }
    WebPPictureFree(&pic);
    WebPDataClear(out);
    out->bytes = writer.mem;
    out->size = writer.size;
}

JNIEXPORT void JNICALL Java_com_draviren_webplib_WebpEncoder_encodeSequenceNative(JNIEnv *env, jobject self, jobject sequence, jobject params) {
    WebPData *out = (WebPData *)(intptr_t)get_long_field(env, self, "handle");
    WebPConfig cfg;
    WebPAnimEncoderOptions opts;
    WebPAnimEncoder *enc = NULL;
    NImage **images;
    int *durations, count, i, ts = 0;
    const char *error = NULL;
    read_config(env, params, &cfg);
    count = nimage_sequence_frames(env, sequence, &images, &durations);
    if (count < 0) return;
    if (count == 0 || !images[0]) error = "No frames";
    else if (!WebPAnimEncoderOptionsInit(&opts) || !(enc = WebPAnimEncoderNew(images[0]->width, images[0]->height, &opts)))
        error = "Can't create animation encoder";
    for (i = 0; !error && i < count; i++) {
        WebPPicture pic;
        if (!import_picture(images[i], &pic)) error = "Can't read frame";
        else if (!WebPAnimEncoderAdd(enc, &pic, ts, &cfg)) error = WebPAnimEncoderGetError(enc);
        WebPPictureFree(&pic);
        ts += durations[i];
    }
    if (!error) {
        WebPDataClear(out);
        if (!WebPAnimEncoderAdd(enc, NULL, ts, NULL) || !WebPAnimEncoderAssemble(enc, out))
            error = WebPAnimEncoderGetError(enc);
    }
    if (error) throw_new(env, ENC_EXC, error);
    if (enc) WebPAnimEncoderDelete(enc); /* owns the error text, so it goes after the throw */
    free(images);
    free(durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_webplib_WebpEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    WebPData *out = (WebPData *)(intptr_t)get_long_field(env, self, "handle");
    jobject result;
    if (!out || !out->bytes) {
        throw_new(env, ENC_EXC, "Nothing encoded");
        return NULL;
    }
    result = nb_new_object(env, out->bytes, out->size);
    WebPDataClear(out);
    return result;
}
