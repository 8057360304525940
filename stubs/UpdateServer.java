/*
 * Stand-in for the app's update server, which cannot be had here. It answers GET /app/ver2 with
 * the line kept in a file: the published latest version, "code,flag" (e.g. 150,onemli), in
 * ISO-8859-9, over HTTPS with the key of the standard javax.net.ssl.keyStore properties. Run it as:
 * java -Djavax.net.ssl.keyStore=<keystore> -Djavax.net.ssl.keyStorePassword=<password> stubs/UpdateServer.java <port> <file>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class UpdateServer {

	public static HttpsServer start(int port, final Path file) throws IOException, GeneralSecurityException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/app/ver2", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] line = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-9");
				exchange.sendResponseHeaders(200, line.length);
				OutputStream body = exchange.getResponseBody();
				body.write(line);
				body.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
