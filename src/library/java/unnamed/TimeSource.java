/*
 * Extends TimeSourceBase with timestamp conversion, a microsecond duration, and flags.
 */
package unnamed;

public interface TimeSource extends TimeSourceBase {
    long convertTimestamp(long timeUs);

    long getDurationUs();

    int getFlags();
}
