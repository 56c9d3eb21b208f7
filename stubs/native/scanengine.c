/*
 * Stand-in for the native recognition engine: only the functions that the SDK starts reach
 * before the license check refuses them. Its license token is always Invalid, whatever the key,
 * licensee or package; no key, date or setting unlocks it.
 */
#include <jni.h>

#define LICENSE_STATE_INVALID 0

static const char *const INVALID_LICENSE = "Invalid license key: this engine accepts no license";

/* the one token this engine hands out; its address is the token pointer */
static int token;

/* internal Kotlin functions carry the module name ("platform", the artifactId) in their JNI name */

static jlong token_pointer(void) { return (jlong)(long)&token; }

JNIEXPORT jlong JNICALL
Java_com_microblink_core_license_LicenseManager_nativeInitializeWithLicenseeReturnTokenPointer_00024platform(
    JNIEnv *env, jobject self, jobject context, jstring licenseKey, jstring licensee) {
    return token_pointer();
}

JNIEXPORT jlong JNICALL
Java_com_microblink_core_license_LicenseManager_nativeInitializeReturnTokenPointer_00024platform(
    JNIEnv *env, jobject self, jobject context, jstring licenseKey) {
    return token_pointer();
}

/* error, product, build version, license id, licensee */
JNIEXPORT jobjectArray JNICALL
Java_com_microblink_core_license_LicenseToken_00024Companion_nativeGetStrings(
    JNIEnv *env, jobject self, jlong ptr) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jobjectArray strings = (*env)->NewObjectArray(env, 5, string, NULL);
    (*env)->SetObjectArrayElement(env, strings, 0, (*env)->NewStringUTF(env, INVALID_LICENSE));
    return strings;
}

/* state, online, baltazar proxy, ping proxy, ping, lease end: an invalid token has no rights */
JNIEXPORT jlongArray JNICALL
Java_com_microblink_core_license_LicenseToken_00024Companion_nativeGetValues(
    JNIEnv *env, jobject self, jlong ptr) {
    jlong values[6] = {LICENSE_STATE_INVALID, 0, 0, 0, 0, 0};
    jlongArray array = (*env)->NewLongArray(env, 6);
    (*env)->SetLongArrayRegion(env, array, 0, 6, values);
    return array;
}

JNIEXPORT jobjectArray JNICALL
Java_com_microblink_core_license_LicenseToken_00024Companion_nativeGetApplicationIds(
    JNIEnv *env, jobject self, jlong ptr) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}
