/*
 * Serves one file from a local server and downloads it with DownloadTask, whose sink answers
 * verification and reports readiness. An unverified download must leave the old target untouched,
 * and a verified one must replace it and leave no .tmp file in the files directory.
 */
package org.welmero.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.server.NeptuneServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NeptuneServer server;
    private String url;

    @Before
    public void serveAFile() throws Exception {
        // Port 0 is passed, so the URL is read back from the server rather than built from a fixed
        // port.
        server = new NeptuneServer(0);
        server.putFile("module.p2", "module data".getBytes(StandardCharsets.UTF_8));
        url = server.getUrl() + "/files/module.p2";
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Starts the download at offset 0, waits for verifyFile and answers it with verified, then
     * returns whether onFileReady ran. ready is a one-element array because the anonymous sink can
     * only write through an effectively final variable.
     */
    private boolean download(File target, boolean verified) throws Exception {
        CountDownLatch checked = new CountDownLatch(1);
        boolean[] ready = new boolean[1];
        DownloadTask.download(app, url, target, new DownloadTask.DownloadSink() {
            public int getOffset() {
                return 0;
            }

            public void onFileReady(String fileUrl, File file) {
                ready[0] = true;
            }

            public boolean verifyFile(String fileUrl, File file) {
                checked.countDown();
                return verified;
            }
        });
        // A verifyFile call that never comes fails the test after 10 seconds instead of hanging.
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        // The sleep gives any callback after verifyFile time to run; a false result only means
        // onFileReady had not run within 200 ms.
        Thread.sleep(200);
        return ready[0];
    }

    @Test
    public void aVerifiedDownloadReplacesTheTargetAndAnUnverifiedOneLeavesIt() throws Exception {
        File target = new File(app.getFilesDir(), "module.p2");
        Files.write(target.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        assertTrue(!download(target, false));
        assertEquals("old", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        assertTrue(download(target, true));
        assertEquals("module data", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // Only names ending in .tmp are listed, and zero means neither download left a temporary
        // file behind.
        assertEquals(0, app.getFilesDir().list((dir, name) -> name.endsWith(".tmp")).length);
    }
}
