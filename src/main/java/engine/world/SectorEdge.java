/*
 * Reads a polyline of edge points from a stream. Each segment between two consecutive points
 * carries a type and, for non-negative types, a pair of neighbour-sector offsets.
 */
package engine.world;

import app.GameAppState;

import java.io.DataInputStream;

public class SectorEdge 
{
    public byte pointsNumber;
    public short[] xPoint;
    public short[] yPoint;
    public byte[] edgeType;
    public byte[] nextSectorDeltaX;
    public byte[] nextSectorDeltaY;
    
    public SectorEdge( DataInputStream dis )
    {
        try
        {
        pointsNumber = dis.readByte();
        xPoint = new short[pointsNumber];
        yPoint = new short[pointsNumber];
        // Segment arrays hold one entry fewer than points. A count of zero or less makes a size
        // negative; the catch below swallows that, leaving these arrays null.
        edgeType = new byte[pointsNumber-1];
        nextSectorDeltaX = new byte[pointsNumber-1];
        nextSectorDeltaY = new byte[pointsNumber-1];
        
        for( int i=0; i< pointsNumber; ++i )
        {
            xPoint[i] = dis.readShort();
            yPoint[i] = dis.readShort();

            // level-specific adjustment of the edge points
            if( GameAppState.levelNumber == 7 ) {
                yPoint[i]+=2;
                // For level 7 each point moves down 2 and points at x 266 or more move left 2.
                // Those still at 798 or more then move left 4 more, so 800 becomes 794 while 799
                // becomes 797.
                if (xPoint[i] >= 266) xPoint[i]-= 2;
                if (xPoint[i] >= 798) xPoint[i]-= 4;
            }
            
            if( i<pointsNumber-1 )
            {
                edgeType[i] = dis.readByte();
                // Negative types have no delta bytes in the stream, so their deltas stay 0.
                if( edgeType[i] >= 0 )
                {
                    nextSectorDeltaX[i] = dis.readByte();
                    nextSectorDeltaY[i] = dis.readByte();
                }
            }
        }
        
        }
        catch( Exception e ){ }
    }
    
    public void movePoint( int id, int value )
    {
        // Shifts only the x coordinate of point id.
        xPoint[id] += value;
    }
}
