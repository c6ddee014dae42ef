/*
 * Loads one level's boundary paths and its section and wave spawn tables from two streams, then
 * answers movement queries and drives enemy spawning and level progress once per frame. The
 * constructor reads paths from streamA and the start position, spawn points and sections from
 * streamB, then closes both. findBlockPoint and findEdgePoint read topPaths and bottomPaths to
 * clamp a position or pick an exit point. tick moves the waveIndex and spawnIndex cursors of the
 * current section and advances section when its waves are done. release nulls most arrays, so the
 * path and spawn methods must not run after it.
 */
package engine.world;

import java.io.DataInputStream;

import app.GameCanvas;
import framework.MusicPlayer;

public final class WorldData
{
	//#region Variables

	//Map data
	public TileLayer client;
	/**
	 * Read as a signed byte; pathTypes, topPaths and bottomPaths all have this length, and index i
	 * describes one path.
	 */
	public int pathCount;

	/**
	 * findBlockPoint handles type 1 and types 0, 3, 4 and 5; findEdgePoint treats types 1 and 2
	 * specially.
	 */
	public byte[] pathTypes;
	/**
	 * In findBlockPoint the top path bounds y from above and the bottom path bounds it from below;
	 * moves[i] holds the path index reached across segment i.
	 */
	public PathData[] topPaths;
	public PathData[] bottomPaths;

	/**
	 * Spawn tables are indexed [section][wave][spawn]; in tick an x of -1 or -2 means just off the
	 * left or right of the camera.
	 */
	public short[][][] spawnX;
	public short[][][] spawnY;
	public byte[][][] spawnTypes;
	public byte[][][] spawnVariants;
	public byte[][][] spawnFlags;
	/**
	 * waveSizes[section][wave] is the spawn count of that wave; waveIndex and spawnIndex are the
	 * per-section cursors tick advances.
	 */
	public byte[][] waveSizes;
	public byte[] waveIndex;
	public byte[] spawnIndex;

	public byte sectionCount;
	/**
	 * Current section, starting at 0 and raised only by tick.
	 */
	public byte section;

	public short[] boundsLeft;
	public short[] boundsRight;
	public short[] boundsTop;
	public short[] boundsBottom;
	public byte[] waveCounts;
	public byte[] sectionHints;

	public short startX;
	public short startY;

	public short startZ;
	
	/**
	 * spawnPointLevels is searched by indexOfLevel, and spawnPointData holds five raw bytes per
	 * point in stream order.
	 */
	public byte[] spawnPointLevels;
	public byte[][] spawnPointData;
	public byte[] spawnPointTypes;

	public boolean advanceLocked;

	//#endregion

	//#region Constructors

