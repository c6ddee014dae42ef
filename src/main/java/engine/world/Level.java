/*
 * Loads one level's sectors and enemy data from two streams and answers the game loop's per-frame
 * queries. Each sector is a walkable strip bounded by a top and a bottom SectorEdge. The type of
 * each edge segment names either a neighbouring sector index or a negative edge code.
 * getExitFromSector uses these segments to pick where an actor leaves one sector for another, and
 * checkPoint pushes a position back inside its sector. update spawns the current region's enemy
 * groups in order, advances groups and regions as they are cleared, and drives level-specific
 * scripting and the end-of-level transition through GameAppState.
 */
package engine.world;

import app.GameAppState;

import framework.sound.Music;

import java.io.DataInputStream;

public class Level 
{
	/**
	 * Supplies the level width that checkPoint scales for its right-hand clamp.
	 */
	public TiledLayer tiledLayer;
	/**
	 * Edge codes are negative so they never equal a sector index; edgeType entries also hold
	 * sector indices, and getExitFromSector matches them against those.
	 */
	public static final byte EDGE_TYPE_WALL=-1;
	public static final byte EDGE_TYPE_GAP=-100;
	public static final byte EDGE_TYPE_ELEVATOR_LVL4=-10;
	public static final byte EDGE_TYPE_DOOR1_LVL4=-20;
	public static final byte EDGE_TYPE_DOOR1_LVL7=-21;
	public static final byte EDGE_TYPE_DOOR2_LVL7=-22;
	public static final byte EDGE_TYPE_DOOR3_LVL7=-23;
	public static final byte EDGE_TYPE_DOOR4_LVL7=-24;	
	public static final byte EDGE_TYPE_DOOR_EXIT_LVL4=-25;
	public static final byte EDGE_TYPE_DOOR_EXIT_LVL6=-26;

	/**
	 * checkPoint handles the types differently: PLATFORM is clamped horizontally only; FLOOR, both
	 * floor scroll types and RAMP are clamped against both edges; LADDER and the platform scroll
	 * types get no correction.
	 */
	public static final byte SECTOR_TYPE_FLOOR=0;
	public static final byte SECTOR_TYPE_PLATFORM=1;
	public static final byte SECTOR_TYPE_PLATFORM_SCROLL_LEFT=6;
	public static final byte SECTOR_TYPE_PLATFORM_SCROLL_RIGHT=7;
	public static final byte SECTOR_TYPE_LADDER=2;
	public static final byte SECTOR_TYPE_FLOOR_SCROLL_LEFT=3;
	public static final byte SECTOR_TYPE_FLOOR_SCROLL_RIGHT=4;
	public static final byte SECTOR_TYPE_FLOOR_RAMP=5;
	
	public int sectorNumber;
	/**
	 * sectorType, sectorEdgeTop and sectorEdgeBottom are parallel arrays indexed by sector number,
	 * each of length sectorNumber.
	 */
	public byte sectorType[]; 
	public SectorEdge sectorEdgeTop[]; 
	public SectorEdge sectorEdgeBottom[]; 
	public Region region[];
	/**
	 * currentRegion indexes region and only grows; update acts only while both of the hero's
	 * region coordinates equal it.
	 */
	public byte regionsNumber,currentRegion;
	public short heroStartX,heroStartY,heroStartSector;
		
  private static int levelIndex=-1;
	public EnemyParameters[] params;
	/**
	 * Set once the clear tune has been started so it is not restarted each frame; reset when the
	 * next screen or level is requested.
	 */
	public boolean levelCleared;

