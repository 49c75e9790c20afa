/*
 * Part of the backend stand-in (see BackendServer).
 */
package backend;

public class SongRoutes {

    static void register(BackendServer server) {
    }
}
