package app.listener;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;

import com.priretec.book.VerseRef;
import com.priretec.view.DocumentView;

import app.bible.BibleActivity;
import app.reader.ReaderHelper;
import app.reader.PostedRunnable;
import app.task.TaskGuard;
import z.m_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.input.ReadAheadInputStream;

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
            case 1: {
                Runnable task = (Runnable) arg;
                TaskGuard guard = (TaskGuard) target;
                try {
                    task.run();
                } finally {
                    guard.release();
                }
                return;
            }
            case 2:
                Socket socket = (Socket) arg;
                androidx.fragment.app.h_2 proxy = (androidx.fragment.app.h_2) target;
                BufferedReader in = null;
                InputStream is = null;
                HttpURLConnection conn = null;

                try {
                    is = socket.getInputStream();
                    in = new BufferedReader(new InputStreamReader(is));
                    String url = in.readLine();

                    String urlv = androidx.fragment.app.h_2.a(url);

                    URL urlc = new URL(urlv);
                    conn = (HttpURLConnection) urlc.openConnection();

                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    String headers = "HTTP/1.1 " + conn.getResponseCode() + " " + conn.getResponseMessage() + "\n";
                    socket.getOutputStream().write(headers.getBytes());

                    for (Map.Entry<String, List<String>> m : conn.getHeaderFields().entrySet()) {
                        // the status line has no key and is already written
                        if (m.getKey() == null || m.getKey().equals("Accept-Ranges")) continue; // skip this
                        headers = m.getKey() + ": " + TextUtils.join(";", m.getValue()) + "\n";
                        socket.getOutputStream().write(headers.getBytes());
                    }

                    socket.getOutputStream().write("\n".getBytes());

                    is = conn.getInputStream();
                    byte[] buffer = new byte[24576];

                    if (conn.getResponseCode() == 200) {
                        is.skip(0);
                    }

                    if (is.read(buffer) != -1 && !proxy.b) {
                        proxy.b = true;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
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
            case 3:
                ReadAheadInputStream.a((ReadAheadInputStream) target, (byte[]) arg);
                return;
            case 4:
                BibleActivity a = (BibleActivity) target;
                a.pendingNavigation = false;
                a.fragment.showVerse((VerseRef) arg);
                return;
            case 5:
                ReaderHelper reader = (ReaderHelper) target;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PostedRunnable posted = new PostedRunnable(12, reader);
                ((Handler) arg).post(posted);
                return;
            default:
                m_2 fontCallback = (m_2) target;
                fontCallback.onFontRetrieved((Typeface) arg);
        }
    }

    public TaskRunner(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }
}
