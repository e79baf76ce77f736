/*
 * Three-value enum with no fields or methods of its own.
 */
package unnamed;

public enum DiscardMode {
    PASS_THROUGH,
    DISCARD_AFTER_NEXT_SAMPLE_METADATA,
    DISCARDING
}
