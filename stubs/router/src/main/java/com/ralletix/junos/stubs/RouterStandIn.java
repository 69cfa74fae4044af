package com.ralletix.junos.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Junos router reached by telnet, for the jobs that talk to a router (open,
 * save, commit, commit confirmed, roll back, compare, commit history, schema and command list,
 * device description, completion and help). It is a small telnet server on the loopback address
 * that keeps a candidate and an active configuration, a commit history and a few files, and
 * answers the CLI, shell and JUNOScript commands those jobs send. It is not a router.
 * <p>
 * Start it with
 * {@code java -jar stubs/router/target/router-standin-1.0.0.jar --port 2323 --user lab --password lab123}
 * (after {@code mvn -q -f stubs/router package}). Options, each with a default:
 * {@code --port} (2323), {@code --user} (lab), {@code --password} (lab123), {@code --host} (r1),
 * {@code --version} (12.3R6.6), {@code --minute-seconds} (60: how long a minute of
 * "commit confirmed" lasts, shorter for tests).
 */
public final class RouterStandIn {

    private RouterStandIn() {
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>(Map.of("port", "2323", "user", "lab", "password", "lab123",
                "host", "r1", "version", "12.3R6.6", "minute-seconds", "60"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            String name = args[i].replaceFirst("^--", "");
            if (!options.containsKey(name)) {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
            options.put(name, args[i + 1]);
        }
        Router router = new Router(options.get("host"), options.get("user"), options.get("password"), options.get("version"),
                (long) (Double.parseDouble(options.get("minute-seconds")) * 1000));
        int port = Integer.parseInt(options.get("port"));
        // It listens on the loopback address only, so unlike a router it cannot be reached from
        // another host.
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Junos router stand-in " + options.get("host") + " listening on "
                    + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(new CliSession(router, socket), "telnet-" + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            }
        }
    }
}
