/*
 * Both kinds change the LockActivity's request state and redraw it with render. Kind 11 stores the
 * pending request's id in lastRequestId and starts again at step 1 with code and reply cleared;
 * any other kind builds the choice list and waits for the dialog's pick.
 */
package unnamed;

import android.app.AlertDialog;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusactionreactnative.blocker.LockActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/** 11: a new request (leaves the pending one); 12: the site picker. */
public final class RequestClickListener implements Function0 {
    public final LockActivity activity;
    public final int kind;
    public final Object value;

    public RequestClickListener(LockActivity activity, int kind, Object value) {
        this.activity = activity;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        LockActivity a = this.activity;
        if (this.kind == 11) {
            LockStatus.Pending request = (LockStatus.Pending) this.value;
            a.lastRequestId = request.getId();
            a.forceCode = false;
            a.code = "";
            a.aiReply = "";
            a.step = 1;
            a.render();
            return null;
        }
        // The locked sites and apps of the snapshot (else the settings), then the whole lock.
        LockStatus config = (LockStatus) this.value;
        // Each list falls back to the settings on its own, so a snapshot with a blocklist but no
        // app map mixes both sources.
        List<String> list = config != null && config.getBlocklist() != null ? config.getBlocklist() : a.prefs.getBlocklist();
        Map<String, String> apps = config != null && config.getBlockApps() != null ? config.getBlockApps() : a.prefs.getBlockApps();
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        // The LinkedHashSet puts the current siteKey first and drops repeats in first-seen order,
        // e.g. siteKey x with blocklist [x, y] gives [x, y].
        if (a.siteKey != null) keys.add(a.siteKey);
        keys.addAll(list);
        for (String pkg : apps.keySet()) keys.add(LockStatus.Companion.appKey(pkg));
        List<String> choices = new ArrayList<>(keys);
        // The null choice goes last and stands for the whole lock; labelFor receives it too, so it
        // has to accept null.
        choices.add(null);
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = a.labelFor(choices.get(i));
        new AlertDialog.Builder(a)
            .setTitle("Which one?")
            .setItems(labels, (dialog, which) -> {
                // The pick is saved and marked resolved before the redraw.
                a.pickedSite = choices.get(which);
                a.siteResolved = true;
                a.render();
            })
            .show();
        return null;
    }
}
