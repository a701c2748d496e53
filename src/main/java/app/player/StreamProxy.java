/*
 * Accept loop of a local proxy. run takes connections from serverSocket until stopped is set or
 * accept fails, and hands each one to a new TaskRunner thread of kind 2. It then closes the
 * socket. urlFromRequestLine pulls the target URL out of an HTTP request line.
 */
package app.player;

import app.listener.TaskRunner;
import app.util.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** Local HTTP proxy for network audio: a stop flag, its ServerSocket and its Thread. */
public final class StreamProxy implements Runnable {
    /**
     * volatile so that a stop set from another thread is seen by the loop.
     */
    public volatile boolean stopped;
    public ServerSocket serverSocket;
    public Thread thread;

    /** "GET /http://host/a.mp3 HTTP/1.1" gives "http://host/a.mp3". */
    public static String urlFromRequestLine(String requestLine) {
        String url = requestLine.substring(requestLine.indexOf('/') + 1);
        int end = url.lastIndexOf(" HTTP/");
        // Without " HTTP/" the rest of the line is returned whole; lastIndexOf keeps any earlier
        // spaces inside the URL.
        return end < 0 ? url : url.substring(0, end);
    }

    @Override
    public void run() {
        // Read once, so a later change of the field does not affect a loop already running.
        ServerSocket server = serverSocket;
        while (!stopped && server != null) {
            try {
                Socket socket = server.accept();
                new Thread(new TaskRunner(2, this, socket)).start();
            } catch (SocketTimeoutException e) {
                // no connection yet: check the stop flag again
            } catch (IOException e) {
                Logger.log(this, e.toString());
                // Any other failure, including the socket being closed from outside, ends the
                // loop.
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
