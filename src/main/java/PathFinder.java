/**
 * A* search over map[y][x], where 0 marks a blocked cell. Moves go in eight directions, costing 10
 * straight and 14 diagonal.
 */
public final class PathFinder
{
    private byte[][] map;
    private ObjectList openList;
    private ObjectList closedList;
    private int width;
    private int height;

    public PathFinder(byte[][] map, int width, int height)
    {
        this.map = map;
        this.width = width;
        this.height = height;
        openList = new ObjectList();
        closedList = new ObjectList();
    }
    
    /**
     * Returns the route from start to goal, both included. Returns null when either end is outside
     * the grid, blocked, or unreachable. Found routes are written back into map.
     */
    public final ObjectList findPath(int x1, int y1, int x2, int y2)
    {	
		if(x1 < 0 || x1 >= width || x2 < 0 || x2 >= width || y1 < 0 || y1 >= height || y2 < 0 || y2 >= height)
        {
            System.out.println("error1");
            return null;	
        }
        else if (map[y1][x1] == 0 || map[y2][x2] == 0)
        {
        	System.out.println("x1="+x1+
        		",y1="+y1+
        		",x2="+x2+
        		",y2="+y2);
            System.out.println("the place is can't pass!"+" search error");
            return null;
        }
        
        // Nodes left from a previous call would make cells look already visited.
        if(closedList.getSize() != 0)
        {
			closedList.clear();
		}
        if(openList.getSize() != 0)
        {
        	openList.clear();
        }
		PathNode start = new PathNode(x1, y1, null);
		PathNode goal = new PathNode(x2, y2, null);
		openList.add(start);
		ObjectList route = search(goal);
		// mark every cell on the route as taken
		for(int n = 0; n < route.getSize(); n++)
		{
			// -1 differs from 0, so marked cells stay passable for later searches; only 0 blocks.
			this.map[((PathNode)route.get(n)).getY()][((PathNode)route.get(n)).getX()] = -1;
		} 
		
		if(route.getSize() == 0)
		{
			return null;
		}
		else
		{
			return route;
		}
	}
  /**
   * Searches the map for a path to the destination node.
   * 
   * @param goal the destination <code>PathNode</code>
   * @return an <code>ObjectList</code> with <code>PathNode</code>s that form a path from the start node to the destination node
   */
	private ObjectList search(PathNode goal) 
	{
		// Returns an empty list when the open list runs out before goal is reached.
		ObjectList nodesOnRoute = new ObjectList();
		
		boolean pathFound = false;
		PathNode currentNode = null;
    
		while (openList.getSize() > 0) 
		{
			// Index 0 is always the node being expanded; the reordering at the end of the loop
			// keeps the lowest score there.
			currentNode = (PathNode) openList.get(0);
			// Destination found.
			if (currentNode.getX() == goal.getX() && currentNode.getY() == goal.getY()) 
			{
				pathFound = true;
				break;
			}
			
			// Relax all neighbors.
			if (currentNode.getY() - 1 >= 0)
			{
				// Relax north neighbor.
				relaxNeighbor(currentNode.getX(), currentNode.getY() - 1, currentNode, goal, 10);	
			}

			if (currentNode.getY() + 1 < height) 
			{
				// Relax south neighbor.
				relaxNeighbor(currentNode.getX(), currentNode.getY() + 1, currentNode, goal, 10);
			}
			if (currentNode.getX() - 1 >= 0) 
			{
				// Relax west neighbor.
				relaxNeighbor(currentNode.getX() - 1, currentNode.getY(), currentNode, goal, 10);
			}

			if (currentNode.getX() + 1 < width) 
			{
				// Relax east neighbor.
				relaxNeighbor(currentNode.getX() + 1, currentNode.getY(), currentNode, goal, 10);
			}

			if (currentNode.getX() - 1 >= 0 && currentNode.getY() - 1 >= 0) 
			{
				// Relax north-west neighbor.
				relaxNeighbor(currentNode.getX() - 1, currentNode.getY() - 1, currentNode, goal, 14);
			}

			if (currentNode.getX() - 1 >= 0 && currentNode.getY() + 1 < height) 
			{
				// Relax south-west neighbor.
				relaxNeighbor(currentNode.getX() - 1, currentNode.getY() + 1, currentNode, goal, 14);
			}    

			if (currentNode.getX() + 1 < width && currentNode.getY() - 1 >= 0) 
			{
				// Relax north-east neighbor.
				relaxNeighbor(currentNode.getX() + 1, currentNode.getY() - 1, currentNode, goal, 14);
			}

			if (currentNode.getX() + 1 < width && currentNode.getY() + 1 < height) 
			{
				// Relax south-east neighbor.
				relaxNeighbor(currentNode.getX() + 1, currentNode.getY() + 1, currentNode, goal, 14);
			}

			// The expanded node moves to the closed list before the next pick, so it is never
			// expanded twice.
			closedList.add(openList.removeAt(0));
			// Move the PathNode with the lowest score to the front.
			int idx = 0;
			// Linear scan with a strict comparison, so ties keep the earlier node.
			for (int n = 0; n < openList.getSize(); n++) 
			{
				if (((PathNode) openList.get(n)).getScore() < ((PathNode) openList.get(idx)).getScore()) 
				{
					idx = n;
				}
			}
			if (idx > 0) 
			{
				PathNode idxNode = (PathNode) openList.removeAt(idx);
				openList.insertFirst(idxNode, 0);
			}
		}

      
		if (pathFound) 
		{       
			addPathNode(nodesOnRoute, currentNode);
		}
	
		return nodesOnRoute;
	}
 /**
   * Attempts to relax a node.
   * 
   * @param newX the x-coordinate of the new neighbor node
   * @param newY the y-coordinate of the new neighbor node
   * @param parent the parent <code>PathNode</code> of the neighbor node
   * @param goal the destination <code>PathNode</code>
   * @param cost the cost of the neighbor node
   * @return <code>false</code> if the node is blocked or already closed, <code>true</code> otherwise
   */
  private boolean relaxNeighbor(int newX, int newY, PathNode parent, PathNode goal, int cost) 
  {
    PathNode newNode = new PathNode(newX, newY, parent);
 
    // Blocked cells go to the closed list so later neighbours skip them through the closed check.
    if (this.map[newY][newX] == 0) //can't pass obstacle
    {
    	closedList.add(newNode);
    	return false;
    }
    if (indexOfNode(closedList, newX, newY) != -1)
	{
    		return false;
    }
    
    // distance to the goal, which updateScore adds the cost to
    newNode.setScore(Math.abs(newNode.getX() - goal.getX()) + Math.abs(newNode.getY() - goal.getY()));
    int index = indexOfNode(openList, newX, newY);
    if (index != -1)
    {
      
      // A cheaper route to a cell already open replaces the stored node in place, keeping its list
      // position.
      if ((parent.getCost() + cost) < ((PathNode) openList.get(index)).getCost()) 
      {
        newNode.setParent(parent);
        assignCost(newNode, cost);
        updateScore(newNode);
        openList.set(newNode, index);
      }
      
    }
    else 
    {
      newNode.setParent(parent);
      assignCost(newNode, cost);
      updateScore(newNode);
      openList.add(newNode);
    }
    return true;
  }
 /**
   * Finds a node in the specified <code>ObjectList</code>.
   * 
   * @param list the <code>ObjectList</code> to search
   * @param x the x-coordinate of the node to look for
   * @param y the y-coordinate of the node to look for
   * @return the index of the <code>PathNode</code> if found in the specified <code>ObjectList</code>, -1 otherwise
   */
  private static int indexOfNode(ObjectList list, int x, int y) 
  {
    PathNode candidate;
    for (int n = 0; n < list.getSize(); n++) 
    {
      candidate = (PathNode) list.get(n);
      if (candidate.getX() == x && candidate.getY() == y) 
      {
        return n;
      }
    }
    return -1;
  }
 /**
   * Adds the specified <code>PathNode</code> and all its ancestors to the <code>ObjectList</code>.
   * 
   * @param list the <code>ObjectList</code> to add the specified <code>PathNode</code>s to
   * @param node the <code>PathNode</code> to add to the <code>ObjectList</code>
   */
  private void addPathNode(ObjectList list, PathNode node) 
  {
    // Recursion adds ancestors first, so the list runs from start to goal; recursion depth equals
    // route length.
    if (node.getParent() != null) 
    {
      addPathNode(list, node.getParent());
    }
    list.add(node);
  }
  /**
   * Assigns the cost to a <code>PathNode</code>.
   * 
   * @param child the <code>PathNode</code>
   * @param value the cost to assign
   */
  private static void assignCost(PathNode child, int value) 
	{
		// Only a parentless node takes the step cost alone. Otherwise cost accumulates; for
		// example, a parent at 24 plus a diagonal 14 gives 38.
		if (child.getParent() == null) 
		{
			child.setCost(value);	
		}
		else 
		{
			child.setCost(child.getParent().getCost() + value);
		}
	}
	/**
   * Updates the score of the specified <code>PathNode</code>.
   * 
   * @param node the <code>PathNode</code> to update
	 */
	private static void updateScore(PathNode node) 
	{
		node.setScore(node.getCost() + node.getScore());
	}
}
