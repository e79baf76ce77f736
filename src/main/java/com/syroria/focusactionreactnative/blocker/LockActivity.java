/*
 * Shows a full-screen lock built entirely in code. It leads the user through asking for a short
 * unlock or an end to the whole lock, then lets them type the 8-digit code they get back.
 * handleIntent reads the locked site and its times from each launching intent, resets the request
 * flow only when the site changes, and calls render. render rebuilds the request panel from the
 * fields below plus the status stored in Prefs. Network work goes to one background worker and UI
 * refreshes are posted to the main-thread handler; onDestroy stops both.
 */
package com.syroria.focusactionreactnative.blocker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusaction.Prefs;
import com.syroria.focusaction.TrustedClock;

import unnamed.RefreshTask;
import unnamed.NetworkTask;
import unnamed.MinuteChoiceListener;
import unnamed.EditorActionListener;
import unnamed.LockClickListener;
import unnamed.ButtonClickListener;
import unnamed.SwitchedFunction1;
import unnamed.ButtonStyle;
import unnamed.TextWatcherAdapter;
import unnamed.BackInvokedHandler;
import unnamed.RequestClickListener;

/** The full-screen lock, drawn natively, with the request flow for a code. */
public final class LockActivity extends Activity {

  /**
   * Runs refreshTask on the UI thread; onDestroy drops every queued callback so nothing touches
   * views after the activity is gone.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * One thread, so network tasks run one at a time in the order they were submitted; after
   * onDestroy shuts it down, further execute calls are rejected.
   */
  public final ExecutorService worker = Executors.newSingleThreadExecutor();
  /**
   * handleIntent removes any queued copy before posting this again, so repeated intents never
   * leave two copies waiting.
   */
  public final RefreshTask refreshTask = new RefreshTask(19, this);
  /**
   * Assigned in onCreate before handleIntent runs; currentBlock, labelFor, render and submitCode
   * all read it, so none may be called earlier.
   */
  public Prefs prefs;

  public TextView heading;
  public TextView subtitle;
  /**
   * The request panel. render empties it with removeAllViews and adds fresh children every time,
   * so no view inside it should be kept across renders.
   */
  public LinearLayout flow;
  public TextView badge;
  /**
   * Stays 1 until onCreate reads the display metrics; every dp() call made before that would give
   * unscaled pixels.
   */
  public float density = 1f;

  /**
   * The minute buttons shown on step 2; the default of 15 in minutes is in this list, so one
   * button starts highlighted.
   */
  public static final List<Integer> MINUTE_OPTIONS = Arrays.asList(5, 10, 15, 30, 45, 60);

  /**
   * Palette for all views built here; the RGB parts of ACCENT match the translucent tints used for
   * the badge and the AI button border.
   */
  public static final int BG_DEEP = Color.parseColor("#070F22");
  public static final int BG_NAVY = Color.parseColor("#12234A");
  public static final int BG_CARD = Color.parseColor("#0D1A36");
  public static final int BORDER = Color.parseColor("#2A3F6E");
  public static final int ACCENT = Color.parseColor("#ADF91A");
  public static final int ON_ACCENT = Color.parseColor("#0B1B00");
  public static final int TEXT_MUTED = Color.parseColor("#97A5C0");
  public static final int OK_TEXT = Color.parseColor("#BBF7D0");
  public static final int WARN_TEXT = Color.parseColor("#FDE68A");

  // ── Request flow state ──
  public String siteKey;
  /**
   * Fallback used whenever the intent carries no "site" extra.
   */
  public String siteLabel = "This app";
  /**
   * 1 = What, 2 = Which, 3 = Why; any other value falls into the Who branch of renderChoice. The
   * step indicator also compares against this.
   */
  public int step = 1;
  /**
   * "site" or "end". With "end", step 2 is dimmed in the indicator once past step 1, the AI option
   * is hidden and the summary reads as ending the lock.
   */
  public String mode = "site";
  /**
   * Copied from siteKey on each render until siteResolved is true; null stands for the whole lock,
   * which disables the AI option.
   */
  public String pickedSite;
  public boolean siteResolved;
  public int minutes = 15;
  public String reason = "";
  /**
   * Both are read from intent extras and are 0 when an extra is missing.
   */
  public long endsAt;
  /**
   * While this is later than TrustedClock's time, render shows only the "Code accepted" note.
   */
  public long opensAt;
  /**
   * Shows code entry even when there is no fresh pending request.
   */
  public boolean forceCode;
  /**
   * Set by submitCode before the request is queued; while true, Unlock, "Ask my partner" and "Ask
   * the AI" are disabled and submitCode does nothing.
   */
  public boolean requestInFlight;
  /**
   * A pending request whose id equals this is treated as handled, so render shows the choice steps
   * instead of code entry.
   */
  public String lastRequestId;
  /**
   * submitCode sends only when this has exactly 8 characters.
   */
  public String code = "";
  /**
   * Shown by replyView when not blank; replyOk picks green or amber text.
   */
  public String aiReply = "";
  public boolean replyOk;

