/*
 * Stores strings as deflate-compressed files and keeps beside each one a companion file ending in
 * .ts that holds two longs: the write time and a validity duration in milliseconds. Both writes go
 * to a temporary file first, which is then renamed onto the target, so the target is replaced only
 * after the new content is fully written. Readers get null or zeros instead of exceptions, and
 * callers decide expiry from readExpiry's pair.
 */
package org.calnelix.libathene.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class FileStore {

	public static boolean writeCompressed(File file, String data,
			long validityDuration) {
		File tmp = new File(file.getAbsolutePath() + ".tmp");

		DeflaterOutputStream dos = null;
		try {
			dos = new DeflaterOutputStream(new FileOutputStream(tmp));
			dos.write(data.getBytes());
			// finish writes the remaining deflate data, and close also closes the file stream; dos
			// is then nulled so the finally block does not close it again.
			dos.finish();
			dos.flush();
			dos.close();
			dos = null;

			// retry the rename a few times before giving up
			int tries = 0;
			while (tries < 3) {
				if (tmp.renameTo(file)) {
					break;
				}
				tries++;
				Thread.sleep(50);
			}
			// Every rename failed: the target keeps its old content, and its expiry is not renewed.
			if (tries == 3) {
				return false;
			}

			// A zero or negative duration writes no expiry file, so any older .ts file for this
			// path stays in place.
			if (validityDuration > 0) {
				writeExpiry(file, validityDuration);
			}

			return true;

		} catch (Exception e) {
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
				}
			}
		}

		return false;
	}

	public static String readCompressed(File file) {
		// A missing, unreadable or empty file returns null without opening a stream.
		if (!file.canRead() || file.length()<=0) {
			return null;
		}

		InflaterInputStream is = null;
		try {
			is = new InflaterInputStream(new FileInputStream(file));
			return StreamUtil.readString(is);
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeExpiry(File file, long validityDuration) {
		String absolutePath = file.getAbsolutePath();
		File expiryFile = new File(absolutePath + ".ts");

		DataOutputStream dos = null;
		try {
			File tmp = new File(absolutePath + ".t1");
			dos = new DataOutputStream(new FileOutputStream(tmp));

			dos.writeLong(System.currentTimeMillis());
			dos.writeLong(validityDuration);
			dos.flush();
			dos.close();
			dos = null;

			// retry the rename a few times before giving up
			int tries = 0;
			while (tries < 3) {
				if (tmp.renameTo(expiryFile)) {
					break;
				}
				tries++;
				Thread.sleep(50);
			}
		} catch (Exception e) {
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static long[] readExpiry(File file) {
		File expiryFile = new File(file.getAbsolutePath() + ".ts");
		// The result is {writeTimeMillis, validityMillis}; {0, 0} means there is no usable expiry
		// file.
		long[] data = new long[2];
		data[0] = data[1] = 0;

		if (!expiryFile.canRead() || expiryFile.length()<=0) {
			return data;
		}

		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(expiryFile));
			// The array is replaced only after both longs are read, so a truncated file still
			// returns {0, 0}.
			data = new long[]{dis.readLong(), dis.readLong()};

		} catch (Exception e) {
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}
}
