package crash.ui;

import java.io.Serializable;

import org.zalronor.crash.file.CrashInfoCollector;

/**
 * What the crash dialog shows and uploads: the app's id, channel and version, the report's label
 * (its name) and the report's text.
 */
public class CrashInfo implements Serializable, CrashInfoCollector.InfoProvider {
	public final String appId;
	public final String channel;
	public final String version;
	public final String label;
	public String payload;

	public CrashInfo(String appId, String channel, String version, String label) {
		this.appId = appId;
		this.channel = channel;
		this.version = version;
		this.label = label;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getReportName() {
		return label;
	}
}
