/*
 * Describes AudioStreamFileRecordingStartResult for descriptor-based property access. A static
 * ClassDescriptor lists one property, "uri" of type URL, carrying field and record annotations,
 * and routes reads and writes by index to the get and set methods here.
 */
package unnamed;

import expo.modules.audio.AudioStreamFileRecordingStartResult;
import expo.modules.kotlin.records.Field;

import java.net.URL;

public final class AudioStreamResultDescriptor implements PropertyAccessor {

  public static final ClassDescriptor descriptor;

  @Override
      public final Object __pika$PropertyGet(Object thisObj, int index) {
      // Index 0 is the only slot and matches the "uri" entry in the descriptor; any other index is
      // reported through AccessorErrors.unknownIndex, and the getter then returns null.
      if (index == 0) {
        return ((AudioStreamFileRecordingStartResult) thisObj).getUri();
      }
      AccessorErrors.unknownIndex(String.valueOf(index));
      return null;
    }
  
  @Override
      public final void __pika$PropertySet(Object thisObj, int index, Object value) {
      if (index == 0) {
        ((AudioStreamFileRecordingStartResult) thisObj).setUri((URL) value);
        return;
      }
      AccessorErrors.unknownIndex(String.valueOf(index));
    }

    static {
    // This one accessor instance is handed to the property descriptor, so a read or write of slot
    // 0 lands in this class.
    AudioStreamResultDescriptor accessor = new AudioStreamResultDescriptor();
    descriptor =
        new ClassDescriptor(
            AudioStreamFileRecordingStartResult.class,
            new AnnotationDescriptor[] { new AnnotationDescriptor(RecordAnnotation.class, 18, AnnotationValues.NONE) },
            new PropertyDescriptor[] {
              new PropertyDescriptor(
                  "uri",
                  new AnnotationDescriptor[] { new AnnotationDescriptor(Field.class, 18, AnnotationValues.NONE) },
                  TypeDescriptors.of(URL.class, true, null),
                  0,
                  accessor)
            },
            DescriptorDefaults.functions);
  }
}
