/*
 * Registers, at class load, a schema binding for PrimaryTarget nested four levels deep with
 * indices 1 to 4, and exposes one shared encoder instance.
 */
package unnamed;

public final class PrimaryReflectionBinder implements Encoder {
    /**
     * The instance is created before the static block runs, so the first use of the class also
     * performs the registration.
     */
    public static final PrimaryReflectionBinder INSTANCE = new PrimaryReflectionBinder();

    @Override
    public void accept(Object obj, Object writer) {
        if (obj != null) {
            throw new ClassCastException();
        }
        FieldWriter fieldWriter = (FieldWriter) writer;
        throw null;
    }

    static {
        // nested bindings for indices 1 to 4
        SchemaUtil.register(SchemaUtil.bindClass(PrimaryTarget.class, SchemaUtil.withIndex(SchemaUtil.bindClass(PrimaryTarget.class, SchemaUtil.withIndex(SchemaUtil.bindClass(PrimaryTarget.class, SchemaUtil.withIndex(SchemaUtil.bindClass(PrimaryTarget.class, new PrimaryModifier(1)), 2)), 3)), 4)));
    }
}
