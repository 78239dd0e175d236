// A stand-in for the Aliyun OSS server: a PUT stores or copies an object as FOLDER/<bucket>/<key>.
package com.jz.aliyun.tools;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.time.Instant;

public class OssStub {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		// Any request method is stored as an object and signatures are never checked, unlike OSS,
		// which rejects wrongly signed requests.
		server.createContext("/", exchange -> {
			Path target = Paths.get(args[1], exchange.getRequestURI().getPath());
			String source = exchange.getRequestHeaders().getFirst("x-oss-copy-source");
			String answer = source == null ? "" : "<CopyObjectResult><LastModified>" + Instant.now() + "</LastModified></CopyObjectResult>";
			int status = 200;
			try (InputStream in = source == null ? exchange.getRequestBody() : Files.newInputStream(Paths.get(args[1], URLDecoder.decode(source, "UTF-8")))) {
				Files.createDirectories(target.getParent());
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			} catch (NoSuchFileException e) {
				status = 404;
				answer = "<Error><Code>NoSuchKey</Code></Error>";
			}
			exchange.sendResponseHeaders(status, 0);
			exchange.getResponseBody().write(answer.getBytes());
			exchange.close();
		});
		server.start();
	}
}