  @Override
  public final void onCreate(Bundle saved) {
    super.onCreate(saved);
    prefs = new Prefs(this);
    // Must come before the first dp() call below, or all padding and corner sizes would use the
    // default density of 1.
    density = getResources().getDisplayMetrics().density;

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setGravity(Gravity.CENTER_HORIZONTAL);
    root.setPadding(dp(24), dp(36), dp(24), dp(28));

    badge = makeText(15, Color.WHITE, true);
    badge.setVisibility(View.GONE);
    GradientDrawable badgeBg = new GradientDrawable();
    // A radius far larger than the badge's height turns the background into a full pill shape.
    badgeBg.setCornerRadius(999 * density);
    badgeBg.setColor(Color.argb(36, 173, 249, 26));
    badgeBg.setStroke(dp(1), Color.argb(128, 173, 249, 26));
    badge.setBackground(badgeBg);
    badge.setPadding(dp(14), dp(6), dp(14), dp(6));
    root.addView(badge);

    TextView emoji = makeText(46, Color.WHITE, false);
    emoji.setText("🔒");
    root.addView(emoji);

    heading = makeText(24, Color.WHITE, true);
    root.addView(heading);

    subtitle = makeText(16, ACCENT, true);
    root.addView(subtitle);

    // Request panel (partner buttons + code entry + new-request).
    flow = new LinearLayout(this);
    flow.setOrientation(LinearLayout.VERTICAL);
    GradientDrawable box = new GradientDrawable();
    box.setCornerRadius(18 * density);
    box.setColor(BG_CARD);
    box.setStroke(dp(1), BORDER);
    flow.setBackground(box);
    flow.setPadding(dp(16), dp(14), dp(16), dp(16));
    root.addView(flow, topMarginParams(16));

    // Both buttons route taps through LockClickListener with a numeric selector.
    Button recents = makeButton("Go to home screen", ButtonStyle.PLAIN, false,
        new LockClickListener(this, 5));
    root.addView(recents);
    Button open = makeButton("Open Focus Action", ButtonStyle.QUIET, false,
        new LockClickListener(this, 6));
    root.addView(open);

    ScrollView scroll = new ScrollView(this);
    // fillViewport lets short content still fill the screen with BG_DEEP, while long steps can
    // scroll.
    scroll.setFillViewport(true);
    scroll.setBackgroundColor(BG_DEEP);
    scroll.addView(root);
    setContentView(scroll);

    // On API 33 and later back gestures go through the dispatcher; older versions reach
    // onBackPressed instead.
    if (Build.VERSION.SDK_INT >= 33) {
      getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedHandler(1, this));
    }
    // Runs last because render needs heading and flow to exist.
    handleIntent(getIntent());
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the newest intent so later getIntent calls return it, not the one the activity was
    // created with.
    setIntent(intent);
    handleIntent(intent);
  }

  /** Back shouldn't get past the lock — go home instead. */
  @Override
  public final void onBackPressed() {
    goHome();
  }

  @Override
  public final void onDestroy() {
    // A null token removes every pending callback and message, including refreshTask.
    mainHandler.removeCallbacksAndMessages(null);
    // Lets an already-queued network task finish but accepts no new ones.
    worker.shutdown();
    super.onDestroy();
  }

  public final void handleIntent(Intent intent) {
    String newSite = intent.getStringExtra("siteKey");
    String newLabel = intent.getStringExtra("site");
    // The label and both times update on every intent, even for the same site.
    siteLabel = newLabel != null ? newLabel : "This app";
    endsAt = intent.getLongExtra("endsAt", 0L);
    opensAt = intent.getLongExtra("opensAt", 0L);
    heading.setText(siteLabel + " is locked");
    // The null-safe comparison means a repeated intent for the same site keeps the user's
    // progress; only a different site restarts at step 1.
    if (!Intrinsics.areEqual(newSite, siteKey)) {
      siteKey = newSite;
      resetFlow();
    }
    render();
    // Removing first means the task runs once now without a duplicate left queued.
    mainHandler.removeCallbacks(refreshTask);
    mainHandler.post(refreshTask);
  }

  /**
   * minutes, reason, code, lastRequestId and requestInFlight are not cleared here, so they carry
   * over when the site changes.
   */
  private void resetFlow() {
    step = 1;
    mode = "site";
    siteResolved = false;
    aiReply = "";
    forceCode = false;
  }

  public final LockStatus currentBlock() {
    // May be null; callers treat null as no pending request and no linked partner.
    return LockStatus.Companion.parse(prefs.getStatus());
  }

  /** Asks the blocker service to reload its state. */
  public final void reloadBlocker() {
    // Any failure starting the service is swallowed, so callers get no signal either way.
    try {
      startService(new Intent(this, BlockerService.class)
          .setAction(BlockerService.RELOAD));
    } catch (Exception ignored) {
    }
  }

  /** Sends the typed 8-digit code for checking, once signed in and not already sending. */
  public final void submitCode() {
    // Returns silently when there is no key, no device id, a send already in flight, or a code
    // that is not 8 characters.
    try {
      String apiKey = prefs.getKey();
      if (apiKey != null) {
        String deviceId = prefs.getDeviceId();
        if (deviceId != null && !requestInFlight && code.length() == 8) {
          requestInFlight = true;
          aiReply = "";
          // Re-rendering before the request is queued shows the disabled Unlock button and the
          // cleared reply right away.
          render();
          // JSONObject.put declares JSONException, a checked exception; the surrounding try and
          // sneakyThrow pass it on unchecked.
          JSONObject body = new JSONObject()
              .put("p_key", apiKey)
              .put("p_device", deviceId)
              .put("p_code", code);
          worker.execute(new NetworkTask(body, 5, this));
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // ── Rendering ──

  public final void render() {
    flow.removeAllViews();
    // Until a site is chosen, pickedSite follows siteKey, so a new site from the intent appears in
    // the summary.
    if (!siteResolved) pickedSite = siteKey;
    LockStatus config = currentBlock();
    LockStatus.Pending req = config != null ? config.getPending() : null;

    // This wait takes priority over every other state and returns before the sign-in check.
    if (opensAt > TrustedClock.INSTANCE.now(this, prefs)) {
      TextView accepted = makeText(16, Color.WHITE, true);
      accepted.setText("✓ Code accepted");
      flow.addView(accepted);
      TextView note = makeText(14, TEXT_MUTED, false);
      note.setText("You chose to wait a little after a code (Focus Action → Settings → Wait after a code). It opens by itself.");
      flow.addView(note);
      return;
    }
    String apiKey = prefs.getKey();
    // A missing or blank key shows only the sign-in note.
    if (apiKey == null || StringsKt.isBlank(apiKey)) {
      TextView note = makeText(15, TEXT_MUTED, false);
      note.setText("Open Focus Action and sign in to ask for a code here.");
      flow.addView(note);
    } else if ((req != null && !req.getId().equals(lastRequestId)) || forceCode) {
      renderCode(req);
    } else {
      renderChoice(config);
    }
  }

  /** Waiting — the partner generates a code and it is typed here. */
  private void renderCode(LockStatus.Pending req) {
    // A null request counts as not from the AI, so the partner title and hint show.
    boolean isAi = Intrinsics.areEqual(req != null ? req.getApprover() : null, "ai");
    TextView title = makeText(16, Color.WHITE, true);
    title.setText(isAi
        ? "🤖 The AI said yes — your pass is filled in."
        : "Request sent to your partner");
    flow.addView(title);
    if (!isAi) {
      TextView sub = makeText(14, TEXT_MUTED, false);
      sub.setText("Ask them for the code — WhatsApp, a call or in person — and type it here.");
      flow.addView(sub);
    }

    if (req != null) {
      // Kind "end" gives the end-the-lock text; otherwise, for 15 minutes and no site this reads
      // "15 min", and with a site "15 min for" plus its label.
      String action = req.getKind().equals("end")
          ? "end the whole lock"
          : req.getMinutes() + " min" + (req.getSite() != null ? " for " + labelFor(req.getSite()) : "");
      TextView what = makeText(13, TEXT_MUTED, false);
      what.setText("“" + req.getReason() + "” · " + action);
      flow.addView(what);
    }

    // Built before the input so the input's text watcher can enable or disable it while typing.
    Button unlock = makeButton("Unlock", ButtonStyle.PRIMARY, false, new LockClickListener(this, 2));

    EditText codeInput = new EditText(this);
    codeInput.setText(code);
    codeInput.setHint("1234 5678");
    codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    // Caps input at the exact length submitCode requires.
    codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
    codeInput.setTextSize(22);
    codeInput.setLetterSpacing(0.25f);
    codeInput.setGravity(Gravity.CENTER);
    codeInput.setTextColor(Color.WHITE);
    codeInput.setHintTextColor(TEXT_MUTED);
    codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    codeInput.setOnEditorActionListener(new EditorActionListener(this, 1));
    codeInput.addTextChangedListener(new TextWatcherAdapter(0, new SwitchedFunction1(this, 6, unlock)));
    flow.addView(codeInput, topMarginParams(12));

    // Initial state for the current code; after this the watcher keeps it in step with typing.
    setButtonEnabled(unlock, !requestInFlight && code.length() == 8);

    TextView reply = replyView();
    if (reply != null) flow.addView(reply);

    flow.addView(unlock);
    if (req != null) {
      flow.addView(makeButton("↩ New request", ButtonStyle.QUIET, false,
          new RequestClickListener(this, 11, req)));
      TextView warn = makeText(12, TEXT_MUTED, false);
      warn.setText("Sending a new request cancels this one — its code stops working.");
      flow.addView(warn);
    }
    // View.post queues this on the view's message queue, so it runs after the input is attached.
    codeInput.post(new NetworkTask(codeInput, 4, this));
  }

  private void renderChoice(LockStatus config) {
    // Step indicator
    LinearLayout indicator = new LinearLayout(this);
    indicator.setOrientation(LinearLayout.VERTICAL);
    LinearLayout bars = new LinearLayout(this);
    bars.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout labels = new LinearLayout(this);
    labels.setOrientation(LinearLayout.HORIZONTAL);
    int i = 0;
    // For example, with mode "end" and step 3: "What" shows "✓ What", "Which" is skipped
    // (border-coloured bar, "2 Which" at 40% opacity) and "3 Why" is bold white.
    for (String name : Arrays.asList("What", "Which", "Why", "Who")) {
      int s = ++i;
      // Skipping starts only after step 1, so step 2 looks normal while the user is still
      // choosing.
      boolean skipped = Intrinsics.areEqual(mode, "end") && s == 2 && step > 1;
      View bar = new View(this);
      bar.setBackgroundColor(s <= step && !skipped ? ACCENT : BORDER);
      LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(0, dp(3), 1f);
      barLp.setMargins(dp(2), 0, dp(2), 0);
      bars.addView(bar, barLp);
      TextView label = new TextView(this);
      label.setText((s < step && !skipped ? "✓ " : s + " ") + name);
      label.setTextSize(12);
      label.setTextColor(s == step ? Color.WHITE : TEXT_MUTED);
      if (s == step) label.setTypeface(Typeface.DEFAULT_BOLD);
      label.setAlpha(skipped ? 0.4f : 1f);
      label.setPadding(dp(2), dp(6), 0, 0);
      labels.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
    indicator.addView(bars);
    indicator.addView(labels);
    flow.addView(indicator);

    // The default branch covers step 4 and any other value.
    switch (step) {
      case 1 -> {
        flow.addView(headerView("What do you need?"));
        flow.addView(makeChoiceButton("🔓", "Unlock an app or website",
            "A few minutes, then it locks again", true, new LockClickListener(this, 7)));
        flow.addView(makeChoiceButton("⏹️", "End the whole lock",
            "Only your partner can say yes", true, new LockClickListener(this, 8)));
      }
      case 2 -> {
        flow.addView(headerView("Which one, and for how long?"));
        Button siteBtn = makeButton(labelFor(pickedSite) + "  ▾",
            ButtonStyle.FIELD, false,
            new RequestClickListener(this, 12, config));
        flow.addView(siteBtn);

        TextView minTitle = makeText(13, TEXT_MUTED, false);
        minTitle.setText("Minutes");
        minTitle.setGravity(Gravity.START);
        minTitle.setPadding(0, dp(10), 0, 0);
        flow.addView(minTitle);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int m : LockActivity.MINUTE_OPTIONS) {
          // Only the button equal to minutes gets the ON style.
          boolean selected = m == minutes;
          Button option = makeButton(String.valueOf(m), selected ? ButtonStyle.ON : ButtonStyle.PLAIN,
              true, new MinuteChoiceListener(m, 0, this));
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1f);
          lp.setMargins(dp(2), dp(4), dp(2), 0);
          row.addView(option, lp);
        }
        flow.addView(row);
        // Next is always enabled here, since a site and minutes always have values.
        flow.addView(buttonRow(true, true));
      }
      case 3 -> {
        flow.addView(headerView("Why do you need it?"));
        flow.addView(summaryView(false));

        // Built before the input so its text watcher can toggle Next. Next needs at least 3
        // characters after trimming, so "  ok " (trimmed to "ok") leaves it disabled.
        LinearLayout nav = buttonRow(true, StringsKt.trim(reason).toString().length() >= 3);

        EditText reasonInput = new EditText(this);
        reasonInput.setText(reason);
        // Puts the cursor after the restored text, because the panel is rebuilt on every render.
        reasonInput.setSelection(reason.length());
        reasonInput.setHint("e.g. reply to a client message");
        reasonInput.setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        reasonInput.setHorizontallyScrolling(false);
        reasonInput.setMaxLines(5);
        reasonInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        reasonInput.setTextColor(Color.WHITE);
        reasonInput.setHintTextColor(TEXT_MUTED);
        reasonInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        reasonInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        reasonInput.addTextChangedListener(new TextWatcherAdapter(0, new SwitchedFunction1(this, 5, nav)));
        flow.addView(reasonInput, topMarginParams(10));

        TextView tip = makeText(13, TEXT_MUTED, false);
        tip.setText("Be honest and specific — your partner (or the AI) decides from this.");
        tip.setGravity(Gravity.START);
        flow.addView(tip);

        flow.addView(nav);
        reasonInput.post(new NetworkTask(reasonInput, 4, this));
      }
      default -> {
        flow.addView(headerView("Who decides?"));
        flow.addView(summaryView(true));
        // The partner choice needs a parsed status with a linked partner, and no request in
        // flight.
        boolean linked = config != null && config.getHasPartner();
        flow.addView(makeChoiceButton("🤝", "Ask my partner",
            linked ? "They get a code; type it here" : "No partner is linked yet",
            linked && !requestInFlight, new LockClickListener(this, 0)));
        // The AI option exists only for single-site requests and needs pickedSite to be non-null.
        if (Intrinsics.areEqual(mode, "site")) {
          boolean canAi = pickedSite != null;
          String note = pickedSite != null
              ? "Up to 15 min, 3 times a day"
              : "The AI opens one app at a time — go back and pick one";
          flow.addView(makeChoiceButton("🤖",
              requestInFlight ? "AI is thinking…" : "Ask the AI",
              note, canAi && !requestInFlight, new LockClickListener(this, 1)));
          TextView privacy = makeText(12, TEXT_MUTED, false);
          privacy.setText("The AI (Google Gemini, or Cloudflare Workers AI as a backup) sees your reason, this app and your minutes today.");
          privacy.setGravity(Gravity.START);
          flow.addView(privacy);
        }
        TextView reply = replyView();
        if (reply != null) flow.addView(reply);
        // The last step shows Back only.
        flow.addView(buttonRow(false, false));
      }
    }

    // Step 4 already added the reply above its back row, so this avoids showing it twice.
    if (step != 4) {
      TextView reply = replyView();
      if (reply != null) flow.addView(reply);
    }
  }

  // ── Helpers ──

  /** A button, visually disabled (dimmed) when [enabled] is false. */
  public static void setButtonEnabled(Button button, boolean enabled) {
    button.setEnabled(enabled);
    // Dims the button as well, since a disabled Button alone looks unchanged with a custom
    // background.
    button.setAlpha(enabled ? 1f : 0.45f);
  }

  /** Label for a site key — the blocked site's name, or "All locked apps and sites"
   *  for the whole lock. */
  public final String labelFor(String site) {
    // A null site is the whole lock; the intent's own site uses the label from the intent.
    if (site == null) return "All locked apps and sites";
    if (site.equals(siteKey)) return siteLabel;
    // Resolve a blocked package's name from the block config, else from prefs,
    // else fall back to the raw key.
    LockStatus config = currentBlock();
    // The parsed status's app map is used when present; otherwise the map stored in prefs.
    Map<String, String> labels = config != null && config.getBlockApps() != null
        ? config.getBlockApps() : prefs.getBlockApps();
    for (Map.Entry<String, String> e : labels.entrySet()) {
      // Keys are lowercased and underscores become hyphens before comparing, so "Com_Example"
      // matches "com-example". site itself is not normalized, so it must already be in that form.
      // A null name falls back to the raw key.
      String pkg = e.getKey().toLowerCase(Locale.ROOT).replace('_', '-');
      if (pkg.equals(site)) return e.getValue() != null ? e.getValue() : site;
    }
    return site;
  }

  // ── Views ──

  public final Button makeButton(String text, ButtonStyle style, boolean small, Function0 action) {
    Button button = new Button(this);
    button.setText(text);
    button.setAllCaps(false);
    button.setTextSize(small ? 14 : 16);
    int textColor;
    switch (style) {
      // PRIMARY and ON share the accent look; on the background this gives dark text on green.
      case PRIMARY: case ON:  textColor = ON_ACCENT;   break;
      case QUIET:             textColor = TEXT_MUTED;  break;
      default:                textColor = Color.WHITE; break;
    }
    button.setTextColor(textColor);
    GradientDrawable bg = new GradientDrawable();
    bg.setCornerRadius(14 * density);
    switch (style) {
      case PRIMARY: case ON:  bg.setColor(ACCENT);            break;
      case FIELD:             bg.setColor(BG_NAVY);           break;
      case QUIET:             bg.setColor(Color.TRANSPARENT); break;
      case PLAIN:             bg.setColor(BG_DEEP); bg.setStroke(dp(1), BORDER); break;
      // Every ButtonStyle case listed above gets a background; any other constant throws.
      default:
        throw new NoWhenBranchMatchedException();
    }
    button.setBackground(bg);
    if (style == ButtonStyle.FIELD) button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    button.setPadding(dp(10), 0, dp(10), 0);
    button.setOnClickListener(new ButtonClickListener(action, 0));
    button.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, dp(small ? 44 : 52)));
    ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = dp(10);
    return button;
  }

  /** A tappable request-target button: emoji + name over a detail line.
   *  Disabled (dimmed) when a tap has no effect, e.g. a greyed "Ask my partner". */
  public final Button makeChoiceButton(String emoji, String name, String detail, boolean enabled, Function0 action) {
    Button button = new Button(this);
    button.setText(emoji + "  " + name + "\n" + detail);
    button.setAllCaps(false);
    button.setTextSize(15);
    button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    button.setTextColor(Color.WHITE);
    GradientDrawable bg = new GradientDrawable();
    bg.setCornerRadius(14 * density);
    bg.setColor(Color.argb(14, 255, 255, 255));
    // Only the AI choice, picked by its emoji, gets the accent-tinted border.
    bg.setStroke(dp(1), emoji.equals("🤖") ? Color.argb(128, 173, 249, 26) : BORDER);
    button.setBackground(bg);
    button.setPadding(dp(14), dp(12), dp(14), dp(12));
    button.setOnClickListener(new ButtonClickListener(action, 1));
    button.setLayoutParams(topMarginParams(10));
    setButtonEnabled(button, enabled);
    return button;
  }

  /** Back (left) + optional Next (right). */
  public final LinearLayout buttonRow(boolean showNext, boolean nextEnabled) {
    LinearLayout row = new LinearLayout(this);
    row.setOrientation(LinearLayout.HORIZONTAL);
    Button back = makeButton("← Back", ButtonStyle.PLAIN, false, new LockClickListener(this, 3));
    // Equal weights with zero width split the row evenly between Back and Next.
    LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(0, dp(48), 1f);
    backLp.setMargins(0, dp(12), dp(6), 0);
    row.addView(back, backLp);
    if (showNext) {
      Button next = makeButton("Next →", ButtonStyle.PRIMARY, false, new LockClickListener(this, 4));
      LinearLayout.LayoutParams nextLp = new LinearLayout.LayoutParams(0, dp(48), 1f);
      nextLp.setMargins(dp(6), dp(12), 0, 0);
      row.addView(next, nextLp);
      setButtonEnabled(next, nextEnabled);
    }
    return row;
  }

  /** A small english header above a field or options. */
  public final TextView headerView(String text) {
    TextView view = makeText(18, Color.WHITE, true);
    view.setText(text);
    view.setGravity(Gravity.START);
    view.setPadding(0, dp(10), 0, dp(6));
    return view;
  }

  /** The latest reply message (green on success, amber otherwise); null
   *  when there's nothing to show. */
  public final TextView replyView() {
    String reply = aiReply;
    // Blank covers both empty and whitespace-only replies.
    if (StringsKt.isBlank(reply)) return null;
    TextView view = makeText(14, replyOk ? OK_TEXT : WARN_TEXT, false);
    view.setText(reply);
    view.setGravity(Gravity.START);
    view.setPadding(0, dp(10), 0, 0);
    return view;
  }

  /** A read-only summary pill: site · minutes, plus the reason on the last step. */
  public final TextView summaryView(boolean includeReason) {
    TextView view = makeText(14, Color.WHITE, false);
    // For example, mode "site", pickedSite null and 15 minutes gives "🔓 All locked apps and sites
    // · 15 min".
    String line = Intrinsics.areEqual(mode, "end")
        ? "⏹️ End the whole lock"
        : "🔓 " + labelFor(pickedSite) + " · " + minutes + " min";
    if (includeReason && !StringsKt.isBlank(reason)) line += " · “" + StringsKt.trim(reason) + "”";
    view.setText(line);
    view.setGravity(Gravity.START);
    GradientDrawable bg = new GradientDrawable();
    bg.setCornerRadius(12 * density);
    bg.setColor(Color.argb(14, 255, 255, 255));
    view.setBackground(bg);
    view.setPadding(dp(12), dp(8), dp(12), dp(8));
    return view;
  }

  public final TextView makeText(float sp, int color, boolean bold) {
    TextView tv = new TextView(this);
    tv.setTextSize(sp);
    tv.setTextColor(color);
    // Centered by default; headers, notes and the reply switch to START after creating it.
    tv.setGravity(Gravity.CENTER);
    if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
    tv.setPadding(0, dp(4), 0, dp(4));
    return tv;
  }

  public final LinearLayout.LayoutParams topMarginParams(int dpTop) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.topMargin = dp(dpTop);
    return lp;
  }

  public final int dp(int v) {
    // The cast truncates: with density 2.75, dp(3) is 8.25 and becomes 8 px.
    return (int) (v * density);
  }

  public final void goHome() {
    // NEW_TASK is needed to start home from here; finish removes the lock from the back stack.
    startActivity(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_HOME)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    finish();
  }

  public static final String formatCountdown(LockActivity activity, long ms) {
    // Rounds up to whole seconds: 1 ms shows "0:01", 59,999 ms gives 60 s and "1:00", and
    // 3,600,000 ms reaches the hour form "1:00:00".
    long s = (ms + 999) / 1000;
    if (s >= 3600) {
      return String.format(
          "%d:%02d:%02d",
          s / 3600,
          (s % 3600) / 60,
          s % 60);
    }
    return String.format("%d:%02d", s / 60, s % 60);
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generics are erased, so the unchecked cast never fails and a checked exception escapes
    // undeclared. The RuntimeException return type lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }
}
