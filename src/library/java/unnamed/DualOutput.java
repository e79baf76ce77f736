/*
 * Declares a pair of accessors, each returning an hl3 value.
 */
package unnamed;

public interface DualOutput {
   hl3 first();

   hl3 second();
}
