/*
 * Shows a full-screen overlay saying an app is locked, and mutes the music stream while it is
 * locked. setLocked does all of it: locking mutes once, then removes the overlay while the clock
 * is before lockUntilMillis, or else builds and attaches one if none is tracked and overlay
 * permission is granted. Unlocking removes the overlay, unmutes only if this class muted, and
 * resets lockUntilMillis. All state lives in static fields shared by the process.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.text.StringsKt;

public abstract class LockOverlay {
   public static final int ACCENT_COLOR = Color.parseColor("#ADF91A");
   public static final int BUTTON_TEXT_COLOR = Color.parseColor("#0B1B00");
   /**
    * Compared with SystemClock.elapsedRealtime(), so it is a time since boot; while that clock is
    * below it, locking hides the overlay.
    */
   public static long lockUntilMillis;
   /**
    * The overlay this class tracks; null means none is attached, and while it is set no new
    * overlay is created.
    */
   public static LinearLayout overlayView = null;
   public static final int BACKGROUND_COLOR = Color.parseColor("#070F22");
   public static final int MUTED_TEXT_COLOR = Color.parseColor("#97A5C0");
   /**
    * True once this class has muted the music stream, so repeated lock calls do not mute again and
    * unlock only unmutes what was muted here.
    */
   public static boolean volumeMuted = false;

   /**
    * Builds a centred label; textSize is in scale-independent pixels, and the padding is 6 dp
    * above and below, e.g. density 2.0 gives 12 px.
    */
   public static final TextView createLabel(Context context, float density, float textSize, int color, String text, boolean bold) {
      TextView label = new TextView(context);
      label.setTextSize(textSize);
      label.setTextColor(color);
      label.setGravity(Gravity.CENTER);
      label.setText(text);
      if (bold) {
         label.setTypeface(Typeface.DEFAULT_BOLD);
      }

      int padding = (int)(density * 6.0F);
      label.setPadding(0, padding, 0, padding);
      return label;
   }

   public static void setLocked(Context context, String appName, boolean locked) {
      if (locked) {
         if (!volumeMuted) {
            try {
               AudioManager audioManager = context.getSystemService(AudioManager.class);
               if (audioManager != null) {
                  // Flags 0 show no volume UI.
                  audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
               }

               // Set even if the service lookup returned null; an exception skips it, so the next
               // lock call tries again.
               volumeMuted = true;
            } catch (Exception e) {
            }
         }

         // While the grace time is still ahead, e.g. lockUntilMillis 60000 ms past the current
         // clock, the overlay is taken down instead of shown.
         if (SystemClock.elapsedRealtime() < lockUntilMillis) {
            removeOverlay(context);
         } else {
            // Without overlay permission nothing is drawn, though the stream is already muted.
            if (overlayView == null && Settings.canDrawOverlays(context)) {
               Context appContext = context.getApplicationContext();
               float density = appContext.getResources().getDisplayMetrics().density;
               LinearLayout layout = new LinearLayout(appContext);
               layout.setOrientation(LinearLayout.VERTICAL);
               layout.setGravity(Gravity.CENTER);
               layout.setBackgroundColor(BACKGROUND_COLOR);
               // Sizes are in dp scaled to pixels; at density 3.0 the sides get 84 px and the top
               // and bottom 120 px.
               int horizontalPadding = (int)(28.0F * density);
               int verticalPadding = (int)(40.0F * density);
               layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
               layout.setClickable(true);
               layout.addView(createLabel(appContext, density, 54.0F, Color.WHITE, "\ud83d\udd12", false));
               String title;
               // A null name, or a blank one, falls back to the generic
               // title.
               if (appName != null && !StringsKt.isBlank(appName)) {
                  title = appName.concat(" is locked");
               } else {
                  title = "This app is locked";
               }
               layout.addView(createLabel(appContext, density, 24.0F, Color.WHITE, title, true));
               layout.addView(createLabel(appContext, density, 15.0F, MUTED_TEXT_COLOR, "It is open in a floating window. Close that window (its sound stays off until you do), then ask for a code in Focus Action.", false));

               Button button = new Button(appContext);
               button.setText("Close the floating window");
               button.setAllCaps(false);
               button.setTextSize(16.0F);
               button.setTextColor(BUTTON_TEXT_COLOR);
               GradientDrawable background = new GradientDrawable();
               background.setCornerRadius(14.0F * density);
               background.setColor(ACCENT_COLOR);
               button.setBackground(background);
               LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(52.0F * density));
               buttonParams.topMargin = (int)(16.0F * density);
               button.setLayoutParams(buttonParams);
               button.setOnClickListener(new OverlayCloseListener(appContext));
               layout.addView(button);
               // A full-screen window that takes no key focus, laid out over the whole screen and
               // drawn opaque; this window type needs the permission checked above.
               WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                     WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                     WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
               try {
                  WindowManager windowManager = appContext.getSystemService(WindowManager.class);
                  windowManager.addView(layout, windowParams);
                  // Recorded only after addView succeeds, so a failed add leaves the field null
                  // and a later lock call retries.
                  overlayView = layout;
               } catch (Exception e) {
               }
            }

         }
      } else {
         removeOverlay(context);
         if (volumeMuted) {
            // Cleared before the unmute attempt, so a failed unmute is not retried.
            volumeMuted = false;

            try {
               AudioManager audioManager = context.getSystemService(AudioManager.class);
               if (audioManager != null) {
                  audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
               }
            } catch (Exception e) {
            }
         }
         // Zero lets the next lock show the overlay at once, since elapsedRealtime is never
         // negative.
         lockUntilMillis = 0L;

      }
   }

   /**
    * Does nothing when no overlay is tracked; otherwise detaches it through the application
    * context's window manager.
    */
   public static void removeOverlay(Context context) {
      LinearLayout currentOverlay = overlayView;
      if (currentOverlay != null) {
         // Clear the reference first so a new overlay can be created later
         overlayView = null;

         try {
            WindowManager windowManager = context.getApplicationContext().getSystemService(WindowManager.class);
            windowManager.removeView(currentOverlay);
         } catch (Exception ignored) {
            // The view may already be detached
         }
      }
   }

}
