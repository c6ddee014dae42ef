/*
 * Describes one story splash screen read from a stream: text box positions and widths, an optional
 * image with its position, and the name of the screen that follows. paint draws that content,
 * taking its lines from GameAppState's story strings by id. When loadingMode is set, paint instead
 * draws the loading text once and clears the flag, so the next paint shows the content.
 */
package engine.world;

import app.GameAppState;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen 
{
    public byte id;
    byte elementsTxt;
    byte elementsImg;
    short[] x;
    short[] y;
    short[] width;
    short xImg;
    short yImg;
    Image image;
    
    public String nextSplash;
    public boolean loadingMode;
    
    public SplashScreen( DataInputStream dis )
    {
        try 
        {
            elementsTxt = dis.readByte();
            elementsImg = dis.readByte();
            x = new short[elementsTxt];
            y = new short[elementsTxt];
            width = new short[elementsTxt];
            id = dis.readByte();
            for( int i=0; i<elementsTxt; ++i )
            {
                // Stored positions already include the screen offsets, so paint uses them as they
                // are.
                x[i] = (short) (dis.readShort() + GameAppState.SCREEN_DELTA_X);
                y[i] = (short) (dis.readShort() + GameAppState.SCREEN_DELTA_Y);
                width[i] = dis.readShort();
            }
            // Each image record overwrites the previous one, so only the last is kept.
            for( int i=0; i<elementsImg; ++i )
            {
                xImg = (short) (dis.readShort() + GameAppState.SCREEN_DELTA_X);
                yImg = (short) (dis.readShort() + GameAppState.SCREEN_DELTA_Y);
                image = Image.createImage( dis.readUTF() );    
            }
            
            nextSplash = dis.readUTF();
            // The literal text null marks the end of the chain.
            if( nextSplash.compareTo( "null" ) == 0 )
                nextSplash = null;
            
        } 
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        
        // Set after the try, so it is false even when reading failed.
        loadingMode = false;
    }
    
    public SplashScreen( byte id )
    {
        // Positions and image stay null here, so the content branch of paint can run only if this
        // id's story has no lines.
        this.id = id;
    }
    
    public void paint( Graphics g )
    {
        if( !loadingMode )
        {
            if( image != null )
            {
                g.drawImage(image, xImg, yImg, 0);
            }
            // The line count comes from the story strings, not the stream count, so x, y and width
            // need at least that many entries.
            int elementsTxt = GameAppState.StrStory[ GameAppState.language ][ id ].length;
            for( int i=0; i<elementsTxt; ++i )
            {
                GameAppState.drawText(GameAppState.StrStory[ GameAppState.language ][id][i] , g, x[i], y[i],width[i], 10,
                        0 );
            }
        }
        else
        {
            GameAppState.drawString( GameAppState.StrLoading[ GameAppState.language ], g,
                        GameAppState.xPosition( 500 ),
                        GameAppState.yPosition( 500 ),
                        Graphics.HCENTER );
            loadingMode = false;
        }
    }
    
}
