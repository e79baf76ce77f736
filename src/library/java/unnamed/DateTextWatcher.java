/*
 * Watches a date text field. While the user types forward, it appends the pattern's separator
 * characters. On each change it clears the error and selection, then parses text as long as the
 * pattern. A parsed date that passes the bounds' validator and both calendar checks is stored in
 * rangeState.selection and sent to the listener. Otherwise a DeferredValidation is posted, and
 * unparseable text posts clearErrorTask. Posted tasks are removed at the start of the next change,
 * so only a task from the latest edit can still run.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;

import com.syroria.focusaction.R;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateTextWatcher extends SimpleTextWatcher {
    public final SimpleDateFormat dateFormat;
    public final RangeState rangeState;
    public final TextInputLayout textInputLayout;
    public final TextInputLayout endLayout;
    public final DateBounds constraints;
    public final DateSelectorListener listener;
    public final String pattern;
    public final String outOfRangeMessage;
    public final ClearErrorTask clearErrorTask;
    /**
     * Text length before the latest edit, set in beforeTextChanged; afterTextChanged compares
     * against it so nothing is appended while the user deletes.
     */
    public int previousLength;
    /**
     * Task posted when a parsed date fails the bounds checks; kept so the next onTextChanged can
     * remove it before it runs.
     */
    public DeferredValidation pendingUpdate;

    public DateTextWatcher(RangeState rangeState, String str, SimpleDateFormat simpleDateFormat, TextInputLayout textInputLayout, DateBounds dateBounds, DateSelectorListener listener, TextInputLayout endLayout) {
        this.previousLength = 0;
        this.rangeState = rangeState;
        this.listener = listener;
        this.endLayout = endLayout;
        this.pattern = str;
        this.dateFormat = simpleDateFormat;
        this.textInputLayout = textInputLayout;
        this.constraints = dateBounds;
        this.outOfRangeMessage = textInputLayout.getContext().getString(R.string.mtrl_picker_out_of_range);
        this.clearErrorTask = new ClearErrorTask(this, 29, str);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Locale locale = Locale.getDefault();
        // Separator insertion is off under a Korean default locale and for an empty field.
        if (locale.getLanguage().equals(Locale.KOREAN.getLanguage()) || editable.length() == 0) {
            return;
        }
        int length = editable.length();
        String str = this.pattern;
        // Example with pattern "MM/dd/yyyy": typing "12" gives length 2, and charAt(2) is '/', so
        // "12/" results. The append re-enters this method, where charAt(3) is 'd', a letter, so it
        // stops there.
        if (length < str.length() && editable.length() >= this.previousLength) {
            char charAt = str.charAt(editable.length());
            if (Character.isLetterOrDigit(charAt)) {
                return;
            }
            editable.append(charAt);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        this.previousLength = charSequence.length();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        DateBounds dateBounds = this.constraints;
        TextInputLayout textInputLayout = this.textInputLayout;
        ClearErrorTask clearErrorTask = this.clearErrorTask;
        // Each edit first cancels both posted tasks and clears the error, so a stale result from
        // earlier text cannot show.
        textInputLayout.removeCallbacks(clearErrorTask);
        textInputLayout.removeCallbacks(this.pendingUpdate);
        textInputLayout.setError(null);
        RangeState rangeState = this.rangeState;
        // The selection is reset and the listener is told null on every edit; it only gets a value
        // again once a complete, in-range date is typed.
        rangeState.selection = null;
        Long selection = rangeState.selection;
        DateSelectorListener listener = this.listener;
        listener.onDateChanged(selection);
        // Text shorter than the pattern is treated as incomplete and is not parsed, so no error or
        // task is posted for it.
        if (TextUtils.isEmpty(charSequence) || charSequence.length() < this.pattern.length()) {
            return;
        }
        try {
            Date parse = this.dateFormat.parse(charSequence.toString());
            textInputLayout.setError(null);
            long time = parse.getTime();
            if (dateBounds.validator.isValid(time)) {
                Calendar calendar = UtcCalendars.getUtcCalendar(dateBounds.start.timeZone);
                // Field 5 is Calendar.DAY_OF_MONTH: the lower check uses day 1 of the start
                // month's calendar, and the upper one uses the end month's daysInMonth.
                calendar.set(5, 1);
                if (calendar.getTimeInMillis() <= time) {
                    CalendarMonth month = dateBounds.end;
                    int i13 = month.daysInMonth;
                    Calendar calendar2 = UtcCalendars.getUtcCalendar(month.timeZone);
                    calendar2.set(5, i13);
                    if (time <= calendar2.getTimeInMillis()) {
                        long time2 = parse.getTime();
                        rangeState.selection = Long.valueOf(time2);
                        listener.onDateChanged(rangeState.selection);
                        return;
                    }
                }
            }
            // Reached when the validator or either calendar check fails; the parsed time goes to
            // the deferred task instead of the selection.
            this.pendingUpdate = new DeferredValidation(this, time, 0);
            textInputLayout.post(this.pendingUpdate);
        } catch (ParseException unused) {
            // A ParseException posts the task built in the constructor instead of setting an error
            // directly.
            textInputLayout.post(clearErrorTask);
        }
    }
}
