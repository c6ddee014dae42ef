/*
 * Keeps a grid of tile indexes for one 2D world layer and draws it from a tile-set image, either
 * tile by tile each frame or through an off-screen layer image that holds a screen-sized window of
 * tiles plus a margin. That layer image works as a wrap-around buffer: setLayerPosition moves a
 * read offset inside it and repaints only the tile columns and rows that scroll in, falling back
 * to a full redraw on the first call or on a large jump. paint then copies the buffer to the
 * screen in up to four pieces to undo the wrap. Callers set the tile set with setTileImage and
 * give a position before painting, because the buffer is first filled only when a position is set.
 */
package engine.world;

import engine.utilities.UtilGraphics;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// This class will be used to store and render 2d world layers using smaller background images placed together into a tile map
// approach

public class TiledLayer {

    /**
     * Layer and tile sizes are in pixels; tilesInRow by tilesInColumn is the grid size in tiles.
     */
    public int layerWidth, layerHeight, tileWidth, tileHeight, tilesInRow, tilesInColumn;
    
    private int screenWidth, screenHeight;
    
    // These variables are used to know which part of the layer to draw
    private int cameraX, cameraY;

    /**
     * Tile indexes in row-major order, so tile (x, y) is at x + y * tilesInRow.
     */
    private short[] tileMap;

    private Image tileSetImage;
    /**
     * Number of tiles across one row of the tile-set image, used to turn a tile index into a
     * source column and row.
     */
    private int tileSetImageTilesInRow;
    
    // Layer image
    boolean useLayerImage;
    private Image layerImage; // This image will be used to draw the tiled layers
    private int layerImageWidth, layerImageHeight;
    private Graphics layerImageGraphics; // These graphics are used to draw using MIDP functions on the layerImage
    /**
     * Read offset in pixels inside the layer image where the screen's top-left corner begins; it
     * wraps around the image edges.
     */
    private int cameraLayerImageX, cameraLayerImageY; // Matching camera x, y properties for the layer image -> upper left corner
    private int layerImageWidthInTiles, layerImageHeightInTiles;
    /**
     * Map tile coordinates of the first column and row held in the layer image; -1 marks an image
     * not yet filled.
     */
    public int layerImageMinTileX, layerImageMinTileY; // Coordinates in tiles which defines the visible part of the layer image
    

    /**
     * Reads from the stream, in order: layer width and height as shorts, tile width and height as
     * bytes, then one short tile index per tile, row by row. A zero tile size fails in the
     * division before the size check is reached.
     */
    public TiledLayer(final DataInputStream disLevFile, final boolean useLayerImage, final int screenWidth, final int screenHeight) throws Exception {
 
        // Setting properties from the parameters
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
       
        // Put width and height from the map level file
        this.useLayerImage = useLayerImage;
        layerWidth = disLevFile.readShort();
        layerHeight = disLevFile.readShort();
          
        // Read the tile sizes of the map
        tileWidth = disLevFile.readByte();
        tileHeight = disLevFile.readByte();
                
        tilesInRow = layerWidth / tileWidth;
        tilesInColumn = layerHeight / tileHeight;
        
        // Pixel sizes must be whole multiples of the tile size; for example 320 with 16 pixel
        // tiles gives 20 tiles, while 330 would throw here.
        if (layerWidth % tileWidth != 0 || layerHeight % tileHeight != 0)  {
            throw new Exception("LayerWidth or layerHeight size incorrect");
        }
        
        // The tile count comes from the pixel sizes, so the stream must hold exactly that many
        // shorts; a shorter stream makes readShort throw.
        tileMap = new short[tilesInColumn * tilesInRow];

        // Put the tile indexes into our map
        for (int i = 0; i < tilesInColumn * tilesInRow; i++) {
            tileMap[i] = disLevFile.readShort();
        }

        // The buffer is only sized here; its contents are drawn on the first setLayerPosition.
        if (useLayerImage) {
            createLayerImage();
        }
    }


