/*
 * Plays sprite animations cut from one shared sprite sheet. initialize must run first: it loads
 * the sheet into a static array of 16-bit ARGB pixels and scales the static frame table once. Each
 * instance holds a row index into that table, an int offset of its current frame, a countdown
 * timer and a playback state. update advances the offset on timer expiry, and paint draws the
 * current rectangle through UtilGraphics relative to the camera. Serialize and DeSerialize save
 * and restore the per-instance state.
 */
package engine.world;

import app.GameAppState;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import engine.utilities.UtilGraphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SimpleAnimation 
{
    
    /**
     * Each row is one animation, and each group of four ints in it is one frame's source rectangle
     * in the sheet: x, y, width, height, in the order paint passes them. Rows differ in length, so
     * offsets are checked against the row's own length. initialize replaces the values in place
     * with their scaled form.
     */
    public static int[][] frames = {
        // keyboard
        {
            1, 25, 14, 14,
            126, 22, 29, 18,
            125, 0, 20, 22,
            126, 22, 18, 18
        },
        //frankensteiner - idle
        {
            0,0,24,16,
            24,0,25,40,
            49,0,25,40,
            74,0,28,40,
            102,0,24,39,
            0,16,16,8,
            16,16,7,7
        },
        
        //enemy1
        {
            //front
            0,40,32,32,
            32,40,32,32,
            64,40,32,32,
            96,40,32,32,
            
            //back
            0,40,32,32,
            32,40,32,32,
            64,40,32,32,
            96,40,32,32
        },
        
        //enemy2
        {
            //front
            96,40,32,32,
            64,40,32,32,
            32,40,32,32,
            0,40,32,32,
            
            //back
            96,40,32,32,
            64,40,32,32,
            32,40,32,32,
            0,40,32,32
        },
        
        {
            128, 40, 16, 16,
            128, 56, 16, 16,
            128, 72, 16, 16
        },
        
        // raport
        {
            235, 111, 7, 7,
            220, 160, 1, 1,
            
            235, 103, 8, 8,
            220, 160, 1, 1,
            
            235, 79, 18, 24,
            220, 160, 1, 1,
            
            202, 79, 33, 49,
            220, 160, 1, 1,
            
            202, 0, 55, 78,
            0, 0, 201, 206,
            
            202, 0, 55, 78,
            0, 0, 201, 206,
            
            202, 0, 55, 78,
            0, 0, 201, 206,
            
            202, 0, 55, 78,
            0, 0, 201, 206,
            
            0, 0, 201, 206,
            0, 0, 201, 206,
            
            0, 0, 201, 206
        },
        //flashbang
        {
            155, 0, 28, 46,
            162, 0, 21, 46,
            169, 0, 14, 46,
            176, 0, 7, 46,
            
            176, 0, 7, 46,
            169, 0, 14, 46,
            162, 0, 21, 46
        },
        
        //grenade
        
        {
            155, 46, 28, 45,
            162, 46, 21, 45,
            169, 46, 14, 45,
            176, 46, 7, 45,
            
            176, 46, 7, 45,
            169, 46, 14, 45,
            162, 46, 21, 45
        },
        
        //stunner
        
        {
            183, 0, 28, 53,
            190, 0, 21, 53,
            197, 0, 14, 53,
            204, 0, 7, 53
        },
        
        //spaulding
        
        {
            211, 0, 31, 53,
            218, 0, 24, 53,
            225, 0, 17, 53,
            232, 0, 10, 53
        },
        
        //Frankestein Loading Wheel
        
        {
            183, 53, 8, 26,
            191, 53, 11, 17,
            191, 70, 8, 7
        },
        
        //hud buttons animation
        
        {
            90, 72, 8, 7,
            98, 72, 8, 8,
            106, 72, 7, 8,
            
            51, 72, 8, 8,
            59, 72, 8, 7,
            67, 72, 8, 8,
            
            75, 72, 8, 8,
            82, 72, 8, 8
        },
        
        //frankensteiner attack animation
        
        {
            97, 80, 16, 3,
            86, 80, 11, 11,
            48, 70, 3, 16,
            
            75, 80, 11, 11
        },
        
        //simmons melee attack
        
        {
            51, 80, 8, 3,
            59, 80, 7, 6,
            66, 80, 3, 8,
            51, 83, 7, 6,
            59, 88, 8, 3,
            
            59, 80, 7, 6,
            66, 80, 3, 8,
            51, 83, 7, 6
        },
        
        //usable elements
        
        {
            9, 72, 8, 8,
            17, 72, 8, 10,
            25, 72, 8, 8,
            17, 72, 8, 10,
            
            32, 72, 8, 8,
            17, 72, 8, 10,
            40, 72, 8, 8,
            17, 72, 8, 10
        },
        
        //empty health bar
        
        {
            29, 80, 19, 9
        },
        
        {
            97, 83, 7, 7,
            104, 83, 7, 7
        },
        
        //green dot health bar 
        
        {
            69, 80, 4, 4,
            69, 84, 4, 4
        },
        //decapitacion
        
        {
            0, 91, 80, 12,
            2, 91, 80, 12,
            5, 91, 80, 12,
        },
        //left finger flame
        
        {
            5, 91, 80, 12,
            2, 91, 80, 12,
            0, 91, 80, 12,
        },
                
        //keyboard debug
        {
            202,53, 8, 8,
            202, 61,  8, 8,
            202, 69, 8, 8,
            202, 77, 8, 8
        },
        
        {
            210,53, 8, 8,
            210, 61,  8, 8,
            210, 69, 8, 8,
            210, 77, 8, 8
        },
        
        {
            218,53, 8, 8,
            218, 61,  8, 8,
            218, 69, 8, 8,
            218, 77, 8, 8
        },
        
        //flamethrower
        
         {
             13, 82, 16, 8
         },
         //zombie1
        {
            242,12,40,48,
            242,8,40,48,
            242,4,40,48,
            242,0,40,48
        },
        
        {
            242,64,40,16
        },
        
         //simon aims right animation
         
         {
             0, 0, 1, 1,
             226, 53, 7, 15,
             226, 69, 16, 16,
             189, 87, 24, 16,
             214, 87, 40, 16,
             113, 87, 40, 16
         },
         //line effect for console
         
         {
             0, 71, 1, 9
         },
         
         {
             102, 92, 8, 11,
             88, 91, 22, 12,
             254, 80, 19, 23,
             
             0, 0, 1, 1
         }
    };
    
    
    /**
     * Guards the in-place scaling of frames, which would compound if it ran twice.
     */
    static boolean initialized = false;
    /**
     * Sheet pixels, one short each, row by row with a stride of width.
     */
    public static short[] image;
    public static int width;
    public static byte ALIGN_TOP_LEFT = 0;
    public static byte ALIGN_CENTER = 1;
    public static byte ALIGN_BOTTOM_CENTER = 2;
    
    
    /**
     * Time each frame stays shown, in the units update receives; shared by all instances.
     */
    public static short FRAME_TIME  = 150;
    /**
     * Countdown to the next frame change. On expiry it resets to FRAME_TIME and drops any
     * overshoot.
     */
    public short currentFrameTime = FRAME_TIME;
    
    /**
     * Int offset into the current row, kept as a multiple of 4, not a frame number: the third
     * frame is offset 8.
     */
    public byte frame = 0;
   
    public boolean visible;
    public byte anchor;
    public byte anim;
    /**
     * Holds one of the ANIM_ constants, which picks the direction and what happens at the row's
     * end.
     */
    public byte state;
    
    /**
     * States 0, 1, 3 and 5 play forward in update; any other value except ANIM_STOPPED plays
     * backward.
     */
    public static final byte ANIM_LOOP              = 0;
    public static final byte ANIM_LOOP_BWD              = 6;
    public static final byte ANIM_PLAY_FWD_STOP_AT_START = 1;
    public static final byte ANIM_PLAY_FWD_STOP_AT_END  = 3;
    public static final byte ANIM_PLAY_BWD              = 4;
    public static final byte ANIM_PLAY_FWD_AND_BACK     = 5;
    public static final byte ANIM_STOPPED               = 2;
    
    /**
     * A new instance starts visible, looping from offset 0 with a full frame time.
     */
    public SimpleAnimation( byte animType , byte align )
    {
        anchor = align;
        anim = animType;
        state = ANIM_LOOP;
        visible = true;
    }
    
    public static void initialize( String name )
    {
        try
        {
            Image img, resizedImage;
            
            // Copies the loaded image onto a new mutable image of the same size, since only
            // mutable images give a Graphics to read pixels through.
            img = Image.createImage(name);
            resizedImage = Image.createImage(img.getWidth(), img.getHeight());
            resizedImage.getGraphics().drawImage(img, 0, 0, 0);
            width = img.getWidth();
            img = null;
            DirectGraphics dg = DirectUtils.getDirectGraphics( resizedImage.getGraphics() );
            image =  new short[resizedImage.getWidth()*resizedImage.getHeight()];
            // Each pixel becomes one short with 4 bits per channel and alpha highest.
            dg.getPixels(image, 0,  resizedImage.getWidth(), 0, 0, resizedImage.getWidth(), resizedImage.getHeight(), 
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            // opaque white pixels become fully transparent
            for( int i=0; i< image.length; ++i )
            {
                // As a signed short, the all-ones value 0xFFFF reads as -1.
                if( image[i] == -1 ) image[i] = 0;
            }
            resizedImage = null;
            dg = null;
        } 
        catch (IOException ex) 
        {
            // On a load failure image keeps its previous value, null on the first call, and the
            // scaling below still runs.
            ex.printStackTrace();
        }
        
        // The sheet reloads on every call, but the frame table is scaled only on the first.
        if( !initialized )
        {
            for( int i=0; i<frames.length; ++i )
                for( int j=0; j<frames[i].length; ++j )
                    frames[i][j] = GameAppState.scaleValue( frames[i][j] );
                
            initialized = true;
        }
    
    }
    
    public void setState( byte state )
    {
        this.state = state;
    }
    
    public void setToStart()
    {
        frame = 0;
    }
    
    public void setToEnd()
    {
        // Offset of the last frame, the length minus one group of four: 12 for a 16-int row.
        frame = (byte)( frames[ anim ].length-4*1 );
    }
    
    
    /**
     * Counts down by time and moves one frame per expiry, so a step longer than FRAME_TIME still
     * moves only one frame. Returns false only on the tick where a pass ends by wrap, stop or
     * reversal, and true otherwise, including while stopped. Example: an ANIM_LOOP row of 16 ints
     * steps 0, 4, 8, 12, then 16 wraps to 0 and returns false.
     */
    public boolean update( int time )
    {
        if( state == ANIM_STOPPED )
            return true;
        
        currentFrameTime -= time;
        
        if (currentFrameTime <= 0 ) {
            currentFrameTime = FRAME_TIME;
            
            //PLAYING FORWARD
            
            if ( state == ANIM_LOOP || state == ANIM_PLAY_FWD_STOP_AT_START ||
                    state == ANIM_PLAY_FWD_STOP_AT_END || ANIM_PLAY_FWD_AND_BACK == state ) {
                frame += 4*1;
                
                if ( frame >= frames[ anim ].length ) {
                    if ( state == ANIM_LOOP )
                        frame = 0;
                    else if ( state == ANIM_PLAY_FWD_STOP_AT_START ) {
                        // Rewinds to the first frame before stopping.
                        frame = 0;
                        state = ANIM_STOPPED;
                    }
                    else if ( state == ANIM_PLAY_FWD_STOP_AT_END )
                    {
                        // Steps back from the overshoot so the last frame stays shown.
                        frame-= 4*1;
                        state = ANIM_STOPPED;
                    }
                    else if ( state == ANIM_PLAY_FWD_AND_BACK )
                    {
                        // Turns around on the last frame, and ANIM_PLAY_BWD then runs back and
                        // stops. A 12-int row shows 0, 4, 8, holds 8 one more tick, then 4, 0, and
                        // stops one tick after reaching 0.
                        frame-= 4*1;
                        state = ANIM_PLAY_BWD;
                    }
                    return false;
                }
            }
            else { //PLAYING BACK
                frame -= 4*1;
                // Stepping past frame 0 ends the pass. A 16-int row cycles 12, 8, 4, 0, then 12
                // again.
                if ( frame < 0 ) {
                    // Offset 0 has already been shown, so this clamps and stops.
                    if ( state == ANIM_PLAY_BWD ) {
                        frame = 0;
                        state = ANIM_STOPPED;
                    }
                    else if ( state == ANIM_LOOP_BWD )
                    {
                        // Restarts from the last frame of the row.
                        setToEnd();
                    }
                    return false;
                }
            }
        }
        return true;
    }
    
    public void setAnimation( byte anim , byte anchor )
    {
        // Changes row and restarts from the first frame with a full timer. state is kept, so a
        // stopped animation stays stopped.
        this.anim = anim;
        this.anchor = anchor;
        frame=0;
        currentFrameTime = FRAME_TIME;
    }
    
    public void paint( Graphics g , int x , int y , int transform )
    {
        if( !visible )
            return;
        
        // When the row index equals 5, the value of ANIM_PLAY_FWD_AND_BACK, the frame is centred
        // on the camera-relative position without scaling. Frames whose source x is 0 also move
        // right 4 and down 5.
        if (anim == ANIM_PLAY_FWD_AND_BACK) {
            
                if (frames[anim][frame] == 0) {
                    UtilGraphics.drawRegionRGB( g, image , width , frames[anim][frame], frames[anim][frame+1], frames[anim][frame+2], frames[anim][frame+3], transform,
                         x - GameAppState.cameraX - (frames[anim][frame+2]>>1)+4,
                         y - GameAppState.cameraY - (frames[anim][frame+3]>>1)+5 );
                }
                else {
                    UtilGraphics.drawRegionRGB( g, image , width , frames[anim][frame], frames[anim][frame+1], frames[anim][frame+2], frames[anim][frame+3], transform,
                         x - GameAppState.cameraX - (frames[anim][frame+2]>>1),
                         y - GameAppState.cameraY - (frames[anim][frame+3]>>1) );
                }
                return;
        }
        
        // The other paths subtract the camera and the anchor offset first, then scale the whole
        // position. Bottom-centre puts x at the frame's horizontal middle and y at its bottom
        // edge.
        if ( anchor == ALIGN_BOTTOM_CENTER )
        {
            UtilGraphics.drawRegionRGB( g, image , width , frames[anim][frame], frames[anim][frame+1], frames[anim][frame+2], frames[anim][frame+3], transform,
                    GameAppState.scaleValue(x - GameAppState.cameraX - (frames[anim][frame+2]>>1)),
                    GameAppState.scaleValue(y - GameAppState.cameraY - frames[anim][frame+3]) );
        }
        else if ( anchor == ALIGN_CENTER )
        {
            UtilGraphics.drawRegionRGB( g, image , width , frames[anim][frame], frames[anim][frame+1], frames[anim][frame+2], frames[anim][frame+3], transform,
                    GameAppState.scaleValue(x - GameAppState.cameraX - (frames[anim][frame+2]>>1)),
                    GameAppState.scaleValue(y - GameAppState.cameraY - (frames[anim][frame+3]>>1)) );
        }
        else
        {
            // Top-left, and any other anchor value, puts the frame's corner at the scaled
            // camera-relative point.
            UtilGraphics.drawRegionRGB( g, image , width , frames[anim][frame], frames[anim][frame+1], frames[anim][frame+2], frames[anim][frame+3], transform,
                    GameAppState.scaleValue( x - GameAppState.cameraX),
                    GameAppState.scaleValue( y - GameAppState.cameraY) ); 
        }
    }
    
    public static void paintFrame( Graphics g , int sx , int sy , int sw , int sh , int transform , int x , int y , int anchor )
    {
        // Draws the given sheet rectangle at screen position x, y as passed, with no camera offset
        // or scaling.
        UtilGraphics.drawRegionRGB(g, image , width , sx, sy, sw, sh, transform, x, y );
    }
    
    public void Serialize( DataOutputStream out )
    {
        try 
        {
            // Writes frame, timer, anchor, row and state in this order; visible is not saved, and
            // DeSerialize reads the same order.
            out.writeByte( frame );
            out.writeShort(  currentFrameTime );
            out.writeByte(  anchor );
            out.writeByte(  anim );
            out.writeByte(  state );
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        }
    }
    
    public void DeSerialize( DataInputStream in )
    {
        try
        {
            // Reads the same fields in the order Serialize writes them; any other layout misaligns
            // every field after the first mismatch.
            frame = in.readByte();
            currentFrameTime = in.readShort();
            anchor = in.readByte();
            anim = in.readByte();
            state = in.readByte();
        }
        catch( IOException ex )
        {
            ex.printStackTrace();
        }
    }
}
