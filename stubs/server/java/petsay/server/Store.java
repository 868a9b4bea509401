/*
 * Stand-in for the app's API server and the place search API, written for local runs and tests.
 * The data files (stubs/server/data) and the in-memory state: users, tokens, devices, feedback,
 * pets, stat rows, reminders, posts, diggs, comments and topics, plus their JSON shapes.
 */
package petsay.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

class Store {

    static final String USER_PIC = "default_user.png";
    static final String PET_PIC = "default_pet.png";
    private static File sUploadDir;
    private static final AtomicLong sUploadSeq = new AtomicLong();

    final File dataDir;
    final String filesUrl;

    // data files
    final Map<Long, String> petTypes = new HashMap<>();
    final List<JsonObject> sicknesses = new ArrayList<>();
    final Map<Long, JsonObject> remindTypes = new HashMap<>();
    final List<JsonObject> versions = new ArrayList<>();
    final List<JsonObject> places = new ArrayList<>();

    // state
    final Map<Long, User> users = new TreeMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Long> phoneByImei = new HashMap<>();
    final Map<Long, Map<String, String>> phones = new HashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<Long, Pet> pets = new TreeMap<>();
    final List<Stat> stats = new ArrayList<>();
    final Map<Long, Remind> reminds = new TreeMap<>();
    final List<Handling> handlings = new ArrayList<>();
    final Map<Long, Feed> feeds = new TreeMap<>();
    final List<Digg> diggs = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Long> topics = new LinkedHashMap<>();
    long nextUid = 2, nextPhone = 1, nextFeedback = 1, nextPet = 1, nextRemind = 1, nextFeed = 1,
            nextComment = 1, nextAttach = 1, nextTopic = 1, statSeq = 1;

    static class User {
        long uid;
        String tel, uname, password;
    }

    static class Feedback {
        long id, uid, phone_id;
        String feedback;
        int feedbacktype;
        String contact;
        int type;
        String reply = "";
        long reply_uid, cTime, mTime;
    }

    static class Pet {
        long id, uid, birthday, petTypeId, ctime;
        String name, petTypeName, autograph = "", picture;
        int sex, weight, height, length, sick, pregnancy;
    }

    static class Stat {
        long petId, time, seq;
        int length, height, weight;
    }

    static class Remind {
        long id, petId, typeId, createTime, lastExecute, dealTime;
    }

    static class Handling {
        long remindId, executeTime, itemId, received;
        int length, height, weight, extra1, extra2;
    }

    static class Feed {
        long feedId, uid, petId, publishTime;
        String type, content;
        Attach attach;
        int diggCount, commentCount;
    }

    /** Same fields as the app's Attach. */
    static class Attach {
        long attach_id;
        String attach_name, attach_url, attach_middle, attach_small;
        int width, height;
        String extension;
        long size;
    }

    static class Digg {
        long uid, feedId, time;
    }

    static class Comment {
        long id, feedId, uid, toUid, ctime;
        String content;
    }

