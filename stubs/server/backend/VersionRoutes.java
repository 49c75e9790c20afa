/*
 * The backend stand-in's update check (see BackendServer): setup/getVersion answers the version
 * data file version.json; the installer it names is served from files/.
 */
package backend;

import com.google.gson.JsonParser;

public class VersionRoutes {

    static void register(BackendServer server) {
        server.sound("setup/getVersion", req -> BackendServer.ok(JsonParser.parseString(server.readData("version.json"))));
    }
}
