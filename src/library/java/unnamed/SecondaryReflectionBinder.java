/*
 * Registers, at class load, a schema binding for SecondaryTarget nested seven levels deep with
 * indices 1 to 7. Each level wraps the one inside it with the next index, starting from
 * SecondaryModifier(1) at the innermost level. It also exposes one shared encoder instance.
 */
package unnamed;

public final class SecondaryReflectionBinder implements Encoder {
    /**
     * Created before the static block, so first use of the class also performs the registration.
     */
    public static final SecondaryReflectionBinder INSTANCE = new SecondaryReflectionBinder();

    @Override
    public void accept(Object obj, Object writer) {
        if (obj != null) {
            throw new ClassCastException();
        }
        FieldWriter fieldWriter = (FieldWriter) writer;
        throw null;
    }

    static {
        // nested bindings for indices 1 to 7
        SchemaUtil.register(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, SchemaUtil.withSecondaryIndex(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, SchemaUtil.withSecondaryIndex(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, SchemaUtil.withSecondaryIndex(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, SchemaUtil.withSecondaryIndex(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, SchemaUtil.withSecondaryIndex(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, SchemaUtil.withSecondaryIndex(SchemaUtil.bindSecondaryClass(SecondaryTarget.class, new SecondaryModifier(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }
}
