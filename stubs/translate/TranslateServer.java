/*
 * Stand-in for the online English-Vietnamese translation service of the translate screen.
 * A small HTTP server (the JDK's com.sun.net.httpserver): GET /translate?text=... answers the
 * text translated word by word from a short word list, unknown words left as they are, in UTF-8.
 * Start it with: java stubs/translate/TranslateServer.java [port]   (port 8765 by default)
 */
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateServer implements HttpHandler {
	private static final Map<String, String> WORDS = new HashMap<String, String>();
	static {
		String[] pairs = { "hello", "xin chào", "world", "thế giới", "i", "tôi", "you", "bạn", "we", "chúng tôi",
				"love", "yêu", "like", "thích", "drink", "uống", "eat", "ăn", "tea", "trà", "water", "nước",
				"rice", "cơm", "good", "tốt", "morning", "buổi sáng", "thank", "cảm ơn", "book", "sách",
				"student", "học sinh", "teacher", "giáo viên", "friend", "bạn", "learn", "học", "chinese", "tiếng Trung" };
		for (int i = 0; i < pairs.length; i += 2) {
			WORDS.put(pairs[i], pairs[i + 1]);
		}
	}

	private final HttpServer mServer;

	public TranslateServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/translate", this);
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	static String translate(String text) {
		Matcher words = Pattern.compile("[A-Za-z']+").matcher(text);
		StringBuffer out = new StringBuffer();
		while (words.find()) {
			String known = WORDS.get(words.group().toLowerCase());
			words.appendReplacement(out, Matcher.quoteReplacement(known != null ? known : words.group()));
		}
		return words.appendTail(out).toString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String text = "";
		if (query != null && query.startsWith("text=")) {
			text = URLDecoder.decode(query.substring(5), "UTF-8");
		}
		byte[] body = translate(text).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new TranslateServer(port).start();
		System.out.println("Translation stand-in on http://localhost:" + port + "/translate?text=");
	}
}
