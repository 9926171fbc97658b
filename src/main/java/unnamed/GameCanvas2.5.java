package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable
{

	GameController controller;

	protected int phase, timer;

	public int difficulty, bonus;
	
	public Image barCapImage, barFrameImage, backgroundImage, overlayImage;

	public static int bonusScore;

	public Sprite[] sprites;

	public Effect[] effects;

	byte effectCount, spriteCount;

	public Image[] images;

	public int[] stats;

	public int[][] spawnTable;

	int finalScore, charIndex, charDelay;

	private int cameraX, cameraY, hashC, cachedWidth, cachedHeight, bufferLength;

	private static int debugEnabled;

	public void resolveCollisions(int sprite, int[] collisionIds, int scrollY)
	{
		// stats[8] is assumed airborne (1) until a landing below clears it; prevFlag keeps last
		// frame's value so the action only changes on a transition.
		int prevFlag = stats[8];
		stats[8] = 1;

		// Only downward movement can land the sprite, so when it is not falling stats[8] stays 1.
		if (scrollY <= 0) return;

		if (sprites[0].action != 16 && prevFlag == 1)
			sprites[0].setAction(16);

		for (int i = 0; i < sprites.length; i++)
		{
			// Don't check collision with ongoing sprite

			if (i == sprite) continue;

			for (int k = 0; k < collisionIds.length; k++)
				if (sprites[i].spriteId == collisionIds[k] && sprites[i].state > 0)
				{

					int[] temp1 = sprites[sprite].computeBounds(50);
					int[] temp2 = sprites[i].computeBounds(50);

					if (GameUtil.overlaps(temp1, temp2) > 0)
					{
						// Re-tests the bounds with this frame's fall undone. Overlapping now but
						// not before the fall means the sprite came down from above; side or
						// underneath contacts are ignored.
						temp1[1] -= scrollY;

						if (GameUtil.overlaps(temp1, temp2) <= 0)
						{

							// Snaps the sprite to one less than the other sprite's bounds value at
							// index 1, so it rests on the other sprite.
							sprites[sprite].offsetY = temp2[1] - 1;

							sprites[sprite].direction = sprites[i].direction;

							// Landing on a type 36 marks both sprites with flags 1; updatePlaying
							// turns these into 8 once the player leaves.
							if (sprites[i].spriteId == 36)
							{
								sprites[sprite].flags = 1;
								sprites[i].flags = 1;
							} else
								sprites[sprite].flags = sprites[i].flags;

							stats[0] = 0;

							stats[8] = 0;

							if (prevFlag == 1) sprites[0].setAction(2);
						}
					}
				}
		}

	}

	private void spawnPlatforms(int x, int moving, int subSection, int extraWidth)
	{

		int temp = 0;

		// One strip is ten slots 28 px apart (x to x + 252), 280 px in all. The end slots are
		// always placed; only slots 1 to 8 can be gaps.
		placeBall(-1, 43, 2, 2, x, 300, 9, stats[5], 0, 0, 60);

		for (int i = 1; i < 9; i++)
		{
			// A slot is skipped while the roll exceeds extraWidth, but never more than `moving`
			// times in a row. After that a run is forced.
			if (GameUtil.random(100) > extraWidth && temp < moving)
			{
				temp++;
				continue;
			} else
			{

				temp = 0;

				for (int j = 0; j < subSection; j++)
				{
					if (j + i >= 9) break;
					placeBall(-1, 43, 2, 2, x + 28 * i + j * 28, 300, 9, stats[5], 0, 0, 60);
				}

				// Jumps past the run just placed. With subSection 2 and i = 3, slots 3 and 4 are
				// filled and the loop resumes at 5.
				i += subSection - 1;
			}
		}
		placeBall(-1, 43, 2, 2, x + 252, 300, 9, stats[5], 0, 0, 60);
	}

	private void updatePlaying()
	{
		// If player fell down

		if (sprites[0].state == 0)
		{
			finalScore = stats[2];

			if (bonusScore == 0) controller.insertScore(3, stats[2]);

			phase = 42;
		}

		if (difficulty <= 2)
		{
			// Difficulty 1 to 2 drops a type 36 every 65 ticks, 3 to 4 every 90, and 5 none.
			if (GameController.tick % 65 == 0)
				placeBall(-1, 36, 2, 6, -20, 210, 7, 2, 0, 0, 60);
		} else if (difficulty <= 4)
		{
			if (GameController.tick % 90 == 0)
				placeBall(-1, 36, 2, 6, -20, 210, 7, 2, 0, 0, 60);
		}

		int[] ids = {36, 43};

		// Conveyor movement
		
		stats[6] -= stats[5];

		// 240 + 28 is width of conveyor
		if (stats[6] < 268)
		{
			// Strips are 280 px wide, so advancing the cursor by 280 keeps the next strip flush
			// against this one.
			spawnPlatforms(stats[6], stats[7], stats[11], stats[9]);

			stats[6] += 280;
		}

		updateSprites();

		// Player Horizontal movements

		if (stats[8] == 0 && stats[10] != 0)
		{
			sprites[0].offsetX += stats[10];

			sprites[0].direction = 0;
		}

		moveSprites(true);

		if (sprites[0].direction == 0)
		{

			for (int i = 1; i < sprites.length; i++)
				if (sprites[i].state != 0 && sprites[i].spriteId == 36 && sprites[i].flags == 1)
					sprites[i].flags = 8;

			// The fall is applied before resolveCollisions, which relies on stats[0] to undo it
			// when it tests for a landing.
			sprites[0].offsetY += stats[0];

			resolveCollisions(0, ids, stats[0]);

			// Gravity
			if (stats[0] < 20) stats[0] += 5;

			if (stats[8] != 0) sprites[0].offsetX += stats[1];

			// Below 310 the player is pinned, given direction 100 and action 17, and the side
			// clamps below no longer apply.
			if (sprites[0].offsetY > 310)
			{
				sprites[0].direction = 100;

				sprites[0].setAction(17);

				sprites[0].offsetY = 310;
			}
		}

		// stats[4] runs 0, 4, ..., 72 and then wraps to 0. It drives the energy bar.
		stats[4] += 4;

		if (stats[4] > 72) stats[4] = 0;

		for (int i = 1; i < sprites.length; i++)
		{
			if (sprites[i].direction == 8 && sprites[i].flags < 20) sprites[i].flags += 3;
		}

		// When player is not flying
		if (sprites[0].action != 17)
		{
			if (sprites[0].offsetX < 10)
			{
				sprites[0].offsetX = 10;

				sprites[0].direction = 0;
			} else if (sprites[0].offsetX > 230)
			{
				sprites[0].offsetX = 230;

				sprites[0].direction = 0;

				// Reset horizontal velocity

				stats[1] = 0;
			}
		}

		// At difficulty 5 the counter rises 6 per frame, so it passes 1000 after about 167 frames.
		// Each pass lowers difficulty by one and loads that level's strip gap parameters.
		stats[3] += difficulty + 1;

		stats[2] += 2;

		if (stats[3] > 1000)
		{
			if (difficulty > 1)
			{
				difficulty--;
				switch (difficulty)
				{
					case 1:
						// stats[7] is the most gaps in a row, stats[9] the roll threshold, and
						// stats[11] the run length. These feed spawnPlatforms.
						stats[7] = 4;
						stats[9] = 10;
						stats[11] = 1;
						break;

					case 2:
						stats[7] = 3;
						stats[9] = 25;
						stats[11] = 2;
						break;

					case 3:
						stats[7] = 2;
						stats[9] = 10;
						stats[11] = 1;
						break;

					case 4:
						stats[7] = 2;
						stats[9] = 30;
						stats[11] = 2;
						break;

					default:
						break;
				}
				stats[3] = 0;

				spawnEffect((6 - difficulty) * 10, sprites[0].offsetX, sprites[0].offsetY - 40, 1, 9);
			} else stats[3] = 1000;
		}
	}

	private void paintScene2(Graphics handle)
	{
		handle.drawImage(images[0], 0, 320, 36);

		if (stats[12] > -30) stats[12] -= 8;
		else
		{
			// The object is respawned off to the right and slides in 8 px per frame. It is drawn
			// only once its x is below 270.
			stats[12] = 480 + GameUtil.random(240);
			stats[13] = 253;
		}
		if (stats[12] < 270)
		{
			handle.setClip(stats[12], stats[13] - images[1].getHeight(), 28, images[1].getHeight());
			handle.drawImage(images[1], stats[12] - 28 * ((GameController.tick % 9) / 1), stats[13], 36);
		}
		// Type 43 platforms are drawn first so every other sprite, the player included, appears
		// over them.
		for (int i = 1; i < spriteCount; i++)
		{
			if (sprites[i].state != 0 && sprites[i].spriteId == 43) sprites[i].draw(handle, 0, 0);
		}
		for (int i = 0; i < spriteCount; i++)
		{
			if (sprites[i].state != 0 && sprites[i].spriteId != 43) sprites[i].draw(handle, 0, 0);
		}
		// Undoes the clip set for the animated strip.
		handle.setClip(0, 0, 240, 320);
		if (stats[8] == 0)
		{
			// Draw energy bar

			int left = sprites[0].offsetX - 18, top = sprites[0].offsetY - 56;

			// 204 + 36 = 240 keeps the whole bar on screen.
			if (left < 0) left = 0;

			if (left > 204) left = 204;

			handle.setColor(0);

			handle.drawRect(left, top, 36, 6);

			// Width for bars

			int barW = stats[4] < 36 ? stats[4] : 36 - (stats[4] - 36);

			handle.setColor(0xFFD500);

			handle.fillRect(left + 1, top + 1, barW < 12 ? barW : 12, 4);

			if (barW > 12)
			{
				handle.setColor(0xFF9900);
				handle.fillRect(left + 1 + 12, top + 1, barW - 12 < 12 ? barW - 12 : 12, 4);
			}

			if (barW > 24)
			{
				handle.setColor(0xFF5500);
				handle.fillRect(left + 1 + 24, top + 1, barW - 24 < 12 ? barW - 24 : 12, 4);
			}
		}
		for (int i = 0; i < effectCount; i++)
		{
			if (effects[i].state != 0) effects[i].draw(handle, 0, 0);
		}
		if (GameController.tick % 2 == 0) drawHud(handle, 0, 0, 240, stats[3] / 10, stats[2], true);
		else drawHud(handle, 0, 0, 240, stats[3] / 10, stats[2], false);

		if (GameController.screenId == -5 && phase == 50) GameUtil.drawOverlay(handle, controller.icon1, 3);
	}

	private void handleKeyPress(int keyCode)
	{
		switch (keyCode)
		{
			case 4:
			case Canvas.KEY_NUM4:
				// Steering only works while standing (stats[8] == 0).
				if (stats[8] == 0)
				{
					stats[10] = -4;
					if (sprites[0].action != 7) sprites[0].setAction(7);
				}
				break;
			case 6:
			case Canvas.KEY_NUM6:
				if (stats[8] == 0)
				{
					stats[10] = 4;
					if (sprites[0].action != 6) sprites[0].setAction(6);
				}
				break;
			case 2:
			case 5:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM5:
				if (stats[8] == 0)
				{
					sprites[0].setAction(14);
				}
				break;
			case 10:
				controller.menuItem = 1;

				GameController.screenId = -4;
				break;
			default:
				break;
		}
	}

	void handleKeyRelease2(int keyCode)
	{

		switch (keyCode)
		{
			case 4:
			case 6:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM6:
				stats[10] = 0;
				// Only a walking action is cancelled, so a release does not override other
				// actions.
				if (sprites[0].action == 7 || sprites[0].action == 6) sprites[0].setAction(2);
				break;
			default:
				break;
		}
	}

	private void resetLevel2()
	{
		// Kill all sprites

		for (int i = 0; i < sprites.length; i++)
			sprites[i].state = 0;

		// Reset Variables

		resetState();

		// Vertical velocity

		stats[0] = 0;

		// Horizontal velocity

		stats[1] = -8;

		stats[2] = 0; // Score

		stats[3] = 1000; // Timer
		stats[4] = 0;

		stats[5] = 0;

		stats[6] = 0;

		// Both branches choose difficulty 5. A nonzero bonusScore is reduced to 1.
		if (bonusScore == 0) difficulty = 5;
		else
		{
			difficulty = 5;
			bonusScore = 1;
		}

		placeBall(0, 29, 2, 6, 25, 170, 0, 10, 0, 0, 0);
	}

	private void advanceLevel()
	{

		// The reward grows as difficulty drops: 10 points at 5 and 50 at 1.
		stats[2] += (6 - difficulty) * 10;

		spawnEffect((6 - difficulty) * 10, sprites[0].offsetX, sprites[0].offsetY - 40, 2, 9);

		sprites[0].setAction(20);

		int temp = 0;

		// At most one step per call. The thresholds come from GameData.scoreLimits[4], index 3
		// down to 0, and are compared with score plus bonusScore.
		switch (difficulty)
		{
			case 5:
				if (stats[2] + bonusScore > GameData.scoreLimits[4][3])
				{
					difficulty = 4;

					temp = 1;
				}
				break;
			case 4:
				if (stats[2] + bonusScore > GameData.scoreLimits[4][2])
				{
					difficulty = 3;

					temp = 1;
				}
				break;
			case 3:
				if (stats[2] + bonusScore > GameData.scoreLimits[4][1])
				{
					difficulty = 2;

					temp = 1;
				}
				break;
			case 2:
				if (stats[2] + bonusScore > GameData.scoreLimits[4][0])
				{
					difficulty = 1;

					temp = 1;
				}
				break;
			default:
				break;
		}
		if (temp != 0)
		{
			spawnEffect(0, sprites[0].offsetX, sprites[0].offsetY - 10, 1, 16);
		}

		stats[3] += 65; // Player earns time
		if (stats[3] > 1000) stats[3] = 1000;
	}

	private void applyPenalty()
	{
		// Starts 20 frames of blinking; paintWorld hides the player on even ticks while stats[4] >
		// 0.
		stats[4] = 20;

		// The loss is 150 at difficulty 5 and 310 at difficulty 1.
		stats[3] -= 150 + (5 - difficulty) * 40; // Reduce time
	}

	private void updateGameplay()
	{
		int x, y;

		int[] collisionIds;

		// Timer
		if (stats[6] > 0) stats[6]--;

		if (GameController.tick % 7 == 0)
		{
			// Try up to five positions until one is free
			for (int i = 0; i < 5; i++)
			{
				// Blocks

				short spriteType = (short) spawnTable[0][GameUtil.random(spawnTable[0].length)];

				int temp4 = 0;

				// The special item has a 200 frame cooldown. Once it is ready, each attempt has a
				// small chance to use it, with a 60/40 split between variant 1 and variant 2.
				if (stats[6] <= 0 && GameUtil.random(100) <= 3)
				{
					int chance = 0;

					if (GameUtil.random(100) < 60) chance = 1;
					else chance = 2;

					stats[6] = 200;

					x = placeBall(-1, spriteType, 2, 6, 240 + GameUtil.random(100) + 20, GameUtil.random(270) + 50, 9, 10, 0, 0, chance);
				} else
				{
					x = placeBall(-1, spriteType, 2, 6, 240 + GameUtil.random(100) + 20, GameUtil.random(270) + 50, 9, 10, 0, 0, 0);
				}

				if (x > -1)
				{
					collisionIds = new int[]{spriteType};

					// If a new block overlaps one of its own type, it is discarded and the next
					// attempt runs. The loop stops on the first clean spawn or when placeBall
					// finds no slot (-1).
					y = findCollidingSprite(x, sprites, collisionIds);

					if (y > -1)
					{
						sprites[x].state = 0;
						continue;
					}
					break;
				} else break;
			}
		}

		// Baddies
		if (difficulty != 5)
		{
			if (GameController.tick % (5 + difficulty * 10) == 0)
			{
				for (int i = 0; i < 5; i++)
				{
					short spriteType;

					int temp3 = 0;

					int temp1;

					// At difficulty 4 the threshold is 100, so only spawnTable[1][0] appears.
					if (GameUtil.random(100) < 60 + difficulty * 10)
					{
						spriteType = (short) spawnTable[1][0];
						temp1 = 6;
					} else
					{
						spriteType = (short) spawnTable[1][1];
						temp1 = 13;
					}
					x = placeBall(-1, spriteType, 2, 6, 240 + GameUtil.random(100) + 40, GameUtil.random(10) * 30 + 50, 9, temp1, 0, 0, 9);

					// Place items

					if (x > -1)
					{

						collisionIds = new int[]{spriteType};

						y = findCollidingSprite(x, sprites, collisionIds);

						if (y > -1)
						{
							sprites[x].state = 0;
							continue;
						}
						break;
					} else break;
				}
			}
			if (GameController.tick % (20 + difficulty * 10) == 0)
			{
				for (int i = 0; i < 3; i++)
				{
					short spriteType;

					int temp3 = 0;

					int temp1;

					if (GameUtil.random(100) < 60 + difficulty * 10)
					{
						spriteType = (short) spawnTable[1][0];
						temp1 = 6;
					} else
					{
						spriteType = (short) spawnTable[1][1];
						temp1 = 13;
					}
					// These spawn only on the top or bottom row, at y 48 or 328.
					x = placeBall(-1, spriteType, 2, 6, 240 + GameUtil.random(100) + 40, GameUtil.random(2) * 280 + 48, 9, temp1, 0, 0, 9);

					// Place items

					if (x > -1)
					{

						collisionIds = new int[]{spriteType};

						y = findCollidingSprite(x, sprites, collisionIds);

						if (y > -1)
						{
							sprites[x].state = 0;
							continue;
						}
						break;
					} else break;
				}
			}
		}

		updateSprites();

		moveSprites(true);

		// stats[0] is the thrust held from the key handlers. Velocity eases by 1 per frame toward
		// -flags while held and toward +flags otherwise.
		if (stats[0] != 0)
		{
			if (stats[1] > -sprites[0].flags) stats[1]--;
		} else if (stats[1] < sprites[0].flags) stats[1]++;

		if (stats[4] > 0) stats[4]--;

		if (stats[5] > 0) stats[5]--;

		sprites[0].offsetY += stats[1];

		if (sprites[0].offsetY < 40)
		{
			sprites[0].offsetY = 40;
			stats[1] = 0;
		} else if (sprites[0].offsetY > 312)
		{
			sprites[0].offsetY = 312;
			stats[1] = 0;
		}

		handleCollision(0);

		if (stats[3] <= 0)
		{
			finalScore = stats[2];

			if (bonusScore == 0) controller.insertScore(4, stats[2]);

			sprites[0].setAction(12);

			phase = 42;
		} else stats[3] -= 4;

		// Conveyor Movement

		if (stats[7] < 252000) stats[7]++;
		else stats[7] = 1;
	}

	private void paintWorld(Graphics handle)
	{
		// The +2 tiles cover the gap left by the scroll offset.
		for (int i = 0; i < (240 / images[0].getWidth()) + 2; i++)
			handle.drawImage(images[0], 0 + i * images[0].getWidth() - stats[7] % images[0].getWidth(), 0, 0);

		handle.drawImage(images[2], -(stats[7] % (images[2].getWidth() / 3)) * 3, 320, 36);

		handle.drawImage(images[2], -(stats[7] % (images[2].getWidth() / 3)) * 3 + images[2].getWidth(), 320, 36);

		for (int i = 1; i < spriteCount; i++)
		{
			if (sprites[i].state != 0)
			{
				sprites[i].draw(handle, 0, 0);

				if (sprites[i].layer != 0)
				{

					ScreenClip.clip(handle, sprites[i].offsetX + 8, sprites[i].offsetY - 12, 32, 24);

					handle.drawImage(images[3], sprites[i].offsetX + 8 - 32 * (sprites[i].layer - 1), sprites[i].offsetY - 12, 0);
				}
			}
		}
		// Blinking is suppressed at phase 42 so the player stays visible at the end.
		if (!(stats[4] > 0 && (GameController.tick % 2 == 0)) || phase == 42) sprites[0].draw(handle, 0, 0);

		if (stats[5] > 30)
		{
			handle.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
			handle.drawImage(images[4], sprites[0].offsetX - ((GameController.tick % 3) * 62) - 31, sprites[0].offsetY - 30, 0);
		} else if (stats[5] > 2)
		{
			if ((GameController.tick % 4) / 2 == 0)
			{
				handle.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
				handle.drawImage(images[4], sprites[0].offsetX - (((GameController.tick % 12) / 4) * 62) - 31, sprites[0].offsetY - 30, 0);
			}
		} else
		{
			if (stats[5] > 0)
			{
				handle.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
				handle.drawImage(images[4], sprites[0].offsetX - ((5 - stats[4]) * 62) - 31, sprites[0].offsetY - 30, 0);
			}
		}
		// The countdown digit appears only below 400 (stats[3] / 40 < 10).
		if ((stats[3] / 40) < 10)
			drawNumber(handle, barCapImage, sprites[0].offsetX + 5, sprites[0].offsetY - 40, stats[3] / 40, 10, 12, false);
		for (int i = 0; i < effectCount; i++)
			if (effects[i].state != 0) effects[i].draw(handle, 0, 0);

		if (GameController.tick % 2 == 0) drawHud(handle, 0, 0, 240, stats[3] / 10, stats[2], true);
		else drawHud(handle, 0, 0, 240, stats[3] / 10, stats[2], false);

		if (GameController.screenId == -5 && phase == 51) GameUtil.drawOverlay(handle, controller.icon1, 3);

	}

	private void handleTitleKeyPress(int keyCode)
	{
		switch (keyCode)
		{
			case 2:
			case 5:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM5:
				stats[0] = 1;
				break;

			case 10:
				controller.menuItem = 1;
				GameController.screenId = -4;
				break;
			default:
				break;
		}
	}

	void handleTitleKeyRelease(int keyCode)
	{

		switch (keyCode)
		{
			case 2:
			case 5:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM5:
				stats[0] = 0;
				break;

			default:
				break;
		}
	}

	private void resetTitle()
	{
		// Kill all sprites

		for (int i = 0; i < sprites.length; i++)
			sprites[i].state = 0;

		// Reset Variables

		resetState();

		stats[0] = -1;

		stats[1] = 0;

		stats[2] = 0; // Score

		stats[3] = 1000; // Timer

		stats[4] = 0 + 20 * 12;

		stats[5] = 0;

		stats[6] = -50; // Item Placement timer

		stats[7] = 0;

		stats[8] = -1;

		stats[9] = 0;

		stats[10] = 10;

		stats[11] = 4;

		if (bonusScore == 0) difficulty = 5;
		else
		{
			difficulty = 3;

			stats[11] = 4;

			stats[10] = 30 - (difficulty * 4);
		}
	}

	private int randomDigits(int no)
	{
		String t1 = "";
		for (int i = 0; i < no; i++)
			t1 = new StringBuffer().append(t1).append(GameUtil.random(9) + 1).toString();
		return Integer.parseInt(t1);
	}

	private void spawnEnemies(int size)
	{

		int direction, position;

		// Nine digits (at most 999999999) still fit in an int for randomDigits.
		if (size > 9) size = 9;

		for (int i = 0; i < 5; i++)
		{
			direction = GameUtil.random(2); // Left, Right
			position = 0;
			position = randomDigits(size);

			// Direction 0 enters from x = -30 and direction 1 from x = 270.
			position = placeBall(-1, 36, 2, 6 + direction, direction * 300 - 30, GameUtil.random(250) + 50, 7 + direction * 2, 3, 0, 30, position);

			if (position > -1)
			{
				// Check alignment
				for (int j = 0; j < sprites.length; j++)
				{
					// A new enemy is dropped if it is within 30 px vertically of a live sprite
					// (state > 1), or if its layer starts with the same digit.
					if (sprites[j].state > 1 && j != position)
					{
						if (Math.abs(sprites[j].offsetY - sprites[position].offsetY) < 30)
						{
							sprites[position].state = 0;
							break;
						} else
						{
							// First digits are compared
							if (Integer.parseInt(new StringBuffer().append("").append(sprites[position].layer).toString()
									.substring(0, 1)) == Integer.parseInt(new StringBuffer().append("").append(sprites[j].layer).toString().substring(0, 1)))
							{
								sprites[position].state = 0;
								break;
							}

						}
					}
				}
				if (sprites[position].state != 0)
				{
					stats[1]++; // Loaded baddies

					stats[10]--;
					// Only the first accepted enemy is kept per call. stats[1] counts those loaded
					// and stats[10] counts those remaining.
					return;
				}
			} else break;
		}
	}
}
