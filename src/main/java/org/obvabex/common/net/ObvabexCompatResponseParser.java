/*
 * Turns an OkHttp response into a SessionStat for a ServerTaskBase. On a 2xx status it hands the
 * body stream to the task's parse method, times that parse, and records length and transfer rate;
 * any other status keeps ERROR_HTTP_ERROR.
 */
package org.obvabex.common.net;

import android.os.SystemClock;

import okhttp3.Response;

import org.jalnobex.ResponseResult;
import org.jalnobex.parser.BaseResponseParser;
import org.obvabex.tlv.CountingInputStream;

public class ObvabexCompatResponseParser extends BaseResponseParser<ServerTaskBase.SessionStat> {

    private final ServerTaskBase task;

    public ObvabexCompatResponseParser(ServerTaskBase task) {
        this.task = task;
    }

    public ResponseResult<ServerTaskBase.SessionStat> parse(Response response) {
        ServerTaskBase.SessionStat stat = new ServerTaskBase.SessionStat();
        // Non-2xx responses return with this code and the status, with transferRate left at -1.
        stat.errorCode = ServerTaskBase.ERROR_HTTP_ERROR;
        stat.statusCode = response.code();
        if (stat.statusCode >= 200 && stat.statusCode < 300) {
            long time = SystemClock.elapsedRealtime();
            CountingInputStream in =
                    new CountingInputStream(response.body().byteStream());
            stat.errorCode = task.parse(in);
            time = SystemClock.elapsedRealtime() - time;
            // contentLength is -1 when the size is unknown, so the count of bytes the task
            // consumed is used instead.
            long len = response.body().contentLength();
            if (len <= 0) {
                len = in.getBytesRead();
            }
            stat.contentLength = len;
            // The integer division runs first: len 5000 in 3 ms gives 1666, times 1000 is
            // 1,666,000, and >>10 gives 1626.
            if (len > 0) {
                // Bytes per millisecond times 1000 is bytes per second; >>10 gives KB/s. Math.max
                // avoids dividing by zero when parsing took under 1 ms. Example: len=1,024,000,
                // time=1 gives 1,024,000,000 bytes/s, then >>10 gives 1,000,000.
                stat.transferRate = (int) ((len / Math.max(1, time) * 1000) >> 10);
            }
        }

        return new ResponseResult<ServerTaskBase.SessionStat>(stat);
    }
}
