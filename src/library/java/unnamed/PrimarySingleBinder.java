/*
 * Registers, at class load, a schema binding for PrimaryTarget nested two levels deep with indices
 * 1 and 2, and exposes one shared encoder instance.
 */
package unnamed;

public final class PrimarySingleBinder implements Encoder {
    /**
     * Created before the static block, so first use of the class also performs the registration.
     */
    public static final PrimarySingleBinder INSTANCE = new PrimarySingleBinder();

    @Override
    public void accept(Object obj, Object writer) {
        if (obj != null) {
            throw new ClassCastException();
        }
        FieldWriter fieldWriter = (FieldWriter) writer;
        throw null;
    }

    static {
        // nested bindings for indices 1 and 2
        SchemaUtil.register(SchemaUtil.bindClass(PrimaryTarget.class, SchemaUtil.withIndex(SchemaUtil.bindClass(PrimaryTarget.class, new PrimaryModifier(1)), 2)));
    }
}
