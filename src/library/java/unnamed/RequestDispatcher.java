/*
 * Carries a target, a source and two flags into one of two operations, and each constructor fills
 * the fields in the form its operation expects. sendTo forwards a PlayerSnapshot, both flags and
 * the controller's interface version to a binder. runFor submits a single MediaEntry through the
 * session's handler and adds a listener to the returned future with a ResultHandler that holds the
 * session, the controller and both flags.
 */
package unnamed;

import android.os.RemoteException;

public final class RequestDispatcher
implements ControllerTask,
SessionTask {
    public final Object source;
    public final boolean flagA;
    public final boolean flagB;
    public final Object target;

    public RequestDispatcher(SessionImpl session, MediaEntry entry, boolean flagA, boolean flagB) {
        this.target = session;
        this.source = entry;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public void sendTo(MediaControllerBinder binder, int sequence) throws RemoteException {
        PlayerSnapshot snapshot = (PlayerSnapshot) this.target;
        int version = ((ControllerRecord) this.source).interfaceVersion;
        binder.dispatch(sequence, snapshot, flagA, flagB, version);
    }

    @Override
    public void runFor(ControllerRecord controller) {
        SessionImpl session = (SessionImpl) this.target;
        MediaEntry entry = (MediaEntry) this.source;
        SettableResult future = session.handler.submit(controller, ListHelper.singletonList(entry), -1, -9223372036854775807L);
        ResultHandler resultHandler = new ResultHandler(0);
        resultHandler.owner = session;
        resultHandler.subject = controller;
        resultHandler.firstFlag = flagA;
        resultHandler.secondFlag = flagB;
        future.addListener(new FutureCallbackRunner(future, 0, resultHandler), DirectExecutor.INSTANCE);
    }

    /**
     * Fills the fields for sendTo: target must be a PlayerSnapshot and source a ControllerRecord,
     * or its casts fail.
     */
    public RequestDispatcher(PlayerSnapshot snapshot, boolean flagA, boolean flagB, ControllerRecord controller) {
        this.target = snapshot;
        this.flagA = flagA;
        this.flagB = flagB;
        this.source = controller;
    }
}
