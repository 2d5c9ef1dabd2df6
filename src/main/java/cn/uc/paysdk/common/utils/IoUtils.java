/*
 * Copies byte and char streams in fixed-size chunks, reads whole streams into strings or byte
 * arrays, and wraps output streams so each call runs under a lock. The convenience methods pass -1
 * down to the buffered variants, which swap it for a default size. The readStreamToString methods
 * build an InputStreamReader and funnel into readToStringBuffered, which copies through
 * copyReaderBuffered into a StringWriter. Of the copy and read methods, only readBytes closes the
 * streams it is given; the rest leave both ends open for the caller.
 */
package cn.uc.paysdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtils {

	/**
	 * Default chunk for byte copies is 8192 bytes; char copies use half of it, 4096 chars.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		copyStreamBuffered(is, os, -1);
	}

	public static void copyStreamBuffered(InputStream is, OutputStream os, int bufferSize) throws IOException {
		// -1 is the sentinel for the default size; any other value is used as given.
		int buffSize = (bufferSize == -1) ? DEFAULT_BUFFER_SIZE : bufferSize;
		byte[] buff = new byte[buffSize];
		int amount;
		// read returns -1 at end of stream, which ends the loop; a short read of n bytes writes
		// exactly n, so a partial last chunk is not padded.
		while ((amount = is.read(buff)) >= 0) {
			os.write(buff, 0, amount);
		}
	}

	public static void copyReader(Reader reader, Writer writer) throws IOException {
		copyReaderBuffered(reader, writer, -1);
	}

	public static void copyReaderBuffered(Reader reader, Writer writer, int bufferSize) throws IOException {
		// With -1 the char buffer is DEFAULT_BUFFER_SIZE / 2, that is 4096 chars.
		int buffSize = (bufferSize == -1) ? DEFAULT_BUFFER_SIZE / 2 : bufferSize;
		char[] buff = new char[buffSize];
		int amount;
		while ((amount = reader.read(buff)) >= 0) {
			writer.write(buff, 0, amount);
		}
	}

	public static OutputStream synchronizedStream(OutputStream out) {
		return new SynchronizedOutputStream(out);
	}

	public static OutputStream synchronizedStreamWithLock(OutputStream out, Object lock) {
		return new SynchronizedOutputStream(out, lock);
	}

	public static String readStreamToString(InputStream is) throws IOException {
		return readStreamToStringBuffered(is, null, -1);
	}

	public static String readStreamToStringWithEncoding(InputStream is, String charset) throws IOException {
		return readStreamToStringBuffered(is, charset, -1);
	}

	public static String readStreamToStringBuffered(InputStream is, String charset, int bufferSize) throws IOException {
		// A null charset falls back to the platform default encoding; an unknown charset name
		// throws UnsupportedEncodingException, which is an IOException.
		Reader reader = (charset == null) ? new InputStreamReader(is) : new InputStreamReader(is, charset);
		return readToStringBuffered(reader, bufferSize);
	}

	public static String readToString(Reader reader) throws IOException {
		return readToStringBuffered(reader, -1);
	}

	public static String readToStringBuffered(Reader reader, int bufferSize) throws IOException {
		Writer writer = new StringWriter();
		copyReaderBuffered(reader, writer, bufferSize);
		return writer.toString();
	}

	/**
	 * 
	 * Close a Closeable object ignoring any {@code IOException} it may throw.
	 * 
	 * @param closeable
	 *            the {@code Closeable} object to close.
	 * 
	 */
	public static void closeQuietly(Closeable closeable) {

		try {
			// Null is accepted and ignored, so callers can pass a stream that may never have been
			// opened.
			if (null != closeable) {
				closeable.close();
			}
		} catch (IOException e) {
			// The IOException is printed and swallowed; the caller never sees it.
			e.printStackTrace();
		}
	}

	/**
	 * Read bytes from an InputStream and return them. Closes all streams before returning.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// is is closed in the finally even if copying throws, and the exception still
			// propagates after the close.
			copyStreamCount(is, bos);
		} finally {
			closeQuietly(is);
		}
		// bos is closed only after toByteArray has taken its contents.
		byte[] b = bos.toByteArray();
		closeQuietly(bos);
		return b;
	}

	/**
	 * Copy data from InputStream to OutputStream and return count of how many bytes were copied. Note that this method doesn't close the
	 * streams.
	 * 
	 * @param input
	 *            is the input stream
	 * @param output
	 *            is the output stream
	 * @return the number of bytes copied
	 * @throws IOException
	 */
	public static int copyStreamCount(InputStream input, OutputStream output) throws IOException {
		long count = copyStreamLong(input, output);
		// A total above Integer.MAX_VALUE is reported as -1 rather than truncated: a
		// 3,000,000,000-byte copy returns -1 although every byte was written.
		if (count > Integer.MAX_VALUE) {
			return -1;
		} else {
			return (int) count;
		}
	}

	public static long copyStreamLong(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		// count is a long so totals above 2^31-1 bytes are counted exactly.
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Forwards every OutputStream call to target while holding lock, so callers sharing the same
	 * lock cannot interleave bytes within a single write, flush or close.
	 */
	private static class SynchronizedOutputStream extends OutputStream {
		private OutputStream target;
		private Object lock;

		SynchronizedOutputStream(OutputStream out) {
			// Without an explicit lock the wrapped stream itself is the monitor, so code
			// synchronizing on that stream joins the same exclusion.
			this(out, out);
		}

		SynchronizedOutputStream(OutputStream out, Object lock) {
			target = out;
			this.lock = lock;
		}

		@Override
		public void write(int oneByte) throws IOException {
			synchronized (lock) {
				target.write(oneByte);
			}
		}

		@Override
		public void write(byte[] buffer) throws IOException {
			synchronized (lock) {
				target.write(buffer);
			}
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			synchronized (lock) {
				target.write(buffer, offset, count);
			}
		}

		@Override
		public void flush() throws IOException {
			synchronized (lock) {
				target.flush();
			}
		}

		@Override
		public void close() throws IOException {
			synchronized (lock) {
				target.close();
			}
		}
	}

}
