/*
 * Registers an encoder entry for RecordMessage, built from EntrySpec(1), when the class loads, and
 * exposes one shared instance.
 */
package unnamed;

public final class MessageRegistrar implements Encoder {
    public static final MessageRegistrar INSTANCE = new MessageRegistrar();

    static {
        EncoderRegistry.register(EncoderRegistry.of(RecordMessage.class, new EntrySpec(1)));
    }

    @Override
    public final void accept(Object param, Object param2) {
        // No argument gets past this method: null leads to throw null, a NullPointerException, and
        // anything else to a ClassCastException.
        if (param == null) {
            FieldWriter fieldWriter = (FieldWriter) param2;
            throw null;
        }
        throw new ClassCastException();
    }
}
