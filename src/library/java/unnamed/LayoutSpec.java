/*
 * Mutable holder for start and end indices, width, height and a ge5 target.
 */
package unnamed;

public final class LayoutSpec {
   public int endIndex;
   public int height;
   public int startIndex;
   public ge5 target;
   public int width;
}
