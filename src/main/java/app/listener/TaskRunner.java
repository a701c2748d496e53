/*
 * Runs one of three jobs chosen by mode. Mode 0 hands text from arg to the pushMainDocument
 * function of a DocumentView's page. Mode 2 serves one proxied HTTP request for a StreamProxy over
 * the Socket in arg. Mode 4 completes a pending BibleActivity navigation by showing the VerseRef
 * in arg. Other modes do nothing. In mode 2 the client's request line is turned into a URL and
 * fetched with HttpURLConnection, and the upstream status, headers and body are copied back onto
 * the socket.
 */
package app.listener;

import android.text.TextUtils;

import com.priretec.book.VerseRef;
import com.priretec.view.DocumentView;

import app.bible.BibleActivity;
import app.player.StreamProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Task runner
 */
public final class TaskRunner implements Runnable {

    public final int mode;
    public final Object target;
    public final Object arg;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((DocumentView) target).webView
                        .loadUrl("javascript:pushMainDocument(\"" + ((String) arg).substring(320000) + "\", true);");
                return;
            case 2:
                Socket socket = (Socket) arg;
                StreamProxy proxy = (StreamProxy) target;
                BufferedReader in = null;
                InputStream is = null;
                HttpURLConnection conn = null;

                try {
                    is = socket.getInputStream();
                    in = new BufferedReader(new InputStreamReader(is));
                    // Only the first request line is read; the client's remaining request headers
                    // are never sent upstream.
                    String url = in.readLine();

                    String urlv = StreamProxy.urlFromRequestLine(url);

                    URL urlc = new URL(urlv);
                    conn = (HttpURLConnection) urlc.openConnection();

                    conn.setUseCaches(false);
                    conn.connect();

                    // The status line is rebuilt from the upstream response, for example HTTP/1.1
                    // 200 OK.
                    String headers = "HTTP/1.1 " + conn.getResponseCode() + " " + conn.getResponseMessage() + "\n";
                    socket.getOutputStream().write(headers.getBytes());

                    for (Map.Entry<String, List<String>> m : conn.getHeaderFields().entrySet()) {
                        // the status line has no key and is already written
                        if (m.getKey() == null || m.getKey().equals("Accept-Ranges")) continue; // skip this
                        // When a header has several values, they are joined with semicolons onto
                        // one line.
                        headers = m.getKey() + ": " + TextUtils.join(";", m.getValue()) + "\n";
                        socket.getOutputStream().write(headers.getBytes());
                    }

                    // The blank line ends the header block before the body bytes follow.
                    socket.getOutputStream().write("\n".getBytes());

                    is = conn.getInputStream();
                    byte[] buffer = new byte[24576];

                    if (conn.getResponseCode() == 200) {
                        is.skip(0);
                    }

                    int count;
                    // Copying stops at end of stream, or once the proxy's stopped flag is seen;
                    // the flag is checked once per 24576-byte chunk.
                    while ((count = is.read(buffer)) != -1 && !proxy.stopped) {
                        socket.getOutputStream().write(buffer, 0, count);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs on every path. in wraps the socket's input stream, and is holds
                    // either that stream or, once reassigned, the upstream body. Each close is
                    // guarded separately, so one failure does not skip the rest.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                break;
            case 4:
                BibleActivity activity = (BibleActivity) target;
                // pendingNavigation is cleared before showVerse runs.
                activity.pendingNavigation = false;
                activity.fragment.showVerse((VerseRef) arg);
                return;
        }
    }

    public TaskRunner(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }
}
