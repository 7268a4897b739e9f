// Stand-in for the app's server: Hessian endpoint, image upload and file download over HTTP on 127.0.0.1.
package com.zendetro.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;

public class TrafficServer {
	private final int requestedPort;
	private HttpServer server;
	private ExecutorService executor;
	private TrafficService service;
	private HessianSkeleton skeleton;
	private SerializerFactory serializerFactory;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> uploads = new ConcurrentHashMap<String, Integer>();

	public TrafficServer(int port) {
		this.requestedPort = port;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		service = new TrafficService("http://127.0.0.1:" + getPort() + "/");
		for (String name : service.seedFiles) {
			files.put(name, read(TrafficServer.class.getResourceAsStream(name)));
		}
		skeleton = new HessianSkeleton(service, RemoteHessianService.class);
		serializerFactory = new SerializerFactory(RemoteHessianService.class.getClassLoader());
		server.createContext("/haianservice/remoteHessianService", this::hessian);
		server.createContext("/haianservice/uploadImage", this::upload);
		server.createContext("/fileroot/", this::file);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = input.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void text(HttpExchange exchange, int code, String text) throws IOException {
		reply(exchange, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private void hessian(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			text(exchange, 405, "Hessian requires POST");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			skeleton.invoke(in, out, serializerFactory);
		} catch (Exception e) {
			text(exchange, 500, String.valueOf(e));
			return;
		}
		reply(exchange, 200, "x-application/hessian", out.toByteArray());
	}

	/** POST haianservice/uploadImage?guid=…，请求体为JPEG的Base64文本，存为 guid_序号.jpg */
	private void upload(HttpExchange exchange) throws IOException {
		String guid = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("guid=")) {
					guid = URLDecoder.decode(pair.substring(5), "UTF-8");
				}
			}
		}
		if (!"POST".equals(exchange.getRequestMethod()) || guid == null || guid.isEmpty()
				|| !guid.matches("[A-Za-z0-9-]+")) {
			text(exchange, 400, "ERROR:缺少guid");
			return;
		}
		byte[] image;
		try {
			String body = new String(read(exchange.getRequestBody()), StandardCharsets.US_ASCII);
			image = Base64.getDecoder().decode(body.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			text(exchange, 400, "ERROR:图片数据不是Base64");
			return;
		}
		if (image.length == 0) {
			text(exchange, 400, "ERROR:图片为空");
			return;
		}
		String name = guid + "_" + uploads.merge(guid, 1, Integer::sum) + ".jpg";
		files.put(name, image);
		text(exchange, 200, "SUCCESS:" + name);
	}

	private void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/fileroot/".length());
		byte[] data = files.get(name);
		if (data == null || !"GET".equals(exchange.getRequestMethod())) {
			text(exchange, 404, "not found");
			return;
		}
		reply(exchange, 200, "image/jpeg", data);
	}

	public static void main(String[] args) throws IOException {
		TrafficServer server = new TrafficServer(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
		server.start();
		System.out.println("TrafficServer: http://127.0.0.1:" + server.getPort() + "/");
	}
}
