/*
 * A callback that receives an Outcome, its Source and a list through one method.
 */
package unnamed;

import java.util.List;

public interface ResultListener {
    void handle(Outcome first, Source second, List third);
}
