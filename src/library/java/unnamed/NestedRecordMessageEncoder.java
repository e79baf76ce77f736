/*
 * Holds one shared Encoder for NestedRecordMessage, whose static block registers the type's nested
 * properties under tags 1 and 2 with EncodingSchema.
 */
package unnamed;

public final class NestedRecordMessageEncoder
implements Encoder {
    public static final NestedRecordMessageEncoder INSTANCE = new NestedRecordMessageEncoder();

    static {
        Class<NestedRecordMessage> type = NestedRecordMessage.class;
        EncodingSchema.build(EncodingSchema.withNestedProperty(type,
                EncodingSchema.withNestedTag(EncodingSchema.withNestedProperty(type, new NestedPropertyTag(1)), 2)));
    }

    @Override
    public final void accept(Object object, Object object2) {
        // A null object throws NullPointerException and any other object throws
        // ClassCastException, so accept writes nothing.
        if (object == null) {
            FieldWriter fieldWriter = (FieldWriter) object2;
            throw null;
        }
        throw new ClassCastException();
    }
}
