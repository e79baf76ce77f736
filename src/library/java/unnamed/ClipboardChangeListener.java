/*
 * Turns primary clipboard changes into an "onClipboardChanged" event that lists the content types
 * present. It acts only while a React instance is active and the watcher is listening. The shared
 * watcher state supplies the clipboard manager, the listening flag and the last seen timestamp,
 * and this listener updates that timestamp.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;

import kotlin.Pair;

public final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

   public final ClipboardExpoModule module;
   public final ClipboardWatcher state;


   public ClipboardChangeListener(ClipboardExpoModule module, ClipboardWatcher state) {
      this.module = module;
      this.state = state;
   }

   @Override
   public final void onPrimaryClipChanged() {
      ClipboardExpoModule module = this.module;
      ReactContext context = module.getAppContext().b.f();
      if (context != null && context.hasActiveReactInstance()) {
         ClipboardWatcher state = this.state;
         ClipboardManager clipboard = state.clipboardManager;
         // A watcher that is not listening is handled like a missing manager, so no event is sent.
         if (!state.isListening) {
            clipboard = null;
         }
         if (clipboard != null) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            if (description != null) {
               // Clip timestamps exist only from API 26. There, a timestamp equal to the last one
               // means the same clip was reported again, so it is skipped. Older versions send an
               // event on every callback.
               if (Build.VERSION.SDK_INT >= 26) {
                  if (state.lastTimestamp == description.getTimestamp()) {
                     return;
                  }

                  state.lastTimestamp = description.getTimestamp();
               }

               String moduleName = ClipboardConstants.MODULE_NAME;
               // text/html counts as plain text as well as HTML, and absent types are dropped as
               // nulls. For example, a clip with text/html and image/png yields PLAIN_TEXT, HTML
               // and IMAGE.
               ArrayList list = ArrayFilters.filterNotNull(new ClipboardContentType[]{
                     !description.hasMimeType("text/plain") && !description.hasMimeType("text/html") ? null : ClipboardContentType.PLAIN_TEXT,
                     description.hasMimeType("text/html") ? ClipboardContentType.HTML : null,
                     description.hasMimeType("image/*") ? ClipboardContentType.IMAGE : null});
               ArrayList values = new ArrayList<>(CollectionSizes.sizeOrDefault(list, 10));

               for (ClipboardContentType type : (ArrayList<ClipboardContentType>) list) {
                  values.add(type.value);
               }

               // The payload is a map with the single key contentTypes, which holds each type's
               // string value.
               module.sendEvent("onClipboardChanged", PairMaps.of(new Pair<>("contentTypes", values)));
            }
         }
      }
   }
}
