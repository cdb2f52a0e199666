/*
 * Plain stand-in for the Windows library ImpImage (ImpImage.dll), loaded by
 * com.melrolin.ImpImage through System.loadLibrary("ImpImage").
 * It renders no metafiles: the picture comes back as a blank (opaque white)
 * placeholder. The sound helpers hand on through JNI to the project's Java classes that
 * do the same work on the Mac (Resampler, AudioConverter).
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

/*
 * 16-bit little-endian samples at sourceIndex, resampled in place to destFrequency by the
 * project's com.melrolin.misc.Resampler, as the Mac branch beside each caller runs it (one short
 * array as input and output, then a flush); answers the new sample count.
 */
JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_soundResample(JNIEnv *env, jclass cls,
        jbyteArray sourceBytes, jint sourceIndex, jint sourceNumSamples,
        jint sourceFrequency, jint destFrequency)
{
    jclass rc = (*env)->FindClass(env, "com/melrolin/misc/Resampler");
    jobject r;
    jmethodID resample, flush;
    jshortArray samples;
    jintArray inUsed, outUsed;
    jbyte *b;
    jshort *s;
    jint n = sourceNumSamples, in = 0, out = 0, k, i;

    if (rc == NULL) return 0;
    r = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "()V"));
    (*env)->CallIntMethod(env, r, (*env)->GetMethodID(env, rc, "setRates", "(II)I"),
            sourceFrequency, destFrequency);
    resample = (*env)->GetMethodID(env, rc, "resample", "([SI[SI[I[I)I");
    flush = (*env)->GetMethodID(env, rc, "flush", "([SI[I)I");
    samples = (*env)->NewShortArray(env, n);
    inUsed = (*env)->NewIntArray(env, 1);
    outUsed = (*env)->NewIntArray(env, 1);
    if ((*env)->ExceptionCheck(env)) return 0;

    b = (*env)->GetByteArrayElements(env, sourceBytes, NULL);
    s = (*env)->GetShortArrayElements(env, samples, NULL);
    for (i = 0; i < n; i++)
        s[i] = (jshort)((b[sourceIndex + 2 * i] & 0xff) | (b[sourceIndex + 2 * i + 1] << 8));
    (*env)->ReleaseShortArrayElements(env, samples, s, 0);
    (*env)->ReleaseByteArrayElements(env, sourceBytes, b, JNI_ABORT);

    while (in < n) {
        k = n - in;
        (*env)->SetIntArrayRegion(env, inUsed, 0, 1, &k);
        k = n - out;
        (*env)->SetIntArrayRegion(env, outUsed, 0, 1, &k);
        (*env)->CallIntMethod(env, r, resample, samples, in, samples, out, inUsed, outUsed);
        if ((*env)->ExceptionCheck(env)) return 0;
        (*env)->GetIntArrayRegion(env, inUsed, 0, 1, &k);
        in += k;
        (*env)->GetIntArrayRegion(env, outUsed, 0, 1, &k);
        out += k;
    }
    k = n - out;
    (*env)->SetIntArrayRegion(env, outUsed, 0, 1, &k);
    (*env)->CallIntMethod(env, r, flush, samples, out, outUsed);
    if ((*env)->ExceptionCheck(env)) return 0;
    (*env)->GetIntArrayRegion(env, outUsed, 0, 1, &k);
    out += k;

    b = (*env)->GetByteArrayElements(env, sourceBytes, NULL);
    s = (*env)->GetShortArrayElements(env, samples, NULL);
    for (i = 0; i < out; i++) {
        b[sourceIndex + 2 * i] = (jbyte)s[i];
        b[sourceIndex + 2 * i + 1] = (jbyte)(s[i] >> 8);
    }
    (*env)->ReleaseShortArrayElements(env, samples, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, sourceBytes, b, 0);
    return out;
}

/*
 * Encodes the 8 kHz 16-bit samples at destIndex in place through the project's
 * com.melrolin.misc.AudioConverter (the encoding the players decode), the samples padded with
 * silence to whole 160-sample blocks as the Mac branch pads them; answers the number of
 * compressed bytes.
 */
JNIEXPORT jint JNICALL Java_com_melrolin_ImpImage_soundCompressE(JNIEnv *env, jclass cls,
        jbyteArray sourceBytes, jint destIndex, jint sourceNumSamples)
{
    jclass ac = (*env)->FindClass(env, "com/melrolin/misc/AudioConverter");
    jint padded = (sourceNumSamples + 159) / 160 * 160;
    jbyteArray pcm;
    jobject converter;
    jbyte *b;
    jint end;

    if (ac == NULL) return 0;
    pcm = (*env)->NewByteArray(env, 2 * padded);
    converter = (*env)->NewObject(env, ac, (*env)->GetMethodID(env, ac, "<init>", "()V"));
    if ((*env)->ExceptionCheck(env)) return 0;
    b = (*env)->GetByteArrayElements(env, sourceBytes, NULL);
    (*env)->SetByteArrayRegion(env, pcm, 0, 2 * sourceNumSamples, b + destIndex);
    (*env)->ReleaseByteArrayElements(env, sourceBytes, b, JNI_ABORT);
    end = (*env)->CallIntMethod(env, converter,
            (*env)->GetMethodID(env, ac, "convert", "([BI[BII)I"),
            pcm, 0, sourceBytes, destIndex, padded);
    if ((*env)->ExceptionCheck(env)) return 0;
    return end - destIndex;
}
