package engine.world;

public class Point 
{
  /**
   * The int constructor truncates coordinates to short.
   */
  public short x,y;	
  public byte passingType; // jak ma przeskoczyc do nastepnego sektora
  public static final byte WALK=0;
  public static final byte JUMP_LEFT=1;
  public static final byte JUMP_RIGHT=2;
  public static final byte FALL=3;
  public Point()
    {
    	x=y=0;   
     passingType=WALK;	        
    }//public Point()
  public Point(int x_,int y_)
    {
    	x=(short)x_;y=(short)y_;   
     passingType=WALK;	        
    }//public Point(int x_,int y_)
  public Point(Point p1)
   {
   	x=p1.x;y=p1.y;
   	passingType=p1.passingType;
   }//public Point(Point p1) 
  /**
   * Inclusive box test with half-width marginX and half-height marginY.
   */
  public boolean check(Point p1,int marginX,int marginY)
    {
    	if (p1.x<=x+marginX && p1.x>=x-marginX && p1.y<=y+marginY  && p1.y>=y-marginY)
    		return true;
    	else
    		return false;    		    		
    }// public boolean check(Point p1,int marginX,int marginY)
  public boolean check(int x1,int y1)
    {
    	if (x1==x && y1==y)
    		return true;
    	else
    		return false;    		    		
    }// public boolean check(int x1,int y1)
  /**
   * The -1 test runs first and overrides the box. Otherwise it returns 0 inside the inclusive box
   * and 1 outside. With marginY 1, -1 means equal x.
   */
  public byte checkObszar(Point p1,int marginX,int marginY)
    {

    	if ((p1.x+marginY-1<=x&&p1.x-(marginY-1)>=x))
    		return -1; // pion
    	else   	if (p1.x<=x+marginX && p1.x>=x-marginX && p1.y<=y+marginY  && p1.y>=y-marginY)
    		return 0;
    	else
    		return 1;    		    		
    }// public byte checkObszar(Point p1,int marginX,int marginY)  
  public String toString()
   {
  	 return new StringBuffer().append("X ").append(x).append(" Y ").append(y).toString();
   }

}
