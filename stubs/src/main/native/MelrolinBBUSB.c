/*
 * Plain stand-in for the Windows library MelrolinBBUSB (MelrolinBBUSB.dll), loaded by
 * com.melrolin.bb.usb.ImpUSBClient through System.loadLibrary("MelrolinBBUSB").
 * No handheld is ever attached: sendData sends nothing and answers
 * ImpUSBClient.NO_DEVICE_ERROR (2).
 */
#include <jni.h>

#define NO_DEVICE_ERROR 2

JNIEXPORT jint JNICALL Java_com_melrolin_bb_usb_ImpUSBClient_sendData(JNIEnv *env, jobject self,
        jbyteArray data, jstring notesFolder, jstring password)
{
    return NO_DEVICE_ERROR;
}
