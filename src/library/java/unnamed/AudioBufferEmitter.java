/*
 * Coroutine body that sends one audio buffer to the stream as an "audioStreamBuffer" event with
 * its data, sample rate, channel count and timestamp. create copies the captured values into a new
 * instance bound to a new continuation. invoke builds such an instance and runs it at once, and
 * invokeSuspend emits the event without suspending.
 */
package unnamed;

import expo.modules.audio.AudioStream;
import expo.modules.kotlin.jni.NativeArrayBuffer;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AudioBufferEmitter extends SuspendLambda implements Function2 {
    public final AudioStream stream;
    public final NativeArrayBuffer data;
    public final int sampleRate;
    public final int channels;
    public final double timestamp;

    public AudioBufferEmitter(AudioStream audioStream, NativeArrayBuffer nativeArrayBuffer, int i, int i2, double d, Continuation continuation) {
        // Arity 2 matches Function2: a scope argument and the continuation.
        super(2, continuation);
        this.stream = audioStream;
        this.data = nativeArrayBuffer;
        this.sampleRate = i;
        this.channels = i2;
        this.timestamp = d;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AudioBufferEmitter(this.stream, this.data, this.sampleRate, this.channels, this.timestamp, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AudioBufferEmitter) create((HostScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resumed result carries a failure, this rethrows it before anything is emitted.
        ResultKt.throwOnFailure(obj);
        this.stream.e0("audioStreamBuffer", MapsKt.mapOf(new Pair[]{new Pair("data", this.data), new Pair("sampleRate", new Integer(this.sampleRate)), new Pair("channels", new Integer(this.channels)), new Pair("timestamp", new Double(this.timestamp))}));
        return Unit.INSTANCE;
    }
}
