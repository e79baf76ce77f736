/*
 * Turns a JSON block configuration string into an ActiveBlock, or returns null when the text is
 * null, blank or fails to parse. Timestamps are ISO-8601 offset date-times converted to epoch
 * milliseconds, with 0 standing for absent or unreadable values. The optional request object is
 * read twice: a pending status yields a FlowRequest, and a used status with an opens_at yields a
 * UsedRequest. App lists go through parseAppMap, which filters out entries whose package name does
 * not match its pattern.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class BlockConfigParser {
    public static ActiveBlock parseBlockConfig(String jsonString) {
        if (jsonString == null || TextUtils2.isBlank(jsonString)) return null;
        
        try {
            org.json.JSONObject obj = new org.json.JSONObject(jsonString);

            java.util.LinkedHashMap<String, Long> unlockedSites = new java.util.LinkedHashMap<>();
            org.json.JSONObject us = obj.optJSONObject("unlocked_sites");
            if (us != null) {
                java.util.Iterator<String> it = us.keys();
                while (it.hasNext()) {
                    String site = it.next();
                    // A site whose timestamp does not parse is kept with 0 instead of being
                    // dropped, so it still appears in the map.
                    try {
                        java.time.OffsetDateTime odt = java.time.OffsetDateTime.parse(us.getString(site));
                        unlockedSites.put(site, odt.toInstant().toEpochMilli());
                    } catch (Exception e) {
                        unlockedSites.put(site, 0L);
                    }
                }
            }

            List<String> blocklist;
            // Only a real JSON array counts, so a string or object under blocklist leaves the list
            // null.
            JSONArray blocklistArr = obj.opt("blocklist") instanceof JSONArray ? (JSONArray) obj.opt("blocklist") : null;
            if (blocklistArr != null) {
                blocklist = new ArrayList<>(blocklistArr.length());
                for (int i = 0; i < blocklistArr.length(); i++) {
                    blocklist.add(blocklistArr.getString(i));
                }
            } else {
                blocklist = null;
            }

            long lockEndsAtMs = 0;
            // isNull is true for both a missing key and JSON null, so either case leaves 0, as
            // does a timestamp that fails to parse.
            if (!obj.isNull("lock_ends_at")) {
                try {
                    java.time.OffsetDateTime odt = java.time.OffsetDateTime.parse(obj.getString("lock_ends_at"));
                    lockEndsAtMs = odt.toInstant().toEpochMilli();
                } catch (Exception e) {}
            }

            long unlockedUntilMs = 0;
            if (!obj.isNull("unlocked_until")) {
                try {
                    java.time.OffsetDateTime odt = java.time.OffsetDateTime.parse(obj.getString("unlocked_until"));
                    unlockedUntilMs = odt.toInstant().toEpochMilli();
                } catch (Exception e) {}
            }

            // An empty array is treated the same as having no blocklist at all.
            if (blocklist != null && blocklist.isEmpty()) {
                blocklist = null;
            }

            boolean blockSites = true;
            // A missing or null block_sites means true, and optBoolean also falls back to true for
            // values it cannot read as a boolean.
            if (!obj.isNull("block_sites")) {
                blockSites = obj.optBoolean("block_sites", true);
            }

            boolean trackUsage = obj.optBoolean("track_usage", false);
            java.util.LinkedHashMap<String, String> blockApps = parseAppMap(obj.optJSONArray("block_apps"));

            boolean hasPartner = obj.optBoolean("has_partner", false);
            FlowRequest flowRequest = null;
            org.json.JSONObject reqObj = obj.optJSONObject("request");
            if (reqObj != null && StringUtils.equals(reqObj.optString("status"), "pending")) {
                String reqId = reqObj.optString("request_id");
                String kind = reqObj.optString("kind");
                // A null or blank site becomes null; minutes defaults to 0 and the approver
                // channel to partner.
                String site = reqObj.isNull("site") ? null : reqObj.optString("site");
                if (site != null && TextUtils2.isBlank(site)) site = null;
                int minutes = reqObj.optInt("minutes", 0);
                String reason = reqObj.optString("reason");
                String approverChannel = reqObj.optString("approver", "partner");
                flowRequest = new FlowRequest(reqId, kind, site, minutes, reason, approverChannel);
            }

            UsedRequest usedRequest = null;
            // This is the same request object as above, and because its status cannot be both
            // pending and used, at most one of flowRequest and usedRequest is non-null.
            org.json.JSONObject usedObj = obj.optJSONObject("request");
            if (usedObj != null && StringUtils.equals(usedObj.optString("status"), "used") && !usedObj.isNull("opens_at")) {
                String kind = usedObj.optString("kind");
                String site = usedObj.isNull("site") ? null : usedObj.optString("site");
                if (site != null && TextUtils2.isBlank(site)) site = null;
                long opensAtMs = 0;
                if (!usedObj.isNull("opens_at")) {
                    try {
                        java.time.OffsetDateTime odt = java.time.OffsetDateTime.parse(usedObj.getString("opens_at"));
                        opensAtMs = odt.toInstant().toEpochMilli();
                    } catch (Exception e) {}
                }
                long usedUntilMs = 0;
                // This is the request's own unlocked_until, separate from the top-level value
                // parsed earlier.
                if (!usedObj.isNull("unlocked_until")) {
                    try {
                        java.time.OffsetDateTime odt = java.time.OffsetDateTime.parse(usedObj.getString("unlocked_until"));
                        usedUntilMs = odt.toInstant().toEpochMilli();
                    } catch (Exception e) {}
                }
                usedRequest = new UsedRequest(kind, site, opensAtMs, usedUntilMs);
            }

            return new ActiveBlock(
                lockEndsAtMs, unlockedUntilMs, unlockedSites, blocklist, blockSites, trackUsage,
                blockApps, usedRequest, hasPartner, flowRequest
            );
        } catch (Exception e) {
            // Any exception not handled by an inner catch, such as malformed JSON, makes the whole
            // config null rather than partly filled.
            return null;
        }
    }

    /**
     * Returns null for a null array, otherwise a map from package to display name in first-seen
     * order; a repeated package keeps its first position but takes the later name.
     */
    public static java.util.LinkedHashMap<String, String> parseAppMap(org.json.JSONArray arr) {
        if (arr == null) return null;
        java.util.LinkedHashMap<String, String> map = new java.util.LinkedHashMap<>();
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            org.json.JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;
            String pkg = obj.optString("pkg");
            // A missing pkg yields an empty string and is skipped, as are names outside 3 to 200
            // letters, digits, dots and underscores, for example ab or com.app name.
            if (!pkg.matches("[A-Za-z0-9._]{3,200}")) continue;
            // The display name defaults to the package and is passed through TextUtils2.truncate
            // with a limit of 60.
            String name = obj.optString("name", pkg);
            map.put(pkg, TextUtils2.truncate(60, name));
        }
        return map;
    }
}
