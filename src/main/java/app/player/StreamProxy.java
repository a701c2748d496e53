package app.player;

import app.listener.TaskRunner;
import app.util.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** Local HTTP proxy for network audio: b = stop flag, c = its ServerSocket, d = its Thread. */
public final class StreamProxy implements Runnable {
    public volatile boolean b;
    public Object c;
    public Object d;

    /** "GET /http://host/a.mp3 HTTP/1.1" gives "http://host/a.mp3". */
    public static String a(String requestLine) {
        String url = requestLine.substring(requestLine.indexOf('/') + 1);
        int end = url.lastIndexOf(" HTTP/");
        return end < 0 ? url : url.substring(0, end);
    }

    @Override
    public void run() {
        ServerSocket server = (ServerSocket) c;
        while (!b && server != null) {
            try {
                Socket socket = server.accept();
                new Thread(new TaskRunner(2, this, socket)).start();
            } catch (SocketTimeoutException e) {
                // no connection yet: check the stop flag again
            } catch (IOException e) {
                Logger.log(this, e.toString());
                break;
            }
        }
        try {
            if (server != null) server.close();
        } catch (IOException e) {
            Logger.log(this, e.toString());
        }
    }
}
