/*
 * Part of the backend stand-in (see BackendServer): phone login, auto-login, SMS codes,
 * registration, password reset and the personal settings read after login. Users and codes live
 * in server.store; a code is "sent" by logging it, and only the last code sent to a phone is
 * accepted for it, once.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        final Store store = server.store;

        // form fields phone, password, deviceSn, clientType, font
        server.sound("user/login", req -> login(store.byPhone(req.params.get("phone")), req.params.get("password")));
        server.sound("vip/autoLogin.do", req -> {
            Store.User user = store.users.get(BackendServer.str(BackendServer.params(req), "id"));
            return user == null ? BackendServer.fail("用户不存在") : BackendServer.ok(view(user));
        });
        server.sound("vip/getSmsCode.do", req -> sendCode(store, BackendServer.str(BackendServer.params(req), "phone"), false));
        server.sound("vip/getSmsCodeMissPwd.do", req -> sendCode(store, BackendServer.str(BackendServer.params(req), "phone"), true));
        server.sound("vip/register.do", req -> {
            JsonObject p = BackendServer.params(req);
            String phone = BackendServer.str(p, "phone");
            if (store.byPhone(phone) != null) {
                return BackendServer.fail("该手机号已注册");
            }
            if (BackendServer.str(p, "password").isEmpty()) {
                return BackendServer.fail("密码不能为空");
            }
            if (!takeCode(store, phone, BackendServer.str(p, "vliaCode"))) {
                return BackendServer.fail("验证码错误");
            }
            return BackendServer.ok(view(store.add(phone, BackendServer.str(p, "password"))));
        });
        server.sound("vip/resertPwd.do", req -> {
            JsonObject p = BackendServer.params(req);
            Store.User user = store.byPhone(BackendServer.str(p, "phone"));
            if (user == null) {
                return BackendServer.fail("该手机号未注册");
            }
            if (BackendServer.str(p, "password").isEmpty()) {
                return BackendServer.fail("密码不能为空");
            }
            if (!takeCode(store, user.phone, BackendServer.str(p, "vliaCode"))) {
                return BackendServer.fail("验证码错误");
            }
            user.password = BackendServer.str(p, "password");
            return BackendServer.ok(view(user));
        });
        server.sound("vip/personSet.do", req -> {
            String id = BackendServer.str(BackendServer.params(req), "id");
            if (!store.users.containsKey(id)) {
                return BackendServer.fail("用户不存在");
            }
            return BackendServer.ok(defaultSettings());
        });
    }

    private static BackendServer.Reply login(Store.User user, String password) {
        if (user == null) {
            return BackendServer.fail("该手机号未注册");
        }
        if (!user.password.equals(password)) {
            return BackendServer.fail("密码错误");
        }
        return BackendServer.ok(view(user));
    }

    /** Registering needs a new phone, a reset a registered one. */
    private static BackendServer.Reply sendCode(Store store, String phone, boolean registered) {
        if (!phone.matches("1\\d{10}")) {
            return BackendServer.fail("手机号码格式不正确");
        }
        if ((store.byPhone(phone) != null) != registered) {
            return BackendServer.fail(registered ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return BackendServer.ok(null);
    }

    private static boolean takeCode(Store store, String phone, String code) {
        return !code.isEmpty() && store.smsCodes.remove(phone, code);
    }

    private static Map<String, Object> defaultSettings() {
        Map<String, Object> set = new LinkedHashMap<>();
        for (String key : new String[]{"xzf", "xfs", "sdxh", "bjb", "xsc", "plhf", "bzhmd", "xstc", "plhf1", "xpl"}) {
            set.put(key, "1");
        }
        set.put("tjdm", "");
        set.put("blackNum", 0);
        return set;
    }

    /** The user as the app reads it (module.entry.User), without the password. */
    static Map<String, Object> view(Store.User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", user.id);
        map.put("name", user.name);
        map.put("phone", user.phone);
        map.put("imgHeadUrl", user.imgHeadUrl);
        map.put("weix", user.weix);
        map.put("qq", user.qq);
        map.put("weibo", user.weibo);
        return map;
    }
}
