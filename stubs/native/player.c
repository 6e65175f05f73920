/* Stand-in for the native player libraries libffmpeg/libggmedia (StreamingPlayer, StreamingPlayer2): keeps the state, posts the events, decodes nothing. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* PlayerConstants.GGSPEvent_* */
enum { EV_INIT = 1, EV_BUF_BEGIN = 2, EV_BUF_END = 3, EV_START_OK = 8, EV_START_FAIL = 9, EV_START_RENDER = 10,
	EV_MEDIA_INFO = 14, EV_PAUSED = 15, EV_RESUMED = 16, EV_SEEKED = 17, EV_EOF = 18, EV_STOPPED = 19 };

typedef struct {
	jobject weak;		/* the WeakReference handed to native_setup */
	jclass cls;
	jmethodID post;		/* static postEventFromNative(Object, int, int, int, Object) */
	pthread_cond_t cond;
	pthread_t thread;
	int has_thread, quit, no_url;
	int playing, paused, stopped, ended;
	double base, since;	/* position (s) at wall time 'since' */
	long duration;		/* s, from the url's duration= parameter; 0 = live, no end */
	int video, audio, muted, width, height, view_w, view_h, fps, rate, channels;
	int queue[64], qn;
} Player;

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Player **players;	/* indexed by mNativeContext / play id; ids are never reused */
static int nplayers;

static double now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static double position(Player *p)
{
	double pos = p->base;
	if (p->playing && !p->paused && !p->stopped && !p->ended)
		pos += now() - p->since;
	return p->duration > 0 && pos > p->duration ? p->duration : pos;
}

static void settle(Player *p)
{
	p->base = position(p);
	p->since = now();
}

static void push(Player *p, int ev)
{
	if (p->qn < 64)
		p->queue[p->qn++] = ev;
	pthread_cond_signal(&p->cond);
}

