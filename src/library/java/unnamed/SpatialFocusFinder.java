/*
 * Geometry helpers for directional focus search over rectangles. beamsOverlap tests whether a
 * candidate shares the source's band across the direction, isStrictlyInDirection tests whether it
 * lies ahead, getEdgeGap measures the clamped gap along the direction, and
 * getOrthogonalCenterDistance measures the sideways offset between centers. isBetterCandidate
 * combines beam overlap and gaps to judge a candidate against the current best. An unsupported
 * direction is reported through Errors.fail.
 */
package unnamed;

import android.graphics.Rect;

public abstract class SpatialFocusFinder {

  public static boolean isBetterCandidate(int direction, Rect source, Rect candidate, Rect currentBest) {
    // Only a candidate inside the source's beam can beat a current best that is outside of it
    if (!beamsOverlap(direction, source, candidate)
        || beamsOverlap(direction, source, currentBest)) {
      return false;
    }
    // A current best that does not lie ahead of the source in this direction always loses
    switch (direction) {
      case android.view.View.FOCUS_LEFT:
        // FOCUS_LEFT example: source.left 100 and currentBest.right 120 mean the best reaches past
        // the source's left edge, so the in-beam candidate wins.
        if (source.left < currentBest.right) {
          return true;
        }
        break;
      case android.view.View.FOCUS_UP:
        if (source.top < currentBest.bottom) {
          return true;
        }
        break;
      case android.view.View.FOCUS_RIGHT:
        if (source.right > currentBest.left) {
          return true;
        }
        break;
      case android.view.View.FOCUS_DOWN:
        if (source.bottom > currentBest.top) {
          return true;
        }
        break;
      default:
        Errors.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        return false;
    }
    // Horizontally, an out-of-beam best that lies fully ahead still loses to an in-beam candidate.
    if (direction == android.view.View.FOCUS_LEFT
        || direction == android.view.View.FOCUS_RIGHT) {
      return true;
    }
    // Vertically, the candidate wins while its gap is smaller than the distance
    // from the source to the far edge of the current best
    int farEdgeDistance;
    switch (direction) {
      case android.view.View.FOCUS_LEFT:
        farEdgeDistance = source.left - currentBest.left;
        break;
      case android.view.View.FOCUS_UP:
        farEdgeDistance = source.top - currentBest.top;
        break;
      case android.view.View.FOCUS_RIGHT:
        farEdgeDistance = currentBest.right - source.right;
        break;
      case android.view.View.FOCUS_DOWN:
        farEdgeDistance = currentBest.bottom - source.bottom;
        break;
      default:
        Errors.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        return false;
    }
    // The floor of 1 lets a touching candidate (gap 0) win even when the far edge distance is 0 or
    // negative. FOCUS_DOWN example: source bottom 50, candidate top 80 gives gap 30, and a best
    // with bottom 400 gives 350; since 30 < 350, the candidate wins.
    return getEdgeGap(direction, source, candidate) < Math.max(1, farEdgeDistance);
  }

  public static boolean beamsOverlap(int direction, Rect source, Rect candidate) {
    // Both comparisons are inclusive, so rectangles whose edges only touch, such as
    // candidate.bottom 50 and source.top 50, count as overlapping.
    switch (direction) {
      case android.view.View.FOCUS_LEFT:
      case android.view.View.FOCUS_RIGHT:
        // for horizontal changes, just check vertical proximity for overlap
        return candidate.bottom >= source.top && candidate.top <= source.bottom;
      case android.view.View.FOCUS_UP:
      case android.view.View.FOCUS_DOWN:
        // for vertical changes, just check horizontal proximity for overlap
        return candidate.right >= source.left && candidate.left <= source.right;
    }
    Errors.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    return false;
  }

  public static boolean isStrictlyInDirection(int direction, Rect source, Rect candidate) {
    boolean isLeadingEdgeBeyond, isStrictlyBeyond;
    switch (direction) {
      // FOCUS_LEFT example: source 100..200 with candidate 50..150 passes (200 > 150 and 100 >
      // 50). Candidate 100..150 fails because the left edges are equal.
      case android.view.View.FOCUS_LEFT:
        isLeadingEdgeBeyond = source.right > candidate.right || source.left >= candidate.right;
        isStrictlyBeyond = source.left > candidate.left;
        break;
      case android.view.View.FOCUS_UP:
        isLeadingEdgeBeyond = source.bottom > candidate.bottom || source.top >= candidate.bottom;
        isStrictlyBeyond = source.top > candidate.top;
        break;
      case android.view.View.FOCUS_RIGHT:
        isLeadingEdgeBeyond = source.left < candidate.left || source.right <= candidate.left;
        isStrictlyBeyond = source.right < candidate.right;
        break;
      case android.view.View.FOCUS_DOWN:
        isLeadingEdgeBeyond = source.top < candidate.top || source.bottom <= candidate.top;
        isStrictlyBeyond = source.bottom < candidate.bottom;
        break;
      default:
        Errors.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        return false;
    }

    // The candidate has to lie ahead of the source in the search direction.
    return isLeadingEdgeBeyond && isStrictlyBeyond;
  }

  public static int getEdgeGap(int direction, Rect source, Rect candidate) {
    int gap;
    switch (direction) {
      case android.view.View.FOCUS_LEFT:
        gap = source.left - candidate.right;
        break;
      case android.view.View.FOCUS_UP:
        gap = source.top - candidate.bottom;
        break;
      case android.view.View.FOCUS_RIGHT:
        gap = candidate.left - source.right;
        break;
      case android.view.View.FOCUS_DOWN:
        gap = candidate.top - source.bottom;
        break;
      default:
        Errors.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        return 0;
    }
    // Overlapping rectangles give a negative raw gap, which is clamped to 0. For example,
    // FOCUS_RIGHT with source.right 200 and candidate.left 180 gives 0.
    return Math.max(0, gap);
  }

  public static int getOrthogonalCenterDistance(int direction, Rect source, Rect candidate) {
    switch (direction) {
      case android.view.View.FOCUS_LEFT:
      case android.view.View.FOCUS_RIGHT:
        // Centers use integer halving, so an odd size rounds down; top 0 with height 5 gives
        // center 2.
        return Math.abs(
            (source.top + source.height() / 2) - (candidate.top + candidate.height() / 2));
      case android.view.View.FOCUS_UP:
      case android.view.View.FOCUS_DOWN:
        return Math.abs(
            (source.left + source.width() / 2) - (candidate.left + candidate.width() / 2));
    }
    Errors.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    return 0;
  }
}
