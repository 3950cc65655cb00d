/*
 * Stand-in for the outside number-lookup service that LookupTask posts to: it answers a POST on
 * /mobile/get (form fields phone, key, dtype) from segments.tsv beside it, whose rows map a number's
 * first seven digits to province, city, areacode, zip, company and card. A known segment gets
 * error_code 0 and its result; any other number gets error_code 201103 and a null result.
 * The key is not checked. Start it from the project's root: java stubs/lookup/LookupServer.java PORT
 */
package lookup;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class LookupServer {

	public static HttpServer start(int port) throws IOException {
		final Map<String, String[]> segments = new HashMap<String, String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/lookup/segments.tsv"),
				StandardCharsets.UTF_8)) {
			String[] row = line.split("\t");
			segments.put(row[0], row);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/mobile/get", exchange -> {
			String body = new BufferedReader(new InputStreamReader(
					exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
			String phone = "";
			for (String pair : String.valueOf(body).split("&")) {
				if (pair.startsWith("phone=")) {
					phone = URLDecoder.decode(pair.substring(6), "UTF-8");
				}
			}
			String[] row = phone.length() < 7 ? null : segments.get(phone.substring(0, 7));
			String json = row == null ? "{\"error_code\":201103,\"result\":null}"
					: String.format("{\"error_code\":0,\"result\":{\"province\":\"%s\",\"city\":\"%s\","
							+ "\"areacode\":\"%s\",\"zip\":\"%s\",\"company\":\"%s\",\"card\":\"%s\"}}",
							row[1], row[2], row[3], row[4], row[5], row[6]);
			byte[] out = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream response = exchange.getResponseBody();
			response.write(out);
			response.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
