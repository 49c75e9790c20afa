/*
 * The backend stand-in's state (see BackendServer): users and the SMS codes it has "sent".
 */
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    /** A user as the server keeps it; weix, qq and weibo hold a bound platform's id or "". */
    public static class User {
        public String id;
        public String name;
        public String phone;
        public String password;
        public String imgHeadUrl = "";
        public String weix = "";
        public String qq = "";
        public String weibo = "";
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** phone -> the last code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    public User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User add(String phone, String password) {
        User user = new User();
        user.id = String.valueOf(nextId.incrementAndGet());
        user.phone = phone;
        user.password = password;
        user.name = phone;
        users.put(user.id, user);
        return user;
    }
}