	/**
	 * Both streams are read strictly in sequence, so their layouts must match the reads. The
	 * description stream holds a sector count, then for each sector a type byte followed by top
	 * and bottom edge records. The regions stream holds the hero start, the enemy parameter
	 * records and the region records. Any exception is printed and swallowed, which leaves the
	 * later fields at their defaults.
	 */
	public Level(TiledLayer tiledLayer_,DataInputStream disLevelDescription,DataInputStream disRegions)
   {   		
		try
		   {
		   	tiledLayer=tiledLayer_;
		   	// Counts are signed bytes, so at most 127 entries fit. A count byte above 127 reads as
		   	// negative, the array allocation throws, and the catch below takes it.
		   	sectorNumber=disLevelDescription.readByte();
	      sectorType=new byte[sectorNumber];
	      sectorEdgeTop=new SectorEdge[sectorNumber];
	      sectorEdgeBottom=new SectorEdge[sectorNumber];
			for (int i=0;i<sectorNumber;i++)
			   {
				   sectorType[i]=disLevelDescription.readByte();
					 sectorEdgeTop[i]=new SectorEdge(disLevelDescription);
					 sectorEdgeBottom[i]=new SectorEdge(disLevelDescription);				 
			   }
			// Two shorts and a byte give the hero's start position and sector.
			heroStartX=disRegions.readShort(); 
			heroStartY=disRegions.readShort(); 		
			heroStartSector=(short)disRegions.readByte(); 
			byte paramsCount=disRegions.readByte();		
			params=new EnemyParameters[paramsCount];
			// Each enemy parameter record is seven bytes: type, starting life, then five damage
			// values.
			for (int i=0;i<paramsCount;i++)
				{
					params[i]=new EnemyParameters();
					params[i].enemyType=disRegions.readByte();
					params[i].startingLife=disRegions.readByte();
					params[i].damage[0]=disRegions.readByte();
					params[i].damage[1]=disRegions.readByte();
					params[i].damage[2]=disRegions.readByte();
					params[i].damage[3]=disRegions.readByte();
					params[i].damage[4]=disRegions.readByte();
				}
			//---------------- Regiony
			regionsNumber=disRegions.readByte();
			// Each Region reads its own record, so regionsNumber must match the records that
			// follow.
			region=new Region[regionsNumber];
			for (int i=0;i<regionsNumber;i++)
	      	region[i]=new Region(disRegions); 
		  currentRegion=0;		
		  levelCleared=false;
		 }
		 catch (Exception e) 	{       	e.printStackTrace();           }
	
	}//public Level(TiledLayer tiledLayer_,DataInputStream disLevelDescription,DataInputStream disRegions)
	/**
	 * Returns the point an actor in sector from should head for to move toward sector to, with
	 * passingType telling it to walk, jump left or jump right. Returns null when neither to nor
	 * the adjacent sector in its direction is reachable from any edge of from. Some level 8 and
	 * level 5 moves use fixed coordinates. Otherwise the method takes the matching edge segment,
	 * aims at its start or midpoint, and then shifts the point by the segment's nextSectorDelta
	 * values.
	 */
	public Point getExitFromSector(int from,int to)
	    {
	    	Point exitPoint;
	    	// Fixed exits for level 8 sector 1 only; other targets from sector 1 fall through to
	    	// the edge search.
	    	if (GameAppState.levelNumber==8)//level 8
	    	    {
	    	     if (from==1)
	    	    	  {
	    	    	  	if (to==0)
	    	    	  		{
	    	    	  		  exitPoint=new Point(438,115);
	    	    	  		  exitPoint.passingType=Point.WALK;
	    	    	  		  return exitPoint;
	    	    	  		}
	    	    	    if (to==2)
	    	    	  		{
	    	    	  			exitPoint=new Point(506,166);
	    	    	  			exitPoint.passingType=Point.WALK;
	    	    	  			return exitPoint;
	    	    	  		}
	    	    	  }
	    	    }
	      //----------------------------------------------------------- level 5
	  	 if (GameAppState.levelNumber==5 && to>from)// gdy szuka sciezki w dol
	  	  	{
	  	  		// Level 5 moves toward higher sector indices from these sectors use fixed points
	  	  		// and jump directions; other sources continue below.
	  	  		if (from==16)
	  	  			{
	  	  				exitPoint=new Point(1040,169);
	  	  				exitPoint.passingType=Point.JUMP_RIGHT;
	  	  				return exitPoint;
	  	  			} 
	  	  		if (from==18)
	  	  			{
	  	  				exitPoint=new Point(1110,137);
	  	  				exitPoint.passingType=Point.JUMP_RIGHT;
	  	  				return exitPoint;
	  	  			} 
	  	  		if (from==19)
	  	  			{
	  	  				exitPoint=new Point(1215,121);
	  	  				exitPoint.passingType=Point.JUMP_LEFT;
	  	  				return exitPoint;
	  	  			} 
	  	  		if (from==20)
	  	  			{
	  	  				exitPoint=new Point(1175,105);
	  	  				exitPoint.passingType=Point.JUMP_LEFT;
	  	  				return exitPoint;
	  	  			} 
	  	  		if (from==21)
	  	  			{
	  	  				exitPoint=new Point(1130,89);
	  	  				exitPoint.passingType=Point.JUMP_RIGHT;
	  	  				return exitPoint;
	  	  			} 
	  	  	}
	  	 
	  	  // This fixed exit keeps the WALK passing type set by the Point constructor.
	  	  if (GameAppState.levelNumber==5 && 
	  	  		(to==16 || to==18 || to==19) && from==22)
	  	  		{
	  	  			exitPoint=new Point(1000,56);
	  	  			return exitPoint;
	  	  		}
	  	  		
				// n records which edge matched (1 for top, -1 for bottom) and m records the
				// segment index; both steer the adjustments below.
				SectorEdge edge=null;
			  int n=0; // na gorze=1, na dole=-1
			  byte m=0; // numer punktu gdzie wychodzi
			  // Segment i runs from point i to point i+1, so an edge has pointsNumber-1 segments.
			  // The loops don't break: the last matching segment wins, and a bottom match
			  // overrides a top one.
			  for (byte i=0;i<sectorEdgeTop[from].pointsNumber-1;i++)
			  	if (sectorEdgeTop[from].edgeType[i]==to)
			  		{
			  			edge=sectorEdgeTop[from];
			  			m=i;
			  			n=1;
			  		}
			  for (byte i=0;i<sectorEdgeBottom[from].pointsNumber-1;i++)
			  	if (sectorEdgeBottom[from].edgeType[i]==to)
				  	{
				  		edge=sectorEdgeBottom[from];
				  		m=i;
				  		n=-1;
				  	}

			  // With no direct link, the neighbour one index toward the target is tried: from 7 to
			  // 3 tries 6, and from 3 to 7 tries 4. If to equals from, from+1 is tried.
			  if (edge==null)
			  	{
			  		// szukanie sasiedniego sektora w kierunku celu
			  		int sector=from;
			  		if (from-to>0)
			  			sector--;
			  		else
			  			sector++;
	
					  for (byte i=0;i<sectorEdgeTop[from].pointsNumber-1;i++)
					  	if (sectorEdgeTop[from].edgeType[i]==sector)
					  		{
					  			edge=sectorEdgeTop[from];
					  			m=i;
					  			n=1;
					  		}
					  for (byte i=0;i<sectorEdgeBottom[from].pointsNumber-1;i++)
					  	if (sectorEdgeBottom[from].edgeType[i]==sector)
						  	{
						  		edge=sectorEdgeBottom[from];
						  		m=i;
						  		n=-1;
						  	}
			  	}
			  	
				// This is the only general failure path, so callers must handle null.
				if (edge==null)
				  {
						return null;
	}
			int x1=0;
			int y1=0;
			// On a platform the exit is an end point of the segment rather than its middle. The
			// test uses the type of to, not of the neighbour actually found.
			if (sectorType[from]==SECTOR_TYPE_PLATFORM &&    sectorType[to]!=SECTOR_TYPE_LADDER)
			   {

					// The first segment sets n to -1, the last one (index length-2) sets n to 1,
					// and a middle segment keeps the n of the edge that matched.
					if (m==0) 
						n=-1;			
					else
						{			
							if (m==edge.xPoint.length-2) 
								n=1;			
						} 
					   x1=edge.xPoint[m]; y1=edge.yPoint[m];
			   }
			else
			  {
			   // Midpoint of segment m, moved one pixel up for a top edge and one pixel down for a
			   // bottom edge. Segment (100,50)-(140,60) gives (120,54) on a top edge and (120,56)
			   // on a bottom edge.
			   x1=edge.xPoint[m]+ ((edge.xPoint[m+1]-edge.xPoint[m])>>1);
			   y1=edge.yPoint[m]+ ((edge.yPoint[m+1]-edge.yPoint[m])>>1)-n; 
			  }

					      // A negative nextSectorDeltaY gives a 25-pixel offset and a jump.
					      // Otherwise the sign of nextSectorDeltaX picks a 5-pixel offset and a
					      // jump direction. With both deltas zero the point stays WALK, is shifted
					      // 5 pixels, and also moves 5 pixels vertically when the neighbour is a
					      // ladder.
					      exitPoint=new Point(x1,y1);
  /////////////////////////////////////////////////jeśli z góry do dołu
						    if (edge.nextSectorDeltaY[m]<0)
						    	{
						    		
						    		// A top-edge exit moves 25 pixels left and jumps right, and a
						    		// bottom-edge exit does the mirror: x 120 becomes 95 or 145.
						    		if  (n==1) //jesli z góry
						    			{
						    					exitPoint.x-=25;
						    					exitPoint.passingType=Point.JUMP_RIGHT; 
						    			}
						    		else//z dołu
						    			{
						    				exitPoint.x+=25;
						    				exitPoint.passingType=Point.JUMP_LEFT; 
						    			}
						    	}
						else if (edge.nextSectorDeltaX[m]>0)
						      {
						        exitPoint.x-=5;
						    	  exitPoint.passingType=Point.JUMP_RIGHT;
						    	}
						    	else if (edge.nextSectorDeltaX[m]<0)
							    	{
						        	exitPoint.x+=5;
						        	exitPoint.passingType=Point.JUMP_LEFT;
							    	}
							    	else
								    	{
								    		if (n==1)
								    			exitPoint.x+=5;															      	
								    		else
								    			exitPoint.x-=5;
								    		// edgeType[m] is a sector index here because the
								    		// segment matched one, so it can index sectorType.
								    		if (sectorType[edge.edgeType[m]]==SECTOR_TYPE_LADDER)
								    			{
									    			if (n==1)
									    				exitPoint.y-=5; 
									    			else
									    				exitPoint.y+=5;
								    			}
								    	}				 
				
				    			return exitPoint;

	}//public Point getExitFromSector(int from,int to)
	/**
	 * Called once per frame. While enemy groups remain, it spawns the current group and moves to
	 * the next group once that one is finished. After the last group it either advances to the
	 * next region or, in the final region and on level 7, runs the level's ending. Checks on level
	 * and region numbers start animations, music, the lift and the tractor. Exceptions are printed
	 * and swallowed.
	 */
	public void update(int delta)
	 {
		try
		  {
		  	
		  	  if (GameAppState.ileWrogow==2) return; //walczy z duzym bossem
		      // Nothing happens unless both of the hero's region coordinates equal currentRegion.
		      if (currentRegion!=GameAppState.hero.currentRegionX ||
		      		currentRegion!=GameAppState.hero.currentRegionY) return; //nie ten region marnotrawcy
		      		
		      if (GameAppState.levelNumber==2 && currentRegion==3 && GameAppState.heliEnabled) return;//czeka na smierc 1 sadysty
			if (region[currentRegion].currentGroup<region[currentRegion].enemiesGroups)
		  		{
		  			
		  			int group=region[currentRegion].currentGroup;
		  			
						// Each trigger tests for unspawned enemies before the spawn loop below
						// runs in the same call.
						if (GameAppState.levelNumber==1 && currentRegion==6 &&
							  region[currentRegion].enemiesSpawned<region[currentRegion].enemyCount[group])  GameAppState.changeMusic("/sfx/boss_lev1.mid",-1);
							  
						if (GameAppState.levelNumber==1 && currentRegion==3 &&
							  region[currentRegion].enemiesSpawned<region[currentRegion].enemyCount[group])  
							  {
							    if(group==0) GameAppState.animations[0].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_START);
							    if(group==1) GameAppState.animations[1].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_START);
							  }

						if (GameAppState.levelNumber==4 && currentRegion==2 &&
							  region[currentRegion].enemiesSpawned<region[currentRegion].enemyCount[group] &&
							  group==2)  GameAppState.animations[2].setState(SimpleAnimation.ANIM_PLAY_FWD_AND_BACK);
		          	
		          if (GameAppState.levelNumber==5 && currentRegion==4 &&
		              region[currentRegion].enemiesSpawned<region[currentRegion].enemyCount[group])
		                  GameAppState.animations[0].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_START);
		                  
		          
		          // Spawns the rest of the group in one call. The loop stops early only when
		          // tractorEnabled is set or ileWrogow reaches 2; this method itself changes
		          // neither of them inside the loop.
		          while(!GameAppState.tractorEnabled && GameAppState.ileWrogow<2 && region[currentRegion].enemiesSpawned<region[currentRegion].enemyCount[group])
		  			  {
		  			  	int currentEnemy=region[currentRegion].enemiesSpawned;
		  			  	int enemyX=region[currentRegion].enemyStartX[group][currentEnemy];
		  			  	 // The sentinel start X values -1 and -2 mean 20 pixels beyond the left or
		  			  	 // right camera edge: with cameraX 300, -1 gives 280.
		  			  	 if (enemyX==-1)// lewa krawedz ekranu
		  			  	 	enemyX=GameAppState.cameraX-20;
		  			  	 else
		  			  		if (enemyX==-2) enemyX=GameAppState.cameraX+GameAppState.scaleUpValue(GameAppState.SCREEN_WIDTH)+20;// prawa krawedz ekranu
		  			  	GameAppState.addEnemy(enemyX,
		  			  			                 region[currentRegion].enemyStartY[group][currentEnemy],
		  			  			                 region[currentRegion].enemyStartSector[group][currentEnemy],
		  			  			                 0,
		  			  			                 region[currentRegion].enemyType[group][currentEnemy],
		  			  			                 region[currentRegion].enemyWeapon[group][currentEnemy]	);
		  			  	region[currentRegion].enemiesSpawned++;
		  			  }
		  			// A group is finished only when all of its enemies have been spawned and
		  			// ileWrogow is 0. Loose weapons and the hero's weapon are then cleared, and
		  			// the next group starts at index 0.
		  			if (region[currentRegion].enemiesSpawned==region[currentRegion].enemyCount[group] &&
		  					GameAppState.ileWrogow==0)
		  			  {
		  			  	for (int q=0;q<GameAppState.weaponsCount;q++)  // usun bronie walajace sie
		  			  		GameAppState.weapons[q]=null;
		  			  		GameAppState.weaponsCount=0;
		  			  	GameAppState.hero.weapon=null; // usun bron
		  			  	region[currentRegion].currentGroup++;
		  			  	region[currentRegion].enemiesSpawned=0;
		  			  	// Entering group 1 of level 5 region 5 sets tractorEnabled, which also
		  			  	// halts the spawn loop above.
		  			  	if (GameAppState.levelNumber==5 && currentRegion==5 && region[currentRegion].currentGroup==1)
		  			  	  {
		  			  	  	GameAppState.tractorEnabled=true;
		  			  	  	GameAppState.changeMusic("/sfx/steam_machine.mid",-1); 
		  			  	  }
		  			  	  
		  			}
		  		}
		  	  else
		  	    {
		  	    	// All groups are done. Level 7 never takes this branch, so this method never
		  	    	// advances its region; other levels advance until the last region, which goes
		  	    	// to the else.
		  	    	if (currentRegion<regionsNumber-1 && GameAppState.levelNumber!=7)
		                 {
		  	    	   // Level 4 region 0 activates the lift instead of showing the direction
		  	    	   // hand.
		  	    	   if (GameAppState.levelNumber!=4 || currentRegion!=0)
		  	    	   		GameAppState.showHand(region[currentRegion].nextSectorDirection);
		  	    	   if (GameAppState.levelNumber==4 && currentRegion==0)// Pojedynek w windzie koniec
		  			  	   	GameAppState.windaActive=true;		  			  	
		  			  if (GameAppState.levelNumber==4 && currentRegion==2)
		  			  	{
		  			  			GameAppState.animations[2].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_END); 
		  			  	}
		  	    	   // Level 4 region 2 is not advanced here, so every later frame re-enters
		  	    	   // this branch and sets the animation state again.
		  	    	   if (GameAppState.levelNumber!=4 || currentRegion!=2)
		  			  	  currentRegion++;
		                 }
	              else
	  	            {
	  	  	          if (GameAppState.levelNumber==7)
	  	  	          	{
	                      if (currentRegion==1)
	                         GameAppState.animations[6].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_END);
	                      if (currentRegion==3)
	                         GameAppState.animations[8].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_END);
	  	  	          	  // Level 7 ends in region 4 once ileWrogow is 0 and no level or menu
	  	  	          	  // change is pending. The pending checks stop the request from being
	  	  	          	  // issued again on later frames.
	  	  	          	  if (currentRegion==4 && GameAppState.ileWrogow==0
	  	  	          	  		&& GameAppState.levelRequested==-1
	  	  	          	  		&& GameAppState.menuIdRequested==-1)
	  	  	          	  {
	  	  	          	  	 // Difficulty 1 requests menu 112, sets difficultiesPlayed to 2 and
	  	  	          	  	 // clears savedGameExist; any other difficulty requests the next level
	  	  	          	  	 // number.
	  	  	          	  	 if (GameAppState.difficulty==1)
	  	  	          	  	 	{
  	                              	GameAppState.menuIdRequested=112;
  	                              	GameAppState.difficultiesPlayed=2;
  	                              	GameAppState.savedGameExist=false;
  	                              	GameAppState.fadeOutIn();
	  	  	          	  	 	}
	  	  	          	  	 else
	  	  	          	  	{
            											GameAppState.levelRequested=(byte)(GameAppState.levelNumber+1);
            											GameAppState.fadeOutIn();	  	  	          	  	 		           	  	 	
	  	  	          	  	}
	  	  	          	  	
	  	  	          	  }
	  	  	          	}
	  	  	          
	  	  	          // heli2Flying makes this level 2 finish fire once: when the hero passes
	  	  	          // HELI2_X and fp_heli2PosY is not yet HELI2_ENDY.
	  	  	          if (GameAppState.levelNumber==2 && GameAppState.hero.fp_heroX>GameAppState.HELI2_X
	  	  	            	&& GameAppState.fp_heli2PosY!=GameAppState.HELI2_ENDY && !GameAppState.heli2Flying)// heli po wygranej
	  	  	            	{
	  	  	            		GameAppState.heli2Flying=true;
	  	  	            		levelCleared=true;	
																GameAppState.changeMusic("/sfx/clear.mid",1);// odtworz 1 raz		            		
	  	  	            	}
	  	  	          	
	  	  	          // For these levels the final region starts the clear tune once. The level
	  	  	          // then waits until Music reports no music id before making its request, and
	  	  	          // the pending-request checks stop repeat requests.
	  	  	          if ((GameAppState.levelNumber==3 || GameAppState.levelNumber==1
	  	  	          				|| GameAppState.levelNumber==5 || GameAppState.levelNumber==8 
	  	  	          				|| GameAppState.levelNumber==9 || GameAppState.levelNumber==11)
	  	  	          		&& GameAppState.levelRequested==-1 && GameAppState.menuIdRequested==-1)
		  	  	           {
		  	  	           	if (GameAppState.levelNumber==3)	GameAppState.doorOpened=false;// ZAMKNIJ DRZWI
		  	  	           	if (!levelCleared)
			  	  	           	{
																levelCleared=true;	
																GameAppState.changeMusic("/sfx/clear.mid",1);// odtworz 1 raz
																if (GameAppState.levelNumber==8 || GameAppState.levelNumber==11)
																	GameAppState.changeMusic(null,0); // stop music
			  	  	           	}
                   
                 if (Music.getIdOfMusicBeingPlayed()==null)// gdy skonczy grac
		  	  	           	  {
		                       // Level 5 on difficulty 0 requests menu 112 with difficultiesPlayed
		                       // 1 instead of the next level. Both paths reset levelCleared.
		                       if (GameAppState.levelNumber==5 && GameAppState.difficulty==0)// koniec level5 gdzie kara jest screen Trudność
		                         {
			                         GameAppState.menuIdRequested=112;
			                         GameAppState.difficultiesPlayed=1;// latwe już zagrane
			                         GameAppState.savedGameExist=false;
			                         GameAppState.fadeOutIn();
			                         levelCleared=false;
		                         }
		                         else
	                             {
	                         		  	 GameAppState.levelRequested=(byte)(GameAppState.levelNumber+1);
	                         		  	 GameAppState.fadeOutIn();
	                         		  	 levelCleared=false;
	  	  	                    }
	  	  	                  
		  	  	           	  }
		  	  	           }	
		  	  	          if (GameAppState.levelNumber==12)
		  	  	          	{
										GameAppState.changeMusic("/sfx/endgame.mid",-1); 		
										GameAppState.splash=new SplashScreen(new DataInputStream(this.getClass().getResourceAsStream("/level9ending1.splash"))); // napis
		  	  	          	}
			          }

		  	    }// else//nie boss
		  }
		catch (Exception e) 	{     	e.printStackTrace();     }//try		
   }//update   
	/**
	 * Linear search that returns the first record whose enemyType matches, or null if none does.
	 * params must have been loaded by the constructor.
	 */
	public EnemyParameters findEnemyParameters(int enemyType)
     {
     	for (int i=0;i<params.length;i++)
     		if (params[i].enemyType==enemyType)
     				{
     					return params[i];
     				}
   		return null;
     }//public EnemyParameters findEnemyParameters(int enemyType)
	/**
	 * Returns a corrected position when (x,y) lies outside the walkable area of currentSector, or
	 * null when no correction is needed. The checks run in this sequence: level 7 barriers, the
	 * level borders, then platform ends or floor edges. Screen y grows downward, so the top edge
	 * lies above a floor and the bottom edge below it. A caught exception also yields null.
	 */
	public Point checkPoint(int x,int y,int currentSector)
	   {
	 	   try
	 	   	 {
	 	   	 
	 			// In level 7 regions 1 and 3 the only check is a barrier 16 pixels right of the
	 			// first top point of sector 5 or 19. Positions right of that barrier get null
	 			// without any edge checks.
	 			if (GameAppState.levelNumber==7)
	           {
	             if (currentRegion==1) //przed Apaczem w tunelu
	             	{
	             		
	                int xx=sectorEdgeTop[5].xPoint[0]+16;
	            	  if (x<xx) return new Point(xx,125);								             		
	             		return null;
	             	}
	              if (currentRegion==3) //przed samolotem i maszynami
	             	{
	                int xx=sectorEdgeTop[19].xPoint[0]+16;
	            	  if (x<xx) return new Point(xx,125);								             		
	             		return null;
	             	}
	           }
	 			// The borders keep a 15-pixel margin, and the returned point lies 17 pixels inside
	 			// the border with y unchanged.
	 			if (x<15) return new Point(17,y);//lewa krawedz region									    	
	 			if (x+15>GameAppState.scaleUpValue(tiledLayer.layerWidth))   return new Point(GameAppState.scaleUpValue(tiledLayer.layerWidth)-17,y);//prawa krawedz									    	 			
	 			SectorEdge edgeTop=sectorEdgeTop[currentSector];
	 			SectorEdge edgeBottom=sectorEdgeBottom[currentSector];
	 			int x1=0;
	 			int y1=0;
	 			// A platform is clamped to 2 pixels inside its end points, and a GAP at that end
	 			// marks the point FALL. Between the ends any y is accepted.
	 			if (sectorType[currentSector]==SECTOR_TYPE_PLATFORM)
	 				{
	 					if (x<edgeTop.xPoint[0])//lewa krawedz  platformy
	 					  {								             				
	 					  	Point p=new Point(edgeTop.xPoint[0]+2,y);
	 					 		if ( edgeTop.edgeType[0]==EDGE_TYPE_GAP ) p.passingType=Point.FALL; 				 									 					 	
	 					 		return p;
	 					  }
	 					// last is the index of the final segment, whose end point is last+1.
	 					int last=edgeTop.pointsNumber-2;
	 					if (x>edgeTop.xPoint[last+1])//prawa krawedz platformy
	 					  {								             				
	 					 	Point p=new Point(edgeTop.xPoint[last+1]-2,y);
	 					 		if ( edgeTop.edgeType[last]==EDGE_TYPE_GAP) p.passingType=Point.FALL; 									 					 	
     	 				 			return p;								             				  	
	 					  }
	 				
	    				
	 					return null;
	 				}
	 			else
	 				if (sectorType[currentSector]==SECTOR_TYPE_FLOOR 
	 						|| sectorType[currentSector]==SECTOR_TYPE_FLOOR_SCROLL_LEFT
	 						|| sectorType[currentSector]==SECTOR_TYPE_FLOOR_SCROLL_RIGHT
	 						|| sectorType[currentSector]==SECTOR_TYPE_FLOOR_RAMP) 
	 				{
	 				 int i,j;
	          	      // Finds the segment under x on each edge: the first i with x <= xPoint[i]
	          	      // gives segment i-1, and an x past every point keeps the final segment. With
	          	      // points at 0, 50 and 100, x 70 picks segment 1.
	          	      for (i=1;i<edgeTop.pointsNumber;i++)
	          	      	{
	          	      		x1=i-1;  // punkty odcinka gdzie koordynat X
	          					if (x<=edgeTop.xPoint[i]) break;
	          	      	}
	          	      for (j=1;j<edgeBottom.pointsNumber;j++)
	          	      	{
	          	      		y1=j-1;  // punkty odcinka gdzie koordynat X
	          					if (x<=edgeBottom.xPoint[j]) break;
	          	      	}
	          	      // yTop is the lower end of the top segment and yBottom the upper end of the
	          	      // bottom segment, so a y between them needs no slope test.
	          	      int yTop=Math.max(edgeTop.yPoint[x1],edgeTop.yPoint[x1+1]);
	          	      int yBottom=Math.min(edgeBottom.yPoint[y1],edgeBottom.yPoint[y1+1]);
	          	      
	          	      // Vertical segments (both ends at the same X) act as walls. Left of a bottom
	          	      // wall pushes 2 pixels right and 2 up; right of a top wall pushes 2 pixels
	          	      // left and 2 down.
	          	      if (x<edgeBottom.xPoint[y1] && edgeBottom.xPoint[y1]==edgeBottom.xPoint[y1+1])// jesli w lewo kiedy pionowa krawedz
	          	      	{
	                   	  return new Point(edgeBottom.xPoint[y1]+2,y-2); // popchnij w prawo
	          	      	}
	          	      if (x>edgeTop.xPoint[x1+1] && edgeTop.xPoint[x1+1]==edgeTop.xPoint[x1])// jesli w prawo kiedy pionowa krawedz
	          	      	{
	                   	  return new Point(edgeTop.xPoint[x1+1]-2,y+2); // popchnij w lewo
	          	      	}
		          		// Above the lower end of the top segment: a sloped segment is tested
		          		// against the line itself, while a flat or vertical one corrects straight
		          		// away.
		          		if (y<yTop) // gorna powierzchnia
									 	{
									 		if (edgeTop.xPoint[x1+1]!=edgeTop.xPoint[x1] && edgeTop.yPoint[x1+1]!=edgeTop.yPoint[x1])
									 		  {
            		      	// Interpolates the edge height at x. If y is above that height, it
            		      	// finds the x where the edge reaches y and moves it 10 pixels away
            		      	// from the current x. For segment (0,100)-(100,50), x 40 and y 70 give
            		      	// edge height 80 and crossing x 60, so the result is (70,80).
            		      	y1=edgeTop.yPoint[x1]+(x-edgeTop.xPoint[x1])*(edgeTop.yPoint[x1+1]-edgeTop.yPoint[x1])/(edgeTop.xPoint[x1+1]-edgeTop.xPoint[x1]);
            		      	if (y<y1)
            		      		{
            		      			x1=edgeTop.xPoint[x1]+(y-edgeTop.yPoint[x1])*(edgeTop.xPoint[x1+1]-edgeTop.xPoint[x1])/(edgeTop.yPoint[x1+1]-edgeTop.yPoint[x1]);
		  	      								if (x>x1) x1-=10;else x1+=10; // odepchnij od krawedzi
            		      			return new Point(x1,y1);
            		      		}
            		      	return null;
									 		  }
									 		else
									 			{	
									 				// A vertical top segment returns a point 5 pixels
									 				// left of it; a flat one returns a point 5 pixels
									 				// below the edge.
									 				if (edgeTop.xPoint[x1+1]==edgeTop.xPoint[x1])// kiedy pionowa krawedz
									 					return new Point(edgeTop.xPoint[x1+1]-5,y);									 				
									 				else
									 					return new Point(x,edgeTop.yPoint[x1]+5);									 				
									 			}
									  }
				else
				  	{
				 			// A y that is not past the upper end of the bottom segment is inside
				 			// the floor. Otherwise the bottom edge mirrors the top case and pushes
				 			// up and right instead of down and left.
				 			if (y<=yBottom) return null;
              if (edgeBottom.xPoint[y1+1]!=edgeBottom.xPoint[y1] && edgeBottom.yPoint[y1+1]!=edgeBottom.yPoint[y1])
              	{
               		int yy=edgeBottom.yPoint[y1]+(x-edgeBottom.xPoint[y1])*(edgeBottom.yPoint[y1+1]-edgeBottom.yPoint[y1])/(edgeBottom.xPoint[y1+1]-edgeBottom.xPoint[y1]);
               		if (y>yy)
               			{
               				x1=edgeBottom.xPoint[y1]+(y-edgeBottom.yPoint[y1])*(edgeBottom.xPoint[y1+1]-edgeBottom.xPoint[y1])/(edgeBottom.yPoint[y1+1]-edgeBottom.yPoint[y1]);
	  	      						if (x>x1) x1-=10;else x1+=10; // odepchnij od krawedzi
               				return new Point(x1,yy);
               			}
               		return null;
              	}
              else
              	{
              		if (edgeBottom.xPoint[y1+1]==edgeBottom.xPoint[y1])// kiedy pionowa krawedz
                 			return new Point(edgeBottom.xPoint[y1+1]+5,y);									 				
                 	else
                 			return new Point(x,edgeBottom.yPoint[y1]-5);									 				
              	}
          }
				}
				}
				catch (Exception e) 	{       	e.printStackTrace();           }
 			// Reached for ladder and platform scroll sectors, and after a caught exception.
 			return null;     
	   }//public Point checkPoint(int x,int y,int currentSector)   
}
