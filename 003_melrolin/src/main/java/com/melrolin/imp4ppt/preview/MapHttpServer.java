/*
 * Runs the JDK HttpServer on a given port with one handler built from a caller-supplied map, bound
 * to the context "/". As in the file-based server, start drops any server already held and stop
 * shuts it down, with a flag recording the state. Unlike that server, start logs nothing, and
 * getPort exposes the configured port.
 */
package com.melrolin.imp4ppt.preview;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import com.melrolin.preview.common.MimeFileHandler;
import org.apache.log4j.Logger;

public class MapHttpServer {
	private static final Logger logger = Logger.getLogger(MapHttpServer.class);
	
	private HttpServer server   = null;
	private int port            = 9898; 
	private HttpHandler handler = null;
	private boolean running = false;
	public static final MapHttpServer newServer(Map map, int port) {
		return new MapHttpServer(map, port);
	}
	protected MapHttpServer(Map map, int port) {
		this.port = port;
		this.handler = new MimeFileHandler(map); 
	}
	public final void start() {
		if (server != null) {
			server.stop(1); 
			server = null;	
		}
		InetSocketAddress address = new InetSocketAddress(port);
		try {
			// On a bind failure the trace is printed and server stays null, so running remains
			// false.
			server = HttpServer.create(address, 18);
		} catch (IOException e) {e.printStackTrace(); }
		if (server != null) {
			server.createContext("/", handler);
			server.start();
			running = true;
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
	/**
	 * Returns the port given at construction whether or not the server is running; for port 0 it
	 * stays 0, not the port actually bound.
	 */
	public final int getPort() {
		return port;
	}
}
