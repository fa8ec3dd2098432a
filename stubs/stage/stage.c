/*
 * Stands in for the Stage robot simulator's native side: the JNI library behind the `native`
 * methods of cf.sim.stage. Each native method forwards to the static method of the same name
 * (without the leading underscore) in stage.Stage, the Java part of the stand-in, which holds the
 * world. Built by the stubs/stage/stage command.
 */
#include <jni.h>

static jclass host;

static jmethodID mid(JNIEnv *env, const char *name, const char *sig)
{
	if (host == NULL)
		host = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "stage/Stage"));
	return (*env)->GetStaticMethodID(env, host, name, sig);
}

/* FN(return type, class, native name) starts the function; CALL/VCALL forward to stage.Stage */
#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_cf_sim_stage_##cls##_##name
#define CALL(kind, name, sig, ...) \
	static jmethodID m; \
	if (m == NULL) m = mid(env, name, sig); \
	return (*env)->CallStatic##kind##Method(env, host, m, __VA_ARGS__)
#define VCALL(name, sig, ...) \
	static jmethodID m; \
	if (m == NULL) m = mid(env, name, sig); \
	(*env)->CallStaticVoidMethod(env, host, m, __VA_ARGS__)

#define POSE "Lcf/sim/stage/Pose;"
#define STR "Ljava/lang/String;"
#define MSG "Lcf/sim/stage/WifiMessageBase;"

/* ModelInterface */
FN(jobject, ModelInterface, _1GetPose)(JNIEnv *env, jclass c, jint r) { CALL(Object, "GetPose", "(I)" POSE, r); }
FN(void, ModelInterface, _1Say)(JNIEnv *env, jclass c, jstring s, jint r) { VCALL("Say", "(" STR "I)V", s, r); }
FN(jstring, ModelInterface, GetName)(JNIEnv *env, jclass c, jint r) { CALL(Object, "GetName", "(I)" STR, r); }
FN(void, ModelInterface, _1SetPose)(JNIEnv *env, jclass c, jobject p, jint r) { VCALL("SetPose", "(" POSE "I)V", p, r); }

/* PositionInterface */
FN(void, PositionInterface, _1SetSpeed)(JNIEnv *env, jclass c, jdouble x, jdouble y, jdouble a, jint r) { VCALL("SetSpeed", "(DDDI)V", x, y, a, r); }
FN(void, PositionInterface, _1GoTo)(JNIEnv *env, jclass c, jdouble x, jdouble y, jdouble a, jint r) { VCALL("GoTo", "(DDDI)V", x, y, a, r); }
FN(void, PositionInterface, _1SetTurnSpeed)(JNIEnv *env, jclass c, jdouble a, jint r) { VCALL("SetTurnSpeed", "(DI)V", a, r); }

/* PowerPackInterface */
FN(jdouble, PowerPackInterface, _1GetStored)(JNIEnv *env, jclass c, jint r) { CALL(Double, "GetStored", "(I)D", r); }
FN(jdouble, PowerPackInterface, _1GetDissipated)(JNIEnv *env, jclass c, jint r) { CALL(Double, "GetDissipated", "(I)D", r); }

/* SimulationInterface */
FN(jobject, SimulationInterface, _1GetFloorplanSize)(JNIEnv *env, jclass c, jint r) { CALL(Object, "GetFloorplanSize", "(I)Lcf/sim/stage/Size;", r); }
FN(void, SimulationInterface, _1add_1ap_1callback)(JNIEnv *env, jclass c, jdouble t, jobject cb) { VCALL("add_ap_callback", "(DLcf/sim/stage/ApCallback;)V", t, cb); }
FN(jlong, SimulationInterface, TimeNow)(JNIEnv *env, jclass c) { CALL(Long, "TimeNow", "()J", 0); }

/* WifiInterface */
FN(jobjectArray, WifiInterface, _1GetLinkInfo)(JNIEnv *env, jclass c, jint r) { CALL(Object, "GetLinkInfo", "(I)[Lcf/sim/stage/WifiNeighbor;", r); }
FN(jobject, WifiInterface, _1GetConfig)(JNIEnv *env, jclass c, jint r) { CALL(Object, "GetConfig", "(I)Lcf/sim/stage/WifiConfig;", r); }
FN(void, WifiInterface, _1SendBroadcastMessage)(JNIEnv *env, jclass c, jobject msg, jint r) { VCALL("SendBroadcastMessage", "(" MSG "I)V", msg, r); }
FN(void, WifiInterface, _1SendUnicastMessage)(JNIEnv *env, jclass c, jobject msg, jint r) { VCALL("SendUnicastMessage", "(" MSG "I)V", msg, r); }
FN(void, WifiInterface, _1add_1rcv_1msg_1fn)(JNIEnv *env, jclass c, jobject fn, jint r) { VCALL("add_rcv_msg_fn", "(Lcf/sim/stage/WifiMsgRcvFn;I)V", fn, r); }

/* CameraInterface */
FN(jfloatArray, CameraInterface, _1FrameDepth)(JNIEnv *env, jclass c, jint r) { CALL(Object, "FrameDepth", "(I)[F", r); }
FN(jbyteArray, CameraInterface, _1FrameColor)(JNIEnv *env, jclass c, jint r) { CALL(Object, "FrameColor", "(I)[B", r); }
FN(jint, CameraInterface, _1getWidth)(JNIEnv *env, jclass c, jint r) { CALL(Int, "getWidth", "(I)I", r); }
FN(jint, CameraInterface, _1getHeight)(JNIEnv *env, jclass c, jint r) { CALL(Int, "getHeight", "(I)I", r); }

/* LaserInterface */
FN(jobjectArray, LaserInterface, _1GetSamples)(JNIEnv *env, jclass c, jint r) { CALL(Object, "GetSamples", "(I)[Lcf/sim/stage/LaserSampleStage;", r); }
