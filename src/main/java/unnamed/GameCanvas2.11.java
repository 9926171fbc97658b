package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {
	protected int phase;
	protected int timer;
	
	GameController controller;
	
	public static int levelIndex;
	public static int bonusScore;
	public byte[][] levelData;
	public Sprite[] sprites;
	public int difficulty;
	public String[] imageNames;
	public int[] stats;
	public int bonus;
	private int tickCount = 0;
	
	public Image barFrameImage;
	public Image digitImage;
	public Image backgroundImage;
	public Image overlayImage;
	public Image effectImage;
	public Image backgroundImage2;
	public Image cursorImage;		//积分中间的小星星
	
	boolean caretOn;
	boolean paused;
	int lifeCount;		//用来计时
	int finalScore;		//结束积分
	int heroX;
	int heroY;
	int heroSpeed;
	int charIndex;		//玩家字母索引
	int charDelay;
	byte mode;
	
	byte difficulty2;		//输入名称的当前位置
	byte[] saveBuffer;
	int[] highScores;
	int[] scratchInts;
	byte selected;
	boolean gameOver;
	
	String message;
	Image imageSplash;
	Image hintImage;
	Image errorImage;
	private Image imageBuffer;
	private int frameCounter;
	private int bulletCount;
	private int cameraX;
	private int cameraY;
	private int hashC;
	private int cachedWidth;
	private int cachedHeight;
	private int bufferLength;
	private static int debugEnabled;
	private static int seedA = 1760009450;
	private static int hashSeedB = -531976851;
	private static int checkA = -531976851;
	private static int hashSeedD = 19526;
	private static int constD = -1312988850;
	private static int constE = -745015639;
	private static int constF = -270746416;
	private static int constG = -136150828;
	private static int constH = -270746416;
	private static int checkB = -140614749;
	private static String[] keyTable;
	
	public void applyPhase(){
		if (phase == timer)
			return;
		
		switch (phase) {
		case 46:
			loadResources();
			initHud();
			break;
		case 47:
			resetLevel();
			break;
		case 48:
			initPlay();
			break;
		case 49:
			initLevel2();
			break;
		case 50:
			initRace();
			break;
		case 51:
			resetLevel2();
			break;
		case 52:
			resetTitle();
			break;
		case 53:
			initBoard();
			break;
		case 54:
			startNewGame();
			break;
		case 55:
			initLevelOne();
			break;
		case 56:
			initLevelTwo();
			break;
		case 57:
			try {
				initLevel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 58:
			resetGame();
			break;
		case 59:
			enterRound();
			break;
		case 60:
			resetAdvanced();
			break;
		case 61:
			startLevel();
			break;
		case 62:
			initGame();
			break;
		case 42:
			enterGameOver();
			break;
		}

		timer = phase;
	}
	
	public void exitPhase() {
		switch (timer) {
		case 46:
			prepareLevel();
			break;
		case 47:
			updateGame4();
			break;
		case 48:
			updateWorld();
			break;
		case 49:
			updateLevel();
			break;
		case 50:
			updatePlaying();
			break;
		case 51:
			updateGameplay();
			break;
		case 52:
			updateGame5();
			break;
		case 53:
			tick();
			break;
		case 54:
			reset();
			break;
		case 55:
			updateGame();
			break;
		case 56:
			onHit();
			break;
		case 57:
			updateGame2();
			break;
		case 58:
			updateTimers();
			break;
		case 59:
			updateRound();
			break;
		case 60:
			updateGame3();
			break;
		case 61:
			updateRound2();
			break;
		case 62:
			updateEnemies();
			break;
		case 42:
			updateGameOver();
			break;
		}

	}

	public void paint(Graphics graphics){
		if (debugEnabled < 1) {
			if(tickCount<20){
				keyTable[tickCount] = decodeString(keyTable[tickCount]);
				tickCount++;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(0x00ffffff);
			if(this.imageBuffer != null){
				graphics.drawImage(this.imageBuffer, this.getWidth()/2, this.getHeight()/2, 3);
				
			}
			
		} else {
			
			switch (timer) {
			case 42:
				drawGameOverScreen(graphics);
				break;
			case 46:
				drawHud(graphics);
				break;
			case 47:
				paintLevel(graphics);
				break;
			case 48:
				paintPlay(graphics);
				break;
			case 49:
				paintLevel2(graphics);
				break;
			case 50:
				paintRace(graphics);
				break;
			case 51:
				paintGameplay(graphics);
				break;
			case 52:
				paintTitle(graphics);
				break;
			case 53:
				paintBoard(graphics);
				break;
			case 54:
				paintNewGame(graphics);
				break;
			case 55:
				paintLevelOne(graphics);
				break;
			case 56:
				paintLevelTwo(graphics);
				break;
			case 57:
				paintStage(graphics);
				break;
			case 58:
				paintTimers(graphics);
				break;
			case 59:
				paintRound(graphics);
				break;
			case 60:
				paintAdvanced(graphics);
				break;
			case 61:
				paintRound2(graphics);
				break;
			case 62:
				paintEnemies(graphics);
				break;
			}
		}

	}

	public void keyPressed(int key) {
		switch (timer) {
		case 42:
			handleKey3(key);
			break;
		case 46:
			upgradeSlot(key);
			break;
		case 47:
			handleKey(key);
			break;
		case 48:
			handleKey2(key);
			break;
		case 49:
			handleKey4(key);
			break;
		case 50:
			handleKeyPress(key);
			break;
		case 51:
			handleGameplayKey(key);
			break;
		case 52:
			handleTitleKeyPress(key);
			break;
		case 53:
			handleBoardKey(key);
			break;
		case 54:
			handleNewGameKey(key);
			break;
		case 55:
			handleLevelOneKey(key);
			break;
		case 56:
			handleLevelTwoKey(key);
			break;
		case 57:
			handleCommand(key);
			break;
		case 58:
			handleTimerKey(key);
			break;
		case 59:
			processKey(key);
			break;
		case 60:
			handleAdvancedKey(key);
			break;
		case 61:
			handleMove(key);
			break;
		case 62:
			handleNameKey(key);
			break;
		}
	}

	public void keyReleased(int key) {
		switch (timer) {
		case 42:
			unusedKey(key);
			break;
		case 47:
			releaseLevelKey(key);
			break;
		case 48:
			releasePlayKey(key);
			break;
		case 49:
			releaseLevel2Key(key);
			break;
		case 50:
			handleKeyRelease2(key);
			break;
		case 51:
			handleTitleKeyRelease(key);
			break;
		case 52:
			handleKeyHeld(key);
			break;
		case 53:
			releaseBoardKey(key);
			break;
		case 54:
			onKeyIdle(key);
			break;
		case 55:
			onKeyExtra(key);
			break;
		case 56:
			releaseLevelTwoKey(key);
			break;
		case 57:
			releaseStageKey(key);
			break;
		case 58:
			handleKeyRelease(key);
			break;
		case 59:
			handleKeyHold(key);
			break;
		case 60:
			onKeyReleased(key);
			break;
		case 61:
			onKeyHold(key);
			break;
		case 62:
			ignoreKey(key);
			break;
	
		}
	}
	
	private void ignoreKey(int key){
		
	}
	
	private void handleNameKey(int key){
		switch (key) {
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
			return;
			
		case 10:
			controller.menuItem = 1;
			GameController.screenId = -4;
			return;

		default:
			 
			if(checkCollisions(key - 48)){
				stats[0] +=  60+difficulty*20;
				stats[5] = 4;
				if(stats[0]>1000){
					stats[0] = 1000;
				}
				sprites[0].setAction(8);
		     }else{
		        	
		    	stats[4] = 0;
		    	stats[3] = 3;
		    	stats[0] -= 50;
		    	sprites[0].setAction(9);

		     }
			break;
		}
		
		
	}
	
	private void enterGameOver(){
		saveBuffer = new byte[5];
     	highScores = new int[5];
		scratchInts = new int[5];
		paused = false;
		if(controller.needsRestart){
			controller.needsRestart = false;
			GameController.sound.stop2();
			GameController.sound.reset();
		}
		if(controller.volume>0){
			if(!controller.needsRestart){
				controller.needsRestart = true;
				GameController.sound.select(2);
				GameController.sound.seek(0L);
				GameController.sound.play(-1);		
			}
		}
		
		charDelay = 50;
		
		lifeCount = -80;
		heroX = 0;
		heroSpeed = GameUtil.random(3) + 1;
		heroY = 0;
    	backgroundImage2 =GameController.imageLoader.loadImage(GameStrings.languageCodes[GameController.selectedIndex] +"_"+"gameover");
    	if(bonusScore==0){
    		effectImage = GameController.imageLoader.loadImage("defen_bigxing");
    		cursorImage  = GameController.imageLoader.loadImage("defen_smallxing");
    	}else{
    		effectImage = GameController.imageLoader.loadImage("defen_bigxing2");
    		cursorImage  = GameController.imageLoader.loadImage("defen_smallxing2");
    	}
    	imageSplash = GameController.imageLoader.loadImage("menubg9");
    	hintImage = GameController.imageLoader.loadImage("menubg7");
    	errorImage = GameController.imageLoader.loadImage("texiao10");
    	message = (GameController.playerName.length()>1)?GameController.playerName.substring(0, GameController.playerName.length()-1):"";
     	difficulty2 = (byte) (1+message.length());
     	if(GameController.playerName.length() > 0){
     		charIndex =  GameController.playerName.charAt(GameController.playerName.length()-1) - 'A';
     	}
	}
	
	private void updateGameOver(){
		
    	if(heroY < 30){		
    		heroY++;
    		
    	}else if(heroY > 39 && heroY < 180){		//过场动画结束，将积分从0跑到最终结果
    		heroY++;
			lifeCount += 8;
    		if(heroY > 54){
    			if(finalScore>1000){
    				heroX += 237-6;
    				finalScore -= 237-6;
    			}else if(finalScore >= 37-6){
    				heroX += 37-6;
    				finalScore -= 37-6;
    			}else{
    				heroX += finalScore;
    				finalScore = 0;
    			}
    		}
			
    	}else if(heroY == 200 || heroY == 300 || heroY == 400){
    		lifeCount += 8;
    	}else{
    		if(heroY < 38){
    			heroY = 44;
    		}else if(heroY > 190){
    			lifeCount += 8;
    			heroY ++;
    		}else if(heroY > 179){
    			lifeCount += 8;
    		}		
    	}
	    	
    	if(mode > 0){
    		mode--;
    	}
    	if(lifeCount > 20000){
    		lifeCount = 1040;
    	}
    	if(gameOver){

   		 selected ++;		
   		 if(selected > 2){
   			 gameOver = false;
   			 }
   		}else{

    			selected --;
    			if(selected < -2){
    				gameOver = true;
    			}
    		}

		}
	
	private void drawGameOverBackground(Graphics g,int dir,int dir2){
		int top = 100;
		g.setColor(0x00ffffff&10476030);
		g.fillRect(-dir, 0, 240, 320);
		g.drawImage(imageSplash, -dir, 0, 0x14);
		g.drawImage(hintImage, -dir, 270, 0x14);
		
		g.setColor(0x00ffffff);	
		g.fillRect(-dir, top-5, 240, 5);
		g.fillRect(-dir, top+120, 240,5);
		g.setColor(0x00ffffff&1554941);
		g.fillRect(-dir, top, 240, 120);
		
		g.setColor(0x00ffffff);
		g.fillRoundRect(80-dir, top-15, 80, 24, 20, 20);
		g.setColor(0x00ffffff&14085366);
		g.fillRoundRect(82-dir, top-13, 76, 20, 20, 20);
		
		g.setColor(0x00ffffff&16773686);	
		g.fillRect(-dir, top + 30, 240, 70);
		g.setClip(-dir, top+30, 240, 70);
		controller.drawArcSegments(g, -30-dir, top, 300, 130, 16758326,0x14,8, 17*dir2);

	
	
		g.fillArc(96-dir, top+41, 48, 48, 0, 360);
		g.setColor(0x00ffffff&16773686);
		g.fillArc(100-dir, top+45, 40, 40, 0, 360);
		g.setColor(0x00ffffff);
		g.fillArc(104-dir, top+49, 32, 32, 0, 360);

	
		for(int i=0;i<3;i++){
		
			int[] xArray = {6,99,192};
		
		
				g.setClip(0, 0, 240, 320);
				g.setColor(0x00ffffff&16758326);
				g.fillArc(xArray[i] - dir, top + 103, 42, 42, 0, 360);

				g.setColor(0x00ffffff&16773686);
				g.fillArc(xArray[i] + 3 - dir, top + 106, 36, 36, 0, 360);

				g.setClip(xArray[i] - dir + 13, top + 105, 16, 16);
				g.drawImage(cursorImage, xArray[i] - dir + 13-16*(2-i), top + 105, 0);
				
				int  digitWidth = (new StringBuffer()).append(GameController.scores[levelIndex + 15][i]).append("").toString().length() * 4;
				drawClipped(g, digitImage, xArray[i] - dir + 21 + digitWidth, top + 124, GameController.scores[levelIndex + 15][i], 8, 11, false);
			
		}
						
		drawClipped(g, overlayImage, 120 + (new StringBuffer()).append(heroX).append("").toString().length() * 6 - dir, top - 10, heroX, 12, 15, false);

		int x = 108;
		int y = top + 46;
		
		AnimationLoader.clipIntersect(g,x - dir, y,24 , 38 ,AnimationLoader.clipBounds[0],AnimationLoader.clipBounds[1],AnimationLoader.clipBounds[2],AnimationLoader.clipBounds[3]);
		if(mode > 0){
			
		}else{


			if(rankOf(levelIndex, heroX) == -1){
				g.drawImage(effectImage,x - 4*72 - dir,y,0);
			}else{
				g.drawImage(effectImage,x - (rankOf(levelIndex, heroX) * 4 + GameController.tick % 8/2) * 24,y,0);	
			
				for(int i = 0;i<rankOf(levelIndex, heroX)+3;i++){
					if(saveBuffer[i]<1){
						if(GameUtil.random(100)<30){
							saveBuffer[i] = 10;
							highScores[i] = x-8+GameUtil.random(24);
							scratchInts[i] = y-8+GameUtil.random(38);
						}
					}else{
					
						if(saveBuffer[i] == 9){
						
							AnimationLoader.clipToBounds(g, highScores[i], scratchInts[i],16,16);
							g.drawImage(errorImage, highScores[i] - 16, scratchInts[i], 0);
							saveBuffer[i]--;
						}else if(saveBuffer[i] == 10 || saveBuffer[i] == 8){
							AnimationLoader.clipToBounds(g, highScores[i], scratchInts[i],16,16);
							g.drawImage(errorImage, highScores[i], scratchInts[i], 0);
							saveBuffer[i]--;
						}else{
							
							saveBuffer[i]--;
						}
					}					
				}
				if(rankOf(levelIndex, heroX) == 2){
					g.setClip(0, 0, 240, 320);

					for (int i = 0; i < controller.particles.length; i++) {
						if ((controller.particles[i] != null)&& controller.updateParticles(controller.particles[i])){
							controller.particles[i] = (int[][]) null;
						}
					}

					if ((GameController.tick % 7 == 0)&& GameUtil.random(100) < 60) {
						controller.spawnParticles(-1,20,GameUtil.random(240) ,-50,24 , 24, 80);
					}

					for (int i = 0; i < controller.particles.length; i++) {
						int[] colorBuffer = { 16721046, 681673, 1684480 };

						if (controller.particles[i] != null) {
							
							controller.drawParticles(g, controller.particles[i], colorBuffer[GameUtil.random(3)],-1,5,false);
						}
					}
				
				}
				
			}			

		}
	
	}
	
	private void drawGameOverScreen(Graphics g){
		int top = 100;
		
		
		
		if(heroY < 9){

			drawPanel(g,levelIndex);
			//盖章		
			
			g.setClip((240 - backgroundImage2.getWidth())/2 - (8-heroY)*25, 150,backgroundImage2.getWidth() , backgroundImage2.getHeight()/2);
			g.drawImage(backgroundImage2, (240 - backgroundImage2.getWidth())/2 - (8-heroY)*25, 150, 0x14);
			
			g.setClip((240 - backgroundImage2.getWidth())/2 + (8-heroY)*25, 150 + backgroundImage2.getHeight() / 2, backgroundImage2.getWidth(),backgroundImage2.getHeight()/2);
			g.drawImage(backgroundImage2, (240 - backgroundImage2.getWidth())/2 + (8-heroY)*25, 150, 0x14);
			
		}else if(heroY < 22){
			
			drawPanel(g,levelIndex);
			g.setClip((240 - backgroundImage2.getWidth())/2,150,backgroundImage2.getWidth() , backgroundImage2.getHeight());
			g.drawImage(backgroundImage2,(240 - backgroundImage2.getWidth())/2, 150, 0x14);
		
		}else if(heroY < 30){
			
			drawPanel(g,levelIndex);
			//盖章
			
			g.setClip((240 - backgroundImage2.getWidth())/2,150,backgroundImage2.getWidth() , backgroundImage2.getHeight());
			g.drawImage(backgroundImage2,(240 - backgroundImage2.getWidth())/2, 150, 0x14);
			
			g.setClip(0, 0, 240, 320);
			drawGameOverBackground(g, 240 * (29 - heroY) / 6,0);
		
		}		
		
		if(heroY > 44){
			int dir2 = GameController.tick;
			drawGameOverBackground(g, 0, dir2);		
			
			AnimationLoader.setClipBounds(0, 0, 240, 320);		
			AnimationLoader.clipToBounds(g, 0, 0, 240, 320);

			if(heroY >= 293 && heroY <=300){
				
				GameUtil.drawFrame(g, 10, top + 20, 220, 80, heroY-293, 7, heroSpeed);
				g.setColor(0x00ffffff);
				int x = 100;
				int y = 68;
				
				GameController.fontSmall.drawString(g, GameStrings.enterNameText, 120, top+40, 0x11);
				GameController.fontLarge.drawText(g,(new StringBuffer()).append("").append(message.substring(0,difficulty2-1)).toString(), x, top +  y, 0x00ffffff&0x00000000);
				
				
				g.setColor(0x00ffffff&3702218);
				if(GameController.tick%2 == 0){
					g.drawLine(x + TextBox.textWidth(message.substring(0, difficulty2-1)),top+ y+TextBox.lineHeight(), x + TextBox.textWidth(message.substring(0,difficulty2-1)) + TextBox.textWidth((new StringBuffer()).append("").append(GameStrings.alphabetLetters[charIndex]).toString()),top+ y+TextBox.lineHeight());					
				}
				
				g.setColor(0x00ffffff&16765205);
				GameController.fontLarge.drawText(g,(new StringBuffer()).append("").append(GameStrings.alphabetLetters[charIndex]).toString(), x + TextBox.textWidth(message.substring(0, difficulty2-1)),top +  y, 0x00ffffff&0x00000000);
				
				if(difficulty2-1 < message.length()){
					GameController.fontLarge.drawText(g,(new StringBuffer()).append("").append(message.substring(difficulty2)).toString(), x + TextBox.textWidth(message.substring(0, difficulty2-1)) + TextBox.textWidth((new StringBuffer()).append("").append(GameStrings.alphabetLetters[charIndex]).toString()),top +  y, 0x00ffffff&0x00000000);
				}
				
				GameUtil.drawIcon(g,controller.icon1 ,2);
				
				
			}else if(heroY == 400){

				GameUtil.drawFrame(g, 10, top + 20, 220, 100, 7, 7, heroSpeed);
				g.setColor(0x00ffffff&3702218);
				
				GameController.fontLarge.drawText(g,(new StringBuffer()).append("").append(message).toString(), 240/2, top + 37-5, 0x11);
				
				g.drawLine(75 + 45 - message.length() * GameController.fontLarge.charWidth / 2,top + 27+TextBox.lineHeight(), 75 + 45 + message.length() * GameController.fontLarge.charWidth / 2,top + 27+TextBox.lineHeight());
				
				
				byte topOffset = 0;
				byte bottomOffset = 0;
				controller.drawArrow(g,80 ,top + 59 + (caretOn?0:30), 1, true);
				g.setClip(0, 0, 240, 320);
				
				if(caretOn){
					topOffset = selected;
				}else{
					bottomOffset = selected;
				}
				
				GameController.fontLarge.drawString(g, GameStrings.confirmText, 240/2, top +  59 + topOffset, 0x11);				
				GameController.fontLarge.drawString(g, GameStrings.cancelText, 240/2, top + 79 + 10 + bottomOffset, 0x11);
				
				GameUtil.drawIcon(g,controller.icon1 ,2);				
				
			}else if(heroY >= 190){
				
				GameUtil.drawFrame(g, 10, top + 20, 220, 100, heroY-193, 7, heroSpeed);
				
				GameController.fontSmall.drawString(g, GameStrings.continueText, 240/2, top + 30, 0x11);
				
				g.setColor(0x00ffffff&5350911);
				
				byte topOffset = 0;
				byte bottomOffset = 0;
				
				if(heroY-193 == 7){
						
					controller.drawArrow(g,240/2-(caretOn?GameStrings.playAgainText.length():GameStrings.mapText.length()) * GameController.fontLarge.charWidth / 2 - 15 - 40,top + 59 + (caretOn?0:30), 1, true);
					
					g.setClip(0, 0, 240, 320);
					
					if(caretOn){
						topOffset = selected;
					}else{						
						bottomOffset = selected;
					}
				
				}				
				GameController.fontLarge.drawString(g, GameStrings.playAgainText, 240/2, top + 59 + topOffset, 0x11);		
				GameController.fontLarge.drawString(g, GameStrings.mapText, 240/2, top +  89+ bottomOffset, 0x11);
				
			}
		
		}	
		
		
   		if(heroY >53)
        	
			GameUtil.drawIcon(g,controller.icon1 ,1);
	}
	
		
	private String insertChar(String s, char c, int i) {
		String s1 = "";
		String s2 = "";
		try {
			if (i != 0)
				s1 = s.substring(0, i);
			s2 = s.substring(i + 1);
		} catch (Exception exception) {
		}
		return (new StringBuffer()).append(s1).append(c).append(s2).toString();
		}

}
