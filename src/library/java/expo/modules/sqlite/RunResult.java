/*
 * Bundles three results of running a statement into an immutable record: the last insert row id, a
 * change count and a list of first-row values. The record has value equality and a codec for the
 * record framework.
 */
package expo.modules.sqlite;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import java.util.List;

import unnamed.LabelText;
import unnamed.StringUtils;

public final class RunResult implements Record {
    public final long lastInsertRowId;
    public final int changes;
    public final List firstRowValues;

    private static final RecordCodec<RunResult> recordCodec$ExpoModulesV2 = new RunResult$RecordCodec$ExpoModulesV2();

    /**
     * The constructor takes changes before lastInsertRowId, the reverse of the field order, so
     * positional callers must keep that argument order.
     */
    public RunResult(int changes, long lastInsertRowId, List firstRowValues) {
        // A null list is rejected here, so equals and hashCode never meet a null firstRowValues.
        firstRowValues.getClass();
        this.lastInsertRowId = lastInsertRowId;
        this.changes = changes;
        this.firstRowValues = firstRowValues;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RunResult)) {
            return false;
        }
        RunResult other = (RunResult) obj;
        if (this.lastInsertRowId != other.lastInsertRowId) {
            return false;
        }
        if (this.changes != other.changes) {
            return false;
        }
        if (!StringUtils.areEqual(this.firstRowValues, other.firstRowValues)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int b = LabelText.hashAddInt(this.changes, Long.hashCode(this.lastInsertRowId) * 31, 31);
        return this.firstRowValues.hashCode() + b;
    }

    @Override
    public final String toString() {
        return "RunResult(lastInsertRowId=" + this.lastInsertRowId + ", changes=" + this.changes + ", firstRowValues=" + this.firstRowValues + ")";
    }
}
