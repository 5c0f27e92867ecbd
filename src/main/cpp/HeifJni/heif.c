/*
 * Native half of com.draviren.heiflib (HeifDecoder, HeifEncoder) on libheif (libde265 decodes,
 * x265 encodes). libheif 1.15 reads no image-sequence tracks: the top-level images of a file are
 * the frames of its sequence, and an encoded sequence is written as top-level images, the first
 * being the primary one.
 */
#include "common.h"

#include <libheif/heif.h>

#define DEC_EXC "com/draviren/heiflib/HeifDecoderException"
#define ENC_EXC "com/draviren/heiflib/HeifEncoderException"

/* Decoder: handle holds the heif_decoding_options used for every image. */

JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifDecoder_createDecoderNative(JNIEnv *env, jobject self) {
    heif_init(NULL);
    set_long_field(env, self, "handle", (jlong)(intptr_t)heif_decoding_options_alloc());
}

JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {
    heif_decoding_options_free((struct heif_decoding_options *)(intptr_t)get_long_field(env, self, "handle"));
    set_long_field(env, self, "handle", 0);
    heif_deinit();
}

/* Reads file and sets the header fields from its primary image; returns the context (freed by the
 * caller), or NULL with an exception thrown. */
static struct heif_context *read_header(JNIEnv *env, jobject self, jobject file) {
    NBuffer *nb = nb_of(env, file);
    struct heif_context *ctx;
    struct heif_image_handle *h = NULL;
    struct heif_error err;
    if (!nb || !nb->data) {
        throw_new(env, DEC_EXC, "No data");
        return NULL;
    }
    ctx = heif_context_alloc();
    err = heif_context_read_from_memory_without_copy(ctx, nb->data, nb->dataLen, NULL);
    if (err.code == heif_error_Ok) err = heif_context_get_primary_image_handle(ctx, &h);
    if (err.code != heif_error_Ok) {
        throw_new(env, DEC_EXC, err.message);
        heif_context_free(ctx);
        return NULL;
    }
    set_field(env, self, "width", "I", heif_image_handle_get_width(h));
    set_field(env, self, "height", "I", heif_image_handle_get_height(h));
    set_field(env, self, "hasAlpha", "Z", heif_image_handle_has_alpha_channel(h));
    set_field(env, self, "bitDepth", "B", heif_image_handle_get_luma_bits_per_pixel(h));
    set_field(env, self, "frameCount", "I", heif_context_get_number_of_top_level_images(ctx));
    set_field(env, self, "repeatCount", "I", 0);
    heif_image_handle_release(h);
    return ctx;
}

JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    struct heif_context *ctx = read_header(env, self, file);
    if (ctx) heif_context_free(ctx);
}

/* One image as RGBA (16 bits per channel for sources deeper than 8), or NULL with *err set. */
static NImage *decode_handle(struct heif_image_handle *h, const struct heif_decoding_options *opts, struct heif_error *err) {
    int bits = heif_image_handle_get_luma_bits_per_pixel(h), deep = bits > 8, w, hgt, stride, x, y, ch;
    int alpha = heif_image_handle_has_alpha_channel(h);
    struct heif_image *img;
    const uint8_t *plane;
    NImage *im = NULL;
    /* without an alpha channel, libheif leaves the alpha of RGBA output undefined */
    *err = heif_decode_image(h, &img, heif_colorspace_RGB, deep ? alpha ? heif_chroma_interleaved_RRGGBBAA_LE : heif_chroma_interleaved_RRGGBB_LE
                                                            : alpha ? heif_chroma_interleaved_RGBA : heif_chroma_interleaved_RGB, opts);
    if (err->code != heif_error_Ok) return NULL;
    ch = alpha ? 4 : 3;
    w = heif_image_get_width(img, heif_channel_interleaved);
    hgt = heif_image_get_height(img, heif_channel_interleaved);
    plane = heif_image_get_plane_readonly(img, heif_channel_interleaved, &stride);
    if (plane && (im = nimage_new(w, hgt, deep ? FMT_RGBA_16 : FMT_RGBA_8))) {
        uint32_t max = (1u << heif_image_get_bits_per_pixel_range(img, heif_channel_interleaved)) - 1;
        for (y = 0; y < hgt; y++) {
            const uint8_t *row = plane + (size_t)y * stride;
            for (x = 0; x < w * 4; x++) {
                size_t i = (size_t)y * w * 4 + x, s = x / 4 * ch + x % 4;
                if (x % 4 == 3 && !alpha) {
                    if (deep) ((uint16_t *)im->pixels)[i] = 65535;
                    else im->pixels[i] = 255;
                } else if (deep) {
                    ((uint16_t *)im->pixels)[i] = (uint16_t)(((row[2 * s] | row[2 * s + 1] << 8) * 65535u + max / 2) / max);
                } else {
                    im->pixels[i] = row[s];
                }
            }
        }
        im->srcBpc = bits;
        im->colorSpace = alpha ? CS_COLOR_ALPHA : CS_COLOR;
        if (heif_image_handle_get_color_profile_type(h) == heif_color_profile_type_prof
            || heif_image_handle_get_color_profile_type(h) == heif_color_profile_type_rICC) {
            size_t len = heif_image_handle_get_raw_color_profile_size(h);
            uint8_t *icc = (uint8_t *)malloc(len ? len : 1);
            if (icc && heif_image_handle_get_raw_color_profile(h, icc).code == heif_error_Ok) nimage_set_icc(im, icc, len);
            free(icc);
        }
    } else {
        err->code = heif_error_Memory_allocation_error;
        err->message = "Out of memory";
    }
    heif_image_release(img);
    return im;
}

