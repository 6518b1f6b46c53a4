package infrastructure.game.render;

import infrastructure.game.activities.GameSurfaceView;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Sprite;

/**
 * Double-buffered draw list: nodes are collected into one array while the renderer holds the
 * other.
 */
public final class RenderQueue extends ContextHolder
{
	private Node[] current;
	private Node[] nodesA;
	private Node[] nodesB;
	private int count;

	private GameSurfaceView surfaceView;

	public RenderQueue(MasterContext _context)
	{
		super(_context);
		// Fixed capacity of 100 per buffer; adding a 101st node before flush throws
		// ArrayIndexOutOfBoundsException.
		nodesA = new Node[100];
		nodesB = new Node[100];
		for (int i = 0; i < 100; ++i)
		{
			nodesA[i] = new Node(_context);
			nodesB[i] = new Node(_context);
		}
		current = nodesA;
		count = 0;
	}

	public final void flush()
	{
		// Requires setSurfaceView to have been called first; the renderer keeps this array, so the
		// queue switches to the other one.
		surfaceView.renderer.setNodes(current, count);
		current = (current == nodesA) ? nodesB : nodesA;
		count = 0;
	}

	public final void setSurfaceView(GameSurfaceView view)
	{
		surfaceView = view;
	}

	public final void add(Node node)
	{
		// Copies the renderer reference into a preallocated Node so nothing is allocated for each
		// frame.
		current[count].renderer = node.renderer;
		++count;
	}

	// Queues the node's sprite with its GridMesh.draw mode: 0 alone, or 1 in a run sharing one mesh
	// at place 1 (first), 2 (between) or 3 (last); later ones only reset their texture coordinates
	public final void add(Node node, int mode, int place)
	{
		// The node's renderer must be a Sprite, or this throws ClassCastException.
		Sprite sprite = (Sprite) node.renderer;
		sprite.batchMode = mode;
		sprite.batchPlace = place;
		sprite.rebindTexCoords = true;
		current[count].renderer = node.renderer;
		++count;
	}
}
