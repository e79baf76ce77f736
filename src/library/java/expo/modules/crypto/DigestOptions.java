/*
 * Holds the single encoding choice for a digest as an immutable record. Equality, hashing and the
 * text form all depend only on that encoding, and the static codec lets the record framework
 * convert the record.
 */
package expo.modules.crypto;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import unnamed.DigestEncoding;

public final class DigestOptions implements Record {
    public final DigestEncoding encoding;

    private static final RecordCodec<DigestOptions> recordCodec$ExpoModulesV2 = new DigestOptions$RecordCodec$ExpoModulesV2();

    public DigestOptions(DigestEncoding encoding) {
        // getClass throws NullPointerException at construction when encoding is null, so hashCode
        // can call encoding.hashCode without a null check.
        encoding.getClass();
        this.encoding = encoding;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DigestOptions)) {
            return false;
        }
        DigestOptions other = (DigestOptions) obj;
        return this.encoding == other.encoding;
    }

    @Override
    public final int hashCode() {
        return this.encoding.hashCode();
    }

    @Override
    public final String toString() {
        return "DigestOptions(encoding=" + this.encoding + ")";
    }
}
