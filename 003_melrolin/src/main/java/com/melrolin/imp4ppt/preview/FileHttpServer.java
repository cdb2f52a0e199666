/*
 * Serves files under a root directory over HTTP using the JDK's built-in HttpServer. The handler
 * is built once from the root and bound to the context "/" on each start. Start discards any
 * server already held before binding a new one. Stop shuts the server down, and the running flag
 * tracks the pair. The main method starts a server on port 9898, taking the root from the first
 * argument or a fixed default path, then sleeps indefinitely.
 */
package com.melrolin.imp4ppt.preview;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import com.melrolin.preview.common.PlainFileHandler;
import org.apache.log4j.Logger;

public class FileHttpServer {
	private static final Logger logger = 
		Logger.getLogger(FileHttpServer.class);
	
	private HttpServer server   = null;
	private int port            = 9898; 
	private File root			= null;
	/**
	 * Created once in the constructor and reused by every later start, so a restart serves the
	 * same root.
	 */
	private HttpHandler handler = null;
	private boolean running = false;
	public static final FileHttpServer newServer(File root, int port) {
		return new FileHttpServer(root, port);
	}
	protected FileHttpServer(File root, int port) {
		this.root = root;
		this.port = port;
		this.handler = new PlainFileHandler(this.root); 
	}
	public final void start() {
		// A restart stops the old server first, waiting up to one second for open exchanges, so
		// the port is released before it is bound again.
		if (server != null) {
			server.stop(1);
			server = null;	
		}
		InetSocketAddress address = new InetSocketAddress(port);
		try {
			// The backlog is 18 queued connections. If binding fails, the trace is printed and
			// server stays null, so the block below is skipped and running stays false.
			server = HttpServer.create(address, 18);
		} catch (IOException e) { e.printStackTrace(); }
		if (server != null) {
			server.createContext("/", handler);
			server.start();
			running = true;
			logger.info("Http Server started on port " + server.getAddress().getPort());
		}
	}
	public final void stop() {
		if (server != null) {
			server.stop(1);
			logger.info("Http Server stopped on port " + server.getAddress().getPort());
			server = null;	
			running = false;
		}
	}
	/**
	 * Returns true if this server is running, otherwise it returns false.
	 * @return  true if this server start method is called and 
	 *          not yet stopped, otherwise it returns false.
	 */
	public final boolean isRunning() {
		return running;
	}
	public static final void main(String[] args) {
		FileHttpServer server = null;
		String path = null;
		if (args != null && args.length > 0) {
			path = args[0];
		} else {
			path = "C:\\htdocs\\_root";
		}
		try {
			server = FileHttpServer.newServer(new File(path), 9898);
			if (server != null) {
				server.start();
				// This loop has no normal exit, so the stop below runs only after the sleep is
				// interrupted.
				while (true) {
					Thread.sleep(5000);
				}
			}
		} catch (InterruptedException e) { e.printStackTrace(); }
		if (server != null) {
			server.stop();
		}
	}
}
