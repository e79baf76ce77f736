/*
 * Wraps three byte buffers as the planes of a video frame of the given width and height; the
 * planes are built once in the constructor and returned by getPlanes in buffer order.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TripleBufferSet
extends BaseVideoFrame {
    public final BufferPlane[] parts;
    public final int width;
    public final int height;

    public TripleBufferSet(FrameSource source, ByteBuffer firstBuffer, ByteBuffer secondBuffer, ByteBuffer thirdBuffer, int width, int height) {
        super(source);
        this.parts = new BufferPlane[]{
                new ByteBufferPlane(width, firstBuffer),
                new ByteBufferPlane(secondBuffer, width),
                new ByteBufferPlane(thirdBuffer, width)};
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final BufferPlane[] getPlanes() {
        // Returns the same array on every call, so any change to its elements is seen by every
        // caller.
        return this.parts;
    }
}
