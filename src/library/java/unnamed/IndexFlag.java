/*
 * Immutable pair of an integer index and a boolean enabled flag.
 */
package unnamed;

public final class IndexFlag {
   public final boolean enabled;
   public final int index;

   public IndexFlag(int id, int index, boolean enabled) {
      this.index = index;
      this.enabled = enabled;
   }
}