    Store(File dataDir, String filesUrl) {
        this.dataDir = dataDir;
        this.filesUrl = filesUrl;
        try {
            for (Map.Entry<String, JsonElement> e : read("pet_types.json").getAsJsonObject().entrySet()) {
                petTypes.put(Long.parseLong(e.getKey()), e.getValue().getAsString());
            }
            for (JsonElement e : read("sicknesses.json").getAsJsonArray()) {
                sicknesses.add(e.getAsJsonObject());
            }
            for (JsonElement e : read("remind_types.json").getAsJsonArray()) {
                remindTypes.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
            }
            for (JsonElement e : read("versions.json").getAsJsonArray()) {
                versions.add(e.getAsJsonObject());
            }
            for (JsonElement e : read("places.json").getAsJsonArray()) {
                places.add(e.getAsJsonObject());
            }
            JsonObject notices = read("notices.json").getAsJsonObject();
            JsonObject official = notices.getAsJsonObject("official");
            User u = new User();
            u.uid = official.get("uid").getAsLong();
            u.uname = official.get("uname").getAsString();
            users.put(u.uid, u);
            for (JsonElement e : notices.getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                Feed f = new Feed();
                f.feedId = nextFeed++;
                f.type = "notice";
                f.uid = u.uid;
                f.content = n.get("content").getAsString();
                f.publishTime = n.get("publish_time").getAsLong();
                if (n.has("picture")) {
                    File pic = new File(dataDir, "files/" + n.get("picture").getAsString());
                    f.attach = attach(pic.getName(), Files.readAllBytes(pic.toPath()));
                }
                feeds.put(f.feedId, f);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the data files in " + dataDir.getAbsolutePath(), e);
        }
    }

    private JsonElement read(String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /**
     * The host's wall clock in seconds. java.time rather than System.currentTimeMillis(), which
     * Robolectric redirects to its paused clock in classes it loads.
     */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---------------------------------------------------------------- files

    String url(String fileName) {
        return filesUrl + fileName;
    }

    /** The data picture or upload called name, or null. */
    File file(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File f = new File(dataDir, "files/" + name);
        if (!f.isFile()) {
            f = new File(uploadDir(), name);
        }
        return f.isFile() ? f : null;
    }

    private static synchronized File uploadDir() {
        if (sUploadDir == null) {
            try {
                sUploadDir = Files.createTempDirectory("petsay-uploads").toFile();
                sUploadDir.deleteOnExit();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sUploadDir;
    }

    /** Width, height and lower-case extension of an image, or null when it cannot be read. */
    static Object[] imageInfo(byte[] data) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext()) {
                return null;
            }
            ImageReader reader = it.next();
            try {
                reader.setInput(in);
                String ext = reader.getFormatName().toLowerCase(Locale.ROOT);
                return new Object[] {reader.getWidth(0), reader.getHeight(0), ext.equals("jpeg") ? "jpg" : ext};
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Stores an upload in the temporary folder; returns its file name. */
    static String saveUpload(byte[] data, String ext) throws IOException {
        String name = "upload_" + sUploadSeq.incrementAndGet() + "." + ext;
        File f = new File(uploadDir(), name);
        Files.write(f.toPath(), data);
        f.deleteOnExit();
        return name;
    }

    /** An attach for a stored picture, or null when it is no readable image. */
    Attach attach(String fileName, byte[] data) {
        Object[] info = imageInfo(data);
        if (info == null) {
            return null;
        }
        Attach a = new Attach();
        a.attach_id = nextAttach++;
        a.attach_name = fileName;
        a.attach_url = a.attach_middle = a.attach_small = url(fileName);
        a.width = (Integer) info[0];
        a.height = (Integer) info[1];
        a.extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        a.size = data.length;
        return a;
    }

    // ---------------------------------------------------------------- JSON shapes

    JsonObject userJson(long uid) {
        User u = users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("uname", u == null ? "" : u.uname);
        avatars(o, USER_PIC);
        return o;
    }

    private void avatars(JsonObject o, String pic) {
        String url = url(pic);
        for (String size : new String[] {"original", "big", "middle", "small", "tiny"}) {
            o.addProperty("avatar_" + size, url);
        }
    }

    JsonObject petJson(Pet p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        avatars(o, p.picture == null ? PET_PIC : p.picture);
        o.addProperty("birthday", p.birthday);
        o.addProperty("sex", p.sex);
        o.addProperty("pet_type_id", p.petTypeId);
        o.addProperty("pet_type_name", p.petTypeName);
        o.addProperty("autograph", p.autograph);
        o.addProperty("weight", p.weight);
        o.addProperty("height", p.height);
        o.addProperty("length", p.length);
        o.addProperty("sick", p.sick);
        o.addProperty("pregnancy", p.pregnancy);
        JsonArray owner = new JsonArray();
        owner.add(userJson(p.uid));
        o.add("user_info", owner);
        return o;
    }

    JsonArray attachJson(Attach a) {
        JsonArray arr = new JsonArray();
        if (a != null) {
            arr.add(PetSayServer.GSON.toJsonTree(a));
        }
        return arr;
    }

    JsonObject feedJson(Feed f) {
        JsonObject u = userJson(f.uid);
        JsonObject o = new JsonObject();
        o.addProperty("feed_id", f.feedId);
        o.addProperty("type", f.type);
        o.addProperty("uid", f.uid);
        o.addProperty("uname", u.get("uname").getAsString());
        o.add("avatar_big", u.get("avatar_big"));
        o.add("avatar_middle", u.get("avatar_middle"));
        o.add("avatar_small", u.get("avatar_small"));
        o.addProperty("content", f.content);
        o.addProperty("from", 2);
        o.addProperty("publish_time", f.publishTime);
        o.addProperty("has_attach", f.attach == null ? 0 : 1);
        o.add("attach", attachJson(f.attach));
        o.addProperty("digg_count", f.diggCount);
        o.addProperty("comment_count", f.commentCount);
        o.addProperty("comment_all_count", f.commentCount);
        o.addProperty("is_repost", 0);
        o.addProperty("repost_count", 0);
        return o;
    }

    JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.add("user_info", userJson(c.uid));
        o.addProperty("content", c.content);
        o.addProperty("ctime", c.ctime);
        o.addProperty("from", 2);
        return o;
    }

    // ---------------------------------------------------------------- lookups

    /** The uid of a valid uid + access_token pair in req, else 0. */
    long validUid(PetSayServer.Req req) {
        Long owner = tokens.get(req.str("access_token"));
        return owner != null && owner == req.num("uid") ? owner : 0;
    }

    Pet petOf(long uid, long petId) {
        Pet p = pets.get(petId);
        return p != null && p.uid == uid ? p : null;
    }

    boolean isPost(Feed f) {
        return !"notice".equals(f.type);
    }

    void addStat(Pet p, long time) {
        Stat s = new Stat();
        s.petId = p.id;
        s.time = time;
        s.seq = statSeq++;
        s.length = p.length;
        s.height = p.height;
        s.weight = p.weight;
        stats.add(s);
    }
}
