/*
 * The backend stand-in's update check (see BackendServer): setup/getVersion answers the version
 * data file version.json to a request for its platform, and refuses a request for another or none;
 * the installer it names is served from files/.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class VersionRoutes {

    static void register(BackendServer server) {
        server.sound("setup/getVersion", req -> {
            JsonObject version = JsonParser.parseString(server.readData("version.json")).getAsJsonObject();
            return BackendServer.str(version, "platform").equals(req.params.get("platform"))
                    ? BackendServer.ok(version) : BackendServer.fail("没有该平台的版本");
        });
    }
}
