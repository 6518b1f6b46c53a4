package infrastructure.game.assets;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.render.GridMesh;
import infrastructure.game.registry.Registry;

/**
 * Represents a texture atlas.
 */
public final class SpriteSheet implements Comparable
{

	/**
	 * Texture atlas whose image count and coordinates come from string resources named after
	 * baseName.
	 */
	public boolean uploaded = false;

	public boolean loaded = false;

	public int imageCount;

	public String baseName;

	public TextureInfo parent;

	public TextureInfo[] images;

	public SpriteSheet(MasterContext context, TextureInfo parent, String baseName)
	{
		super();

		this.parent = parent;

		// With a null parent, images stays null and imageCount stays 0.
		if (parent != null)
		{
			// "<baseName>_images" must be a number; a missing or bad value throws here.
			imageCount = Integer.valueOf(context.getStringResource(baseName + "_images"));
			images = new TextureInfo[imageCount];
			this.baseName = baseName;
		}
	}

	/**
	 * Finds the image with the given ID in this atlas. The atlas' images must already be loaded.
	 * 
	 * @param id
	 *            The image's ID.
	 * 
	 * @return The object which represents the image, or null if none matches.
	 */
	public final TextureInfo findImageByIndex(int id)
	{
		// Query each of this atlas' variables until we find the right one
		for (final TextureInfo ii : this.images)

			if (ii.resourceId == id)
				return ii;

		return null;
	}

	public final void resetMeshes()
	{
		if (this.images != null)
		{
			for (TextureInfo ii : this.images)
				if (ii != null && ii.quad != null)
					ii.quad.reset();
		}
	}

	public final void loadImages(MasterContext ctx)
	{
		// load each of the image coords for this texture
		final float scale = Resolution.getScaleY();

		for (int imgI = 0; imgI < this.imageCount; imgI++)
		{
			// Each entry is "x,y,w,h", where w and h are the right and bottom edges, inclusive,
			// not sizes.
			final String coordsString = ctx.getStringResource(this.baseName + "_image" + String.valueOf(imgI + 1) + "Coords");

			String[] coords = coordsString.split(",");
			int x = Integer.valueOf(coords[0]);
			int y = Integer.valueOf(coords[1]);
			int w = Integer.valueOf(coords[2]);
			int h = Integer.valueOf(coords[3]);

			// On large screens coordinates double, e.g. x=10 becomes 19 and w=20 becomes 40.
			if (Registry.largeScreen && this.baseName.compareTo("atlas_splash") != 0)

			{

				// double the source coordinates for every atlas except the splash atlas

				x = (x * 2) - 1;
				y = (y * 2) - 1;

				w = w * 2;
				h = h * 2;
			}

			String imageName = ctx.getStringResource(this.baseName + "_image" + String.valueOf(imgI + 1));

			TextureInfo ii = new TextureInfo();

			ii.resourceName = imageName;
			// Inclusive span times scale, e.g. x=10 and w=20 give 11 pixels before scaling.
			ii.width = (w - x + 1) * scale;
			ii.height = (h - y + 1) * scale;
			ii.resourceId = imgI + 1;

			this.images[imgI] = ii;

			// round the quad size to whole pixels
			float ySpan = Math.round(this.images[imgI].height);
			float xSpan = Math.round(this.images[imgI].width);

			// Texture coordinates are pixel edges divided by the parent texture's scaled size.
			float top = (y / this.parent.paddedHeight);
			float left = (x / this.parent.paddedWidth);

			float right = (w / this.parent.paddedWidth);
			float bottom = (h / this.parent.paddedHeight);

			ii.quad = new GridMesh();
			// Quad corners put the top texture row at height ySpan, so the image is not drawn
			// flipped.
			ii.quad.setVertex(0, 0, 0.0f, ySpan, left, top);
			ii.quad.setVertex(1, 0, 0.0f, 0.0f, left, bottom);
			ii.quad.setVertex(0, 1, xSpan, ySpan, right, top);
			ii.quad.setVertex(1, 1, xSpan, 0.0f, right, bottom);
		}
	}

	@Override
	public final int compareTo(Object another)
	{
		SpriteSheet other = (SpriteSheet) another;

		// Orders and compares atlases by parent resource id only; a null parent throws.
		return (this.parent.resourceId - other.parent.resourceId);
	}

	@Override
	public final boolean equals(Object o)
	{
		return this.parent.resourceId == ((SpriteSheet) o).parent.resourceId;
	}

}
