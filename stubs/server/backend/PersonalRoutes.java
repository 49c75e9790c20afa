/*
 * Part of the backend stand-in (see BackendServer).
 */
package backend;

public class PersonalRoutes {

    static void register(BackendServer server) {
    }
}
