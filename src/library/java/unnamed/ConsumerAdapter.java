/*
 * Forwards one load event to a SourceEventListener passed to accept, reporting the owner
 * dispatcher's window index and period id along with the stored load info and load data; kind
 * picks which event is sent.
 */
package unnamed;

public final class ConsumerAdapter implements ValueConsumer {
    public final int kind;
    public final SourceEventDispatcher owner;
    public final LoadInfo context;
    public final LoadData options;

    public ConsumerAdapter(SourceEventDispatcher dispatcher, LoadInfo loadInfo, LoadData loadData, int i) {
        this.kind = i;
        this.owner = dispatcher;
        this.context = loadInfo;
        this.options = loadData;
    }

    @Override // unnamed.ValueConsumer
    public final void accept(Object obj) {
        // Kind 0 reports a started load; every other kind, not only 1, reports a completed one.
        switch (this.kind) {
            case 0:
                ((SourceEventListener) obj).onLoadStarted(this.owner.windowIndex, (PeriodId) this.owner.periodId, this.context, this.options);
                return;
            default:
                ((SourceEventListener) obj).onLoadCompleted(this.owner.windowIndex, (PeriodId) this.owner.periodId, this.context, this.options);
                return;
        }
    }
}
