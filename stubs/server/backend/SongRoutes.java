/*
 * Part of the backend stand-in (see BackendServer): the song server's search, singer song list,
 * song detail and hot songs, answered from the song catalogue data file songs.json (songs with id,
 * name, singerName, ycUrl, hot; singers with id, name). Each request carries the form field
 * params = JSON; pages (curPage, from 1) hold PAGE_SIZE entries.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SongRoutes {

    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        // {"content","curPage"}: singers, then songs whose name holds content; queryType 1 singer, 2 song
        server.song("resion/getSongByQuSheng.do", req -> {
            JsonObject p = BackendServer.params(req);
            String content = BackendServer.str(p, "content").trim();
            if (content.isEmpty()) {
                return BackendServer.songReply("-1", "搜索内容为空", null);
            }
            JsonObject catalogue = catalogue(server);
            List<Object> found = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("singers")) {
                if (BackendServer.str(e.getAsJsonObject(), "name").contains(content)) {
                    found.add(entry(e.getAsJsonObject(), "1"));
                }
            }
            for (JsonElement e : catalogue.getAsJsonArray("songs")) {
                if (BackendServer.str(e.getAsJsonObject(), "name").contains(content)) {
                    found.add(entry(e.getAsJsonObject(), "2"));
                }
            }
            return page(found, p);
        });
        // {"id","curPage"}: the songs of the singer with that id
        server.song("resion/getSongListByQuSheng.do", req -> {
            JsonObject p = BackendServer.params(req);
            JsonObject catalogue = catalogue(server);
            JsonObject singer = byId(catalogue.getAsJsonArray("singers"), BackendServer.str(p, "id"));
            if (singer == null) {
                return BackendServer.songReply("-1", "歌手不存在", null);
            }
            List<Object> songs = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("songs")) {
                if (BackendServer.str(e.getAsJsonObject(), "singerName").equals(BackendServer.str(singer, "name"))) {
                    songs.add(e);
                }
            }
            return page(songs, p);
        });
        // {"id"}: the song with that id
        server.song("resion/songDetailByQuSheng.do", req -> {
            JsonObject song = byId(catalogue(server).getAsJsonArray("songs"), BackendServer.str(BackendServer.params(req), "id"));
            if (song == null) {
                return BackendServer.songReply("-1", "歌曲不存在", null);
            }
            return BackendServer.songReply("0", "成功", song);
        });
        // {"curPage"}: the songs, most played (hot) first
        server.song("resion/hotSongByQuSheng.do", req -> {
            List<JsonObject> songs = new ArrayList<>();
            for (JsonElement e : catalogue(server).getAsJsonArray("songs")) {
                songs.add(e.getAsJsonObject());
            }
            songs.sort(Comparator.comparingInt((JsonObject s) -> s.get("hot").getAsInt()).reversed());
            return page(new ArrayList<Object>(songs), BackendServer.params(req));
        });
    }

    private static JsonObject catalogue(BackendServer server) throws Exception {
        return JsonParser.parseString(server.readData("songs.json")).getAsJsonObject();
    }



    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (BackendServer.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> entry(JsonObject o, String queryType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", BackendServer.str(o, "id"));
        m.put("name", BackendServer.str(o, "name"));
        m.put("queryType", queryType);
        return m;
    }

    private static BackendServer.Reply page(List<Object> all, JsonObject p) {
        int cur = 1;
        try {
            cur = Math.max(1, Integer.parseInt(BackendServer.str(p, "curPage")));
        } catch (NumberFormatException ignored) {
        }
        int from = Math.min(all.size(), (cur - 1) * PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("results", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
        return BackendServer.songReply("0", "成功", data);
    }
}
