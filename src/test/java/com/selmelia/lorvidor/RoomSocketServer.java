package com.selmelia.lorvidor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/** The TM+ room's socket.io stand-in (stubs/socketio-server, installed by .ci/run) on 127.0.0.1, on a port it picks. */
public class RoomSocketServer {
    private final Process process;
    private final int port;

    public RoomSocketServer() throws IOException {
        process = new ProcessBuilder("node", new File("stubs/socketio-server/server.js").getAbsolutePath(), "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).readLine();
        if (line == null || !line.startsWith("listening ")) {
            process.destroy();
            throw new IOException("socket.io stand-in did not start: " + line);
        }
        port = Integer.parseInt(line.substring("listening ".length()).trim());
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        process.destroy();
    }
}
