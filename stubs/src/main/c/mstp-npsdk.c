// Stand-in for the platform's native MS/TP link library (libmstp-npsdk.so): each trunk is a loopback, so every frame sent on it is received back on it, from the trunk's own address.
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define TRUNKS 6
#define QUEUE 16
#define MAX_DATA 501

typedef struct { int len; jboolean expectingReply; unsigned char data[MAX_DATA]; } Frame;

typedef struct
{
  int open, baud, ts, maxMaster, maxInfoFrames;
  int head, count;
  Frame queue[QUEUE];
} Trunk;

static Trunk trunks[TRUNKS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

#define FN(name) Java_com_tridium_platMstp_BBacnetMstpPlatformServiceNpsdk_##name

static Trunk *trunk(int h) { return h >= 0 && h < TRUNKS && trunks[h].open ? &trunks[h] : NULL; }

static void throwIo(JNIEnv *env, const char *msg)
{
  (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}

JNIEXPORT jboolean JNICALL FN(init0)(JNIEnv *env, jobject self)
{
  return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(cleanup0)(JNIEnv *env, jobject self)
{
  pthread_mutex_lock(&lock);
  for (int h = 0; h < TRUNKS; h++) trunks[h].open = 0;
  pthread_cond_broadcast(&changed);
  pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(openDriver0)(JNIEnv *env, jobject self, jstring port, jint baud, jint ts, jint max, jint mif)
{
  int h;
  pthread_mutex_lock(&lock);
  for (h = 0; h < TRUNKS && trunks[h].open; h++) ;
  if (h == TRUNKS) h = -1;
  else
  {
    memset(&trunks[h], 0, sizeof(Trunk));
    trunks[h].open = 1;
    trunks[h].baud = baud;
    trunks[h].ts = ts;
    trunks[h].maxMaster = max;
    trunks[h].maxInfoFrames = mif;
  }
  pthread_mutex_unlock(&lock);
  return h;
}

JNIEXPORT void JNICALL FN(closeDriver0)(JNIEnv *env, jobject self, jint h)
{
  pthread_mutex_lock(&lock);
  if (trunk(h)) trunks[h].open = 0;
  pthread_cond_broadcast(&changed);
  pthread_mutex_unlock(&lock);
}

/* Waits for the next frame of the trunk; throws IOException once the trunk is closed. */
JNIEXPORT void JNICALL FN(rcvFrame0)(JNIEnv *env, jobject self, jint h, jobject frame)
{
  Frame f;
  Trunk *t;
  int src;
  pthread_mutex_lock(&lock);
  while ((t = trunk(h)) != NULL && t->count == 0) pthread_cond_wait(&changed, &lock);
  if (t == NULL) { pthread_mutex_unlock(&lock); throwIo(env, "trunk closed"); return; }
  f = t->queue[t->head];
  t->head = (t->head + 1) % QUEUE;
  t->count--;
  src = t->ts;
  pthread_cond_broadcast(&changed);
  pthread_mutex_unlock(&lock);

  jclass cls = (*env)->GetObjectClass(env, frame);
  jbyteArray data = (*env)->NewByteArray(env, f.len);
  (*env)->SetByteArrayRegion(env, data, 0, f.len, (jbyte *)f.data);
  (*env)->SetIntField(env, frame, (*env)->GetFieldID(env, cls, "srcAddr", "I"), src);
  (*env)->SetObjectField(env, frame, (*env)->GetFieldID(env, cls, "data", "[B"), data);
  (*env)->SetBooleanField(env, frame, (*env)->GetFieldID(env, cls, "dataExpectingReply", "Z"), f.expectingReply);
}

/* Queues the frame for the trunk's receive; waits while the queue is full. */
JNIEXPORT void JNICALL FN(sendFrame0)(JNIEnv *env, jobject self, jint h, jbyte type, jbyteArray data, jboolean der)
{
  Trunk *t;
  pthread_mutex_lock(&lock);
  while ((t = trunk(h)) != NULL && t->count == QUEUE) pthread_cond_wait(&changed, &lock);
  if (t == NULL) { pthread_mutex_unlock(&lock); throwIo(env, "trunk closed"); return; }
  Frame *f = &t->queue[(t->head + t->count) % QUEUE];
  f->len = (*env)->GetArrayLength(env, data);
  if (f->len > MAX_DATA) f->len = MAX_DATA;
  (*env)->GetByteArrayRegion(env, data, 0, f->len, (jbyte *)f->data);
  f->expectingReply = der;
  t->count++;
  pthread_cond_broadcast(&changed);
  pthread_mutex_unlock(&lock);
}

#define SETTER(name, field) \
  JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jint h, jint v) \
  { pthread_mutex_lock(&lock); if (trunk(h)) trunks[h].field = v; pthread_mutex_unlock(&lock); }

SETTER(setBaudRate0, baud)
SETTER(setMaxMaster0, maxMaster)
SETTER(setMaxInfoFrames0, maxInfoFrames)
SETTER(setAddress0, ts)

JNIEXPORT jint JNICALL FN(getAddress0)(JNIEnv *env, jobject self, jint h)
{
  int ts;
  pthread_mutex_lock(&lock);
  ts = trunk(h) ? trunks[h].ts : -1;
  pthread_mutex_unlock(&lock);
  return ts;
}
