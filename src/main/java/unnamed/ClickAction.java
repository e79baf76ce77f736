package unnamed;

/** A tap's action, run by {@link ButtonClickListener}. */
public interface ClickAction {
    Object invoke();
}
