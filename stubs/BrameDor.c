/*
 * Stand-in for the BrameDor device driver (a PC port driver that BrameDor_2 binds by JNI),
 * written for this project: the real driver can't be had here. Ports are an in-memory 64 KiB
 * space, little-endian; addresses come as Java shorts and are used as unsigned 16 bits.
 */
#include <jni.h>
#include <time.h>

static unsigned char puertos[65536];
static jboolean modoRapido = JNI_FALSE;

static unsigned int leer(jshort dir, int n)
{
    unsigned int v = 0;
    int i;
    for (i = n - 1; i >= 0; i--)
        v = (v << 8) | puertos[(unsigned short)(dir + i)];
    return v;
}

static void escribir(jshort dir, unsigned int v, int n)
{
    int i;
    for (i = 0; i < n; i++) {
        puertos[(unsigned short)(dir + i)] = v & 0xFF;
        v >>= 8;
    }
}

JNIEXPORT jint JNICALL Java_BrameDor_BrameDor_12_GetLastState(JNIEnv *env, jclass c, jobject infos)
{
    jclass sb = (*env)->GetObjectClass(env, infos);
    jmethodID append = (*env)->GetMethodID(env, sb, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
    if (append != NULL)
        (*env)->CallObjectMethod(env, infos, append, (*env)->NewStringUTF(env, "stand-in: no error"));
    return 0;
}

JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_EnablePorts(JNIEnv *env, jclass c, jshort ini, jshort fin) {}
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_DisablePorts(JNIEnv *env, jclass c, jshort ini, jshort fin) {}
JNIEXPORT jboolean JNICALL Java_BrameDor_BrameDor_12_IsWinNT(JNIEnv *env, jclass c) { return JNI_TRUE; }

JNIEXPORT jshort JNICALL Java_BrameDor_BrameDor_12_Inp(JNIEnv *env, jclass c, jshort dir) { return (jshort)leer(dir, 1); }
JNIEXPORT jshort JNICALL Java_BrameDor_BrameDor_12_Inport(JNIEnv *env, jclass c, jshort dir) { return (jshort)leer(dir, 1); }
JNIEXPORT jshort JNICALL Java_BrameDor_BrameDor_12_Inpw(JNIEnv *env, jclass c, jshort dir) { return (jshort)leer(dir, 2); }
JNIEXPORT jshort JNICALL Java_BrameDor_BrameDor_12_InportW(JNIEnv *env, jclass c, jshort dir) { return (jshort)leer(dir, 2); }
JNIEXPORT jint JNICALL Java_BrameDor_BrameDor_12_Inpd(JNIEnv *env, jclass c, jshort dir) { return (jint)leer(dir, 4); }
JNIEXPORT jint JNICALL Java_BrameDor_BrameDor_12_InportD(JNIEnv *env, jclass c, jshort dir) { return (jint)leer(dir, 4); }

JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_Outp(JNIEnv *env, jclass c, jshort dir, jshort v) { escribir(dir, (unsigned short)v, 1); }
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_Outport(JNIEnv *env, jclass c, jshort dir, jshort v) { escribir(dir, (unsigned short)v, 1); }
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_Outpw(JNIEnv *env, jclass c, jshort dir, jshort v) { escribir(dir, (unsigned short)v, 2); }
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_OutportW(JNIEnv *env, jclass c, jshort dir, jshort v) { escribir(dir, (unsigned short)v, 2); }
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_Outpd(JNIEnv *env, jclass c, jshort dir, jint v) { escribir(dir, (unsigned int)v, 4); }
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_OutportD(JNIEnv *env, jclass c, jshort dir, jint v) { escribir(dir, (unsigned int)v, 4); }

JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_LicenseInfo(JNIEnv *env, jclass c, jstring nombre, jint serie) {}
JNIEXPORT jshort JNICALL Java_BrameDor_BrameDor_12_GetNTPortVersion(JNIEnv *env, jclass c) { return 0x0100; }
JNIEXPORT void JNICALL Java_BrameDor_BrameDor_12_SetFastMode(JNIEnv *env, jclass c, jboolean si) { modoRapido = si; }
JNIEXPORT jboolean JNICALL Java_BrameDor_BrameDor_12_GetFastMode(JNIEnv *env, jclass c) { return modoRapido; }

JNIEXPORT jshort JNICALL Java_BrameDor_BrameDor_12_GetLPTPortAddress(JNIEnv *env, jclass c, jshort n)
{
    return n == 1 ? 0x378 : n == 2 ? 0x278 : 0;
}

JNIEXPORT jdouble JNICALL Java_BrameDor_BrameDor_12_GetHiResTime(JNIEnv *env, jclass c)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000.0 + t.tv_nsec / 1e6;
}