    /**
     * @param tileProperties - currently unused
     */
    public TiledLayer(final short[] tileMap,
                      final byte[] tileProperties,
                      final int tilesInRow,
                      final int tilesInColumn,
                      final int tileWidth,
                      final int tileHeight,
                      final boolean useLayerImage,
                      final int screenWidth,
                      final int screenHeight) {
        
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        this.tileMap = tileMap;
        this.tilesInRow = tilesInRow;
        this.tilesInColumn = tilesInColumn;

        // Pixel sizes are derived from the tile counts here, so unlike the stream constructor they
        // are whole multiples of the tile size by construction.
        layerWidth = tilesInRow * tileWidth;
        layerHeight = tilesInColumn * tileHeight;

        this.useLayerImage = useLayerImage;
        if (useLayerImage) {
            createLayerImage();
        }
    }


    /**
     * Sizes the off-screen buffer to cover the screen with a spare tile, plus one more when the
     * screen is not a whole number of tiles. For a 176 pixel screen with 16 pixel tiles this gives
     * 11 + 1 = 12 tiles, or 192 pixels; for 180 pixels it gives 13 tiles, since a partial tile can
     * show at each edge.
     */
    public void createLayerImage() {
  
        layerImageWidthInTiles = screenWidth / tileWidth + 1; // Plus one because half tile on each side

        if (screenWidth % tileWidth != 0) {
            layerImageWidthInTiles++;
        }

        layerImageHeightInTiles = screenHeight / tileHeight + 1; // Plus one because half tile on each side

        if (screenHeight % tileHeight != 0) {
            layerImageHeightInTiles++;
        }

        layerImageWidth = layerImageWidthInTiles * tileWidth; // Added 1 tile width and height
        layerImageHeight = layerImageHeightInTiles * tileHeight; // Added 1 tile width and height

        layerImage = Image.createImage(layerImageWidth, layerImageHeight);
        layerImageGraphics = layerImage.getGraphics();

        // Marks the buffer as empty so the next setLayerPosition redraws it fully.
        layerImageMinTileX = layerImageMinTileY = -1;
    }    
    

    /**
     * Must be called before any drawing, since both paint paths and the buffer updates read tiles
     * from this image. A tile set 64 pixels wide with 16 pixel tiles holds 4 tiles per row.
     */
    public void setTileImage(final Image tileSetImage) throws Exception {
        this.tileSetImage = tileSetImage;

        tileSetImageTilesInRow = tileSetImage.getWidth() / tileWidth;
    }