/* The primary image as an Image, or every top-level image as a frame of an ImageSequence. */
static jobject decode(JNIEnv *env, jobject self, jobject file, int all) {
    const struct heif_decoding_options *opts = (struct heif_decoding_options *)(intptr_t)get_long_field(env, self, "handle");
    struct heif_context *ctx = read_header(env, self, file);
    struct heif_image_handle *h;
    struct heif_error err = {heif_error_Ok, heif_suberror_Unspecified, ""};
    heif_item_id *ids;
    NImage **images;
    int *durations, count, n, i;
    jobject result = NULL;
    if (!ctx) return NULL;
    count = all ? heif_context_get_number_of_top_level_images(ctx) : 1;
    ids = (heif_item_id *)calloc(count, sizeof(heif_item_id));
    images = (NImage **)calloc(count, sizeof(NImage *));
    durations = (int *)calloc(count, sizeof(int)); /* HEIF images carry no timing */
    if (ids && all) heif_context_get_list_of_top_level_image_IDs(ctx, ids, count);
    else if (ids) heif_context_get_primary_image_ID(ctx, ids);
    for (n = 0; ids && images && durations && n < count; n++) {
        if ((err = heif_context_get_image_handle(ctx, ids[n], &h)).code != heif_error_Ok) break;
        images[n] = decode_handle(h, opts, &err);
        heif_image_handle_release(h);
        if (!images[n]) break;
    }
    if (n < count) {
        for (i = 0; images && i < count; i++) nimage_free(images[i]);
        throw_new(env, DEC_EXC, err.code == heif_error_Ok ? "Out of memory" : err.message);
    } else {
        result = all ? nimage_new_sequence(env, images, durations, count) : nimage_new_object(env, images[0]);
    }
    heif_context_free(ctx);
    free(ids);
    free(images);
    free(durations);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_draviren_heiflib_HeifDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 0);
}

JNIEXPORT jobject JNICALL Java_com_draviren_heiflib_HeifDecoder_decodeFramesNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 1);
}

/* Encoder: handle holds an Out (common.h) with the last encoded file. */
JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    if (out_create(env, self, ENC_EXC)) heif_init(NULL);
}

JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    out_destroy(env, self);
    heif_deinit();
}

static struct heif_error write_output(struct heif_context *ctx, const void *data, size_t size, void *userdata) {
    struct heif_error err = {heif_error_Ok, heif_suberror_Unspecified, ""};
    if (!out_put((Out *)userdata, data, size)) {
        err.code = heif_error_Memory_allocation_error;
        err.message = "Out of memory";
    }
    return err;
}

/* Encodes count images as top-level images with HeifEncoderParams (quality 0..1, isLossless: 4:4:4
 * planes with the RGB matrix, which libheif's own conversion does not produce); alpha is kept when
 * a pixel is not opaque. Throws on failure. */
