/*
 * Plain stand-in for the Windows library Imp4VideoLib (Imp4VideoLib.dll), loaded by
 * com.melrolin.Imp4Video through System.loadLibrary("Imp4VideoLib").
 * The video tool itself is absent: Imp4VideoMain converts nothing and answers
 * with a failure code; the folder queries answer with the user's folders.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdio.h>

static jstring folder(JNIEnv *env, const char *sub)
{
    char buf[4096];
    const char *home = getenv("HOME");
    if (home == NULL) home = "/tmp";
    snprintf(buf, sizeof buf, "%s%s", home, sub);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL Java_com_melrolin_Imp4Video_Imp4VideoMain(JNIEnv *env, jclass cls,
        jobjectArray args, jobject callbackObj)
{
    return -1;
}

JNIEXPORT jstring JNICALL Java_com_melrolin_Imp4Video_getProgramFiles(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "/usr/local");
}

JNIEXPORT jstring JNICALL Java_com_melrolin_Imp4Video_getApplicationDataFolder(JNIEnv *env, jclass cls)
{
    return folder(env, "/.local/share");
}

JNIEXPORT jstring JNICALL Java_com_melrolin_Imp4Video_getLocalApplicationDataFolder(JNIEnv *env, jclass cls)
{
    return folder(env, "/.local/share");
}

JNIEXPORT jstring JNICALL Java_com_melrolin_Imp4Video_getMyDocumentsFolder(JNIEnv *env, jclass cls)
{
    return folder(env, "");
}

JNIEXPORT jstring JNICALL Java_com_melrolin_Imp4Video_getTempPath(JNIEnv *env, jclass cls)
{
    const char *t = getenv("TMPDIR");
    char buf[4096];
    snprintf(buf, sizeof buf, "%s/", t != NULL ? t : "/tmp");
    return (*env)->NewStringUTF(env, buf);
}
