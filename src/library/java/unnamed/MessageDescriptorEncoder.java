/*
 * Encoder singleton whose static initializer runs a descriptor-binding chain once; its accept
 * method rejects every value.
 */
package unnamed;

public final class MessageDescriptorEncoder implements Encoder {
  public static final MessageDescriptorEncoder INSTANCE = new MessageDescriptorEncoder();

  static {
    MessageTag builder = new MessageTag(1);
    // Starts from a tag numbered 1 and applies bindType three times with ordinals 2 and 3 between
    // them, then hands the result to finish; the return value is not stored.
    SchemaUtil.finish(SchemaUtil.bindType(MessageDescriptor.class, SchemaUtil.withOrdinal(SchemaUtil.bindType(MessageDescriptor.class, SchemaUtil.withOrdinal(SchemaUtil.bindType(MessageDescriptor.class, builder), 2)), 3)));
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
