/*
 * Handles a string passed to a lock screen: case 6 keeps only the digits as the activity's code,
 * case 5 stores the text as its reason, and each then enables or disables a confirm button.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * One callback class for several call sites; {@code caseIndex} selects the behaviour.
 */
public final class SwitchedFunction1
implements Function1 {
    /**
     * In both handled cases captured is the LockActivity; secondary is the confirm Button for case
     * 6 and the row that holds it for case 5.
     */
    public final Object captured;
    public final int caseIndex;
    public final Object secondary;

    public SwitchedFunction1(Object captured, int caseIndex, Object secondary) {
        this.caseIndex = caseIndex;
        this.captured = captured;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.caseIndex) {
            case 6: {
                LockActivity lockActivity = (LockActivity) this.captured;
                Button confirmBtn = (Button) this.secondary;
                String input = (String) object;
                StringBuilder digits = new StringBuilder();
                // Non-digit characters are dropped, so "12-34 56.78" becomes the 8-digit code
                // "12345678", which enables confirm when no request is pending.
                for (int i = 0; i < input.length(); i++) {
                    char c = input.charAt(i);
                    if (Character.isDigit(c)) {
                        digits.append(c);
                    }
                }
                String code = digits.toString();
                lockActivity.code = code;
                // Confirm is enabled only for exactly 8 digits and only while no request is in
                // flight.
                LockActivity.setButtonEnabled(confirmBtn, !lockActivity.requestInFlight && code.length() == 8);
                return Unit.INSTANCE;
            }
            case 5: {
                LockActivity lockActivity = (LockActivity) this.captured;
                ViewGroup row = (ViewGroup) this.secondary;
                // The reason is stored untrimmed and only the check trims, so " ab " is kept as it
                // is but leaves the button disabled.
                String text = (String) object;
                lockActivity.reason = text;
                // The button is the row's second child; if that child is missing or not a Button,
                // only the reason is stored.
                View child = row.getChildAt(1);
                if (child instanceof Button) {
                    Button confirm = (Button) child;
                    // The button is enabled once the text, after trimming, has at least
                    // 3 characters.
                    LockActivity.setButtonEnabled(confirm, StringsKt.trim(text).toString().length() >= 3);
                }
                return Unit.INSTANCE;
            }
        }
        // Indices other than 5 and 6 return null rather than Unit.
        return null;
    }
}
