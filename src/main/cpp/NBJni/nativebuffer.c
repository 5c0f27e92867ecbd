/*
 * Native half of com.draviren.nblib.NativeBuffer: one NBuffer (common.h) behind memoryHandle.
 * Writes past the allocated size grow the block, since callers size it from a file length that
 * may be stale and write until the stream ends.
 */
#include "../common.h"

#define NB_FN(name) Java_com_draviren_nblib_NativeBuffer_##name

/* Sets the size to newSize bytes, zeroing any new part; 0 when memory is short. */
static int nb_resize(NBuffer *nb, int32_t newSize) {
    uint8_t *data = (uint8_t *)realloc(nb->data, newSize ? (size_t)newSize : 1);
    if (!data) return 0;
    if (newSize > nb->size) memset(data + nb->size, 0, (size_t)(newSize - nb->size));
    nb->data = data;
    nb->size = newSize;
    if (nb->dataLen > newSize) nb->dataLen = newSize;
    return 1;
}

/* 1 when off and len name a part of array, else throws ArrayIndexOutOfBoundsException. */
static int check_range(JNIEnv *env, jbyteArray array, jint off, jint len) {
    jsize n = (*env)->GetArrayLength(env, array);
    if (off < 0 || len < 0 || off > n - len) {
        throw_new(env, "java/lang/ArrayIndexOutOfBoundsException", "Offset or length out of array bounds!");
        return 0;
    }
    return 1;
}

JNIEXPORT jboolean JNICALL NB_FN(allocateNative)(JNIEnv *env, jobject self, jint bytes) {
    NBuffer *nb;
    if (bytes <= 0 || !(nb = (NBuffer *)calloc(1, sizeof(NBuffer)))) return JNI_FALSE;
    if (!(nb->data = (uint8_t *)calloc((size_t)bytes, 1))) {
        free(nb);
        return JNI_FALSE;
    }
    nb->size = bytes;
    nb->writable = 1;
    set_long_field(env, self, "memoryHandle", (jlong)(intptr_t)nb);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL NB_FN(freeNative)(JNIEnv *env, jobject self) {
    NBuffer *nb = nb_of(env, self);
    if (!nb) return;
    free(nb->data);
    free(nb);
    set_long_field(env, self, "memoryHandle", 0);
}

JNIEXPORT jint JNICALL NB_FN(getDataLenNative)(JNIEnv *env, jobject self) {
    NBuffer *nb = nb_of(env, self);
    return nb ? nb->dataLen : 0;
}

JNIEXPORT jint JNICALL NB_FN(getSizeNative)(JNIEnv *env, jobject self) {
    NBuffer *nb = nb_of(env, self);
    return nb ? nb->size : 0;
}

JNIEXPORT jboolean JNICALL NB_FN(getIsWritableNative)(JNIEnv *env, jobject self) {
    NBuffer *nb = nb_of(env, self);
    return nb && nb->writable ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL NB_FN(lockWriteNative)(JNIEnv *env, jobject self) {
    NBuffer *nb = nb_of(env, self);
    if (nb) nb->writable = 0;
}

JNIEXPORT void JNICALL NB_FN(resetNative)(JNIEnv *env, jobject self) {
    NBuffer *nb = nb_of(env, self);
    if (nb) nb->dataLen = 0;
}

JNIEXPORT jboolean JNICALL NB_FN(extend)(JNIEnv *env, jobject self, jint extend) {
    NBuffer *nb = nb_of(env, self);
    if (!nb || extend < 0 || extend > INT32_MAX - nb->size) return JNI_FALSE;
    return nb_resize(nb, nb->size + extend) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL NB_FN(shrink)(JNIEnv *env, jobject self, jint shrink) {
    NBuffer *nb = nb_of(env, self);
    if (nb && shrink > 0 && shrink < nb->size) nb_resize(nb, nb->size - shrink);
}

/* Copies len bytes of b from off into the buffer at bufOff; returns len, or -1 when the buffer is
 * locked or cannot grow. */
JNIEXPORT jint JNICALL NB_FN(writeNative)(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len,
                                          jint bufOff) {
    NBuffer *nb = nb_of(env, self);
    if (!nb || !check_range(env, b, off, len)) return -1;
    if (!nb->writable || len > INT32_MAX - bufOff) return -1;
    int32_t end = bufOff + len;
    if (end > nb->size) {
        int32_t grown = nb->size > INT32_MAX / 2 ? INT32_MAX : nb->size * 2;
        if (!nb_resize(nb, end > grown ? end : grown)) return -1;
    }
    (*env)->GetByteArrayRegion(env, b, off, len, (jbyte *)nb->data + bufOff);
    if (end > nb->dataLen) nb->dataLen = end;
    return len;
}

/* Copies min(len, dataLen - bufOff, b.length - off) bytes from bufOff into b at off; returns the
 * count, or -1 when bufOff is at or past the end of the data. */
JNIEXPORT jint JNICALL NB_FN(readNative)(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len,
                                         jint bufOff) {
    NBuffer *nb = nb_of(env, self);
    if (!nb || bufOff >= nb->dataLen) return -1;
    jsize n = (*env)->GetArrayLength(env, b);
    if (off < 0 || len < 0 || off > n) {
        throw_new(env, "java/lang/ArrayIndexOutOfBoundsException", "Offset or length out of array bounds!");
        return -1;
    }
    int32_t count = len;
    if (count > nb->dataLen - bufOff) count = nb->dataLen - bufOff;
    if (count > n - off) count = n - off;
    (*env)->SetByteArrayRegion(env, b, off, count, (const jbyte *)nb->data + bufOff);
    return count;
}
