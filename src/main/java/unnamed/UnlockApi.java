package unnamed;

import com.syroria.focusaction.BuildConfig;
import com.syroria.focusaction.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** The app's calls to its backend: {@code POST <base><path>} with a JSON body. */
public abstract class UnlockApi {
    /** The request last sent to the partner, kept until it is marked pending in the snapshot. */
    public static JSONObject savedRequest;

    /** Null when the network fails. */
    public static HttpResult postRpc(String path, JSONObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(BuildConfig.API_BASE + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                }
            }
            return new HttpResult(status, bytes.toString("UTF-8"), conn.getDate());
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the request the backend created: its id and its description (kind, site, minutes, reason). */
    public static void saveRequest(String requestId, String request) {
        try {
            savedRequest = new JSONObject(request).put("request_id", requestId).put("status", "pending");
        } catch (Exception e) {
            savedRequest = null;
        }
    }

    /** Shows the saved request as pending in the saved snapshot, until the next fetch replaces it. */
    public static void markPending(Prefs prefs) {
        JSONObject request = savedRequest;
        if (request == null) return;
        try {
            String status = prefs.getStatus();
            JSONObject snapshot = status != null ? new JSONObject(status) : new JSONObject();
            prefs.setStatus(snapshot.put("request", request).toString());
        } catch (Exception ignored) {
        }
    }
}
