package com.belvirex.toolkit;

import com.belvirex.toolkit.model.MatchItemData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Realtime matches over the Firebase Realtime Database REST API. A match is the node rootKey, each
 * player's entry is rootKey/userKey, and every request carries ?auth=<database secret>.
 */
public class RealtimeDatabaseManager {

    private static final RealtimeDatabaseManager m_instance = new RealtimeDatabaseManager();

    /**
     * Writes go out one at a time, in the order the game made them: a join's score 0 must never
     * land after a score submitted just behind it. Its single thread ends when idle.
     */
    private final ExecutorService m_writer = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    // The open event streams, by type and node.
    private final Map<String, HttpURLConnection> m_streams = new ConcurrentHashMap<>();
    private volatile String m_databaseUrl;
    private volatile String m_databaseSecret;

    public static RealtimeDatabaseManager getInstance() {
        return m_instance;
    }

    public void init(String databaseUrl, String databaseSecret) {
        m_databaseUrl = databaseUrl;
        m_databaseSecret = databaseSecret;
    }

    /**
     * The name is left out, so a name set before stays. Only a write the database accepted
     * reports the join.
     */
    public void joinMatch(final int type, final String rootKey, final String userKey, int avatarIndex, int avatarFrameIndex, int trophies) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("avatarIndex", avatarIndex);
        entry.put("avatarFrameIndex", avatarFrameIndex);
        entry.put("trophies", trophies);
        entry.put("score", 0);
        patch(rootKey, userKey, entry, new Runnable() {
            public void run() {
                FunctionLibrary.onJoinMatchSuc(type, rootKey, userKey);
            }
        });
    }

    public void submitMatchScore(int type, String rootKey, String userKey, int score) {
        patch(rootKey, userKey, Collections.<String, Object>singletonMap("score", score), null);
    }

    public void changeUserName(int type, String rootKey, String userKey, String userName) {
        patch(rootKey, userKey, Collections.<String, Object>singletonMap("userName", userName), null);
    }

    public void changeAvatarIndex(int type, String rootKey, String userKey, int avatarIndex) {
        patch(rootKey, userKey, Collections.<String, Object>singletonMap("avatarIndex", avatarIndex), null);
    }

    public void changeAvatarFrameIndex(int type, String rootKey, String userKey, int avatarFrameIndex) {
        patch(rootKey, userKey, Collections.<String, Object>singletonMap("avatarFrameIndex", avatarFrameIndex), null);
    }

    /**
     * Follows the node key with the API's event stream and reports its entries, highest score
     * first, after each event. A second listener for the same type and key replaces the first.
     */
    public void addMatchListener(final int type, final String key) {
        try {
            final String id = type + "/" + key;
            final HttpURLConnection connection = (HttpURLConnection) new URL(url(key)).openConnection();
            connection.setRequestProperty("Accept", "text/event-stream");
            close(m_streams.put(id, connection));
            GlobalExecutor.runOnThreadPool(new Runnable() {
                public void run() {
                    follow(type, id, connection);
                }
            });
        } catch (Exception e) {
        }
    }

    public void removeMatchListener(int type, String key) {
        close(m_streams.remove(type + "/" + key));
    }

    private String url(String path) {
        return m_databaseUrl + "/" + path + ".json?auth=" + m_databaseSecret;
    }

    // The url is taken now, so the write goes where the database stood when the game made it.
    private void patch(String rootKey, String userKey, Map<String, Object> fields, final Runnable onAccepted) {
        final String url = url(rootKey + "/" + userKey);
        final byte[] body = new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8);
        m_writer.execute(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // HttpURLConnection has no PATCH; the REST API takes a POST with this header.
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && onAccepted != null) {
                        onAccepted.run();
                    }
                } catch (Exception e) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Closing touches the socket, so it is done off the caller's thread. Android's connection
     * closes at once; the JDK's waits for the reader, which ends at the stream's next line (the
     * API sends "keep-alive" every 30 s). Either way follow() reports nothing more.
     */
    private void close(final HttpURLConnection connection) {
        if (connection != null) {
            GlobalExecutor.runOnThreadPool(new Runnable() {
                public void run() {
                    connection.disconnect();
                }
            });
        }
    }

    /**
     * Reads the event stream. "put" replaces the value at its path and "patch" replaces the
     * children it names there; both are applied to a local copy of the node, kept under "node".
     * "keep-alive" carries nothing, and "cancel" or "auth_revoked" ends the stream. Nothing is
     * reported once the listener was removed or replaced.
     */
    private void follow(int type, String id, HttpURLConnection connection) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            JSONObject copy = new JSONObject();
            String event = "";
            String line;
            while ((line = reader.readLine()) != null && m_streams.get(id) == connection) {
                if (line.startsWith("event:")) {
                    event = line.substring(6).trim();
                } else if (line.startsWith("data:") && (event.equals("put") || event.equals("patch"))) {
                    JSONObject message = new JSONObject(line.substring(5).trim());
                    String path = "node/" + message.getString("path");
                    Object data = message.opt("data");
                    if (event.equals("put")) {
                        set(copy, path, data);
                    } else {
                        JSONObject children = (JSONObject) data;
                        Iterator<String> keys = children.keys();
                        while (keys.hasNext()) {
                            String child = keys.next();
                            set(copy, path + "/" + child, children.get(child));
                        }
                    }
                    FunctionLibrary.onUpdateMatchRankData(type, entries(copy.optJSONObject("node")));
                } else if (event.equals("cancel") || event.equals("auth_revoked")) {
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            m_streams.remove(id, connection);
            connection.disconnect();
        }
    }

    // Puts the value at the path (empty segments skipped), or removes it when the value is null.
    private static void set(JSONObject tree, String path, Object value) throws JSONException {
        String[] segments = path.split("/");
        JSONObject parent = tree;
        String last = null;
        for (String segment : segments) {
            if (segment.isEmpty()) {
                continue;
            }
            if (last != null) {
                JSONObject child = parent.optJSONObject(last);
                if (child == null) {
                    child = new JSONObject();
                    parent.put(last, child);
                }
                parent = child;
            }
            last = segment;
        }
        if (value == null || value == JSONObject.NULL) {
            parent.remove(last);
        } else {
            parent.put(last, value);
        }
    }

    private static List<MatchItemData> entries(JSONObject node) {
        List<MatchItemData> list = new ArrayList<>();
        if (node != null) {
            Iterator<String> keys = node.keys();
            while (keys.hasNext()) {
                String userKey = keys.next();
                JSONObject entry = node.optJSONObject(userKey);
                if (entry != null) {
                    MatchItemData item = new MatchItemData();
                    item.userKey = userKey;
                    item.userName = entry.optString("userName", "");
                    item.avatarIndex = entry.optInt("avatarIndex");
                    item.avatarFrameIndex = entry.optInt("avatarFrameIndex");
                    item.trophies = entry.optInt("trophies");
                    item.score = entry.optInt("score");
                    list.add(item);
                }
            }
        }
        Collections.sort(list, new Comparator<MatchItemData>() {
            public int compare(MatchItemData a, MatchItemData b) {
                return Integer.compare(b.score, a.score);
            }
        });
        return list;
    }
}
