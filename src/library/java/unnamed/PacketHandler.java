/*
 * Declares a handler that is prepared with outputs and parameters, receives parsed packets
 * together with an int, and can be reset.
 */
package unnamed;

public interface PacketHandler {
    void onPacket(int i, ParsedPacket parsedPacket) throws ParseException;

    void prepare(TrackOutput trackOutput, ExtractorOutput extractorOutput, ExtractorParams extractorParams);

    void reset();
}
