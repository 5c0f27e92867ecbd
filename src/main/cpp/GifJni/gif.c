/*
 * Native half of com.draviren.giflib (GifDecoder, GifEncoder) on giflib. Frames are composited on
 * a transparent canvas of the logical screen size with each frame's disposal and transparent
 * colour; durations are in ms. The encoder writes each frame with its own palette: the exact
 * colours when there are at most 256 (255 with transparency), else GifQuantizeBuffer's. Pixels
 * with alpha below 128 become transparent.
 */
#include "common.h"

#include <gif_lib.h>

#define DEC_EXC "com/draviren/giflib/GifDecoderException"
#define ENC_EXC "com/draviren/giflib/GifEncoderException"

static const char *gif_error(int code) {
    const char *s = GifErrorString(code);
    return s ? s : "GIF error";
}

typedef struct {
    const uint8_t *data;
    size_t len, pos;
} Reader;

static int read_mem(GifFileType *gif, GifByteType *buf, int n) {
    Reader *r = (Reader *)gif->UserData;
    size_t k = r->len - r->pos < (size_t)n ? r->len - r->pos : (size_t)n;
    memcpy(buf, r->data + r->pos, k);
    r->pos += k;
    return (int)k;
}

/* The decoder keeps no state between calls: each one reads the whole buffer. */
JNIEXPORT void JNICALL Java_com_draviren_giflib_GifDecoder_createDecoderNative(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_draviren_giflib_GifDecoder_destroyDecoderNative(JNIEnv *env, jobject self) {}

static GraphicsControlBlock gcb_of(GifFileType *gif, int i) {
    GraphicsControlBlock gcb = {DISPOSAL_UNSPECIFIED, false, 0, NO_TRANSPARENT_COLOR};
    DGifSavedExtensionToGCB(gif, i, &gcb);
    return gcb;
}

/* Reads the whole file and sets the header fields; NULL with an exception thrown on failure. */
static GifFileType *open_gif(JNIEnv *env, jobject self, jobject file, Reader *r, int *alpha) {
    NBuffer *nb = nb_of(env, file);
    GifFileType *gif;
    int err, i, loops = 0;
    if (!nb || !nb->data) {
        throw_new(env, DEC_EXC, "No data");
        return NULL;
    }
    r->data = nb->data;
    r->len = (size_t)nb->dataLen;
    r->pos = 0;
    if (!(gif = DGifOpen(r, read_mem, &err))) {
        throw_new(env, DEC_EXC, gif_error(err));
        return NULL;
    }
    if (DGifSlurp(gif) != GIF_OK || gif->ImageCount < 1) {
        throw_new(env, DEC_EXC, gif->ImageCount < 1 && gif->Error == 0 ? "No image" : gif_error(gif->Error));
        DGifCloseFile(gif, &err);
        return NULL;
    }
    for (*alpha = 0, i = 0; i < gif->ImageCount; i++)
        if (gcb_of(gif, i).TransparentColor != NO_TRANSPARENT_COLOR) *alpha = 1;
    /* loop count of the NETSCAPE2.0 application extension before the first image */
    for (i = 0; i + 1 < gif->SavedImages[0].ExtensionBlockCount; i++) {
        ExtensionBlock *b = gif->SavedImages[0].ExtensionBlocks;
        if (b[i].Function == APPLICATION_EXT_FUNC_CODE && b[i].ByteCount == 11
            && !memcmp(b[i].Bytes, "NETSCAPE2.0", 11) && b[i + 1].ByteCount >= 3 && b[i + 1].Bytes[0] == 1)
            loops = b[i + 1].Bytes[1] | b[i + 1].Bytes[2] << 8;
    }
    set_field(env, self, "width", "I", gif->SWidth);
    set_field(env, self, "height", "I", gif->SHeight);
    set_field(env, self, "bitDepth", "B", 8);
    set_field(env, self, "hasAlpha", "Z", *alpha);
    set_field(env, self, "frameCount", "I", gif->ImageCount);
    set_field(env, self, "repeatCount", "I", loops);
    return gif;
}

JNIEXPORT void JNICALL Java_com_draviren_giflib_GifDecoder_decodeHeaderNative(JNIEnv *env, jobject self, jobject file) {
    Reader r;
    int err, alpha;
    GifFileType *gif = open_gif(env, self, file, &r, &alpha);
    if (gif) DGifCloseFile(gif, &err);
}

/* Sets the canvas pixels inside the frame rect (clipped) to 0. */
static void clear_rect(uint8_t *canvas, int cw, int ch, const GifImageDesc *d) {
    int y, x0 = d->Left < 0 ? 0 : d->Left, x1 = d->Left + d->Width > cw ? cw : d->Left + d->Width;
    for (y = d->Top < 0 ? 0 : d->Top; y < d->Top + d->Height && y < ch; y++)
        if (x1 > x0) memset(canvas + ((size_t)y * cw + x0) * 4, 0, (size_t)(x1 - x0) * 4);
}

/* The first frame as an Image, or every frame as an ImageSequence. */
static jobject decode(JNIEnv *env, jobject self, jobject file, int all) {
    Reader r;
    int count, n, err, alpha;
    GifFileType *gif = open_gif(env, self, file, &r, &alpha);
    size_t size;
    uint8_t *canvas, *saved;
    NImage **images;
    int *durations;
    jobject result = NULL;
    if (!gif) return NULL;
    count = all ? gif->ImageCount : 1;
    size = (size_t)gif->SWidth * gif->SHeight * 4;
    canvas = (uint8_t *)calloc(size ? size : 1, 1);
    saved = (uint8_t *)malloc(size ? size : 1);
    images = (NImage **)calloc(count, sizeof(NImage *));
    durations = (int *)calloc(count, sizeof(int));
    for (n = 0; canvas && saved && images && durations && n < count; n++) {
        SavedImage *si = &gif->SavedImages[n];
        GifImageDesc *d = &si->ImageDesc;
        ColorMapObject *map = d->ColorMap ? d->ColorMap : gif->SColorMap;
        GraphicsControlBlock gcb = gcb_of(gif, n);
        int x, y;
        if (gcb.DisposalMode == DISPOSE_PREVIOUS) memcpy(saved, canvas, size);
        for (y = 0; map && y < d->Height; y++) {
            int cy = d->Top + y;
            if (cy < 0 || cy >= gif->SHeight) continue;
            for (x = 0; x < d->Width; x++) {
                int cx = d->Left + x, i = si->RasterBits[(size_t)y * d->Width + x];
                uint8_t *p;
                if (cx < 0 || cx >= gif->SWidth || i == gcb.TransparentColor || i >= map->ColorCount) continue;
                p = canvas + ((size_t)cy * gif->SWidth + cx) * 4;
                p[0] = map->Colors[i].Red;
                p[1] = map->Colors[i].Green;
                p[2] = map->Colors[i].Blue;
                p[3] = 255;
            }
        }
        if (!(images[n] = nimage_new(gif->SWidth, gif->SHeight, FMT_RGBA_8))) break;
        memcpy(images[n]->pixels, canvas, size);
        images[n]->srcBpc = 8;
        images[n]->colorSpace = alpha ? CS_COLOR_ALPHA : CS_COLOR;
        durations[n] = gcb.DelayTime * 10;
        if (gcb.DisposalMode == DISPOSE_BACKGROUND) clear_rect(canvas, gif->SWidth, gif->SHeight, d);
        else if (gcb.DisposalMode == DISPOSE_PREVIOUS) memcpy(canvas, saved, size);
    }
    if (n < count) {
        for (n = 0; images && n < count; n++) nimage_free(images[n]);
        throw_new(env, "java/lang/OutOfMemoryError", "GIF frames");
    } else if (all) result = nimage_new_sequence(env, images, durations, count);
    else result = nimage_new_object(env, images[0]);
    free(canvas);
    free(saved);
    free(images);
    free(durations);
    DGifCloseFile(gif, &err);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_draviren_giflib_GifDecoder_decodeImageNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 0);
}