	public WorldData(TileLayer tileData, DataInputStream streamA, DataInputStream streamB)
	{
		// Any read failure, including end of stream, is printed below and leaves the fields partly
		// filled and the streams open.
		try
		{
			//Load tile data
			client = tileData;

			//Load path data
			pathCount = streamA.readByte();

			// A negative count byte makes these allocations throw, which the catch below absorbs.
			pathTypes = new byte[pathCount];
			topPaths = new PathData[pathCount];
			bottomPaths = new PathData[pathCount];

			// For each path the stream holds a type byte, then the top PathData, then the bottom
			// one, each reading its own bytes from streamA.
			for (int i = 0; i < pathCount; i++)
			{
				pathTypes[i] = streamA.readByte();
				topPaths[i] = new PathData(streamA);
				bottomPaths[i] = new PathData(streamA);
			}

			//Load spawn points
			startX = streamB.readShort();
			startY = streamB.readShort();
			startZ = streamB.readByte();

			// streamB starts with start x and y as shorts and z as a byte, then this count of
			// spawn point records.
			byte numLevelSpawnPoints = streamB.readByte();

			spawnPointLevels = new byte[numLevelSpawnPoints];
			spawnPointTypes = new byte[numLevelSpawnPoints];
			spawnPointData =	new byte[numLevelSpawnPoints][5];

			// Each record is seven bytes: level, type and five data bytes.
			for (int i = 0; i < numLevelSpawnPoints; i++)
			{
				spawnPointLevels[i] = streamB.readByte();
				spawnPointTypes[i] = streamB.readByte();
				spawnPointData[i][0] = streamB.readByte();
				spawnPointData[i][1] = streamB.readByte();
				spawnPointData[i][2] = streamB.readByte();
				spawnPointData[i][3] = streamB.readByte();
				spawnPointData[i][4] = streamB.readByte();
			}

			// Then come the section count and, per section, its bounds, hint byte, wave count and
			// waves.
			sectionCount = streamB.readByte();

			spawnX = new short[sectionCount][][];
			spawnY = new short[sectionCount][][];

			spawnTypes = new byte[sectionCount][][];
			spawnVariants = new byte[sectionCount][][];
			spawnFlags = new byte[sectionCount][][];
			waveSizes = new byte[sectionCount][];
			waveIndex =	new byte[sectionCount];
			spawnIndex =	new byte[sectionCount];

			boundsLeft = new short[sectionCount];
			boundsRight = new short[sectionCount];
			boundsTop = new short[sectionCount];
			boundsBottom = new short[sectionCount];

			waveCounts = new byte[sectionCount];
			sectionHints = new byte[sectionCount];

			for (int i = 0; i < sectionCount; i++)
			{
				// Stream order is left, top, right, bottom, which differs from the field order.
				boundsLeft[i] =  streamB.readShort();
				boundsTop[i] =  streamB.readShort();
				boundsRight[i] =	streamB.readShort();
				boundsBottom[i] =	streamB.readShort();

				sectionHints[i] = streamB.readByte();
				waveCounts[i] = streamB.readByte();

				spawnX[i] = new short[waveCounts[i]][];
				spawnY[i] = new short[waveCounts[i]][];

				spawnTypes[i] = new byte[waveCounts[i]][];
				spawnVariants[i] = new byte[waveCounts[i]][];
				this.spawnFlags[i] = new byte[waveCounts[i]][];

				waveSizes[i] = new byte[waveCounts[i]];

				for (int ii = 0; ii < waveCounts[i]; ii++)
				{
					// A wave is a size byte followed by 7 bytes per spawn (x short, y short, type,
					// variant, flags), so a wave of 3 takes 22 bytes.
					waveSizes[i][ii] = streamB.readByte();

					int length = waveSizes[i][ii];

					spawnX[i][ii] = new short[length];
					spawnY[i][ii] = new short[length];

					spawnTypes[i][ii] = new byte[length];
					spawnVariants[i][ii] = new byte[length];
					this.spawnFlags[i][ii] = new byte[length];

					for (int iii = 0; iii < waveSizes[i][ii]; iii++)
					{
						spawnX[i][ii][iii] = streamB.readShort();
						spawnY[i][ii][iii] = streamB.readShort();

						spawnTypes[i][ii][iii] = streamB.readByte();
						spawnVariants[i][ii][iii] = streamB.readByte();
						this.spawnFlags[i][ii][iii] = streamB.readByte();
					}
				}

				// Every section starts at its first spawn of its first wave.
				waveIndex[i] = 0;
				spawnIndex[i] = 0;
			}

			section = 0;

			advanceLocked = false;

			// Reached only when every read succeeded.
			streamA.close();
			streamB.close();

			System.gc();
		}

		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//#endregion

	//#region Methods

	public final void release()
	{
		pathTypes = null;

		// Expects the constructor to have allocated every path entry.
		for (int i = 0; i < topPaths.length; i++)
		{
			topPaths[i].clear();
		}

		topPaths = null;

		for (int i = 0; i < bottomPaths.length; i++)
		{
			bottomPaths[i].clear();
		}

		spawnX = null;

		spawnY = null;

		spawnTypes = null;

		spawnVariants = null;

		spawnFlags = null;

		waveSizes = null;

		waveIndex = null;

		spawnIndex = null;

		boundsLeft = null;

		boundsRight = null;

		boundsTop = null;

		boundsBottom = null;

		sectionHints = null;

		waveCounts = null;
	}

	/**
	 * Returns a corrected position when (x, y) falls outside path index's walkable band, or null
	 * when no correction applies; only the paths of type 0, 1, 3, 4 or 5 are checked.
	 */
	public final Point findBlockPoint(int x, int y, int index)
	{
		try
		{
			//special checks for stage 6
			if (GameCanvas.stage == 6)
			{
				// In stage 6, sections 1 and 3 put a wall 16 units right of the first point of
				// path 5 or 19 and snap y to 125; otherwise null, without the checks below.
				if (section == 1)
				{
					int limit = topPaths[5].xs[0] + 16;

					if (x < limit)
						return new Point(limit, 125);
					else
						return null;
				}
				else if (section == 3)
				{
					int limit = topPaths[19].xs[0] + 16;

					if (x < limit)
						return new Point(limit, 125);
					else
						return null;
				}
			}

			// A 15-unit margin at both map edges, where client.width is scaled to logical units;
			// points past it move 17 units inside.
			if (x < 15)
			{
				return new Point (17, y);
			}
			else if ((x + 15) > GameCanvas.scaleToLogical(client.width))
			{
				return new Point (GameCanvas.scaleToLogical(client.width) - 17, y);
			}
			else
			{
				int leftIndex = 0;
				int rightIndex = 0;

				PathData left = topPaths[index];
				PathData right = bottomPaths[index];

				// Type 1 paths only limit x, to the first point and the last point. A moves
				// value of -100 on the end segment marks the returned point with state 3.
				if (pathTypes[index] == 1)
				{
					if (x < left.xs[0])
					{
						Point point = new Point (left.xs[0] + 2, y);

						if (left.moves[0] == -100)
						{
							point.state = 3;
						}

						return point;
					}
					else if (x > left.xs[left.count - 1])
					{
						Point point = new Point (left.xs[left.count - 1] - 2, y);

						// moves[count - 2] belongs to the last segment, since count points make
						// count - 1 segments.
						if (left.moves[left.count - 2] == -100)
						{
							point.state = 3;
						}

						return point;
					}

					return null;
				}
				else if (pathTypes[index] == 0 || pathTypes[index] == 3 || pathTypes[index] == 4 || pathTypes[index] == 5)
				{
					// Picks the first segment whose end x is at least x, or the last segment when
					// x lies past every point: xs {0,40,80} with x 50 gives segment 1.
					for (int i = 1; i < left.count; i++)
					{
						leftIndex = i - 1;

						if (x <= left.xs[i])
						{
							break;
						}
					}

					for (int i = 1; i < right.count; i++)
					{
						rightIndex = i - 1;

						if (x <= right.xs[i])
						{
							break;
						}
					}

					int leftY1 = left.ys[leftIndex];
					int leftY2 = left.ys[leftIndex + 1];

					int rightY1 = right.ys[rightIndex];
					int rightY2 = right.ys[rightIndex + 1];

					// The top edge's lower point (max y) and the bottom edge's upper point (min
					// y); a y between them returns null with no slope test.
					int leftValue = Math.max(leftY1, leftY2);
					int rightValue = Math.min(rightY1, rightY2);

					// x left of a vertical bottom segment moves 2 right and 2 up; the mirror case
					// moves 2 left and 2 down.
					if (x < right.xs[rightIndex] && right.xs[rightIndex] == right.xs[rightIndex + 1])
					{
						x = right.xs[rightIndex] + 2;
						y -= 2;
					}
					else if (x > left.xs[leftIndex + 1] && left.xs[leftIndex + 1] == left.xs[leftIndex])
					{
						x = left.xs[leftIndex + 1] - 2;
						y += 2;
					}
					else
					{
						if (y < leftValue)
						{
							// Flat or vertical top segments push the point 5 units away, which
							// also keeps the slope divisions below from dividing by zero.
							if (left.xs[leftIndex + 1] == left.xs[leftIndex] || left.ys[leftIndex + 1] == left.ys[leftIndex])
							{
								if (left.xs[leftIndex + 1] == left.xs[leftIndex])
								{
									x = left.xs[leftIndex + 1] - 5;
								}

								else
								{
									y = left.ys[leftIndex] + 5;
								}
							}

							else
							{
								// Top edge y at x by linear interpolation: segment (0,100) to
								// (40,60) with x 10 gives 100 + 10 * -40 / 40 = 90.
								int yLevel = left.ys[leftIndex] + (((x - left.xs[leftIndex]) * (left.ys[leftIndex + 1] - left.ys[leftIndex])) / (left.xs[leftIndex + 1] - left.xs[leftIndex]));

								if (y < yLevel)
								{
									int oldX = x;

									// Inverse interpolation finds where the edge reaches y, then
									// moves 10 away from it: with y 80 above, x becomes 20, y
									// becomes 90, and since the old x 10 is smaller, x ends at 30.
									x = left.xs[leftIndex] + ((y - left.ys[leftIndex]) * (left.xs[leftIndex + 1] - left.xs[leftIndex])/ (left.ys[leftIndex + 1] - left.ys[leftIndex]));
									y = yLevel;

									// determine which side of the slope the point is on
									if (oldX > x)
									{
										x -= 10;                    //right side
									}
									else
									{
										x += 10;                    //left side
									}
								}
								else
								{
									return null;
								}
							}
						}
						else
						{
							if (y > rightValue)
							{
								if (right.xs[rightIndex + 1] == right.xs[rightIndex] || right.ys[rightIndex + 1] == right.ys[rightIndex])
								{
									if (right.xs[rightIndex + 1] == right.xs[rightIndex])
									{
										x = right.xs[rightIndex + 1] + 5;
									}

									else
									{
										y = right.ys[rightIndex] - 5;
									}
								}

								else
								{
									// Same interpolation for the bottom edge, where a point below
									// the line (larger y) is pulled back onto it.
									int yLevel = right.ys[rightIndex] + (((x - right.xs[rightIndex]) * (right.ys[rightIndex + 1] - right.ys[rightIndex])) / (right.xs[rightIndex + 1] - right.xs[rightIndex]));

									if (y > yLevel)
									{
										int oldX = x;

										x = right.xs[rightIndex] + ((y - right.ys[rightIndex]) * (right.xs[rightIndex + 1] - right.xs[rightIndex])/ (right.ys[rightIndex + 1] - right.ys[rightIndex]));
										y = yLevel;

										// determine which side of the slope the point is on
										if (oldX > x)
										{
											x -= 10;                    //right side
										}
										else
										{
											x += 10;                    //left side
										}
									}
									else
									{
										return null;
									}
								}
							}
							else
							{
								return null;
							}
						}
					}

					return new Point(x, y);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns a point on path index's boundary leading toward destinationIndex, with state showing
	 * the crossing direction, or null when no segment leads there.
	 */
	public final Point findEdgePoint(int index, int destinationIndex)
	{
		//fixed exit points for stage 7, path 1
		if (GameCanvas.stage == 7 && index == 1)
		{
			if (destinationIndex == 0)
			{
				Point point;

				point = new Point (438, 115);
				point.state = 0;

				return point;
			}
			else if (destinationIndex == 2)
			{
				Point point;

				point = new Point (506, 166);
				point.state = 0;

				return point;
			}
		}

		PathData line = null;
		byte lineIndex = 0;
		int lineSide = 0;

		// The last matching segment wins, and a bottom match overrides a top one.
		for (byte i = 0; i < (topPaths[index].count - 1); i++)
		{
			if (topPaths[index].moves[i] == destinationIndex)
			{
				line = topPaths[index];
				lineIndex = i;
				lineSide = 1;
			}
		}

		for (byte i = 0; i < (bottomPaths[index].count - 1); i++)
		{
			if (bottomPaths[index].moves[i] == destinationIndex)
			{
				line = bottomPaths[index];
				lineIndex = i;
				lineSide = -1;
			}
		}

		// no direct path to the destination, so try the neighbouring path towards it
		if (line == null)
		{
			// With no direct link it looks one path toward the goal: from 5 to 3 it looks for 4.
			int nextDestIndex = index;

			if (index - destinationIndex > 0)
			{
				nextDestIndex--;
			}
			else
			{
				nextDestIndex++;
			}

			for (byte i = 0; i < (topPaths[index].count - 1); i++)
			{
				if (topPaths[index].moves[i] == nextDestIndex)
				{
					line = topPaths[index];
					lineIndex = i;
					lineSide = 1;
				}
			}

			for (byte i = 0; i < (bottomPaths[index].count - 1); i++)
			{
				if (bottomPaths[index].moves[i] == nextDestIndex)
				{
					line = bottomPaths[index];
					lineIndex = i;
					lineSide = -1;
				}
			}
		}

		if (line == null)
		{
			return null;
		}
		else
		{
			int x;
			int y;

			// Type 1 paths use the segment's start point; the first segment forces side -1 and the
			// last forces side 1.
			if (pathTypes[index] == 1 && pathTypes[destinationIndex] != 2)
			{
				// use the line's point itself, choosing the side at either end
				if (lineIndex == 0)
				{
					lineSide = -1;
				}
				else if (lineIndex == (line.xs.length - 2))
				{
					lineSide = 1;
				}

				x = line.xs[lineIndex];
				y = line.ys[lineIndex];
			}
			else
			{
				// find midpoint on line between current and next point
				x = (short) (line.xs[lineIndex] + ((line.xs[lineIndex + 1] - line.xs[lineIndex]) >> 1));
				y = (short) (line.ys[lineIndex] + ((line.ys[lineIndex + 1] - line.ys[lineIndex]) >> 1) - lineSide);
			}

			Point point = new Point(x, y);

			// A negative dataB moves 25 units with state 2 on top or 1 on bottom; otherwise the
			// sign of dataA gives a 5-unit move and its state.
			if (line.dataB[lineIndex] < 0)
			{
				if (lineSide == 1)
				{
					point.x -= 25;
					point.state = 2;
				}
				else
				{
					point.x += 25;
					point.state = 1;
				}
			}
			else if (line.dataA[lineIndex] > 0)
			{
				point.x -= 5;
				point.state = 2;
			}
			else if (line.dataA[lineIndex] < 0)
			{
				point.x += 5;
				point.state = 1;
			}
			else
			{
				// offset from the midpoint depending on the line's side
				if (lineSide == 1)
				{
					point.x += 5;
				}
				else
				{
					point.x -= 5;
				}

				// extra vertical offset when the target path is of type 2
				if (pathTypes[line.moves[lineIndex]] == 2)
				{
					if (lineSide == 1)
					{
						point.y -= 5;
					}
					else
					{
						point.y += 5;
					}
				}
			}

			return point;
		}
	}

	public final void tick()
	{
		try
		{
			// check to see if it is time to spawn more enemies
			if (GameCanvas.actorCount == 2)
			{
				return;
			}

			// player is not in this section yet
			if (section != GameCanvas.player.currentSection || section != GameCanvas.player.targetSection)
			{
				return;
			}

			if (waveIndex[section] < waveCounts[section])
			{
				byte zIndex = waveIndex[section];

				// Spawns until the cap is reached or the wave runs out; any rest waits for later
				// ticks, with spawnIndex keeping the place.
				while (GameCanvas.actorCount < 2 && spawnIndex[section] < waveSizes[section][zIndex])
				{
					int posX = spawnX[section][zIndex][spawnIndex[section]];
					short posY = spawnY[section][zIndex][spawnIndex[section]];

					// spawn at left edge of screen
					if (posX == -1)
					{
						posX = GameCanvas.cameraX - 20;
					}

					// spawn at right edge of screen
					else if (posX == -2)
					{
						// The screen width 176 is scaled to logical units, so the spawn sits 20
						// units past the right edge.
						posX = GameCanvas.cameraX + GameCanvas.scaleToLogical(176) + 20;
					}

					GameCanvas.spawnActor(posX, posY, spawnTypes[section][zIndex][spawnIndex[section]], spawnVariants[section][zIndex][spawnIndex[section]]);

					spawnIndex[section]++;
				}

				// The next wave starts only once all of this wave has spawned and no actors
				// remain.
				if (spawnIndex[section] == waveSizes[section][zIndex] && GameCanvas.actorCount == 0)
				{
					waveIndex[section]++;
					spawnIndex[section] = 0;
				}
			}
			else
			{

				// After the last wave, sections advance except in the final one and in stage 6;
				// stage 4 shows no hint in section 0 but flags midLevelTriggered, and its section
				// 2 never advances here.
				if (section < sectionCount - 1 && GameCanvas.stage != 6)
				{
					if(GameCanvas.stage != 4 || section != 0)
						GameCanvas.showHint(sectionHints[section]);

					if(GameCanvas.stage == 4 && section == 0)
						GameCanvas.midLevelTriggered = true;

					if(GameCanvas.stage == 4 && section == 2)
						return;

					section++;
				}
				// check to see if the level has been won
				else
				{
					// Stage 6 ends only in section 4 with no actors and no pending request;
					// difficulty 1 opens screen 112 and raises maxDifficulty to 2, otherwise the
					// next stage loads.
					if (GameCanvas.stage == 6 && section == 4 && GameCanvas.actorCount == 0 && (GameCanvas.requestedLevel == -1 && GameCanvas.requestedScreen == -1))
					{
						if (GameCanvas.difficulty == 1)
						{
							GameCanvas.requestedScreen = 112;
							GameCanvas.maxDifficulty = 2;
							GameCanvas.firstPlay = false;
							GameCanvas.markStateChanged();
						}
						else
						{
							GameCanvas.requestedLevel = (byte)(GameCanvas.stage + 1);
							GameCanvas.markStateChanged();
						}
					}

					// These stages advance as soon as the last section's waves end; the -1 request
					// checks let this fire only once, and advanceLocked is set and cleared within
					// the same call.
					if ((GameCanvas.stage == 1 || GameCanvas.stage == 2 || GameCanvas.stage == 3 || GameCanvas.stage == 5 || GameCanvas.stage == 7 || GameCanvas.stage == 8) && (GameCanvas.requestedLevel == -1 && GameCanvas.requestedScreen == -1))
					{
						if (!advanceLocked)
						{
							advanceLocked = true;
						}

						if (GameCanvas.stage == 5 && GameCanvas.difficulty == 0)
						{
							GameCanvas.requestedScreen = 112;
							GameCanvas.maxDifficulty = 1;
							GameCanvas.firstPlay = false;
							GameCanvas.markStateChanged();
							advanceLocked = false;
						}
						else
						{
							GameCanvas.requestedLevel = (byte)(GameCanvas.stage + 1);
							GameCanvas.markStateChanged();
							advanceLocked = false;
						}
					}

					// Runs on every tick after stage 9's last section ends, since nothing here
					// changes stage.
					if (GameCanvas.stage == 9)
					{
						MusicPlayer.stop();
						GameCanvas.currentLevelIndex = 8;
					}

					return;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the first spawn point whose level matches, or -1; the stored byte is sign-extended,
	 * so only levels from -128 to 127 can match.
	 */
	public final int indexOfLevel(int level)
	{
		for (int i = 0; i < spawnPointLevels.length; i++)
		{
			if (spawnPointLevels[i] == level)
			{
				return i;
			}
		}

		return -1;
	}

	//#endregion
}
