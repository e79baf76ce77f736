/*
 * Wraps a constant value typed as boolean, double or float and resolves its primitive type through
 * the module's built-ins; the constructor used fixes kind, which picks both the returned type and
 * the text form.
 */
package unnamed;

public final class NumericConstant extends ConstantValue {
    public final int kind;

    @Override
    public final ValueType resolveType(TypeModule module) {
        switch (this.kind) {
            case 0:
                // The getClass calls only force a NullPointerException when module or its
                // built-ins are null.
                module.getClass();
                BuiltInTypes builtIns = module.getBuiltIns();
                builtIns.getClass();
                return builtIns.primitiveType(PrimitiveKind.BOOLEAN);
            case 1:
                module.getClass();
                BuiltInTypes builtIns2 = module.getBuiltIns();
                builtIns2.getClass();
                return builtIns2.primitiveType(PrimitiveKind.DOUBLE);
            default:
                module.getClass();
                BuiltInTypes builtIns3 = module.getBuiltIns();
                builtIns3.getClass();
                return builtIns3.primitiveType(PrimitiveKind.FLOAT);
        }
    }

    public NumericConstant(Object obj) {
        super(obj);
        this.kind = 0;
    }

    public NumericConstant(float f) {
        super(Float.valueOf(f));
        this.kind = 2;
    }

    public NumericConstant(double d) {
        super(Double.valueOf(d));
        this.kind = 1;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return ((Number) this.value).doubleValue() + ".toDouble()";
            case 2:
                return ((Number) this.value).floatValue() + ".toFloat()";
            default:
                return super.toString();
        }
    }
}
