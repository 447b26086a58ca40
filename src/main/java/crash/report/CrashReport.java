/*
 * Collects one crash's fields in insertion order and turns them into "key: value" lines; persist
 * writes those to report.txt in a directory under the reports folder named after the report. keep
 * first asks ReportCache, under the configured dedup mode, whether this crash was already kept,
 * and records the new directory only after the write succeeds. Context and mode both come from
 * ReportStore.instance, so ReportStore.start must have run.
 */
package crash.report;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zalronor.crash.FileStore;
import org.zalronor.crash.ReportType;

/**
 * One crash report: the fields its collectors add and its attachments, kept in its own directory.
 */
public class CrashReport implements Serializable {
	static final String REPORT_FILE = "report.txt";

	final String instanceName;
	final String threadName;
	/**
	 * Insertion order is the order toBytes writes; putting an existing key again replaces its
	 * value in place.
	 */
	private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
	private final FileStore files = new FileLocator(this);
	String stackKey;
	String reportKey;

	public CrashReport(String instanceName, Thread thread) {
		this.instanceName = instanceName;
		// Only the name is kept, as Thread isn't serializable and the report is passed in an
		// Intent.
		this.threadName = thread == null ? null : thread.getName();
	}

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public String get(String key) {
		return fields.get(key);
	}

	public FileStore getFileStore() {
		return files;
	}

	/** The report's directory is named after the report ("name_seconds"). */
	public static File getDirectory(CrashReport report) {
		// Needs the "report_name" field, which a collector must set first.
		return new File(CrashStorage.reportsDir(ReportStore.getContext(ReportStore.instance)), report.get("report_name"));
	}

	public byte[] toBytes(Context context) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// For example, {a=1, b=2} gives "a: 1\nb: 2\n".
			text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void persist() {
		Context context = ReportStore.getContext(ReportStore.instance);
		keep(context, instanceName, getDirectory(this), stackKey, reportKey, toBytes(context));
	}

	/** Writes the report into dir unless ReportCache already holds a report for the same crash. */
	static boolean keep(Context context, String instanceName, File dir, String stackKey, String reportKey, byte[] bytes) {
		ReportType mode = ReportStore.instance.config.dedupMode;
		if (ReportCache.lookup(context, instanceName, stackKey, reportKey, mode) != null) {
			return false;
		}
		// The directory is created only after the dedup check, so a duplicate leaves no empty
		// directory.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, REPORT_FILE))) {
			out.write(bytes);
		} catch (IOException e) {
			return false;
		}
		// Recorded only after a successful write, so a failed write isn't treated as kept.
		ReportCache.store(context, instanceName, stackKey, reportKey, mode, dir.getPath());
		return true;
	}
}
