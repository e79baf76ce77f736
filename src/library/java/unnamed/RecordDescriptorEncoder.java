/*
 * Encoder singleton whose static initializer runs a record-descriptor binding chain once; its
 * accept method rejects every value.
 */
package unnamed;

public final class RecordDescriptorEncoder implements Encoder {
  public static final RecordDescriptorEncoder INSTANCE = new RecordDescriptorEncoder();

  static {
    RecordTag builder = new RecordTag(1);
    // Starts from a record tag numbered 1 and applies bindRecordType three times with ordinals 2
    // and 3 between them, then passes the chain to finish; the result is not kept.
    SchemaUtil.finish(SchemaUtil.bindRecordType(RecordDescriptor.class, SchemaUtil.withRecordOrdinal(SchemaUtil.bindRecordType(RecordDescriptor.class, SchemaUtil.withRecordOrdinal(SchemaUtil.bindRecordType(RecordDescriptor.class, builder), 2)), 3)));
  }

  // Any non-null value is rejected; a null value fails with a NullPointerException.
  @Override
  public final void accept(Object obj, Object obj2) {
    if (obj == null) {
      FieldWriter writer = (FieldWriter) obj2;
      throw null;
    }
    throw new ClassCastException();
  }
}