static void encode(JNIEnv *env, jobject self, jobject params, NImage **images, int count) {
    Out *out = out_of(env, self);
    jclass c = (*env)->GetObjectClass(env, params);
    float quality = (*env)->GetFloatField(env, params, (*env)->GetFieldID(env, c, "quality", "F"));
    int lossless = (*env)->GetBooleanField(env, params, (*env)->GetFieldID(env, c, "isLossless", "Z"));
    struct heif_context *ctx = heif_context_alloc();
    struct heif_encoder *enc = NULL;
    struct heif_encoding_options *opts = heif_encoding_options_alloc();
    struct heif_color_profile_nclx *nclx = heif_nclx_color_profile_alloc();
    struct heif_writer writer = {1, write_output};
    struct heif_error err = heif_context_get_encoder_for_format(ctx, heif_compression_HEVC, &enc);
    static const enum heif_channel planes[] = {heif_channel_Cr, heif_channel_Y, heif_channel_Cb, heif_channel_Alpha};
    int i, p, x, y;
    quality = quality < 0 ? 0 : quality > 1 ? 1 : quality;
    if (err.code == heif_error_Ok) err = heif_encoder_set_lossy_quality(enc, (int)(quality * 100 + 0.5f));
    if (err.code == heif_error_Ok) err = heif_encoder_set_lossless(enc, lossless);
    if (err.code == heif_error_Ok && lossless) {
        err = heif_encoder_set_parameter_string(enc, "chroma", "444");
        nclx->color_primaries = heif_color_primaries_ITU_R_BT_709_5;
        nclx->transfer_characteristics = heif_transfer_characteristic_IEC_61966_2_1;
        nclx->matrix_coefficients = heif_matrix_coefficients_RGB_GBR;
        nclx->full_range_flag = 1;
        opts->macOS_compatibility_workaround_no_nclx_profile = 0; /* else the RGB matrix is not written */
        opts->save_two_colr_boxes_when_ICC_and_nclx_available = 1;
    }
    if (count < 1) err.code = heif_error_Usage_error, err.message = "No frames";
    for (i = 0; err.code == heif_error_Ok && i < count; i++) {
        NImage *im = images[i];
        struct heif_image *img = NULL;
        uint8_t *rgba, *plane;
        int alpha = 0, stride, ch;
        if (!im || !(rgba = (uint8_t *)nimage_rgba(im, 8, &alpha, NULL))) {
            err.code = heif_error_Memory_allocation_error;
            err.message = "Can't read image";
            break;
        }
        ch = alpha ? 4 : 3;
        if (lossless) /* planes at full resolution: Y = G, Cb = B, Cr = R (the RGB matrix), alpha */
            err = heif_image_create(im->width, im->height, heif_colorspace_YCbCr, heif_chroma_444, &img);
        else
            err = heif_image_create(im->width, im->height, heif_colorspace_RGB,
                                    alpha ? heif_chroma_interleaved_RGBA : heif_chroma_interleaved_RGB, &img);
        for (p = 0; err.code == heif_error_Ok && p < (lossless ? ch : 1); p++) {
            enum heif_channel channel = lossless ? planes[p] : heif_channel_interleaved;
            int step = lossless ? 1 : ch;
            if ((err = heif_image_add_plane(img, channel, im->width, im->height, 8)).code != heif_error_Ok) break;
            plane = heif_image_get_plane(img, channel, &stride);
            for (y = 0; y < im->height; y++)
                for (x = 0; x < im->width * step; x++)
                    plane[(size_t)y * stride + x] = rgba[((size_t)y * im->width + x / step) * 4 + (lossless ? p : x % step)];
        }
        if (err.code == heif_error_Ok && lossless) err = heif_image_set_nclx_color_profile(img, nclx);
        if (err.code == heif_error_Ok) {
            if (im->icc) heif_image_set_raw_color_profile(img, "prof", im->icc, im->iccLen);
            err = heif_context_encode_image(ctx, img, enc, opts, NULL);
        }
        if (img) heif_image_release(img);
        free(rgba);
    }
    if (err.code == heif_error_Ok) {
        out->len = 0;
        err = heif_context_write(ctx, &writer, out);
    }
    if (err.code != heif_error_Ok) throw_new(env, ENC_EXC, err.message);
    if (enc) heif_encoder_release(enc);
    heif_nclx_color_profile_free(nclx);
    heif_encoding_options_free(opts);
    heif_context_free(ctx);
}

JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject image, jobject params) {
    NImage *im = nimage_of(env, image);
    encode(env, self, params, &im, 1);
}

JNIEXPORT void JNICALL Java_com_draviren_heiflib_HeifEncoder_encodeSequenceNative(JNIEnv *env, jobject self, jobject sequence, jobject params) {
    NImage **images;
    int *durations, count = nimage_sequence_frames(env, sequence, &images, &durations);
    if (count < 0) return;
    encode(env, self, params, images, count);
    free(images);
    free(durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_heiflib_HeifEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    return out_finish(env, self, ENC_EXC);
}
