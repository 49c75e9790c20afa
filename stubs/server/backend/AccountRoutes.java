/*
 * Part of the backend stand-in (see BackendServer).
 */
package backend;

public class AccountRoutes {

    static void register(BackendServer server) {
    }
}
