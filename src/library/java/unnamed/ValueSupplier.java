/*
 * Returns its stored bh3 tag each time invoke is called and keeps an int alongside it.
 */
package unnamed;

public final class ValueSupplier implements ug2 {
   public final bh3 tag;
   public final int value;

   public ValueSupplier(bh3 tag, int value) {
      this.value = value;
      this.tag = tag;
   }

   @Override
   public final Object invoke() {
      int value = this.value;
      return this.tag;
   }
}
