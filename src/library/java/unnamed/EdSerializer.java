/*
 * Encoder singleton; loading the class builds a MessageDescriptor schema through SchemaUtil and
 * finishes it.
 */
package unnamed;

public final class EdSerializer implements Encoder {
    public static final EdSerializer INSTANCE = new EdSerializer();

    static {
        Schema schema = SchemaUtil.buildSchema(MessageDescriptor.class, SchemaUtil.withTag(SchemaUtil.buildSchema(MessageDescriptor.class, new FieldOption(1)), 2));
        SchemaUtil.finish(schema);
    }

    @Override
    public final void accept(Object obj, Object output) {
        if (obj == null) {
            FieldWriter fieldWriter = (FieldWriter) output;
            throw null;
        }
        throw new ClassCastException();
    }
}
