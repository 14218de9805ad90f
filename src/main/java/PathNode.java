/**
 * Represents a node in a path generated with the path finder.
 * 
 * @see PathFinder#findPath(int, int, int, int)
 */
final class PathNode 
{
  /**
   * The x-coordinate of the <code>PathNode</code>.
   */
  private int x;
  /**
   * The y-coordinate of the <code>PathNode</code>.
   */
  private int y;
  /**
   * The parent <code>PathNode</code>.
   */
  private PathNode parent;
  /**
   * The cost of the <code>PathNode</code>.
   */
  private int cost;
  /**
   * The score of the <code>PathNode</code>.
   */ 
  private int score;
  /**
	* Creates a new instance of the PathNode class.
	* 
	*/
	public PathNode(int x, int y, PathNode parent) 
	{
		// Cost and score start at 0, and PathFinder sets them when the node enters the open list.
		// Following parents back to null traces the route to the start.
		this.x = x;
		this.y = y;
		this.parent = parent;
	} 
	/**
	* Returns the x-coordinate of the PathNode.
	* 
	*/
  	public final int getX() 
  	{
    	return x;
	}
	/**
	* Returns the y-coordinate of the PathNode.
	* 
	*/
	public final int getY() 
	{
    	return y;
  	}
  	/**
	* Returns the parent PathNode.
	* 
	*/
	public final PathNode getParent() 
	{
    	return parent;
  	}
  	/**
	* Sets the parent PathNode.
	* 
	*/
	public final void setParent(PathNode node) 
	{
    	// Lets a node be reattached when a cheaper route through another parent is found.
    	parent = node;
  	}
  	/**
	* Returns the cost of the PathNode.
	* 
	*/
	public final int getCost() 
	{
    	return cost;
  	}
  	/**
	* Sets the cost of the PathNode.
	* 
	*/
	public final void setCost(int cost) 
	{
    	this.cost = cost;
  	}
  	/**
	* Returns the score of the PathNode.
	* 
	*/ 
	public final int getScore() 
	{
    	return score;
  	}
  	/**
	* Sets the score of the PathNode.
	* 
	*/ 
	public final void setScore(int score) 
	{
    	this.score = score;
  	}
}
