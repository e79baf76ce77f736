/*
 * Carries the three boolean switches given when a database is opened, as an immutable record with
 * value equality. The static codec lets the record framework read and write it.
 */
package expo.modules.sqlite;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import unnamed.HashHelpers;

public final class OpenDatabaseOptions implements Record {
    public final boolean enableChangeListener;
    public final boolean useNewConnection;
    public final boolean finalizeUnusedStatementsBeforeClosing;

    private static final RecordCodec<OpenDatabaseOptions> recordCodec$ExpoModulesV2 = new OpenDatabaseOptions$RecordCodec$ExpoModulesV2();

    public OpenDatabaseOptions(boolean enableChangeListener, boolean useNewConnection, boolean finalizeUnusedStatementsBeforeClosing) {
        this.enableChangeListener = enableChangeListener;
        this.useNewConnection = useNewConnection;
        this.finalizeUnusedStatementsBeforeClosing = finalizeUnusedStatementsBeforeClosing;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenDatabaseOptions)) {
            return false;
        }
        OpenDatabaseOptions other = (OpenDatabaseOptions) obj;
        // The flags are compared in declaration order and the first mismatch returns false, so two
        // options are equal only when all three flags match.
        if (this.enableChangeListener != other.enableChangeListener) {
            return false;
        }
        if (this.useNewConnection != other.useNewConnection) {
            return false;
        }
        return this.finalizeUnusedStatementsBeforeClosing == other.finalizeUnusedStatementsBeforeClosing;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. The first flag therefore
        // contributes 1231*31 or 1237*31 before the second flag is mixed in, and the third flag's
        // hash is added last.
        return Boolean.hashCode(this.finalizeUnusedStatementsBeforeClosing) + HashHelpers.addHash(Boolean.hashCode(this.enableChangeListener) * 31, 31, this.useNewConnection);
    }

    @Override
    public final String toString() {
        return "OpenDatabaseOptions(enableChangeListener=" + this.enableChangeListener + ", useNewConnection=" + this.useNewConnection + ", finalizeUnusedStatementsBeforeClosing=" + this.finalizeUnusedStatementsBeforeClosing + ")";
    }
}
