/*
 * Robolectric tests for the utilities library. Sharing a web page must start a chooser that
 * carries a plain-text share intent with the URL. A download cut off partway through must yield
 * neither a file nor a cached copy.
 */
package com.fenvato.utilities;

import android.app.Activity;
import android.content.Intent;

import com.fenvato.utilities.base.BaseApplication;
import com.fenvato.utilities.download.UrlLoadUtil;
import com.fenvato.utilities.extservice.ExtService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LibraryTest {

    @Test
    public void sharedWebPageIsPlainText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtService.getBasicExtService(activity).sendWebPage("http://127.0.0.1/h5/news.html");
        // The started activity is a chooser, and the real share intent sits inside it under
        // EXTRA_INTENT. The shadow records that started activity so the test can read it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("http://127.0.0.1/h5/news.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void brokenDownloadLeavesNoCacheFile() throws Exception {
        // Port 0 makes the system pick a free port, so tests running side by side do not clash.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                // In chunked encoding the chunk size is in hex, so 400 promises 1024 bytes. The
                // server sends far fewer bytes, and leaving the try block closes the socket
                // mid-chunk.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nhalf a picture".getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/img/car.jpg";
        // The broken body must give no file at all.
        assertNull(UrlLoadUtil.getFile(url));
        // No partial download may be left in the cache, so a later lookup does not find a broken
        // image.
        assertNull(UrlLoadUtil.getCacheFile(url));
        server.close();
    }
}
