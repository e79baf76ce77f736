/*
 * Holds the resume state for a suspended call into the recorder's t0 method; invokeSuspend stores
 * the incoming result in L$0, sets the top bit of label, and re-enters t0 with this frame.
 */
package unnamed;

import android.media.MediaRecorder;

import expo.modules.audio.AudioRecorder;

public final class AudioRecorderContinuation extends ContinuationFrame {

  public Object L$0;
  public MediaRecorder L$1;
  public int label;
  public final AudioRecorder this$0;

  public AudioRecorderContinuation(AudioRecorder audiorecorder, ContinuationFrame completion) {
    super(completion);
    this$0 = audiorecorder;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    L$0 = obj;
    label |= 0x80000000;
    return this$0.t0(null, this);
  }
}
