/*
 * Opens a socket to the server when constructed, reads answers line by line on the caller's
 * thread, and queues writes on one private sender thread.
 */
package com.sytanex.lbs.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One TCP connection to the LBS server, one line per message. The server is set by the system
 * properties lbs.server.host (default localhost) and lbs.server.port (default 8090).
 */
public class LBSSocket {
	public static boolean automaticSend = true;

	private final Socket socket;
	private final BufferedReader reader;
	private final Writer writer;
	/**
	 * A single thread runs the writes one at a time in the order they were submitted, so two
	 * reports never interleave.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public LBSSocket() throws IOException {
		// The constructor connects and so blocks; it must not run on the Android main thread,
		// which login avoids by using its own thread.
		socket = new Socket(System.getProperty("lbs.server.host", "localhost"),
				Integer.getInteger("lbs.server.port", 8090));
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),
				StandardCharsets.UTF_8));
		writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	/**
	 * Writes buf off the main thread; writes go out in the order they were asked for.
	 */
	public void SendWriteBuf(final String buf) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					writer.write(buf);
					writer.flush();
				} catch (IOException e) {
					// A failed write is only printed: the caller is not told, and later writes are
					// still attempted.
					e.printStackTrace();
				}
			}
		});
	}

	/** Reads the server's next answer line, or null when the connection is closed. */
	public String readLine() throws IOException {
		return reader.readLine();
	}
}
