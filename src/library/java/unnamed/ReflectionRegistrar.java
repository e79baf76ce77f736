/*
 * Exposes one shared encoder and, at class load, builds and finishes a schema of FieldUtil class
 * entries tagged 1 through 9. accept never returns normally: a null value throws
 * NullPointerException, and any other value throws ClassCastException.
 */
package unnamed;

public final class ReflectionRegistrar implements Encoder {
    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            FieldWriter writer = (FieldWriter) context;
            throw null;
        }
        throw new ClassCastException();
    }

    public static final ReflectionRegistrar INSTANCE;
    static {
        INSTANCE = new ReflectionRegistrar();
        // Tag 1 is the innermost entry and tag 9 the outermost; the finished schema is not stored
        // in a field of this class.
        SchemaUtil.finish(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, SchemaUtil.withTag(SchemaUtil.withClass(FieldUtil.class, new TaggedEntry(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)));
    }
}
