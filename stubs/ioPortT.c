/*
 * Stand-in for the native port I/O library of the I/O boards (B2102 relay board, B3001 A/D board,
 * parallel port). The boards are a device and are not rebuilt here: this library keeps a 64 KiB
 * image of the I/O ports in memory, prints every write to stdout and reads the B3001's channels
 * from a text file, so that the program runs without the hardware.
 *
 * ioReadB3001(base, ch) returns the number on line ch+1 of the file named by the environment
 * variable JAUTO_B3001 (./b3001.txt when unset), 0 where the file or line is missing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static unsigned char ports[0x10000];

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioOpen(JNIEnv *env, jobject obj)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioClose(JNIEnv *env, jobject obj)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioReadPort__I(JNIEnv *env, jobject obj, jint base)
{
	return ports[base & 0xFFFF];
}

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioReadPort__IJ(JNIEnv *env, jobject obj, jint base, jlong delay)
{
	return ports[base & 0xFFFF];
}

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioWritePort__IB(JNIEnv *env, jobject obj, jint base, jbyte dat)
{
	ports[base & 0xFFFF] = (unsigned char)dat;
	printf("ioPortT: port 0x%X <- 0x%02X\n", base, (unsigned char)dat);
	fflush(stdout);
	return 0;
}

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioWritePort__IBJ(JNIEnv *env, jobject obj, jint base, jbyte dat, jlong delay)
{
	return Java_JAuto_srv_ioPortT_ioWritePort__IB(env, obj, base, dat);
}

JNIEXPORT jint JNICALL Java_JAuto_srv_ioPortT_ioReadB3001(JNIEnv *env, jobject obj, jint base, jint ch)
{
	const char *name = getenv("JAUTO_B3001");
	char line[64];
	int val = 0;
	FILE *f = fopen(name ? name : "./b3001.txt", "r");

	if (f == NULL)
		return 0;
	for (int i = 0; i <= ch; i++)
	{
		if (fgets(line, sizeof(line), f) == NULL)
		{
			fclose(f);
			return 0;
		}
	}
	val = atoi(line);
	fclose(f);
	return val;
}
