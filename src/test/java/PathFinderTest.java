/*
 * Checks findPath on a 4 by 3 grid: the route runs from start to end as PathNodes, its cells are
 * overwritten with -1 in the grid passed in, and null is returned when an end is off the grid,
 * blocked or cut off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class PathFinderTest {

  // 1 open, 0 blocked; the shortest route from (0,0) to (3,2) costs 10 + 14 + 14
  private static byte[][] grid() {
    return new byte[][] {{1, 1, 0, 1}, {1, 0, 1, 0}, {1, 1, 1, 1}};
  }

  @Test
  public void findsTheShortestRouteAndMarksItsCells() {
    byte[][] map = grid();
    ObjectList route = new PathFinder(map, 4, 3).findPath(0, 0, 3, 2);
    int[][] cells = {{0, 0}, {1, 0}, {2, 1}, {3, 2}};
    assertEquals(cells.length, route.getSize());
    for (int i = 0; i < cells.length; i++) {
      PathNode node = (PathNode) route.get(i);
      assertEquals(cells[i][0], node.getX());
      assertEquals(cells[i][1], node.getY());
      // Every cell on the route is marked -1 in the caller's array.
      assertEquals(-1, map[cells[i][1]][cells[i][0]]);
    }
    // Cell (0,2) is off the route and keeps its 1.
    assertEquals(1, map[2][0]);
  }

  @Test
  public void outsideBlockedAndUnreachableEndsGiveNull() {
    assertNull(new PathFinder(grid(), 4, 3).findPath(-1, 0, 3, 2));
    // An x of 4 equals the width, so it is already off the grid.
    assertNull(new PathFinder(grid(), 4, 3).findPath(0, 0, 4, 2));
    // (2,0) is a blocked cell.
    assertNull(new PathFinder(grid(), 4, 3).findPath(0, 0, 2, 0));
    // The only open cells lie on each side of a wall in a single row.
    assertNull(new PathFinder(new byte[][] {{1, 0, 1}}, 3, 1).findPath(0, 0, 2, 0));
  }
}
