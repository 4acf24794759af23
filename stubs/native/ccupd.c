/*
 * Stand-in for the CD database SDK's native library ccupd, the JNI side of
 * jp.co.dormerex.ccupdsdk.CustomUpdate. The SDK checks its licence in initialize: this stand-in
 * always refuses it with the SDK's own error code (AdtCommon.NATIVE_ADT_ERROR, an AdtError.ERROR),
 * and every call behind it answers as an SDK that is not initialised
 * (AdtCommon.NATIVE_ADT_NOT_INTIALIZE). It never fills the lists or objects it is given.
 */
#include <jni.h>

/* AdtCommon */
#define NATIVE_ADT_NOT_INTIALIZE 13
#define NATIVE_ADT_ERROR 14

JNIEXPORT void JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_classInitNative(JNIEnv *env, jclass clazz)
{
}

/* The licence check: always refused. */
JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUInitializeNative(JNIEnv *env, jobject self, jobject config)
{
	return NATIVE_ADT_ERROR;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUTerminateNative(JNIEnv *env, jobject self)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUCancelNative(JNIEnv *env, jobject self)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUFindOnlineNative(JNIEnv *env, jobject self,
		jintArray toc, jint size, jobject candidateList)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUGetOnlineNative(JNIEnv *env, jobject self,
		jint trackNo, jboolean isGraceNote, jobject info)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUUpdateCustomNative(JNIEnv *env, jobject self,
		jobject id, jobject info)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUExportCustomNative(JNIEnv *env, jobject self, jstring filepath)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUImportCustomNative(JNIEnv *env, jobject self,
		jstring filepath, jobject idList)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUSetWarningParamNative(JNIEnv *env, jobject self,
		jint warning, jint p1, jint p2, jstring filename)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}

JNIEXPORT jint JNICALL
Java_jp_co_dormerex_ccupdsdk_CustomUpdate_CCUGetSysInfoNative(JNIEnv *env, jobject self, jobject info)
{
	return NATIVE_ADT_NOT_INTIALIZE;
}
