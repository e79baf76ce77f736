/*
 * Builds a signature string from the field's name via k83.a, then "()", then qe5.b of the field's
 * type.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldSignature extends ar8 {
   public final Field field;

   public FieldSignature(Field field) {
      this.field = field;
   }

   @Override
   public final String a() {
      Field field = this.field;
      return k83.a(field.getName()) + "()" + qe5.b(field.getType());
   }
}