    public void paint(final Graphics g) 
    {
        // The buffer wraps, so the screen is assembled from up to four pieces: the part right of
        // and below the read offset, the part wrapped in from the left, the part wrapped in from
        // the top, and the corner wrapped both ways.
        if (useLayerImage)
        {   
            // Draw layerImage
            int regionWidth = layerImageWidthInTiles * tileWidth - cameraLayerImageX; // width to split to 2 parts
            
            // WidthOne -> Placed at 0,0 relative left upper corner and WidthTwo -> Placed at screenWidthOne; maxScreenWidth - 
            
            if (regionWidth > screenWidth) 
            {
                // With a 192 pixel buffer and read offset 50, 142 pixels remain to the right, less
                // than a 176 pixel screen, so no clamp; with offset 0 the 192 are clamped to 176.
                regionWidth = screenWidth;
            }
                           
            int regionHeight = layerImageHeightInTiles * tileHeight - cameraLayerImageY; // height to split
            
            if (regionHeight > screenHeight) {
                regionHeight = screenHeight;
            }
                
            // First piece: from the read offset to the buffer's right and bottom edges, placed at
            // the screen's top-left.
            UtilGraphics.drawRegion(g,
                                    layerImage,
                                    cameraLayerImageX,
                                    cameraLayerImageY,
                                    regionWidth,
                                    regionHeight,
                                    Sprite.TRANS_NONE,
                                    0, 0, Graphics.LEFT | Graphics.TOP);

            // The rest of the width comes from the buffer's left edge; in the example above, 34
            // pixels from buffer x 0 land at screen x 142.
            if (regionWidth < screenWidth) // The second region isn't wholly shown - upper half ok
            {
                UtilGraphics.drawRegion(g,
                                        layerImage,
                                        0,
                                        cameraLayerImageY,
                                        screenWidth - regionWidth,
                                        regionHeight,
                                        Sprite.TRANS_NONE,
                                        regionWidth, 0, Graphics.LEFT | Graphics.TOP);
                
                // Corner piece taken from the buffer's top-left, filling the screen's
                // bottom-right.
                if (regionHeight < screenHeight) // second uppermost region not shown
                {
                    UtilGraphics.drawRegion(g,
                                            layerImage,
                                            0,
                                            0,
                                            screenWidth - regionWidth,
                                            screenHeight - regionHeight,
                                            Sprite.TRANS_NONE,
                                            regionWidth,
                                            regionHeight,
                                            Graphics.LEFT | Graphics.TOP);
                }
            }
            // Rows wrapped in from the buffer's top fill the screen below the first piece.
            if (regionHeight < screenHeight) // lower part
            {
                UtilGraphics.drawRegion(g,
                                        layerImage,
                                        cameraLayerImageX,
                                        0,
                                        regionWidth,
                                        screenHeight - regionHeight,
                                        Sprite.TRANS_NONE,
                                        0,
                                        regionHeight,
                                        Graphics.LEFT | Graphics.TOP);
            }
        }
        
        else 
        {           
            // First calculate what tiles are to be shown
            int minTileRenderY = cameraY / tileHeight;
            // Direct drawing path: the camera position splits into a first tile and a pixel
            // remainder; with cameraX 40 and 16 pixel tiles the first tile is 2 and it is drawn 8
            // pixels left of the screen edge.
            int minTileRenderX = cameraX / tileWidth;
            
            int minTileCameraY = cameraY % tileHeight;
            int minTileCameraX = cameraX % tileWidth;
            
            // Plus in each case by one because of half tiles
            int maxTileRenderY = (cameraY + screenHeight) / tileHeight + 1;
            // One tile past the last visible one is included for partial tiles, then capped at the
            // grid size; with cameraX 40 and a 176 pixel screen the loop runs up to tile 13
            // inclusive.
            int maxTileRenderX = (cameraX + screenWidth) / tileWidth + 1;
                        
            if (maxTileRenderY > tilesInColumn) {
                maxTileRenderY = tilesInColumn;
            }
            
            if(maxTileRenderX > tilesInRow) {
                maxTileRenderX = tilesInRow;
            }
                                    
            for(int y=minTileRenderY; y < maxTileRenderY; y++) {
                for(int x = minTileRenderX; x < maxTileRenderX; x++) {

                    final int tileIndex = getTileImageIndex(x, y) ;
                    
                    // The source position is the index's column and row in the tile set; index 7
                    // with 4 tiles per row is taken from column 3, row 1.
                    UtilGraphics.drawRegion(g,
                                            tileSetImage,
                                            (tileIndex % tileSetImageTilesInRow) * tileWidth,
                                            tileIndex / tileSetImageTilesInRow * tileHeight,
                                            tileWidth,
                                            tileHeight,
                                            Sprite.TRANS_NONE,
                                            ((x - minTileRenderX) * tileWidth - minTileCameraX),
                                            ((y - minTileRenderY) * tileHeight) - minTileCameraY,
                                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }       
    }


    /**
     * Relative move in pixels, routed through setLayerPosition so the buffer is updated the same
     * way.
     */
    public void moveLayer(final int deltaX, final int deltaY) {
        setLayerPosition(cameraX + deltaX, cameraY + deltaY);
    }


    /**
     * Sets the camera in layer pixels. In buffer mode it keeps the buffer in step, either
     * redrawing it wholly or shifting the read offset and repainting just the tiles that came into
     * range. Horizontal work is done before vertical, so rows repainted afterwards already span
     * the new column range.
     */
    public void setLayerPosition(final int newCameraX, final int newCameraY) {

        final int deltaX = newCameraX - cameraX;
        final int deltaY = newCameraY - cameraY;

        cameraX = newCameraX;
        cameraY = newCameraY;
        if (useLayerImage) {
            // A full redraw happens on the first call and when a jump exceeds half the buffer size
            // on either axis, for example more than 96 pixels with a 192 pixel wide buffer.
            if (layerImageMinTileX < 0 || deltaX > layerImageWidth >> 1 || deltaX < -(layerImageWidth >> 1) || deltaY > layerImageHeight >> 1 || deltaY < -(layerImageHeight >> 1)) {
                updateFullLayerImage();
            } else if (deltaX != 0 || deltaY != 0) {

                // Negative offsets wrap to the far edge and large ones are reduced below the
                // buffer width.
                cameraLayerImageX += deltaX;
                if (cameraLayerImageX < 0) {
                    cameraLayerImageX = layerImageWidth + cameraLayerImageX;
                }

                while (cameraLayerImageX >= layerImageWidth) {
                    cameraLayerImageX -= layerImageWidth;
                }

                int column;

                // Compares the map tile now at the screen's left edge with the one the buffer last
                // started at, to find which columns scrolled in.
                final int newLayerImageMinTileX = cameraX / tileWidth;
                if (newLayerImageMinTileX < layerImageMinTileX) {
                    // Moving left: the newly exposed map columns, from the new first tile upward,
                    // are drawn starting at the buffer column under the read offset, wrapping to
                    // 0.
                    column = cameraLayerImageX / tileWidth;
                    for (int i = newLayerImageMinTileX; i < layerImageMinTileX; i++) {
                        if (column >= layerImageWidthInTiles) {
                            column = 0;
                        }
                        replaceLayerImageColumn(column++, i);
                    }
                    layerImageMinTileX = newLayerImageMinTileX;
                } else if (newLayerImageMinTileX > layerImageMinTileX) {
                    // Moving right: the buffer columns just before the read offset, stepping back
                    // and wrapping to the last, are reused for the map columns entering on the
                    // right, one buffer width past each old column.
                    column = cameraLayerImageX / tileWidth - 1;
                    for (int i = newLayerImageMinTileX - 1; i >= layerImageMinTileX; i--) {
                        if (column < 0) {
                            column = layerImageWidthInTiles - 1;
                        }
                        replaceLayerImageColumn(column--, i + layerImageWidthInTiles);
                    }
                    layerImageMinTileX = newLayerImageMinTileX;
                }

                // Same wrap and tile replacement for the vertical axis, using rows.
                cameraLayerImageY += deltaY;
                if (cameraLayerImageY < 0) {
                    cameraLayerImageY = layerImageHeight + cameraLayerImageY;
                }

                if (cameraLayerImageY >= layerImageHeight) {
                    cameraLayerImageY -= layerImageHeight;
                }

                int row;

                final int newLayerImageMinTileY = cameraY / tileHeight;
                if (newLayerImageMinTileY < layerImageMinTileY) {
                    row = cameraLayerImageY / tileHeight;
                    for (int i = newLayerImageMinTileY; i < layerImageMinTileY; i++) {
                        replaceLayerImageRow(row++, i);
                        if (row >= layerImageHeightInTiles) {
                            row = 0;
                        }
                    }
                    layerImageMinTileY = newLayerImageMinTileY;
                } else if (newLayerImageMinTileY > layerImageMinTileY) {
                    row = cameraLayerImageY / tileHeight - 1;
                    for (int i = newLayerImageMinTileY - 1; i >= layerImageMinTileY; i--) {
                        if (row < 0) {
                            row = layerImageHeightInTiles - 1;
                        }
                        replaceLayerImageRow(row--, i + layerImageHeightInTiles);
                    }
                    layerImageMinTileY = newLayerImageMinTileY;
                }
            }
        }
    }


    /**
     * @param imageX - column index, not x value
     * @param layerX - layer column index
     */
    private void replaceLayerImageColumn(final int imageX, final int layerX) {
        
        // Columns outside the map are skipped, which happens when scrolling near the layer's
        // edges.
        if( layerX < 0 ||  layerX >= tilesInRow ) {
            return;
        }

        // Fills the column from the buffer row at the read offset, wrapping to row 0, with the map
        // rows currently held, capped at the grid's bottom.
        int imageY = cameraLayerImageY / tileHeight;
        int layerImageMaxTileY = layerImageMinTileY + layerImageHeightInTiles;
        if (layerImageMaxTileY > tilesInColumn) {
            layerImageMaxTileY = tilesInColumn;
        }
        
        for (int y = layerImageMinTileY; y < layerImageMaxTileY; y++) {          
            updateLayerImageTile(imageX, imageY, getTileImageIndex(layerX, y));
            if (++imageY >= layerImageHeightInTiles) {
                imageY = 0;
            }
        }
    }


    /**
     * @param imageY - row index, not y value
     * @param layerY - layer row index
     */
    private void replaceLayerImageRow(final int imageY, final int layerY)  {
        
        // Same as replaceLayerImageColumn with the axes swapped: rows outside the map are skipped
        // and the row is filled from the buffer column at the read offset.
        if (layerY < 0 || layerY >= tilesInColumn) {
            return;
        }

        int imageX = cameraLayerImageX / tileWidth;
        int layerImageMaxTileX = layerImageMinTileX + layerImageWidthInTiles;
        if (layerImageMaxTileX > tilesInRow) {
            layerImageMaxTileX = tilesInRow;
        }
        
        for (int x = layerImageMinTileX; x < layerImageMaxTileX; x++) {
            updateLayerImageTile(imageX, imageY, getTileImageIndex(x, layerY));
            if (++imageX >= layerImageWidthInTiles) {
                imageX = 0;
            }
        }
    }


    /**
     * Redraws the whole buffer from the camera position and resets the read offset. The first tile
     * is pulled back so the buffer does not run past the map's right or bottom edge, then floored
     * at 0 for maps smaller than the buffer.
     */
    public void updateFullLayerImage()  {

        layerImageMinTileX = cameraX / tileWidth;
        if (layerImageMinTileX > tilesInRow - layerImageWidthInTiles) {
            layerImageMinTileX = tilesInRow - layerImageWidthInTiles;
        }

        layerImageMinTileY = cameraY / tileHeight;
        if (layerImageMinTileY > tilesInColumn - layerImageHeightInTiles) {
            layerImageMinTileY = tilesInColumn - layerImageHeightInTiles;
        }

        if (layerImageMinTileY < 0) {
            layerImageMinTileY = 0;
        }

        if (layerImageMinTileX < 0) {
            layerImageMinTileX = 0;
        }

        // The read offset is the camera's distance from the first buffered tile; with cameraX 40
        // and 16 pixel tiles it is 8, but near the right edge the pulled-back first tile makes it
        // larger than one tile.
        cameraLayerImageX = cameraX - layerImageMinTileX * tileWidth;
        cameraLayerImageY = cameraY - layerImageMinTileY * tileHeight;

        int tile;
        // Buffer cell (x, y) holds map tile (first + x, first + y), so after this loop the buffer
        // starts un-wrapped.
        for (int y = 0; y < layerImageHeightInTiles; y++) {
            for (int x = 0; x < layerImageWidthInTiles; x++) {

                tile = getTileImageIndex(layerImageMinTileX + x,
                                        layerImageMinTileY + y);
                updateLayerImageTile(x, y, tile);
            }
        }
    }


    /**
     * Drops the image references; painting or moving in buffer mode afterwards needs the images
     * set again first.
     */
    public void clear()  {
        tileSetImage = null;
        layerImage = null;
        layerImageGraphics = null;
    }


    /**
     * Copies one tile from the tile set into buffer cell (x, y), given in tiles, overwriting what
     * was there.
     */
    private void updateLayerImageTile(final int x, final int y, final int tile) {

        UtilGraphics.drawRegion(layerImageGraphics,
                                tileSetImage,
                                (tile % tileSetImageTilesInRow) * tileWidth,
                                tile / tileSetImageTilesInRow * tileHeight,
                                tileWidth,
                                tileHeight, Sprite.TRANS_NONE, x * tileWidth, y * tileHeight, Graphics.LEFT | Graphics.TOP);
    }


    /**
     * Returns the tile index at grid (x, y). Coordinates past the right or bottom edge are pulled
     * back to the last column or row, so a buffer wider than the map repeats the edge tiles; a
     * position outside the array is caught, printed, and gives index 0.
     */
    private int getTileImageIndex(int x, int y) {
        
        int tileIndex = 0;
        
        try {
       
            if (x >= tilesInRow) {
                x = tilesInRow - 1;
            }

            if (y >= tilesInColumn) {
                y = tilesInColumn - 1;
            }
        
            tileIndex = tileMap[x + y * tilesInRow];   
        } 
        
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return tileIndex; 
    }
}
