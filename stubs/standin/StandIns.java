// Starts every stand-in server of stubs/standin (the distribution backend, the customer-service
// backend and its chat socket) for the start runner; each one's start() is idempotent.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

/**
 * startAll starts the three servers in a fixed order, and bindHttp retries a busy port every half
 * second until the deadline.
 */
public class StandIns {

    public static void startAll() {
        DistributeBackend.start();
        CustomerBackend.start();
        ChatServer.start();
    }

    /** An HTTP server on 127.0.0.1:port; waits up to five minutes while another run holds the port. */
    static HttpServer bindHttp(int port) {
        long deadline = System.currentTimeMillis() + 5 * 60 * 1000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("port " + port + " stays busy", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
