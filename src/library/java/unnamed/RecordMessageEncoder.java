/*
 * Holds one shared Encoder for RecordMessage; when the class is first loaded, its static block
 * registers fourteen tagged properties of the type with EncodingSchema.
 */
package unnamed;

public final class RecordMessageEncoder
implements Encoder {
    /**
     * Created before the static block runs, because static initializers execute in source order.
     */
    public static final RecordMessageEncoder INSTANCE = new RecordMessageEncoder();

    static {
        Class<RecordMessage> type = RecordMessage.class;
        // Fields are registered from tag 1 (innermost) up to the outermost one.
        EncodingSchema.build(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                EncodingSchema.withTag(EncodingSchema.withProperty(type,
                new PropertyTag(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)));
    }

    @Override
    public final void accept(Object object, Object object2) {
        // A null object throws NullPointerException through throw null and any other object throws
        // ClassCastException, so no call returns normally.
        if (object == null) {
            FieldWriter fieldWriter = (FieldWriter) object2;
            throw null;
        }
        throw new ClassCastException();
    }
}
