/*
 * Registers, at class load, a schema binding for TertiaryTarget nested five levels deep with
 * indices 1 to 5, built from TertiaryModifier(1) outward. It also exposes one shared encoder
 * instance.
 */
package unnamed;

public final class TertiaryReflectionBinder implements Encoder {
    /**
     * Created before the static block, so first use of the class also performs the registration.
     */
    public static final TertiaryReflectionBinder INSTANCE = new TertiaryReflectionBinder();

    @Override
    public void accept(Object obj, Object writer) {
        if (obj != null) {
            throw new ClassCastException();
        }
        FieldWriter fieldWriter = (FieldWriter) writer;
        throw null;
    }

    static {
        // nested bindings for indices 1 to 5
        SchemaUtil.register(SchemaUtil.bindTertiaryClass(TertiaryTarget.class, SchemaUtil.withTertiaryIndex(SchemaUtil.bindTertiaryClass(TertiaryTarget.class, SchemaUtil.withTertiaryIndex(SchemaUtil.bindTertiaryClass(TertiaryTarget.class, SchemaUtil.withTertiaryIndex(SchemaUtil.bindTertiaryClass(TertiaryTarget.class, SchemaUtil.withTertiaryIndex(SchemaUtil.bindTertiaryClass(TertiaryTarget.class, new TertiaryModifier(1)), 2)), 3)), 4)), 5)));
    }
}
