/*
 * Chooses its behavior from bit 0 of flags. When the bit is set, it delegates to an ImageExtractor
 * for "image/heif" and sniffs with SniffUtils.sniffHeif; otherwise it hands everything to a
 * PassthroughExtractor. init, seek, read and release always forward to the delegate.
 */
package unnamed;

import java.io.EOFException;

public final class ImageSniffingExtractor implements Extractor {
    public final Extractor delegate;
    public final boolean isHeif;

    public ImageSniffingExtractor(int flags) {
        boolean heifFlag = true;
        // Only bit 0 matters: flags 3 selects HEIF mode, flags 2 does not.
        if ((flags & 1) == 0) {
            heifFlag = false;
        }
        this.isHeif = heifFlag;
        if (heifFlag) {
            this.delegate = new ImageExtractor(-1, -1, "image/heif");
        } else {
            this.delegate = new PassthroughExtractor();
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        this.delegate.init(output);
    }

    @Override
    public void seek(long position, long timeUs) {
        this.delegate.seek(position, timeUs);
    }

    @Override
    public boolean sniff(InputReader input) throws EOFException {
        if (this.isHeif) {
            // The HEIF sniff bypasses the delegate and casts input to ExtractorInput, so in this
            // mode input must be one.
            return SniffUtils.sniffHeif((ExtractorInput) input, false);
        }
        return this.delegate.sniff(input);
    }

    @Override
    public int read(InputReader input, ReadState seekPosition) throws EOFException, UnsupportedContainerException,
            ParseException, SampleReadException, StreamCorruptedDataException, TrackSyncException,
            ChunkIndexException, ExtractorStateException {
        return this.delegate.read(input, seekPosition);
    }

    @Override
    public void release() {
        this.delegate.release();
    }
}
