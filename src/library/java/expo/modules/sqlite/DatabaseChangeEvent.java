/*
 * Describes one row change as an immutable record: the database name and file, the table, the row
 * id and the change type. equals compares all five fields in declaration order and stops at the
 * first difference. hashCode mixes the same fields with multiplier 31, so equal events hash alike.
 * toString lists every field.
 */
package expo.modules.sqlite;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import unnamed.ChangeType;
import unnamed.LabelText;
import unnamed.StringUtils;
import unnamed.TextConcat;

public final class DatabaseChangeEvent implements Record {
    public final String databaseName;
    public final String databaseFilePath;
    public final String tableName;
    public final long rowId;
    public final ChangeType typeId;

    private static final RecordCodec<DatabaseChangeEvent> recordCodec$ExpoModulesV2 = new DatabaseChangeEvent$RecordCodec$ExpoModulesV2();

    public DatabaseChangeEvent(String databaseName, String databaseFilePath, String tableName, long rowId, ChangeType typeId) {
        // These four calls reject null for each reference field at construction, which lets equals
        // and hashCode dereference the fields freely; rowId is a primitive and needs no check.
        databaseName.getClass();
        databaseFilePath.getClass();
        tableName.getClass();
        typeId.getClass();
        this.databaseName = databaseName;
        this.databaseFilePath = databaseFilePath;
        this.tableName = tableName;
        this.rowId = rowId;
        this.typeId = typeId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DatabaseChangeEvent)) {
            return false;
        }
        DatabaseChangeEvent other = (DatabaseChangeEvent) obj;
        if (!StringUtils.areEqual(this.databaseName, other.databaseName)) {
            return false;
        }
        if (!StringUtils.areEqual(this.databaseFilePath, other.databaseFilePath)) {
            return false;
        }
        if (!StringUtils.areEqual(this.tableName, other.tableName)) {
            return false;
        }
        if (this.rowId != other.rowId) {
            return false;
        }
        return this.typeId == other.typeId;
    }

    @Override
    public final int hashCode() {
        int c = LabelText.hashAdd(LabelText.hashAdd(this.databaseName.hashCode() * 31, 31, this.databaseFilePath), 31, this.tableName);
        // rowId enters through Long.hashCode, which folds its high and low 32 bits together. That
        // value is added to the string-based part, the sum is multiplied by 31, and the type's
        // hash is added last.
        return this.typeId.hashCode() + ((Long.hashCode(this.rowId) + c) * 31);
    }

    @Override
    public final String toString() {
        return TextConcat.startBuilder("DatabaseChangeEvent(databaseName=", this.databaseName, ", databaseFilePath=", this.databaseFilePath, ", tableName=").append(this.tableName).append(", rowId=").append(this.rowId).append(", typeId=").append(this.typeId).append(")").toString();
    }
}
