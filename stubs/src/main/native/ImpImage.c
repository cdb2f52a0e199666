/*
 * Plain stand-in for the Windows library ImpImage (ImpImage.dll), loaded by
 * com.melrolin.ImpImage through System.loadLibrary("ImpImage").
 * It renders no metafiles: the picture comes back as a blank (opaque white)
 * placeholder; the sound helpers leave the samples as they are.
 */
#include <jni.h>

static jint fill_blank(JNIEnv *env, jintArray result, jint width, jint height)
{
    jsize n = (*env)->GetArrayLength(env, result);
    jsize want = width * height;
    jint *px;
    jsize i;
    if (want > n || want < 0) want = n;
    px = (*env)->GetIntArrayElements(env, result, NULL);
    if (px == NULL) return -1;
    for (i = 0; i < want; i++) px[i] = (jint)0xFFFFFFFF;
    (*env)->ReleaseIntArrayElements(env, result, px, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_emf2argb(JNIEnv *env, jclass cls,
        jbyteArray emf, jint emfSize, jintArray result, jint width, jint height)
{
    return fill_blank(env, result, width, height);
}

JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_wmf2argb(JNIEnv *env, jclass cls,
        jbyteArray wmf, jint wmfSize, jintArray result, jint width, jint height)
{
    return fill_blank(env, result, width, height);
}

/* No palette is computed: reports that no colours were found. */
JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_paletteGetC(JNIEnv *env, jclass cls,
        jintArray rgbs, jint offset, jint maxColors, jintArray palette,
        jint maxColorsFound, jint imageTransparent)
{
    return 0;
}

/* No compression: answers that no compressed bytes were written. */
JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_soundCompressE(JNIEnv *env, jclass cls,
        jbyteArray sourceBytes, jint destIndex, jint sourceNumSamples)
{
    return 0;
}

/* No resampling: the samples stay as they are and keep their count. */
JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_soundResample(JNIEnv *env, jclass cls,
        jbyteArray sourceBytes, jint sourceIndex, jint sourceNumSamples,
        jint sourceFrequency, jint destFrequency)
{
    return sourceNumSamples;
}
