// Stand-in for the app's LBS server: answers login lines (cmd=1) from a users file and prints report lines (cmd=2).
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LBSServer {
	private static final PrintStream OUT = new PrintStream(
			new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		ServerSocket server = new ServerSocket(port);
		OUT.println("LBSServer listening on " + port);
		OUT.flush();
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				@Override
				public void run() {
					serve(socket);
				}
			}).start();
		}
	}

	private static void serve(Socket socket) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(
						new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				String cmd = value(line, "cmd");
				if ("1".equals(cmd)) {
					out.write(login(value(line, "user_id"), value(line, "password")) + "\n");
					out.flush();
				} else if ("2".equals(cmd)) {
					OUT.println(line);
					OUT.flush();
				}
			}
		} catch (IOException e) {
			OUT.println("LBSServer connection error: " + e.getMessage());
		}
	}

	private static String login(String userId, String password) throws IOException {
		String path = System.getProperty("lbs.users", "stubs/users.txt");
		for (String user : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			if (user.trim().isEmpty() || user.startsWith("#")) {
				continue;
			}
			if (userId != null && userId.equals(value(user, "user_id"))
					&& password != null && password.equals(value(user, "password"))) {
				List<String> rest = new ArrayList<String>();
				for (String pair : user.trim().split("&")) {
					String key = pair.split("=", 2)[0];
					if (!key.equals("user_id") && !key.equals("password")) {
						rest.add(pair);
					}
				}
				return "result=0&" + String.join("&", rest);
			}
		}
		return "result=1";
	}

	/** The value of key in a key=value&... line, or null when the key is absent. */
	private static String value(String line, String key) {
		for (String pair : line.trim().split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(key)) {
				return kv.length > 1 ? kv[1] : "";
			}
		}
		return null;
	}
}
