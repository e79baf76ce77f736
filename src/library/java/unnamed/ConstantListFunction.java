/*
 * A zero-argument action whose invoke returns the list given at construction, the same list on
 * every call.
 */
package unnamed;

import java.util.List;

public final class ConstantListFunction extends ArityLambda implements ClickAction {
  public final int $id;
  public final List $value;

  public ConstantListFunction(List value, int id) {
    super(0);
    $id = id;
    $value = value;
  }

  @Override
  public final Object invoke() {
    int id = $id;
    return this.$value;
  }
}
