/*
 * Passes the whole text to onChanged after each edit, while the before and on-change callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;

/** Hands each change of the text to a function. */
public final class TextWatcherAdapter implements TextWatcher {
    public final int kind;
    public final Function1 onChanged;

    public TextWatcherAdapter(int kind, Function1 onChanged) {
        this.kind = kind;
        this.onChanged = onChanged;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The function gets a plain String of the current contents rather than the Editable or the
        // changed range.
        onChanged.invoke(s.toString());
    }
}
