/*
 * Immutable holder that pairs a key class and a value class with the converter used between them.
 */
package unnamed;

public final class ClassBinding {
    public final Class keyClass;
    public final Class valueClass;
    public final ClassConverter converter;

    public ClassBinding(Class keyClass, Class valueClass, ClassConverter converter) {
        this.keyClass = keyClass;
        this.valueClass = valueClass;
        this.converter = converter;
    }
}
