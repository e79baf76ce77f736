/*
 * Wraps a Java Class as a Kotlin class object for use where full Kotlin reflection is not
 * available. Names are mapped to Kotlin names through ClassNameMapper. Instance checks treat
 * function interfaces by their arity and primitive classes by their boxed type. Equality and
 * hashing both go through ClassKeys.keyOf, and getConstructors and isSealed throw
 * KotlinReflectionUnavailable.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ClassReflectionImpl implements KClassApi, KClassifierMarker {
    // Function interfaces keyed to their position in the list, which is their arity
    public static final Map<Class<?>, Integer> classIds;
    public final Class<?> jClass;

    static {
        // Position gives the arity: ClickAction at index 0 maps to 0, Function1 to 1, Function2 to
        // 2, and so on up to Lambda22 at 22.
        Iterable functionClasses = ListBuilders.listOf(new Class[]{ClickAction.class, Function1.class, Function2.class,
                Lambda3.class, Lambda4.class, Lambda5.class, Lambda6.class, Lambda7.class, Lambda8.class, Lambda9.class,
                Lambda10.class, Lambda11.class, Lambda12.class, Lambda13.class, Lambda14.class, Lambda15.class,
                Lambda16.class, Lambda17.class, Lambda18.class, Lambda19.class, Lambda20.class, Lambda21.class,
                Lambda22.class});
        // The size hint falls back to 10 when the iterable's size is not known.
        ArrayList<Pair<Class<?>, Integer>> pairs = new ArrayList<>(CollectionSizes.sizeOrDefault(functionClasses, 10));
        int index = 0;
        for (Object element : functionClasses) {
            int nextIndex = index + 1;
            // The index can only be negative after int overflow, which ends the build with an
            // exception.
            if (index < 0) {
                ListBuilders.throwIndexOverflow();
                throw null;
            }
            Class<?> functionClass = (Class<?>) element;
            Integer arity = index;
            pairs.add(new Pair<>(functionClass, arity));
            index = nextIndex;
        }
        classIds = MapsKt.toMap(pairs);
    }

    @Override
    public Class<?> getJavaClass() {
        return this.jClass;
    }

    /**
     * For a function interface, checks the object against the stored arity; for example, a wrapper
     * of Function2 checks arity 2.
     */
    @Override
    public boolean isInstance(Object obj) {
        Map<Class<?>, Integer> map = classIds;
        Class<?> clsForPrimitives = this.jClass;
        Integer num = map.get(clsForPrimitives);
        if (num != null) {
            int iIntValue = num.intValue();
            return IntInstanceCheck.isInstance(iIntValue, obj);
        }
        // primitives are checked against their boxed type
        return (clsForPrimitives.isPrimitive()
                ? ClassKeys.keyOf(Reflections.factory.kotlinClassOf(clsForPrimitives))
                : clsForPrimitives).isInstance(obj);
    }

    public ClassReflectionImpl(Class<?> cls) {
        // Rejects a null class with NullPointerException.
        cls.getClass();
        this.jClass = cls;
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when their ClassKeys keys match, which keeps equals consistent
        // with hashCode.
        return (obj instanceof ClassReflectionImpl) && ClassKeys.keyOf(this).equals(ClassKeys.keyOf((KClassApi) obj));
    }

    @Override
    public int hashCode() {
        return ClassKeys.keyOf(this).hashCode();
    }

    @Override
    public String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }

    /**
     * Returns the qualified Kotlin-style name: null for anonymous or local classes, a mapped name
     * plus "Array" for primitive arrays, "kotlin.Array" for other arrays, and otherwise the mapped
     * name or the canonical Java name.
     */
    @Override
    public String getHashedName() {
        Class<?> clsO = this.jClass;
        String strC = null;
        if (clsO.isAnonymousClass() || clsO.isLocalClass()) {
            return null;
        }
        if (clsO.isArray()) {
            Class<?> componentType = clsO.getComponentType();
            if (componentType.isPrimitive()) {
                String kotlinName = ClassNameMapper.toKotlinName(componentType.getName());
                strC = kotlinName != null ? kotlinName.concat("Array") : null;
            }
            return strC != null ? strC : "kotlin.Array";
        }
        String kotlinName2 = ClassNameMapper.toKotlinName(clsO.getName());
        return kotlinName2 == null ? clsO.getCanonicalName() : kotlinName2;
    }

    @Override
    public Collection getConstructors() {
        throw new KotlinReflectionUnavailable();
    }

    @Override
    public boolean isSealed() {
        throw new KotlinReflectionUnavailable();
    }

    /**
     * Returns the simple name: null for anonymous classes, and for local classes the simple name
     * without the enclosing method's or constructor's name plus "$" prefix; for example,
     * "run$Helper" declared in method run gives "Helper".
     */
    @Override
    public String getLabel() {
        Class<?> clsO = this.jClass;
        String strC = null;
        if (clsO.isAnonymousClass()) {
            return null;
        }
        if (clsO.isLocalClass()) {
            String simpleName = clsO.getSimpleName();
            Method enclosingMethod = clsO.getEnclosingMethod();
            if (enclosingMethod != null) {
                return TextUtils2.removePrefix(simpleName, enclosingMethod.getName() + "$");
            }
            Constructor<?> enclosingConstructor = clsO.getEnclosingConstructor();
            return enclosingConstructor != null ? TextUtils2.removePrefix(simpleName, enclosingConstructor.getName() + "$") : TextUtils2.normalizeLocalName(simpleName);
        }
        if (clsO.isArray()) {
            Class<?> componentType = clsO.getComponentType();
            if (componentType.isPrimitive()) {
                String kotlinSimpleName = ClassNameMapper.toKotlinSimpleName(componentType.getName());
                strC = kotlinSimpleName != null ? kotlinSimpleName.concat("Array") : null;
            }
            // Arrays of non-primitive components all share the label "Array".
            return strC != null ? strC : "Array";
        }
        String kotlinSimpleName2 = ClassNameMapper.toKotlinSimpleName(clsO.getName());
        return kotlinSimpleName2 == null ? clsO.getSimpleName() : kotlinSimpleName2;
    }

    @Override
    public List getAnnotations() {
        throw null;
    }
}
