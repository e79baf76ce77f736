/*
 * Applies the result of an AI request to a LockActivity on whichever thread runs it. It clears the
 * in-flight flag, sets the reply text and status flags from the HTTP result and parsed JSON, then
 * re-renders. An approved reply that carries a code forces code entry. An approved reply without a
 * code reports the granted minutes and schedules a follow-up task on the main handler.
 */
package unnamed;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import org.json.JSONObject;

public final class AiReplyRunnable implements Runnable {

   public final HttpResult response;
   public final JSONObject reply;
   public final boolean approved;
   public final String code;
   public final int defaultMinutes;
   public final String site;
   public final String purpose;
   public final LockActivity activity;

   public AiReplyRunnable(LockActivity activity, HttpResult response, JSONObject reply, boolean approved, String code, int defaultMinutes, String site, String purpose) {
      this.response = response;
      this.reply = reply;
      this.approved = approved;
      this.code = code;
      this.defaultMinutes = defaultMinutes;
      this.site = site;
      this.purpose = purpose;
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.requestInFlight = false;
      // A null response is treated as having no connection.
      if (this.response == null) {
         this.activity.replyOk = false;
         this.activity.aiReply = "No internet — try again when you are online.";
      } else if (this.response.isSuccessful() && this.reply != null) {
         if (!this.approved) {
            this.activity.replyOk = false;
            this.activity.aiReply = "🤖 The AI said no. " + this.reply.optString("reply");
         } else if (this.code != null) {
            this.activity.code = this.code;
            this.activity.forceCode = true;
         } else {
            this.activity.replyOk = true;
            // Both counts fall back to defaultMinutes when their keys are missing. For example, a
            // reply with only minutes 10 and a default of 15 shows asked 15, given 10.
            int asked = this.reply.optInt("asked", this.defaultMinutes);
            int minutes = this.reply.optInt("minutes", this.defaultMinutes);
            String label = this.activity.labelFor(this.site);
            this.activity.aiReply = "🤖 You asked for " + asked + " min — the AI gave you " + minutes + " min. " + label + " opens now; use it for “" + this.purpose + "”.";
            this.activity.reason = "";
            // The reason text is cleared first, and the DispatchRunnable then runs 3500 ms later
            // on the main handler, after the message has been rendered.
            this.activity.mainHandler.postDelayed(new DispatchRunnable(24, this.activity), 3500L);
         }
      } else {
         this.activity.replyOk = false;
         String errorMessage = this.response.errorMessage();
         // Without an error message, the status code is shown, for example "The AI could not
         // answer (500)."
         this.activity.aiReply = errorMessage != null ? errorMessage : "The AI could not answer (" + this.response.statusCode + ").";
      }

      // Rendering runs after every branch, so the cleared in-flight flag always takes effect on
      // screen.
      this.activity.render();
   }
}
