// Stand-in for the platform's native serial port library: each opened port is a loopback plug, so bytes written come back to be read, RTS shows on CTS and DTR on DSR and CD.
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define PORTS 8
#define SIZE 4096

typedef struct
{
  int open, rts, dtr, flow, baud, dataBits, stopBits, parity;
  int head, count;
  unsigned char buf[SIZE];
} Port;

static Port ports[PORTS + 1];   /* fd 1..PORTS */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

#define FN(name) Java_com_tridium_platSerial_npsdk_BSerialPortNpsdk_##name

static Port *port(int fd) { return fd > 0 && fd <= PORTS && ports[fd].open ? &ports[fd] : NULL; }

/* Waits (under the lock) until the port holds n bytes, the timeout (ms, -1 none) ends or the port closes. */
static Port *waitFor(int fd, int n, int timeout)
{
  struct timespec until;
  struct timeval now;
  Port *p;
  gettimeofday(&now, NULL);
  until.tv_sec = now.tv_sec + timeout / 1000;
  until.tv_nsec = now.tv_usec * 1000L + (timeout % 1000) * 1000000L;
  if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
  while ((p = port(fd)) != NULL && p->count < n)
  {
    if (timeout < 0) pthread_cond_wait(&changed, &lock);
    else if (pthread_cond_timedwait(&changed, &lock, &until) != 0) break;
  }
  return p;
}

static int take(Port *p)
{
  int b = p->buf[p->head];
  p->head = (p->head + 1) % SIZE;
  p->count--;
  return b;
}

static void put(int fd, const unsigned char *b, int len)
{
  pthread_mutex_lock(&lock);
  Port *p = port(fd);
  for (int i = 0; p && i < len && p->count < SIZE; i++) { p->buf[(p->head + p->count) % SIZE] = b[i]; p->count++; }
  pthread_cond_broadcast(&changed);
  pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(open0)(JNIEnv *env, jobject self, jstring name)
{
  int fd;
  pthread_mutex_lock(&lock);
  for (fd = 1; fd <= PORTS && ports[fd].open; fd++) ;
  if (fd > PORTS) fd = -1;
  else { memset(&ports[fd], 0, sizeof(Port)); ports[fd].open = 1; }
  pthread_mutex_unlock(&lock);
  return fd;
}

JNIEXPORT void JNICALL FN(close0)(JNIEnv *env, jobject self, jint fd)
{
  pthread_mutex_lock(&lock);
  if (port(fd)) ports[fd].open = 0;
  pthread_cond_broadcast(&changed);
  pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(available0)(JNIEnv *env, jobject self, jint fd)
{
  pthread_mutex_lock(&lock);
  Port *p = port(fd);
  int n = p ? p->count : -1;
  pthread_mutex_unlock(&lock);
  return n;
}

/* One byte, or -1 when the timeout ends first. */
JNIEXPORT jint JNICALL Java_com_tridium_platSerial_npsdk_BSerialPortNpsdk_read0__II(JNIEnv *env, jobject self, jint fd, jint timeout)
{
  pthread_mutex_lock(&lock);
  Port *p = waitFor(fd, 1, timeout);
  int b = p && p->count > 0 ? take(p) : -1;
  pthread_mutex_unlock(&lock);
  return b;
}

/* Waits for the threshold (1 byte when off) or the timeout, then takes what there is, up to len. */
JNIEXPORT jint JNICALL Java_com_tridium_platSerial_npsdk_BSerialPortNpsdk_read0__III_3BII(JNIEnv *env, jobject self, jint fd, jint timeout, jint threshold, jbyteArray b, jint off, jint len)
{
  unsigned char tmp[SIZE];
  int n = 0;
  pthread_mutex_lock(&lock);
  Port *p = waitFor(fd, threshold > 0 ? (threshold < len ? threshold : len) : 1, timeout);
  while (p && n < len && p->count > 0) tmp[n++] = take(p);
  pthread_mutex_unlock(&lock);
  (*env)->SetByteArrayRegion(env, b, off, n, (jbyte *)tmp);
  return n;
}

JNIEXPORT void JNICALL Java_com_tridium_platSerial_npsdk_BSerialPortNpsdk_write0__II(JNIEnv *env, jobject self, jint fd, jint data)
{
  unsigned char c = (unsigned char)data;
  put(fd, &c, 1);
}

JNIEXPORT void JNICALL Java_com_tridium_platSerial_npsdk_BSerialPortNpsdk_write0__I_3BII(JNIEnv *env, jobject self, jint fd, jbyteArray b, jint off, jint len)
{
  unsigned char tmp[SIZE];
  if (len > SIZE) len = SIZE;
  (*env)->GetByteArrayRegion(env, b, off, len, (jbyte *)tmp);
  put(fd, tmp, len);
}

JNIEXPORT void JNICALL FN(flush0)(JNIEnv *env, jobject self, jint fd) {}

JNIEXPORT void JNICALL FN(setSerialPortParams0)(JNIEnv *env, jobject self, jint fd, jint baud, jint dataBits, jint stopBits, jint parity)
{
  pthread_mutex_lock(&lock);
  Port *p = port(fd);
  if (p) { p->baud = baud; p->dataBits = dataBits; p->stopBits = stopBits; p->parity = parity; }
  pthread_mutex_unlock(&lock);
}

static jboolean line(int fd, int which)
{
  pthread_mutex_lock(&lock);
  Port *p = port(fd);
  int v = p ? (which ? p->dtr : p->rts) : 0;
  pthread_mutex_unlock(&lock);
  return v ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(isRTS0)(JNIEnv *env, jobject self, jint fd) { return line(fd, 0); }
JNIEXPORT jboolean JNICALL FN(isCTS0)(JNIEnv *env, jobject self, jint fd) { return line(fd, 0); }
JNIEXPORT jboolean JNICALL FN(isDTR0)(JNIEnv *env, jobject self, jint fd) { return line(fd, 1); }
JNIEXPORT jboolean JNICALL FN(isDSR0)(JNIEnv *env, jobject self, jint fd) { return line(fd, 1); }
JNIEXPORT jboolean JNICALL FN(isCD0)(JNIEnv *env, jobject self, jint fd) { return line(fd, 1); }
JNIEXPORT jboolean JNICALL FN(isRI0)(JNIEnv *env, jobject self, jint fd) { return JNI_FALSE; }

JNIEXPORT void JNICALL FN(setRTS0)(JNIEnv *env, jobject self, jint fd, jboolean v)
{
  pthread_mutex_lock(&lock);
  if (port(fd)) ports[fd].rts = v;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setDTR0)(JNIEnv *env, jobject self, jint fd, jboolean v)
{
  pthread_mutex_lock(&lock);
  if (port(fd)) ports[fd].dtr = v;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setFlowControlMode0)(JNIEnv *env, jobject self, jint fd, jint flags)
{
  pthread_mutex_lock(&lock);
  if (port(fd)) ports[fd].flow = flags;
  pthread_mutex_unlock(&lock);
}

/* A break holds the line for the duration (ms); the loopback reads it as one zero byte. */
JNIEXPORT void JNICALL FN(sendBreak0)(JNIEnv *env, jobject self, jint fd, jint duration)
{
  unsigned char zero = 0;
  usleep(duration * 1000);
  put(fd, &zero, 1);
}
