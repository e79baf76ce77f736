/*
 * Holds an immutable snapshot of a lock: when it ends, a global unlock time, per-rule unlock
 * times, the lists that decide which packages are blocked, and an optional opening request and
 * pending request. getBlockReason is the main query. It first checks that a lock is running, that
 * site blocking is on and that no global unlock is active. It then asks findBlockingRules for the
 * matching category and the normalized package name. Finally it lifts the block if any matched
 * rule has a per-rule unlock still running, or if the opening request covers it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ActiveBlock {
    public final boolean blockSites;
    /**
     * When non-null, findBlockingRules uses this in place of the caller's categories, even when it
     * is empty.
     */
    public final List blocklist;
    public final FlowRequest pending;
    public final UsedRequest opening;
    /**
     * When non-null, findBlockingRules uses this in place of the caller's package map.
     */
    public final Map blockApps;
    /**
     * Maps a rule string to the time until which that rule is unlocked; equals and hashCode call
     * methods on it, so it must not be null.
     */
    public final LinkedHashMap unlockedSites;
    public final long lockEndsAt;
    /**
     * While this is later than nowMs, getBlockReason returns null for every package.
     */
    public final long unlockedUntil;
    public final boolean hasPartner;
    public final boolean trackUsage;

    public ActiveBlock(long lockEndsAt, long unlockedUntil, LinkedHashMap unlockedSites, ArrayList blocklist, boolean blockSites, boolean trackUsage, LinkedHashMap blockApps, UsedRequest usedRequest, boolean hasPartner, FlowRequest flowRequest) {
        this.lockEndsAt = lockEndsAt;
        this.unlockedUntil = unlockedUntil;
        this.unlockedSites = unlockedSites;
        this.blocklist = blocklist;
        this.blockSites = blockSites;
        this.trackUsage = trackUsage;
        this.blockApps = blockApps;
        this.opening = usedRequest;
        this.hasPartner = hasPartner;
        this.pending = flowRequest;
    }

    /**
     * The lock holds only while nowMs is strictly before lockEndsAt, so at nowMs equal to
     * lockEndsAt it has already ended.
     */
    public final boolean isLockedAt(long nowMs) {
        return this.lockEndsAt > nowMs;
    }

    /**
     * Returns up to two strings in a fixed order: first the category that matched, then the
     * normalized package name. Example: for "com.Foo_bar" with a map key of exactly "com.Foo_bar"
     * and no matching category, the result is ["com.foo-bar"].
     */
    public final ArrayList findBlockingRules(String packageName, List categories, Map packageMap) {
        List emptyList = PackageCategories.EMPTY_LIST;
        if (this.blocklist != null) {
            categories = this.blocklist;
        }
        // These getClass calls act as null checks and throw NullPointerException on a null
        // argument.
        packageName.getClass();
        categories.getClass();
        // first category whose package list contains the package
        Object obj = null;
        Iterator it = categories.iterator();
        while (it.hasNext()) {
            Object candidate = it.next();
            // A category with no entry in CATEGORY_PACKAGES is skipped; the package must appear
            // exactly, with no normalization.
            List packages = (List) PackageCategories.CATEGORY_PACKAGES.get((String) candidate);
            if (packages != null && packages.contains(packageName)) {
                obj = candidate;
                break;
            }
        }
        String str2 = (String) obj;
        // Locale.ROOT keeps the lowercasing the same on every device locale.
        String strToLowerCase = packageName.toLowerCase(Locale.ROOT);
        strToLowerCase.getClass();
        String str3 = strToLowerCase.replace('_', '-');
        str3.getClass();
        Map map;
        Map map2 = this.blockApps;
        if (map2 != null) {
            map = map2;
        } else {
            map = packageMap;
        }
        String str;
        // The lookup uses the raw package name, but the rule that is returned is the normalized
        // one.
        if (map.containsKey(packageName)) {
            str = str3;
        } else {
            str = null;
        }
        // Holds the matched category, then the normalized name; either is left out when it did not
        // match.
        ArrayList rules = new ArrayList(Arrays.asList(str2, str));
        // Drops whichever entry did not match, so the list is empty when neither matched.
        rules.removeAll(Collections.singleton(null));
        return rules;
    }

    /**
     * Returns the rule that blocks the package at nowMs, or null when the package is allowed.
     */
    public final String getBlockReason(String packageName, List categories, Map packageMap, long nowMs) {
        Object next;
        Long lValueOf;
        packageName.getClass();
        categories.getClass();
        // Any one of these three conditions allows the package before any rules are computed.
        if (!isLockedAt(nowMs) || !this.blockSites || this.unlockedUntil > nowMs) {
            return null;
        }
        List listFindBlockingRules = findBlockingRules(packageName, categories, packageMap);
        if (listFindBlockingRules.isEmpty()) {
            return null;
        }
        Iterator it = listFindBlockingRules.iterator();
        while (true) {
            if (!it.hasNext()) {
                UsedRequest usedRequest = this.opening;
                // Only a "site" request counts, and only inside its window, with from inclusive
                // and until exclusive.
                if (usedRequest != null && usedRequest.type.equals("site") && usedRequest.from <= nowMs && usedRequest.until > nowMs) {
                    String str = usedRequest.target;
                    // A null target covers every rule; otherwise the target must equal one of the
                    // matched rules.
                    if (str == null || listFindBlockingRules.contains(str)) {
                        return null;
                    }
                }
                // The last rule wins: the normalized package name when it matched, otherwise the
                // category. Example: ["social", "com.x"] gives "com.x".
                return (String) CollectionUtils.last(listFindBlockingRules);
            }
            next = it.next();
            // A missing entry counts as 0, so that rule is treated as having no unlock.
            Long l = (Long) this.unlockedSites.get((String) next);
            if (l != null) {
                lValueOf = Long.valueOf(l.longValue());
            } else {
                lValueOf = 0L;
            }
            if (lValueOf.longValue() > nowMs) {
                return null;
            }
        }
    }

    /**
     * Compares all ten fields; the fields that may be null go through nullableEquals.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActiveBlock)) {
            return false;
        }
        ActiveBlock activeBlock = (ActiveBlock) other;
        if (this.lockEndsAt != activeBlock.lockEndsAt || this.unlockedUntil != activeBlock.unlockedUntil || !this.unlockedSites.equals(activeBlock.unlockedSites)) {
            return false;
        }
        if (!StringUtils.nullableEquals(this.blocklist, activeBlock.blocklist) || this.blockSites != activeBlock.blockSites || this.trackUsage != activeBlock.trackUsage || !StringUtils.nullableEquals(this.blockApps, activeBlock.blockApps) || !StringUtils.nullableEquals(this.opening, activeBlock.opening) || this.hasPartner != activeBlock.hasPartner || !StringUtils.nullableEquals(this.pending, activeBlock.pending)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in the same order as equals, using multiplier 31; a null field adds 0 and
     * booleans go through mixHash.
     */
    @Override
    public final int hashCode() {
        int iHashCode = Long.hashCode(this.lockEndsAt) * 31;
        int iHashCode2 = (this.unlockedSites.hashCode() + ((Long.hashCode(this.unlockedUntil) + iHashCode) * 31)) * 31;
        List list = this.blocklist;
        int iMixHash = HashUtils.mixHash(HashUtils.mixHash((iHashCode2 + (list == null ? 0 : list.hashCode())) * 31, 31, this.blockSites), 31, this.trackUsage);
        Map map = this.blockApps;
        int iHashCode3 = (iMixHash + (map == null ? 0 : map.hashCode())) * 31;
        UsedRequest request = this.opening;
        int iMixHash2 = HashUtils.mixHash((iHashCode3 + (request == null ? 0 : request.hashCode())) * 31, 31, this.hasPartner);
        FlowRequest fr = this.pending;
        return iMixHash2 + (fr != null ? fr.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "LockStatus(lockEndsAt=" + this.lockEndsAt + ", unlockedUntil=" + this.unlockedUntil + ", unlockedSites=" + this.unlockedSites + ", blocklist=" + this.blocklist + ", blockSites=" + this.blockSites + ", trackUsage=" + this.trackUsage + ", blockApps=" + this.blockApps + ", opening=" + this.opening + ", hasPartner=" + this.hasPartner + ", pending=" + this.pending + ")";
    }
}
