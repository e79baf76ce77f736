/*
 * Declares one operation that turns an ip6 input into a p61 result.
 */
package unnamed;

public interface Transformer {
   p61 transform(ip6 input);
}
