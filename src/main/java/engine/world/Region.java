/*
 * Loads one region from a binary stream. The stream gives a bounding box of four shorts, a
 * direction byte, then enemy spawn data split into groups. Enemy data lives in parallel jagged
 * arrays indexed [group][enemy], and each group's row length equals that group's entry in
 * enemyCount. The counters currentGroup and enemiesSpawned start at zero once loading succeeds.
 */
package engine.world;

import java.io.DataInputStream;
import java.io.IOException;

public class Region 
{
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    
    public static byte DIR_RIGHT = 0;
    public static byte DIR_LEFT = 1;
    public static byte DIR_UP = 2;
    public static byte DIR_DOWN = 3;
    
    public byte enemiesGroups;
    public short[][] enemyStartX;
    public short[][] enemyStartY;
    public byte[][] enemyStartSector;
    public byte[][] enemyType;
    public byte[][] enemyWeapon;
    public byte nextSectorDirection;
    public byte[] enemyCount;
    public byte currentGroup;
    public byte enemiesSpawned;
    
    /**
     * Reads fields in exact stream order. On an IOException the trace is printed and fields not
     * yet read keep their defaults, so arrays may be null or filled only in part.
     */
    public Region( DataInputStream dis )
    {
        try {
            minX = dis.readShort();
            minY = dis.readShort();
            maxX = dis.readShort();
            maxY = dis.readShort();
            
            nextSectorDirection = dis.readByte();
            enemiesGroups = dis.readByte();
            enemyStartX = new short[enemiesGroups][];
            enemyStartY = new short[enemiesGroups][];
            enemyStartSector = new byte[enemiesGroups][];
            enemyType = new byte[enemiesGroups][];
            enemyWeapon = new byte[enemiesGroups][];
            enemyCount = new byte[enemiesGroups];
            for( int i=0; i<enemiesGroups; ++i )
            {
                // Counts are signed bytes, so a group holds at most 127 enemies. A negative count
                // throws NegativeArraySizeException, which the IOException handler does not catch.
                enemyCount[i] = dis.readByte();
                enemyStartX[i] = new short[enemyCount[i]];
                enemyStartY[i] = new short[enemyCount[i]];
                enemyStartSector[i] = new byte[enemyCount[i]];
                enemyType[i] = new byte[enemyCount[i]];
                enemyWeapon[i] = new byte[enemyCount[i]];
                for( int j=0; j<enemyCount[i]; ++j )
                {
                    // Each enemy record is x and y as shorts, then sector, type and weapon bytes.
                    enemyStartX[i][j] = dis.readShort();
                    enemyStartY[i][j] = dis.readShort();
                    enemyStartSector[i][j] = dis.readByte();
                    enemyType[i][j] = dis.readByte();
                    enemyWeapon[i][j] = dis.readByte();
                }
            }
            
            currentGroup = 0;
            enemiesSpawned = 0;
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
