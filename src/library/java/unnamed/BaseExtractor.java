/*
 * Abstract subclass of ExtractorBase that adds no members of its own.
 */
package unnamed;

public abstract class BaseExtractor extends ExtractorBase {
}
