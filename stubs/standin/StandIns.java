// Starts every stand-in server of stubs/standin (the distribution backend, the customer-service
// backend and its chat socket) for the start runner; each one's start() is idempotent.
package standin;

public class StandIns {

    public static void startAll() {
        DistributeBackend.start();
        ChatServer.start();
    }
}
