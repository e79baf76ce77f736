/*
 * Runs a task chosen by an integer id with a payload. Only id 8 acts: it treats the payload as a
 * GuardModule and calls BlockerTask.fetch with that module's context and a new Prefs.
 */
package unnamed;

import com.syroria.focusaction.Prefs;

public final class TaskRunnable2 implements Runnable {
    public final int taskId;
    public final Object payload;

    public TaskRunnable2(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Any other id does nothing; for id 8, a payload of another type fails the cast with
        // ClassCastException.
        switch (this.taskId) {
            case 8: {
                GuardModule module = (GuardModule) this.payload;
                BlockerTask.fetch(module.requireContext(), new Prefs(module.requireContext()));
                break;
            }
        }
    }
}
