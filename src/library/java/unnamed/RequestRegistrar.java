/*
 * Registers a nested encoder spec for RecordRequest when the class loads and exposes one shared
 * instance. The spec is built inside out: FieldSpec(1) is wrapped, given field 2, wrapped, given
 * field 3 and wrapped again.
 */
package unnamed;

public final class RequestRegistrar implements Encoder {
    public static final RequestRegistrar INSTANCE = new RequestRegistrar();

    static {
        Class<RecordRequest> type = RecordRequest.class;
        Class<RecordRequest> innerType = RecordRequest.class;
        EncoderRegistry.register(EncoderRegistry.wrap(RecordRequest.class,
                EncoderRegistry.withField(EncoderRegistry.wrap(innerType,
                        EncoderRegistry.withField(EncoderRegistry.wrap(type, new FieldSpec(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // This method always ends in an exception: throw null on a null first argument, otherwise
        // ClassCastException.
        if (obj == null) {
            FieldWriter fieldWriter = (FieldWriter) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
