/*
 * Matches URIs against one stored string, which also serves as its URI string and text form and is
 * the basis of equality and hashing.
 */
package unnamed;

import android.net.Uri;

public final class UriContainsMatcher
implements UriKey {
    public final String substring;

    public UriContainsMatcher(String str) {
        // Calling getClass throws NullPointerException for a null argument before the field is
        // set.
        str.getClass();
        this.substring = str;
    }

    @Override
    public final boolean containsUri(Uri uri) {
        // True when the URI's full string occurs inside the stored string; with stored "a/b/c",
        // the URI "a/b" matches but "a/b/c/d" does not.
        return this.substring.contains(uri.toString());
    }

    @Override
    public final boolean isResourceKey() {
        return false;
    }

    @Override
    public final String getUriString() {
        return this.substring;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof UriContainsMatcher) {
            UriContainsMatcher other = (UriContainsMatcher) object;
            return this.substring.equals(other.substring);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.substring.hashCode();
    }

    @Override
    public final String toString() {
        return this.substring;
    }
}
