package unnamed;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import org.json.JSONObject;

public final class AiReplyRunnable implements Runnable {

   public final HttpResult response;
   public final JSONObject reply;
   public final boolean approved;
   public final String message;
   public final int defaultMinutes;
   public final String appName;
   public final String purpose;
   public final LockActivity activity;

   public AiReplyRunnable(LockActivity activity, HttpResult response, JSONObject reply, boolean approved, String message, int defaultMinutes, String appName, String purpose) {
      this.response = response;
      this.reply = reply;
      this.approved = approved;
      this.message = message;
      this.defaultMinutes = defaultMinutes;
      this.appName = appName;
      this.purpose = purpose;
      this.activity = activity;
   }

   @Override
   public final void run() {
      // Cleared first so every outcome below ends the pending request.
      this.activity.requestInFlight = false;
      // Order matters: no response means offline; a successful reply is then a denial, a code, or
      // an approval; anything else is an error.
      if (this.response == null) {
         this.activity.replyOk = false;
         this.activity.aiReply = "No internet — try again when you are online.";
      } else if (this.response.isSuccessful() && this.reply != null) {
         if (!this.approved) {
            this.activity.replyOk = false;
            this.activity.aiReply = "🤖 The AI said no. " + this.reply.optString("reply");
         } else if (this.message != null) {
            this.activity.code = this.message;
            this.activity.forceCode = true;
         } else {
            this.activity.replyOk = true;
            int defaultMin = this.defaultMinutes;
            // Missing fields fall back to defaultMinutes: with 10 and a reply of {"minutes":5},
            // the text reads asked 10, gave 5.
            int asked = this.reply.optInt("asked", defaultMin);
            int minutes = this.reply.optInt("minutes", defaultMin);
            String label = this.activity.labelFor(this.appName);
            this.activity.aiReply = new StringBuilder("🤖 You asked for ").append(asked).append(" min — the AI gave you ").append(minutes).append(" min. ").append(label).append(" opens now; use it for “").append(this.purpose).append("”.").toString();
            this.activity.reason = "";
            // The follow-up runs 3.5 seconds later so the approval text stays visible first.
            this.activity.mainHandler.postDelayed(new DispatchRunnable(24, this.activity), 3500L);
         }
      } else {
         this.activity.replyOk = false;
         String errorMessage = this.response.errorMessage();
         // The status code is shown only when the response has no error message.
         this.activity.aiReply = errorMessage != null ? errorMessage : "The AI could not answer (" + this.response.statusCode + ").";
      }

      // Reached on every path, so the screen always reflects the new state.
      this.activity.render();
   }
}
