/*
 * Posts a report's text as a UTF-8 plain-text body to the configured upload URL, with app id,
 * channel, version and label as query parameters. It returns whether the server answered with a
 * 2xx code.
 */
package crash.ui;

import android.app.Activity;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.anaycitcs.crash.upload.UploadConfig;

/**
 * Uploads a report's text to the crash server, with the app's id, channel, version and the
 * report's label in the query.
 */
class ReportSender {
	private final Activity activity;
	private final CrashInfo info;

	ReportSender(Activity activity, CrashInfo info) {
		this.activity = activity;
		this.info = info;
	}

	/**
	 * Runs the call synchronously, so it must be called off the main thread; an unparsable URL or
	 * an I/O error returns false.
	 */
	boolean send() {
		HttpUrl url = HttpUrl.parse(UploadConfig.getUploadUrl(activity));
		if (url == null) {
			return false;
		}
		Request request = new Request.Builder()
				.url(url.newBuilder().addQueryParameter("app_id", info.appId).addQueryParameter("channel", info.channel)
						.addQueryParameter("version", info.version).addQueryParameter("label", info.label).build())
				.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), info.payload))
				.build();
		// try-with-resources closes the response and frees its connection.
		try (Response response = new OkHttpClient().newCall(request).execute()) {
			return response.isSuccessful();
		} catch (IOException e) {
			return false;
		}
	}
}
