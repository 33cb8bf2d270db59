/*
 * Stand-in for the game's native library (cocos2d-x engine, Lua scripts and the game's C++ code),
 * which is not rebuilt here. Each native method that the Java side calls (in DMXJniHelper,
 * CGameDialog and UpdateManager) prints one line naming the call and its arguments to stderr,
 * records the same line in org.cocos2dx.lib.EngineLog, and returns a neutral value. It keeps the
 * few values the Java side reads back: the saved user/password list and the bool user defaults.
 * ReleaseApk creates the resource folder and reports back as the engine does.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_SAVED 16

/* types: s = jstring, b = jboolean, i = jint, a = String[] */
static void heard(JNIEnv *env, const char *name, const char *types, ...)
{
	char *line = NULL;
	size_t size = 0;
	FILE *out = open_memstream(&line, &size);
	va_list ap;
	va_start(ap, types);
	fprintf(out, "%s(", name);
	for (const char *t = types; *t; t++) {
		if (t != types)
			fputs(", ", out);
		if (*t == 'b') {
			fputs(va_arg(ap, int) ? "true" : "false", out);
		} else if (*t == 'i') {
			fprintf(out, "%d", va_arg(ap, int));
		} else if (*t == 'a') {
			jobjectArray array = va_arg(ap, jobjectArray);
			jsize n = array ? (*env)->GetArrayLength(env, array) : 0;
			fputc('[', out);
			for (jsize k = 0; k < n; k++) {
				jstring s = (*env)->GetObjectArrayElement(env, array, k);
				const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
				fprintf(out, "%s%s", k ? ", " : "", c ? c : "null");
				if (c)
					(*env)->ReleaseStringUTFChars(env, s, c);
			}
			fputc(']', out);
		} else {
			jstring s = va_arg(ap, jstring);
			const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
			fputs(c ? c : "null", out);
			if (c)
				(*env)->ReleaseStringUTFChars(env, s, c);
		}
	}
	va_end(ap);
	fputc(')', out);
	fclose(out);

	fprintf(stderr, "[engine] %s\n", line);
	jclass log = (*env)->FindClass(env, "org/cocos2dx/lib/EngineLog");
	jmethodID add = (*env)->GetStaticMethodID(env, log, "heard", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, log, add, (*env)->NewStringUTF(env, line));
	free(line);
}

