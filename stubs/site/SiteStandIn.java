/*
 * Stand-in for the app's web site, which can't be reached here: a plain HTTP server on 127.0.0.1
 * that answers POSTs to the two JSON pages that MainActivity asks for with the JSON in
 * index_check.json and invest_json.json of its folder, read anew for each request so that the
 * user may edit them. The app reaches it through the JVM's proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (see the README).
 */
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteStandIn {

	/**
	 * Starts the stand-in.
	 *
	 * @param port the port on 127.0.0.1, 0 for any free one
	 * @param folder the folder of the JSON files
	 * @return the running server
	 */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		serve(server, "/html/mobile_event/index_check.jsp", new File(folder, "index_check.json"));
		serve(server, "/html/mobile_invest/invest_json.jsp", new File(folder, "invest_json.json"));
		server.start();
		return server;
	}

	private static void serve(HttpServer server, String path, final File json) {
		server.createContext(path, exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				byte[] body = Files.readAllBytes(json.toPath());
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(405, -1);
			}
			exchange.close();
		});
	}

	/**
	 * Runs the stand-in until it is stopped: [port (8080)] [folder (stubs/site)].
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/site");
		start(port, folder);
		System.out.println("site stand-in on 127.0.0.1:" + port + ", answering from " + folder);
	}
}
