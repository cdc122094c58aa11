/*
 * Stand-in for the account server, which cannot be had here: a small working replacement on the
 * JDK's HTTP server, answering the three actions that the account screens send. It reads its
 * accounts from stubs/accounts.txt and prints every verify code it makes to its standard output,
 * in place of the SMS. Run it alone from the project's root with
 * `java stubs/com/fentenix/openid/server/AccountServer.java [port]` (port 8800 by default).
 */
package com.fentenix.openid.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountServer {
	private static class Account {
		int uid;
		String userName;
		String password;
		String phone;
		int userType;
		int nameValid;
		int phoneValid;
		String verifyCode;
	}

	private final Map<Integer, Account> accounts = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;

	public AccountServer(int port, Path accountsFile) throws IOException {
		for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(",", -1);
			Account a = new Account();
			a.uid = Integer.parseInt(f[0].trim());
			a.userName = f[1].trim();
			a.password = f[2].trim();
			a.phone = f[3].trim().isEmpty() ? null : f[3].trim();
			a.userType = Integer.parseInt(f[4].trim());
			a.nameValid = Integer.parseInt(f[5].trim());
			a.phoneValid = Integer.parseInt(f[6].trim());
			accounts.put(a.uid, a);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/login", exchange -> answer(exchange, this::login));
		server.createContext("/verifycode", exchange -> answer(exchange, this::verifyCode));
		server.createContext("/unbind", exchange -> answer(exchange, this::unbind));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private interface Action {
		String run(Map<String, String> params);
	}

	private synchronized String login(Map<String, String> params) {
		for (Account a : accounts.values()) {
			if (a.userName.equals(params.get("userName")) && a.password.equals(params.get("password"))) {
				return "{\"code\":0,\"msg\":\"ok\",\"user\":{\"uid\":" + a.uid
						+ ",\"userName\":" + quote(a.userName)
						+ (a.phone == null ? "" : ",\"phone\":" + quote(a.phone))
						+ ",\"userType\":" + a.userType + ",\"nameValid\":" + a.nameValid
						+ ",\"phoneValid\":" + a.phoneValid + "}}";
			}
		}
		return refuse("wrong user name or password");
	}

	private synchronized String verifyCode(Map<String, String> params) {
		Account a = account(params);
		if (a == null) {
			return refuse("unknown account or phone");
		}
		a.verifyCode = String.format("%06d", random.nextInt(1000000));
		System.out.println("verify code for " + a.phone + ": " + a.verifyCode);
		return "{\"code\":0,\"msg\":\"ok\"}";
	}

	private synchronized String unbind(Map<String, String> params) {
		Account a = account(params);
		if (a == null || a.verifyCode == null || !a.verifyCode.equals(params.get("verifyCode"))) {
			return refuse("wrong verify code");
		}
		a.phone = null;
		a.verifyCode = null;
		return "{\"code\":0,\"msg\":\"ok\"}";
	}

	/** The account of the request's uid, when the request names that account's phone. */
	private Account account(Map<String, String> params) {
		try {
			Account a = accounts.get(Integer.parseInt(params.get("uid")));
			return a != null && a.phone != null && a.phone.equals(params.get("phone")) ? a : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String refuse(String msg) {
		return "{\"code\":1,\"msg\":" + quote(msg) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void answer(HttpExchange exchange, Action action) throws IOException {
		Map<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] reply = action.run(params).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
		AccountServer server = new AccountServer(port, Paths.get("stubs", "accounts.txt"));
		System.out.println("account server stand-in on http://127.0.0.1:" + server.getPort() + "/");
	}
}
