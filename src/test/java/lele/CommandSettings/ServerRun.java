package lele.CommandSettings;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.bukkit.Server;

/**
 * Runs the stand-in server with this plug-in on a test's own plugins folder and reads what it
 * prints. Every https request of this JVM, the update check's among them, is answered here with
 * updateReply and never leaves this machine.
 */
class ServerRun {

	/** What the update address answers; null makes the request fail. */
	static String updateReply;

	static {
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new HttpURLConnection(url) {
					@Override
					public InputStream getInputStream() throws IOException {
						if (updateReply == null) {
							throw new IOException("unreachable");
						}
						return new ByteArrayInputStream(updateReply.getBytes(UTF_8));
					}

					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
	}

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private int read;
	final Server server;

	ServerRun(File plugins, boolean vault) throws ReflectiveOperationException {
		server = new Server(plugins, new PrintStream(printed, true, UTF_8), vault);
		server.start();
	}

	/** Types the lines at the console and returns all that was printed since the last call. */
	String type(String... lines) {
		for (String line : lines) {
			server.line(line);
		}
		byte[] all = printed.toByteArray();
		String text = new String(all, read, all.length - read, UTF_8);
		read = all.length;
		return text;
	}
}
