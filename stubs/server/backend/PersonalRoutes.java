/*
 * Part of the backend stand-in (see BackendServer): the personal centre's avatar upload and the
 * binding of WeChat, QQ and Weibo accounts to a user of server.store.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

public class PersonalRoutes {

    static void register(BackendServer server) {
        final Store store = server.store;
        // params {"id"} and the image as the file part "file"; the image is served from files/
        server.sound("vip/vipPhoto.do", req -> {
            Store.User user = store.users.get(BackendServer.str(BackendServer.params(req), "id"));
            if (user == null) {
                return BackendServer.fail("用户不存在");
            }
            byte[] image = req.files.get("file");
            if (image == null || image.length == 0) {
                return BackendServer.fail("没有上传图片");
            }
            String name = "head_" + user.id + "_" + System.currentTimeMillis() + ".png";
            File dir = new File(server.dataDir, "files");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), image);
            user.imgHeadUrl = "http://test-server.example:" + BackendServer.SOUND_PORT + "/sound/files/" + name;
            return BackendServer.ok(AccountRoutes.view(user));
        });
        // params id, platform (1 WeChat, 2 QQ, 3 Weibo), type (1 bind, 2 unbind), myId (the platform's user id)
        server.sound("vip/updateThird.do", req -> {
            JsonObject p = BackendServer.params(req);
            Store.User user = store.users.get(BackendServer.str(p, "id"));
            if (user == null) {
                return BackendServer.fail("用户不存在");
            }
            String type = BackendServer.str(p, "type");
            String myId = BackendServer.str(p, "myId");
            if (!type.equals("1") && !type.equals("2")) {
                return BackendServer.fail("操作类型错误");
            }
            if (type.equals("1") && myId.isEmpty()) {
                return BackendServer.fail("第三方账号为空");
            }
            String value = type.equals("1") ? myId : "";
            switch (BackendServer.str(p, "platform")) {
                case "1":
                    user.weix = value;
                    break;
                case "2":
                    user.qq = value;
                    break;
                case "3":
                    user.weibo = value;
                    break;
                default:
                    return BackendServer.fail("平台错误");
            }
            return BackendServer.ok(AccountRoutes.view(user));
        });
    }
}