/* the player's event thread: posts queued events to Java and signals the end of the media */
static void *run(void *arg)
{
	Player *p = arg;
	JNIEnv *env;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
	pthread_mutex_lock(&lock);
	while (!p->quit) {
		if (p->qn > 0) {
			int ev = p->queue[0];
			memmove(p->queue, p->queue + 1, --p->qn * sizeof(int));
			pthread_mutex_unlock(&lock);
			(*env)->CallStaticVoidMethod(env, p->cls, p->post, p->weak, ev, 0, 0, NULL);
			if ((*env)->ExceptionCheck(env))
				(*env)->ExceptionClear(env);
			pthread_mutex_lock(&lock);
		} else if (p->playing && !p->paused && !p->stopped && !p->ended && p->duration > 0) {
			double left = p->duration - position(p);
			if (left <= 0) {
				settle(p);
				p->ended = 1;
				push(p, EV_EOF);
			} else {
				double t = now() + left;
				struct timespec ts = { (time_t)t, (long)((t - (time_t)t) * 1e9) };
				pthread_cond_timedwait(&p->cond, &lock, &ts);
			}
		} else {
			pthread_cond_wait(&p->cond, &lock);
		}
	}
	pthread_mutex_unlock(&lock);
	(*env)->DeleteGlobalRef(env, p->weak);
	(*env)->DeleteGlobalRef(env, p->cls);
	pthread_cond_destroy(&p->cond);
	free(p);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static int id_of(JNIEnv *env, jobject thiz)
{
	return (*env)->GetIntField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeContext", "I"));
}

/* the player of a Java object, with the lock held; NULL (lock released) once released */
static Player *get(JNIEnv *env, jobject thiz)
{
	int id = id_of(env, thiz);
	pthread_mutex_lock(&lock);
	if (id > 0 && id <= nplayers && players[id - 1])
		return players[id - 1];
	pthread_mutex_unlock(&lock);
	return NULL;
}

static long url_duration(const char *url)
{
	const char *s = url;
	while ((s = strstr(s, "duration=")) != NULL) {
		if (s > url && (s[-1] == '?' || s[-1] == '&'))
			return atol(s + 9);
		s++;
	}
	return 0;
}

static jint setup(JNIEnv *env, jobject thiz, jobject weak, jstring url, jboolean video, jboolean audio,
		int rate, int channels, int fps, int width, int height)
{
	const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
	Player *p = calloc(1, sizeof(Player));
	jclass cls = (*env)->GetObjectClass(env, thiz);
	p->weak = (*env)->NewGlobalRef(env, weak);
	p->cls = (*env)->NewGlobalRef(env, cls);
	p->post = (*env)->GetStaticMethodID(env, cls, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
	pthread_cond_init(&p->cond, NULL);
	p->no_url = !u || !*u || strcmp(u, "no url") == 0;
	p->duration = u ? url_duration(u) : 0;
	p->video = video;
	p->audio = audio;
	p->rate = rate;
	p->channels = channels;
	p->fps = fps;
	p->width = width;
	p->height = height;
	if (u)
		(*env)->ReleaseStringUTFChars(env, url, u);
	pthread_mutex_lock(&lock);
	players = realloc(players, (nplayers + 1) * sizeof(Player *));
	players[nplayers++] = p;
	jint id = nplayers;
	pthread_mutex_unlock(&lock);
	(*env)->SetIntField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeContext", "I"), id);
	return id;
}

static void release(JNIEnv *env, jobject thiz)
{
	Player *p = get(env, thiz);
	if (!p)
		return;
	int own = !p->has_thread;	/* otherwise the event thread frees it */
	players[id_of(env, thiz) - 1] = NULL;
	p->quit = 1;
	pthread_cond_signal(&p->cond);
	pthread_mutex_unlock(&lock);
	if (own) {
		(*env)->DeleteGlobalRef(env, p->weak);
		(*env)->DeleteGlobalRef(env, p->cls);
		pthread_cond_destroy(&p->cond);
		free(p);
	}
}

#define WITH(p) Player *p = get(env, thiz); if (p) for (int once_ = 1; once_; once_ = 0, pthread_mutex_unlock(&lock))

static void play(JNIEnv *env, jobject thiz)
{
	WITH(p) {
		if (!p->has_thread && pthread_create(&p->thread, NULL, run, p) == 0) {
			pthread_detach(p->thread);
			p->has_thread = 1;
		}
		push(p, EV_INIT);
		if (p->no_url) {
			push(p, EV_START_FAIL);
		} else {
			p->base = 0;
			p->since = now();
			p->playing = 1;
			p->paused = p->stopped = p->ended = 0;
			push(p, EV_START_OK);
			push(p, EV_BUF_BEGIN);
			push(p, EV_MEDIA_INFO);
			push(p, EV_BUF_END);
			push(p, EV_START_RENDER);
		}
	}
}

static void stop(JNIEnv *env, jobject thiz)
{
	WITH(p) {
		settle(p);
		p->stopped = 1;
		p->playing = 0;
		push(p, EV_STOPPED);
	}
}

static void pause_(JNIEnv *env, jobject thiz)
{
	WITH(p) {
		settle(p);
		p->paused = 1;
		push(p, EV_PAUSED);
	}
}

static void resume_(JNIEnv *env, jobject thiz)
{
	WITH(p) {
		settle(p);
		p->paused = 0;
		push(p, EV_RESUMED);
	}
}

static void seek(JNIEnv *env, jobject thiz, jfloat s)
{
	WITH(p) {
		settle(p);
		p->base = s < 0 ? 0 : p->duration > 0 && s > p->duration ? p->duration : s;
		p->ended = 0;
		push(p, EV_SEEKED);
	}
}

static jfloat current(JNIEnv *env, jobject thiz)
{
	jfloat r = 0;
	WITH(p) r = position(p);
	return r;
}

static jlong total(JNIEnv *env, jobject thiz)
{
	jlong r = 0;
	WITH(p) r = p->duration;
	return r;
}

static jboolean is_playing(JNIEnv *env, jobject thiz)
{
	jboolean r = JNI_FALSE;
	WITH(p) r = p->playing && !p->paused && !p->stopped && !p->ended;
	return r;
}

/* nothing is downloaded or decoded: the whole media counts as buffered */
static jfloat buffered(JNIEnv *env, jobject thiz)
{
	jfloat r = 0;
	WITH(p) r = p->duration > 0 ? p->duration - position(p) : 0;
	return r;
}

static jfloat buffered_percent(JNIEnv *env, jobject thiz)
{
	jfloat r = 0;
	WITH(p) r = p->duration > 0 ? 100 : 0;
	return r;
}

/* the size of the video being decoded: unknown (-1) while the video channel is off */
static jfloat video_width(JNIEnv *env, jobject thiz)
{
	jfloat r = -1;
	WITH(p) if (p->video && p->width > 0) r = p->width;
	return r;
}

static jfloat video_height(JNIEnv *env, jobject thiz)
{
	jfloat r = -1;
	WITH(p) if (p->video && p->height > 0) r = p->height;
	return r;
}

static jboolean enable_video(JNIEnv *env, jobject thiz, jboolean on)
{
	jboolean r = JNI_FALSE;
	WITH(p) { p->video = on; r = JNI_TRUE; }
	return r;
}

static jboolean enable_audio(JNIEnv *env, jobject thiz, jboolean on)
{
	jboolean r = JNI_FALSE;
	WITH(p) { p->audio = on; r = JNI_TRUE; }
	return r;
}

/* no frame is ever decoded: -1 tells the GL thread to sleep */
static jint render(JNIEnv *env, jobject thiz) { return -1; }
static void view_size(JNIEnv *env, jobject thiz, jint w, jint h) { WITH(p) { p->view_w = w; p->view_h = h; } }
static void original_size(JNIEnv *env, jobject thiz, jint w, jint h) { WITH(p) { p->width = w; p->height = h; } }
static void set_fps(JNIEnv *env, jobject thiz, jint v) { WITH(p) p->fps = v; }
static void set_rate(JNIEnv *env, jobject thiz, jint v) { WITH(p) p->rate = v; }
static void set_channels(JNIEnv *env, jobject thiz, jint v) { WITH(p) p->channels = v; }
static void mute(JNIEnv *env, jobject thiz) { WITH(p) p->muted = 1; }
static void unmute(JNIEnv *env, jobject thiz) { WITH(p) p->muted = 0; }
static void extra(JNIEnv *env, jobject thiz, jstring k, jstring v) { }

static void initialize(JNIEnv *env, jclass cls)
{
	(*env)->GetJavaVM(env, &jvm);
	/* the fields and the callback the player needs; a missing one throws NoSuchFieldError/NoSuchMethodError */
	if ((*env)->GetFieldID(env, cls, "mNativeContext", "I"))
		(*env)->GetStaticMethodID(env, cls, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
}

/* StreamingPlayer2(url, playerFlag, channel, samplerate, fps, nWidth, nHeight, downloadPath, devId) */
static jint setup2(JNIEnv *env, jobject thiz, jobject weak, jstring url, jboolean v, jboolean a, jint channel,
		jint rate, jint fps, jint w, jint h, jstring path, jstring dev)
{
	return setup(env, thiz, weak, url, v, a, rate, channel, fps, w, h);
}

/* StreamingPlayer(url, playerFlag, srcPort, mBps, sampleRate, channels, mode, threadName, threadId) */
static jint setup1(JNIEnv *env, jobject thiz, jobject weak, jstring url, jboolean v, jboolean a, jint port,
		jint bps, jint rate, jint channels, jint mode, jstring name, jstring tid)
{
	return setup(env, thiz, weak, url, v, a, rate, channels, 0, 0, 0);
}

/* both classes declare the same native methods */
#define EXPORT(cls, ret, name, impl, params, args) \
	JNIEXPORT ret JNICALL Java_com_eldanex_player_##cls##_##name params { return impl args; }
#define BOTH(ret, name, impl, params, args) \
	EXPORT(StreamingPlayer, ret, name, impl, params, args) EXPORT(StreamingPlayer2, ret, name, impl, params, args)
#define O (JNIEnv *env, jobject thiz)
#define OA (env, thiz)

BOTH(void, native_1initialize, initialize, (JNIEnv *env, jclass cls), (env, cls))
EXPORT(StreamingPlayer2, jint, native_1setup, setup2, (JNIEnv *env, jobject thiz, jobject weak, jstring url, jboolean v,
	jboolean a, jint i1, jint i2, jint i3, jint i4, jint i5, jstring s1, jstring s2), (env, thiz, weak, url, v, a, i1, i2, i3, i4, i5, s1, s2))
EXPORT(StreamingPlayer, jint, native_1setup, setup1, (JNIEnv *env, jobject thiz, jobject weak, jstring url, jboolean v,
	jboolean a, jint i1, jint i2, jint i3, jint i4, jint i5, jstring s1, jstring s2), (env, thiz, weak, url, v, a, i1, i2, i3, i4, i5, s1, s2))
BOTH(void, native_1finalize, release, O, OA)
BOTH(void, _1release, release, O, OA)
BOTH(void, _1play, play, O, OA)
BOTH(void, _1stop, stop, O, OA)
BOTH(void, pause, pause_, O, OA)
BOTH(void, resume, resume_, O, OA)
BOTH(void, _1seekToPosition, seek, (JNIEnv *env, jobject thiz, jfloat s), (env, thiz, s))
BOTH(jfloat, getCurrentPosition, current, O, OA)
BOTH(jlong, getTotalDuration, total, O, OA)
BOTH(jboolean, _1isPlaying, is_playing, O, OA)
BOTH(jfloat, _1GetBufferedDuraion, buffered, O, OA)
BOTH(jfloat, _1GetBufferedPercent, buffered_percent, O, OA)
BOTH(jfloat, _1GetActualVideoWidth, video_width, O, OA)
BOTH(jfloat, _1GetActualVideoHeight, video_height, O, OA)
BOTH(jint, _1renderVideo, render, O, OA)
BOTH(jboolean, _1enableVideoChannel, enable_video, (JNIEnv *env, jobject thiz, jboolean on), (env, thiz, on))
BOTH(jboolean, _1enableAudioChannel, enable_audio, (JNIEnv *env, jobject thiz, jboolean on), (env, thiz, on))
BOTH(void, _1setViewSize, view_size, (JNIEnv *env, jobject thiz, jint w, jint h), (env, thiz, w, h))
BOTH(void, setOriginalVideoSize, original_size, (JNIEnv *env, jobject thiz, jint w, jint h), (env, thiz, w, h))
BOTH(void, setVideoFPS, set_fps, (JNIEnv *env, jobject thiz, jint v), (env, thiz, v))
BOTH(void, setAudioSampleRate, set_rate, (JNIEnv *env, jobject thiz, jint v), (env, thiz, v))
BOTH(void, setAudioChannels, set_channels, (JNIEnv *env, jobject thiz, jint v), (env, thiz, v))
BOTH(void, mute, mute, O, OA)
BOTH(void, unmute, unmute, O, OA)
BOTH(void, setExtraData, extra, (JNIEnv *env, jobject thiz, jstring k, jstring v), (env, thiz, k, v))