static char *copy(JNIEnv *env, jstring s)
{
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* ---- saved users, most recent first ---- */
static char *saved_user[MAX_SAVED];
static char *saved_pwd[MAX_SAVED];
static int saved_count = 0;

static void remove_user(const char *user)
{
	for (int i = 0; i < saved_count; i++) {
		if (strcmp(saved_user[i], user) == 0) {
			free(saved_user[i]);
			free(saved_pwd[i]);
			memmove(saved_user + i, saved_user + i + 1, (saved_count - i - 1) * sizeof(char *));
			memmove(saved_pwd + i, saved_pwd + i + 1, (saved_count - i - 1) * sizeof(char *));
			saved_count--;
			return;
		}
	}
}

JNIEXPORT void JNICALL Java_org_lanlavel_lib_CGameDialog_AddLastUserPwds(JNIEnv *env, jclass c, jstring user, jstring pwd)
{
	heard(env, "AddLastUserPwds", "ss", user, pwd);
	char *u = copy(env, user);
	remove_user(u);
	if (saved_count == MAX_SAVED) {
		saved_count--;
		free(saved_user[saved_count]);
		free(saved_pwd[saved_count]);
	}
	memmove(saved_user + 1, saved_user, saved_count * sizeof(char *));
	memmove(saved_pwd + 1, saved_pwd, saved_count * sizeof(char *));
	saved_user[0] = u;
	saved_pwd[0] = copy(env, pwd);
	saved_count++;
}

JNIEXPORT void JNICALL Java_org_lanlavel_lib_CGameDialog_DelUserPwd(JNIEnv *env, jclass c, jstring user)
{
	heard(env, "DelUserPwd", "s", user);
	char *u = copy(env, user);
	remove_user(u);
	free(u);
}

JNIEXPORT jint JNICALL Java_org_lanlavel_lib_CGameDialog_GetSavedUserPwdsCount(JNIEnv *env, jclass c)
{
	heard(env, "GetSavedUserPwdsCount", "");
	return saved_count;
}

JNIEXPORT jstring JNICALL Java_org_lanlavel_lib_CGameDialog_GetLastUserPwdByPos(JNIEnv *env, jclass c, jint pos, jint field)
{
	heard(env, "GetLastUserPwdByPos", "ii", pos, field);
	if (pos < 0 || pos >= saved_count)
		return (*env)->NewStringUTF(env, "");
	return (*env)->NewStringUTF(env, field == 1 ? saved_user[pos] : saved_pwd[pos]);
}

JNIEXPORT void JNICALL Java_org_lanlavel_lib_CGameDialog_InputOk(JNIEnv *env, jclass c, jstring fun, jstring content)
{
	heard(env, "InputOk", "ss", fun, content);
}

/* ---- bool user defaults ---- */
static char *default_key[64];
static jboolean default_value[64];
static int default_count = 0;

JNIEXPORT void JNICALL Java_org_lanlavel_lib_DMXJniHelper_SetBoolUserDefault(JNIEnv *env, jclass c, jstring key, jboolean value)
{
	heard(env, "SetBoolUserDefault", "sb", key, value);
	char *k = copy(env, key);
	for (int i = 0; i < default_count; i++) {
		if (strcmp(default_key[i], k) == 0) {
			default_value[i] = value;
			free(k);
			return;
		}
	}
	if (default_count == 64) {
		free(k);
		return;
	}
	default_key[default_count] = k;
	default_value[default_count++] = value;
}

JNIEXPORT jboolean JNICALL Java_org_lanlavel_lib_DMXJniHelper_GetBoolUserDefault(JNIEnv *env, jclass c, jstring key)
{
	heard(env, "GetBoolUserDefault", "s", key);
	char *k = copy(env, key);
	jboolean value = JNI_FALSE;
	for (int i = 0; i < default_count; i++)
		if (strcmp(default_key[i], k) == 0)
			value = default_value[i];
	free(k);
	return value;
}

/* ---- calls the engine only hears, by argument list ---- */
#define NAME(N) JNIEXPORT void JNICALL Java_org_lanlavel_lib_DMXJniHelper_##N
#define V0(N) NAME(N)(JNIEnv *env, jclass c) { heard(env, #N, ""); }
#define S1(N) NAME(N)(JNIEnv *env, jclass c, jstring a) { heard(env, #N, "s", a); }
#define S2(N) NAME(N)(JNIEnv *env, jclass c, jstring a, jstring b) { heard(env, #N, "ss", a, b); }
#define S3(N) NAME(N)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d) { heard(env, #N, "sss", a, b, d); }
#define S4(N) NAME(N)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e) { heard(env, #N, "ssss", a, b, d, e); }

V0(LoadGameConfig)
V0(GetAvailableUserName)
V0(StopLoading)
V0(StartLoading)
S1(Get360AccessToken)
S1(CallLuaFunction)
S1(SendCrashReportToServer)
S2(Resgist)
S2(Login)
S2(LoginMD5)
S2(CallLuaFunctionOnePar)
S3(CallLuaFunctionVSSS)
S4(LoginCommon)
S4(CallLuaFunctionVSSSS)
NAME(LoginCommonEx)(JNIEnv *env, jclass c, jobjectArray a) { heard(env, "LoginCommonEx", "a", a); }
NAME(CallLuaFunctionOneBPar)(JNIEnv *env, jclass c, jstring a, jboolean b) { heard(env, "CallLuaFunctionOneBPar", "sb", a, b); }
NAME(CallLuaFunctionTwoPar)(JNIEnv *env, jclass c, jstring a, jboolean b, jstring d) { heard(env, "CallLuaFunctionTwoPar", "sbs", a, b, d); }

JNIEXPORT jboolean JNICALL Java_org_lanlavel_lib_DMXJniHelper_Is91OpenPlatform(JNIEnv *env, jclass c)
{
	heard(env, "Is91OpenPlatform", "");
	return JNI_FALSE;
}

/* ---- release of the packaged resources ---- */
JNIEXPORT void JNICALL Java_org_lanlavel_lib_UpdateManager_ReleaseApk(JNIEnv *env, jclass c, jstring path)
{
	heard(env, "ReleaseApk", "s", path);
	char *p = copy(env, path);
	for (char *s = p + 1; *s; s++) {
		if (*s == '/') {
			*s = 0;
			mkdir(p, 0755);
			*s = '/';
		}
	}
	mkdir(p, 0755);
	free(p);

	jclass helper = (*env)->FindClass(env, "org/lanlavel/lib/DMXJniHelper");
	jmethodID percent = (*env)->GetStaticMethodID(env, helper, "Jni_SetReleasePercent", "()V");
	jmethodID success = (*env)->GetStaticMethodID(env, helper, "Jni_ReleaseResSuccess", "()V");
	for (int i = 0; i < 100; i++)
		(*env)->CallStaticVoidMethod(env, helper, percent);
	(*env)->CallStaticVoidMethod(env, helper, success);
}
