/*
 * Maps report file names onto files inside the owning report's directory: putFile copies a given
 * file there under that name, and getFile only builds the path for the name, whether or not the
 * file exists yet.
 */
package crash.report;

import android.support.annotation.NonNull;

import java.io.File;

import org.zalronor.crash.FileStore;

class FileLocator implements FileStore
{
	private final CrashReport owner;

	FileLocator(CrashReport owner) {
		this.owner = owner;
	}

	@Override
	public void putFile(@NonNull String name, @NonNull File file) {
		crash.util.CrashUtils.copyFile(file, new File(CrashReport.getDirectory(this.owner), name));
	}

	@Override
	public File getFile(@NonNull String name) {
		return new File(CrashReport.getDirectory(this.owner), name);
	}
}
