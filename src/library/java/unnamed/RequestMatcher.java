/*
 * Declares a test of whether a component's info matches the given query arguments.
 */
package unnamed;

public interface RequestMatcher {
    boolean matches(ComponentInfo componentInfo, QueryArgs queryArgs);
}
