/*
 * A named state whose shared STOPPED instance carries the name GRAPH_STOPPED.
 */
package unnamed;

public final class StoppedState extends NamedStateBase {
    public static final StoppedState STOPPED = new StoppedState("GRAPH_STOPPED");

    public StoppedState(String name) {
        super(name);
    }
}
