/*
 * Wraps a callback node so that its click action runs on trigger, and also on dispatch when
 * handleSelf is true; otherwise dispatch passes through to the parent node.
 */
package unnamed;

public final class BackCallbackWrapper extends CallbackNode {
  
  public final ClickAction action;
  
  public BackCallbackWrapper(CallbackNodeHost callback, ClickAction action) {
    super(callback);
    this.action = action;
  }
  
  @Override
      public final void dispatch(boolean handleSelf) {
        if (handleSelf) {
            action.invoke();
        } else {
            super.dispatch(false);
        }
    }
  @Override
      public final void trigger() {
        action.invoke();
    }
  }