JNIEXPORT jobject JNICALL Java_com_draviren_giflib_GifDecoder_decodeFramesNative(JNIEnv *env, jobject self, jobject file) {
    return decode(env, self, file, 1);
}

/* Encoder: handle holds an Out (common.h). */
static int write_mem(GifFileType *gif, const GifByteType *buf, int n) {
    return out_put((Out *)gif->UserData, buf, (size_t)n) ? n : 0;
}

JNIEXPORT void JNICALL Java_com_draviren_giflib_GifEncoder_createEncoderNative(JNIEnv *env, jobject self) {
    out_create(env, self, ENC_EXC);
}

JNIEXPORT void JNICALL Java_com_draviren_giflib_GifEncoder_destroyEncoderNative(JNIEnv *env, jobject self) {
    out_destroy(env, self);
}

/* The palette of n RGBA pixels, with their indexes in idx; *transparent gets the index of the
 * pixels with alpha below 128, or -1 when there are none. NULL when out of memory. */
static ColorMapObject *make_palette(const uint8_t *rgba, int w, int h, uint8_t *idx, int *transparent) {
    size_t n = (size_t)w * h, i;
    uint32_t keys[1024] = {0}, colors[256];
    uint8_t slots[1024];
    int count = 0, size = 2, trans = 0, exact = 1, limit;
    ColorMapObject *map;
    for (i = 0; i < n; i++) trans |= rgba[4 * i + 3] < 128;
    limit = trans ? 255 : 256;
    for (i = 0; i < n && exact; i++) {
        const uint8_t *p = rgba + 4 * i;
        uint32_t key = (uint32_t)p[0] << 16 | p[1] << 8 | p[2], s = (key * 2654435761u) >> 22;
        if (p[3] < 128) continue;
        while (keys[s] && keys[s] != (key | 1u << 24)) s = (s + 1) & 1023;
        if (!keys[s]) {
            if (count == limit) { exact = 0; break; }
            keys[s] = key | 1u << 24;
            slots[s] = (uint8_t)count;
            colors[count++] = key;
        }
        idx[i] = slots[s];
    }
    if (exact) {
        while (size < count + trans) size *= 2;
        if (!(map = GifMakeMapObject(size, NULL))) return NULL;
        for (i = 0; i < (size_t)count; i++) {
            map->Colors[i].Red = (GifByteType)(colors[i] >> 16);
            map->Colors[i].Green = (GifByteType)(colors[i] >> 8);
            map->Colors[i].Blue = (GifByteType)colors[i];
        }
        *transparent = trans ? count : -1;
    } else {
        uint8_t *planes = (uint8_t *)malloc(n * 3);
        int got = limit;
        if (!planes || !(map = GifMakeMapObject(256, NULL))) {
            free(planes);
            return NULL;
        }
        for (i = 0; i < n; i++) {
            planes[i] = rgba[4 * i];
            planes[n + i] = rgba[4 * i + 1];
            planes[2 * n + i] = rgba[4 * i + 2];
        }
        GifQuantizeBuffer((unsigned)w, (unsigned)h, &got, planes, planes + n, planes + 2 * n, idx, map->Colors);
        free(planes);
        *transparent = trans ? 255 : -1;
    }
    if (trans)
        for (i = 0; i < n; i++)
            if (rgba[4 * i + 3] < 128) idx[i] = (uint8_t)*transparent;
    return map;
}

/* Writes the frames as a GIF into the handle's buffer; an animation loops forever. */
static void encode(JNIEnv *env, jobject self, NImage **images, const int *durations, int count, int animated) {
    Out *out = out_of(env, self);
    GifFileType *gif;
    const char *error = NULL;
    int err = 0, i, w, h;
    if (count < 1 || !images[0]) {
        throw_new(env, ENC_EXC, "No frames");
        return;
    }
    w = images[0]->width;
    h = images[0]->height;
    out->len = 0;
    if (!(gif = EGifOpen(out, write_mem, &err))) {
        throw_new(env, ENC_EXC, gif_error(err));
        return;
    }
    EGifSetGifVersion(gif, true);
    if (EGifPutScreenDesc(gif, w, h, 8, 0, NULL) != GIF_OK) error = gif_error(gif->Error);
    else if (animated && (EGifPutExtensionLeader(gif, APPLICATION_EXT_FUNC_CODE) != GIF_OK
                          || EGifPutExtensionBlock(gif, 11, "NETSCAPE2.0") != GIF_OK
                          || EGifPutExtensionBlock(gif, 3, "\1\0\0") != GIF_OK
                          || EGifPutExtensionTrailer(gif) != GIF_OK))
        error = gif_error(gif->Error);
    for (i = 0; !error && i < count; i++) {
        NImage *im = images[i];
        uint8_t *rgba = NULL, *idx = NULL;
        ColorMapObject *map = NULL;
        int transparent, y;
        if (!im || im->width != w || im->height != h) error = "Frames differ in size";
        else if (!(rgba = (uint8_t *)nimage_rgba(im, 8, NULL, NULL)) || !(idx = (uint8_t *)malloc((size_t)w * h))
                 || !(map = make_palette(rgba, w, h, idx, &transparent)))
            error = "Out of memory";
        else {
            /* every frame covers the whole canvas, which is cleared to transparent after it */
            GraphicsControlBlock gcb = {animated ? DISPOSE_BACKGROUND : DISPOSAL_UNSPECIFIED, false,
                                        animated ? (durations[i] + 5) / 10 : 0, transparent};
            GifByteType ext[4];
            if ((animated || transparent >= 0)
                && EGifPutExtension(gif, GRAPHICS_EXT_FUNC_CODE, (int)EGifGCBToExtension(&gcb, ext), ext) != GIF_OK)
                error = gif_error(gif->Error);
            else if (EGifPutImageDesc(gif, 0, 0, w, h, false, map) != GIF_OK) error = gif_error(gif->Error);
            for (y = 0; !error && y < h; y++)
                if (EGifPutLine(gif, idx + (size_t)y * w, w) != GIF_OK) error = gif_error(gif->Error);
        }
        GifFreeMapObject(map);
        free(rgba);
        free(idx);
    }
    if (!error && EGifCloseFile(gif, &err) != GIF_OK) error = gif_error(err);
    else if (error) EGifCloseFile(gif, &err);
    if (error) {
        out->len = 0;
        throw_new(env, ENC_EXC, error);
    }
}

JNIEXPORT void JNICALL Java_com_draviren_giflib_GifEncoder_encodeImageNative(JNIEnv *env, jobject self, jobject assets, jobject image, jobject params) {
    NImage *im = nimage_of(env, image);
    int duration = 0;
    encode(env, self, &im, &duration, 1, 0);
}

JNIEXPORT void JNICALL Java_com_draviren_giflib_GifEncoder_encodeSequenceNative(JNIEnv *env, jobject self, jobject assets, jobject sequence, jobject params) {
    NImage **images;
    int *durations, count = nimage_sequence_frames(env, sequence, &images, &durations);
    if (count < 0) return;
    encode(env, self, images, durations, count, 1);
    free(images);
    free(durations);
}

JNIEXPORT jobject JNICALL Java_com_draviren_giflib_GifEncoder_finishEncodingNative(JNIEnv *env, jobject self) {
    return out_finish(env, self, ENC_EXC);
}
