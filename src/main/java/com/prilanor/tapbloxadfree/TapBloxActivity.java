/*
 * Runs the game's single Android activity: onCreate sets up a fixed 768x1024 drawing space and the
 * Play Games client, loadGameData builds the screens and restores saved state, and the activity
 * then acts as the engine's listener, routing each Update and Draw call to the screen chosen by
 * GameMode. Screen changes go through switchGameMode, which keeps the previous mode in
 * lastGameMode and resets a shared fade color. Update fades that color down, and Draw paints the
 * previous screen over the new one with it until it reaches zero. Scores and sound settings are
 * stored as small XML files in private app storage, and sign-in, leaderboard and achievement calls
 * act only after the client reports a connection.
 */
package com.prilanor.tapbloxadfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.SpriteFont;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Besides the engine callbacks, the activity receives the Play Games client's connection
 * callbacks. mGamesClient stays null when Play services are unavailable, and several methods check
 * for that before using it.
 */
public class TapBloxActivity extends GameActivity implements GameListener,GoogleApiClient.OnConnectionFailedListener,GoogleApiClient.ConnectionCallbacks {

	//Google Game client
	GoogleApiClient mGamesClient = null;
    /**
     * Request code for the sign-in resolution screen; onActivityResult reconnects only for this
     * code.
     */
    static final int RC_RESOLVE = 9001; 
    /**
     * Request code for the leaderboard and achievement screens; onActivityResult does nothing with
     * these results.
     */
    static final int RC_UNUSED = 5001;
    String platform = "android";
    enum EMARKET {
    	EMARKET_AMAZON,
    	EMARKET_TSTORE,
    	EMARKET_ANDROID,
    	EMARKET_APIT,
    	EMARKET_JAPANTAIWAN,
    	EMARKET_MOBIREACH,
    	EMARKET_SAMSUNGAPP
    }
    /**
     * Read once in onCreate to pick the store links and decide whether the rating dialog is set
     * up.
     */
    public EMARKET market =EMARKET.EMARKET_ANDROID; 
    String MoreGamesLink="";
    String TapBloxMarketLink = "market://details?id=com.prilanor.tapbloxadfree";
    String marketQRCodeImage="";
	AlertDialog.Builder BuyDialog;
	String buyDialogMessage,buyDialogRate,buyDialogBuy,buyDialogNo;

	/**
	 * GameMode picks what Update and Draw run each frame; lastGameMode is the screen being faded
	 * out on top of it.
	 */
	public EGMODE GameMode=EGMODE.GMODE_START,lastGameMode=EGMODE.GMODE_START;
	/**
	 * Reset to 0 on every real mode change and counted up only while below 10, so it stops just
	 * past 10 seconds.
	 */
	public float globalScreenTimer=0;
	
	//Graphics
	Texture2D backGround;
	Vector2 screenSize;
	Vector2 blockSize,blockOrigin;
	CRectangle tapFieldPos;
	SpriteFont stdFont;
	
	//Game
	CSplashScreen splashScreen;
	CGameLoopScreen gameLoopScreen;
	CMenuScreen menuScreen;
	CHelpScreen helpScreen;
	CEndScreen endScreen;
	Color defaultSceneColorFadeOut;
	
	/**
	 * Set at the end of loadGameData; onPause and onWindowFocusChanged touch the screens only once
	 * it is true.
	 */
	boolean allGameDataLoaded=false;
	/**
	 * userSignIn marks a sign-in the user asked for, so only that failure opens the resolution
	 * screen; signedIn follows the client's connection callbacks.
	 */
	boolean userSignIn=false,signedIn=false,setBuyDialog=false;
	/**
	 * Counts seconds in the menu up to 1, then is set to 1.1 as a marker that the welcome sound
	 * has played.
	 */
	float welcome=0;
	CSound welcomeSnd;
	
	//Highscore
	int highScorepq,highScoresv,highScoretc,lastScorepq,lastScoresv,lastScoretc;
	/**
	 * Text of the two scores for the current play mode, rebuilt by switchHighScoreString and
	 * saveHighscore.
	 */
	String highScoreString,lastScoreString;
	
	//Achievments
	boolean achievmentBronze=false,achievmentSilver=false,
			achievmentGold=false,achievmentPlatinium=false,achievmentMaster=false;

	/**
	 * Picks the changer texture for a colour; ROW, CROSS, COLUMN and CHANGER fall to the default
	 * blue. It reads gameLoopScreen, so it can only run after loadGameData has built it.
	 */
	public Texture2D getBlockChangerTextureFromType(EBLOCKTYPE sourceType) {
		Texture2D t=null;
	
		switch (sourceType) {
			case BLUE:
				t=gameLoopScreen.blockChangerBlueTexture;
				break;
			case PINK:
				t=gameLoopScreen.blockChangerPinkTexture;
				break;
			case GREEN:
				t=gameLoopScreen.blockChangerGreenTexture;
				break;
			case YELLOW:
				t=gameLoopScreen.blockChangerYellowTexture;
				break;
			case RED:
				t=gameLoopScreen.blockChangerRedTexture;
				break;
			default:
				t=gameLoopScreen.blockChangerBlueTexture;
				break;
		}
		return t;
		
	}
	
	/**
	 * Maps every type but CHANGER to its block texture; CHANGER falls to the default blue texture.
	 */
	public Texture2D getBlockTextureFromType(EBLOCKTYPE sourceType) {
		Texture2D t=null;
	
		switch (sourceType) {
			
			case BLUE:
				t=gameLoopScreen.blockBlueTexture;
				break;
			case PINK:
				t=gameLoopScreen.blockPinkTexture;
				break;
			case GREEN:
				t=gameLoopScreen.blockGreenTexture;
				break;
			case YELLOW:
				t=gameLoopScreen.blockYellowTexture;
				break;
			case RED:
				t=gameLoopScreen.blockRedTexture;
				break;
			
			case ROW:
				t=gameLoopScreen.blockRowTexture;
				break;
			case CROSS:
				t=gameLoopScreen.blockCrossTexture;
				break;
			case COLUMN:
				t=gameLoopScreen.blockColumnTexture;
				break;
			default:
				t=gameLoopScreen.blockBlueTexture;
				break;
		}
		return t;
		
	}
	
	/**
	 * RED and every non-colour type, such as ROW, get the red particle through the default branch.
	 */
	public Texture2D getParticleTextureFromBlockType(EBLOCKTYPE sourceType){
		Texture2D t=null;
		
		switch (sourceType) {
			case BLUE:
				t=gameLoopScreen.particleBlue;
				break;
			case PINK:
				t=gameLoopScreen.particlePink;
				break;
			case GREEN:
				t=gameLoopScreen.particleGreen;
				break;
			case YELLOW:
				t=gameLoopScreen.particleYellow;
				break;
			default:
				t=gameLoopScreen.particleRed;
				break;
		}
		
		return t;
	}
	
	/**
	 * Turns an index 0..8 into a block type in declaration order, e.g. 5 gives ROW; any other
	 * value, negative included, gives BLUE.
	 */
	public EBLOCKTYPE getBlockTypeFromInteger(int i){
		EBLOCKTYPE ret;
		switch (i) {
			case 0:
				ret=EBLOCKTYPE.BLUE;
				break;
			case 1:
				ret=EBLOCKTYPE.PINK;
				break;
			case 2:
				ret=EBLOCKTYPE.GREEN;
				break;
			case 3:
				ret=EBLOCKTYPE.YELLOW;
				break;
			case 4:
				ret=EBLOCKTYPE.RED;
				break;
			case 5:
				ret=EBLOCKTYPE.ROW;
				break;
			case 6:
				ret=EBLOCKTYPE.CROSS;
				break;
			case 7:
				ret=EBLOCKTYPE.COLUMN;
				break;
			case 8:
				ret=EBLOCKTYPE.CHANGER;
				break;
			default:
				ret=EBLOCKTYPE.BLUE;
				break;
		}
		return ret;
	}
	
	/**
	 * Calling it with the current mode leaves the fade alone but still copies GameMode into
	 * lastGameMode.
	 */
	public void switchGameMode(EGMODE mode) {
	
		// A full white fade color makes Draw paint the old screen fully on top, and Update then
		// fades it to zero.
		if (mode!=GameMode) {
			 globalScreenTimer=0;
			 defaultSceneColorFadeOut.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
	
	    switch (GameMode) {
			case GMODE_MENU:
				
				break;
			case GMODE_SPLASHSCREEN:
				
				break;
			case GMODE_GAME:
				
				break;
			case GMODE_HOWTOPLAY:
				
				break;
		}
	
		// Only the help and game modes need setup on entry: the help screen is readied and the
		// game's update timer restarted.
		switch (mode) {
			
			case GMODE_HOWTOPLAY:
				helpScreen.makeReady();
				break;
			case GMODE_GAME:
				resetUpdateTimer();
				break;
		}
	
		lastGameMode=GameMode;
		GameMode=mode;
	
	}
	
	/**
	 * Each attribute is parsed only when present, so a missing one keeps the field's current
	 * value. A missing file, bad XML or non-numeric value throws, and the catch sets all six
	 * scores and both strings to zero.
	 */
	public void loadHighscore() {
		try {
	        FileInputStream fs = openFileInput("highscore");
	        // A second stream is opened on the same file descriptor for the parser; both are
	        // closed after parsing.
	        FileInputStream ifs = new FileInputStream(fs.getFD());
	    	
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// parse the XML file
			Document dom = builder.parse(ifs);
			// get the root element node
			Element root = dom.getDocumentElement();
	        
			String s;
			s=root.getAttribute("highScorepq");
			if(s.length()>0)
				highScorepq=Integer.parseInt(s);
			
			s=root.getAttribute("lastScorepq");
			if(s.length()>0)
				lastScorepq=Integer.parseInt(s);
			
			// Classic scores are stored under the plain highScore and lastScore names, matching
			// what saveHighscore writes.
			s=root.getAttribute("highScore");
			if(s.length()>0)
				highScoretc=Integer.parseInt(s);
			
			s=root.getAttribute("lastScore");
			if(s.length()>0)
				lastScoretc=Integer.parseInt(s);
			
			s=root.getAttribute("highScoresv");
			if(s.length()>0)
				highScoresv=Integer.parseInt(s);
			
			s=root.getAttribute("lastScoresv");
			if(s.length()>0)
				lastScoresv=Integer.parseInt(s);
			
			
			// Needs gameLoopScreen, because the text shown depends on its current play mode.
			switchHighScoreString();
	        
	        ifs.close();	    	
	        fs.close();	    	
			
	    } catch (Exception e) {
	    	highScoresv=0;
	    	lastScoresv=0;
	    	highScoretc=0;
	    	lastScoretc=0;
	    	highScorepq=0;
	    	lastScorepq=0;
	    	highScoreString="0";
	    	lastScoreString="0";
	    }
	}
	
	/**
	 * Submits the score first (a no-op unless signed in), then updates only the current mode's
	 * pair and rewrites the whole file with all six values. Example: classic high 500 and score
	 * 800 give high 800 and last 800; a score of 300 keeps high 500 and sets last 300.
	 */
	public void saveHighscore() {
		sendHighscore(gameLoopScreen.score,gameLoopScreen.playMode);
		
		
		switch (gameLoopScreen.playMode) {
			case PMODE_PUZZLEQUEST:
				if (gameLoopScreen.score>highScorepq)
					highScorepq=gameLoopScreen.score;
				lastScorepq=gameLoopScreen.score;
				highScoreString = Integer.toString(highScorepq);
				lastScoreString = Integer.toString(lastScorepq);
				break;
			case PMODE_ENHANCED:
				if (gameLoopScreen.score>highScoresv)
					highScoresv=gameLoopScreen.score;
				lastScoresv=gameLoopScreen.score;
				highScoreString = Integer.toString(highScoresv);
				lastScoreString = Integer.toString(lastScoresv);
				break;
			case PMODE_CLASSIC:
				if (gameLoopScreen.score>highScoretc)
					highScoretc=gameLoopScreen.score;
				lastScoretc=gameLoopScreen.score;
				highScoreString = Integer.toString(highScoretc);
				lastScoreString = Integer.toString(lastScoretc);
				break;
		
		}
		
		// The XML is built in memory and written only after it is complete, so a serializer error
		// leaves the old file in place.
		XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    try {
	          serializer.setOutput(writer);
	          serializer.startDocument("UTF-8", true);
	          serializer.startTag("", "Hscore");
	               
	          serializer.attribute("", "highScore",Integer.toString(highScoretc));
	          serializer.attribute("", "lastScore",Integer.toString(lastScoretc));
	          
	          serializer.attribute("", "highScoresv",Integer.toString(highScoresv));
	          serializer.attribute("", "lastScoresv",Integer.toString(lastScoresv));
	          
	          serializer.attribute("", "highScorepq",Integer.toString(highScorepq));
	          serializer.attribute("", "lastScorepq",Integer.toString(lastScorepq));
	          
	          serializer.endTag("", "Hscore");
	          serializer.endDocument();
	          
	          // MODE_PRIVATE replaces the existing file rather than appending to it.
	          FileOutputStream fos = openFileOutput("highscore",MODE_PRIVATE);
	          fos.write(writer.toString().getBytes());
	          fos.close();

	    } catch (Exception e) {	      
	    	e.printStackTrace();
	    }
		
		
	}

	/**
	 * Posted to the UI thread because the client is driven from there. Setting userSignIn first
	 * lets onConnectionFailed open the resolution screen if this attempt fails.
	 */
	public void signIn() {
		this.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() {
		    	if (mGamesClient!=null) {
		    		userSignIn=true;
		    		// An already connected client is reconnected, which runs the connection
		    		// callbacks again.
		    		if(mGamesClient.isConnected()){
		    			mGamesClient.reconnect();
		    		}else{
	    				mGamesClient.connect();
		    		}
		    		
		    	}
		    } 
		});
	}
	
	/**
	 * Builds every screen except the splash screen and restores state. The order matters:
	 * loadHighscore runs after gameLoopScreen exists, since switchHighScoreString reads its play
	 * mode.
	 */
	public void loadGameData(){
	
		
		stdFont=SpriteFont.loadSpriteFont(this,Content,"fonts/RubberStamp_font");
		// Config is read before music starts, so the stored noSound and noMusic flags are already
		// set when playMusic is called.
		loadConfig();
		
		loadMusic("0");
		playMusic();
		
		backGround=Content.LoadTexture2D("gfx/background");
		
		menuScreen =new CMenuScreen(this);
		menuScreen.LoadContent(Content);
		
		gameLoopScreen=new CGameLoopScreen(this);
		gameLoopScreen.LoadContent(Content);
		
		welcomeSnd=new CSound(this,"snd/welcome");
		
		helpScreen=new CHelpScreen(this);
		helpScreen.LoadContent(Content);

		endScreen=new CEndScreen(this);
		endScreen.LoadContent(Content);

		if (setBuyDialog)
			initBuyDialog();
		
		// A saved game resumes straight into the game, paused, with its timer and score text
		// refreshed; the welcome counter is set past 1 so the menu never plays the welcome sound.
		if (gameLoopScreen.loadGameState()) {
			
			
			switchGameMode(EGMODE.GMODE_GAME);
			welcome=1.1f; //skip welcome
			gameLoopScreen.showPause=true;
			gameLoopScreen.updateTimerString(true);
			gameLoopScreen.addScore(0);
		}else{
			switchGameMode(EGMODE.GMODE_MENU);
			resetUpdateTimer();
			
		}
			
		loadHighscore();
		
		// Stays 0 when the file is missing; read returns -1 on an empty file. Only a stored 1
		// counts as seen.
		int firstStart=0;
	    try {
	    	FileInputStream fs = openFileInput("firstStart");
	    	firstStart=fs.read();
	    	fs.close();
		    
	    } catch (Exception e) {
	    
	    }
	    
	    // On the first launch the marker is written and an automatic sign-in is started; errors in
	    // either step are ignored.
	    if (firstStart!=1) {
	    	
	    	//firststart
	    	try {
	    		  FileOutputStream fos = openFileOutput("firstStart",MODE_PRIVATE);
		          fos.write(1);
		          fos.close();
	    	}catch (Exception e) {
	    	
	    	}
	    	
	    	try {
	    		signIn();
	    	}catch (Exception e) {
			}

	    }
	    
	    
		allGameDataLoaded=true;
		 
	}
	
	
	/**
	 * Switching play mode only changes which stored pair is shown; no score is changed.
	 */
	void switchHighScoreString() {
		switch (gameLoopScreen.playMode) {
			case PMODE_PUZZLEQUEST:
				highScoreString = Integer.toString(highScorepq);
				lastScoreString = Integer.toString(lastScorepq);
				break;
			case PMODE_ENHANCED:
				highScoreString = Integer.toString(highScoresv);
				lastScoreString = Integer.toString(lastScoresv);
				break;
			case PMODE_CLASSIC:
				highScoreString = Integer.toString(highScoretc);
				lastScoreString = Integer.toString(lastScoretc);
				break;
		
		}
	}
	
	/**
	 * Reads the noSound and noMusic flags from the ConfigData file; any error leaves both flags as
	 * they were.
	 */
	public void loadConfig() {
		try {
	        FileInputStream fs = openFileInput("ConfigData");
	        FileInputStream ifs = new FileInputStream(fs.getFD());
	    	
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// parse the XML file
			Document dom = builder.parse(ifs);
			// get the root element node
			Element root = dom.getDocumentElement();
	        
			String s;
			s=root.getAttribute("noSound");
			if(s!=null)
				noSound=Boolean.parseBoolean(s);
			
			s=root.getAttribute("noMusic");
			if(s!=null)
				noMusic=Boolean.parseBoolean(s);
			
	        
	        ifs.close();	    	
	        fs.close();	    	
			
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Writes both flags as true or false text; loadConfig reads them back with
	 * Boolean.parseBoolean. Write errors are ignored.
	 */
	public void saveConfig() {
		
		XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    try {
	          serializer.setOutput(writer);
	          serializer.startDocument("UTF-8", true);
	          serializer.startTag("", "ConfigData");
	               
	          serializer.attribute("", "noSound",Boolean.toString(noSound));
	          serializer.attribute("", "noMusic",Boolean.toString(noMusic));
	          
	          serializer.endTag("", "ConfigData");
	          serializer.endDocument();
	          
	          FileOutputStream fos = openFileOutput("ConfigData",MODE_PRIVATE);
	          fos.write(writer.toString().getBytes());
	          fos.close();

	    } catch (Exception e) {	      
	    }
		
		
	}
	
	/**
	 * The fade color is created before the listener is registered and before super.onCreate runs;
	 * it must exist before any switchGameMode call, because that method resets it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flags are set before setContentView and
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		maxTime=0.2f;
		
		// With the default market this sets the store link and QR image path and turns on the
		// rating dialog; other markets only change the links.
		switch (market) {
			case EMARKET_AMAZON:
				MoreGamesLink="amzn://apps/android?s=PrilaNor";
				platform="amazon";
				break;  
			case EMARKET_ANDROID:
				MoreGamesLink="market://search?q=pub:PrilaNor";
				marketQRCodeImage="sharegfx/highscoreBannerQRGooglePlay.jpg";
				setBuyDialog=true;
				break;
			case EMARKET_MOBIREACH:
				MoreGamesLink="superstore://search?q=pub:127538";
				break; 
		}
		
		
		
		// The game draws in a fixed 768x1024 space that is handed to the engine as its native
		// resolution.
		screenSize=new Vector2(768,1024);
		setNativeResolution(screenSize.X,screenSize.Y);
		
		defaultSceneColorFadeOut=new Color(Color.White);
		
		setGameListener(this);
		
		setContentView(R.layout.main);
		
		super.onCreate(savedInstanceState);
		
		// Blocks are 82x82 and rotate or scale about their center at (41,41).
		blockSize=new Vector2(82,82);
		blockOrigin=new Vector2((blockSize.X/2),(blockSize.Y/2));
		
		tapFieldPos=new CRectangle(138,80,600,980);
		
		
		
		// Checked after super.onCreate; textures are scaled to half when the larger viewport side
		// is at most 512.
		if(MathHelper.Max(viewPortHeight, viewPortWidth)<=512.0f)
			textureScaleFactor=0.50f;
		
		// The client is built only when Play services report SUCCESS; otherwise it stays null and
		// signedIn can never become true.
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        
        // Check whether the service is available now.
        if (available == ConnectionResult.SUCCESS) {
	        mGamesClient =
	                new GoogleApiClient.Builder(this).setGravityForPopups(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).addApi(Games.API).addScope(Games.SCOPE_GAMES).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	            
        }
        if (mGamesClient!=null)
        	signedIn=mGamesClient.isConnected();
		
    }
	
	
	/**
	 * Sets the clear color and shows the splash screen; the other screens are built later in
	 * loadGameData.
	 */
	@Override
	public void LoadContent(ContentManager contentManager) {
		Renderer.setClearColor(0.18039216f ,0.54509807f,  0.83921569f ,1.0f);
		splashScreen=new CSplashScreen(this);
		splashScreen.LoadContent(contentManager);
		switchGameMode(EGMODE.GMODE_SPLASHSCREEN);
	}

	/**
	 * The game state is saved on every pause once data is loaded. During play the current score is
	 * also recorded as the last score, and the game is left showing its pause overlay.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if (allGameDataLoaded ) {
			gameLoopScreen.saveGameState();
			
			if (GameMode==EGMODE.GMODE_GAME) {
				saveHighscore();
				gameLoopScreen.showPause=true;
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	
	/**
	 * Music follows window focus, and losing focus also pauses the game, but only after all data
	 * is loaded.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    if (hasFocus){
	      
	        if (allGameDataLoaded )
	        	playMusic();
	        

	      }else{
	    	  if (allGameDataLoaded ) {
	    		  stopMusic();
	    		  gameLoopScreen.showPause=true;
	    	  }
	      }

	}
	
	@Override
	public void newSufaceCreated() {
		
	}

	@Override
	public void surfaceChanged() {
	}
	
	/**
	 * Does nothing until createBuyDialog has built the dialog.
	 */
	@Override
	public void showBuyDialog(){
		if (BuyDialog!=null)
			BuyDialog.show();
	}
	
	/**
	 * Chooses German text when the ISO 639-2 code is "deu" and English otherwise. Both buttons
	 * write a single byte 1 to the buyDialog file; only the rate button then opens the store page.
	 */
	@Override
	public void createBuyDialog() {
		//Buy dialog language
    	if (locale.getISO3Language().equals("deu")) {
    		buyDialogMessage="Wenn Du Tap Blox magst, bitte unterstütze uns, mit einer Bewertung";
    		buyDialogRate="zur Bewertung";
    		buyDialogNo="Nein Danke";
    	}else{
    		buyDialogMessage="If you like Tap Blox, please support us. Please rate this Game";
    		buyDialogRate="Rate";
    		buyDialogNo="No Thanks";
    	}
		BuyDialog = new AlertDialog.Builder(this);
		BuyDialog.setMessage(buyDialogMessage);
		BuyDialog.setPositiveButton(buyDialogRate, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	
		    	try{
			    	FileOutputStream fos = openFileOutput("buyDialog",MODE_PRIVATE);
					fos.write(1);
					fos.close();
		    	}catch (Exception e) {
		    	
		    	}	    	
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TapBloxMarketLink));
				startActivity(intent);	    	
		    }
		});
		BuyDialog.setNegativeButton(buyDialogNo, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	//never show again
		    	try{
			    	FileOutputStream fos = openFileOutput("buyDialog",MODE_PRIVATE);
					fos.write(1);
					fos.close();
		    	}catch (Exception e) {
		    	
		    	}	    				    	
		    }
		});
	}
	
	/**
	 * Called from Update in the frame the fade reaches zero; leaving the help screen puts it to
	 * sleep.
	 */
	public void onPreviouseScreenDisappeared() {
		switch (lastGameMode) {
			case GMODE_MENU:
				break;
			case GMODE_HOWTOPLAY:
				helpScreen.goSleep();
				break;
		}
		
	}
	
	/**
	 * The fade drops by 700 per second on a 0-256 alpha scale. Example: full alpha at deltaTime
	 * 0.016 gives t = 256 - 11.2 = 244.8 and a color of 0.956, so a full fade takes about 256/700
	 * = 0.37 s.
	 */
	@Override
	public void Update(float deltaTime) {
		//fade out
		
		double f=(700.0f*deltaTime);
		// The cap keeps the float from growing without limit on long screens.
		if (globalScreenTimer<10.0f)
			globalScreenTimer+=deltaTime;
		
		// Once alpha is 0 this block is skipped, so the disappeared callback fires once per fade.
		if (defaultSceneColorFadeOut.a*256>0) {
			double t=defaultSceneColorFadeOut.a*256;
			t-=f;
			
			if (t<=0)
				onPreviouseScreenDisappeared();
			
			// Only reachable when a frame removes 1 or less from a full fade (deltaTime up to
			// about 1/700 s), and then the color stays at full white.
			if (t>=255) {
				defaultSceneColorFadeOut.a=1.0f;
				defaultSceneColorFadeOut.b=1.0f;
				defaultSceneColorFadeOut.g=1.0f;
				defaultSceneColorFadeOut.r=1.0f;
			} else if (t<=0) {
				defaultSceneColorFadeOut.a=0.0f;
				defaultSceneColorFadeOut.b=0.0f;
				defaultSceneColorFadeOut.g=0.0f;
				defaultSceneColorFadeOut.r=0.0f;
			} else {
				float c=(float)(t/256);
				defaultSceneColorFadeOut.a=c;
				defaultSceneColorFadeOut.b=c;
				defaultSceneColorFadeOut.g=c;
				defaultSceneColorFadeOut.r=c;
			}
		
		}
		
		// Only the current mode's screen is updated; the fading screen is only drawn.
		switch (GameMode) {
			case GMODE_MENU:
				menuScreen.update(deltaTime);
				
				// After one second in the menu the welcome sound plays once.
				if (welcome<1.0f) {
					welcome+=deltaTime;
					if (welcome>=1.0f) {
						welcome=1.1f;
						welcomeSnd.play();
					}
				}
				break;
			case GMODE_SPLASHSCREEN:
				splashScreen.update(deltaTime);
				break;
			case GMODE_GAME:
				gameLoopScreen.update(deltaTime);
				break;
			
			case GMODE_HOWTOPLAY:
				helpScreen.update(deltaTime);
				break;
			case GMODE_END:
				endScreen.update(deltaTime);
				break;
		}	
		
	}
	
	/**
	 * The current screen is drawn at full color, and the previous one is drawn over it with the
	 * fading color until its alpha reaches zero.
	 */
	@Override
	public void Draw() {
		switch (GameMode) {
			case GMODE_MENU:
				menuScreen.draw(Color.White);
				break;
			case GMODE_SPLASHSCREEN:
				splashScreen.draw(Color.White);
				break;
			case GMODE_GAME:
				gameLoopScreen.draw(Color.White);
				break;
			
			case GMODE_HOWTOPLAY:
				helpScreen.draw(Color.White);
				break;
			case GMODE_END:
				endScreen.draw(Color.White);
				break;
		}	
		
		if (defaultSceneColorFadeOut.a>0){
			switch (lastGameMode) {
				case GMODE_MENU:
					menuScreen.draw(defaultSceneColorFadeOut);
					break;
				case GMODE_SPLASHSCREEN:
					splashScreen.draw(defaultSceneColorFadeOut);
					break;
				case GMODE_GAME:
					gameLoopScreen.draw(defaultSceneColorFadeOut);
					break;
				
				case GMODE_HOWTOPLAY:
					helpScreen.draw(defaultSceneColorFadeOut);
					break;
				case GMODE_END:
					endScreen.draw(defaultSceneColorFadeOut);
					break;
			}	
		}
	}
	
	/**
	 * The client connects whenever the activity starts and disconnects when it stops; a failed
	 * automatic connect shows no sign-in screen, because userSignIn is false.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    if (mGamesClient!=null)
	    	mGamesClient.connect();    
	    
	}

	@Override
	public void onStop() {
	    super.onStop();
	    if (mGamesClient!=null)
	    	mGamesClient.disconnect();
	}
	
	public void showHigscore(){
		// The leaderboard screen is started on the UI thread when signed in; otherwise the tap
		// on the login button starts the sign-in.
		this.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() {
		    	if (mGamesClient!=null && signedIn)
		    		startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGamesClient), RC_UNUSED);
		    	else
		    		signIn();
		    } 
		});
	}
   
    /**
     * signedIn turns false, so score and achievement calls stop until onConnected fires again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
       signedIn=false;

    }
    
    
    /**
     * After the user completes the resolution screen, connect is tried again. mGamesClient cannot
     * be null here, because that screen is only started from the client's own failure callback.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

                if (requestCode == RC_RESOLVE) {
                    if (responseCode == RESULT_OK) {
                    	if (!mGamesClient.isConnected())
                    		mGamesClient.connect();
                    }
                }
           
    }

    /**
     * The resolution screen opens only for a sign-in the user asked for. userSignIn is then
     * cleared, so later automatic failures stay silent.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    	signedIn=false;
    	if (userSignIn) {
	        // Attempt to resolve the connection problem
	        if (connectionResult.hasResolution()) {
	            try {
		    		connectionResult.startResolutionForResult(this, RC_RESOLVE);
		        } catch (Exception e) {
		            // Log the error
		            e.printStackTrace();
		        }
	        }
	        userSignIn=false;
    	}
        
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    	signedIn=true;
    }

	
	/**
	 * Each threshold unlocks once per activity instance, because the flags live only in memory.
	 * Example: a score of 120000 unlocks bronze and silver in the same call. Nothing happens
	 * unless signed in.
	 */
	public void setAchievmentByScore(int score) {
		if (!signedIn)
    		return;
		
		if (score>=25000 && !achievmentBronze) {
			Games.Achievements.unlockImmediate(mGamesClient, getString(R.string.achievement_bronze));
			achievmentBronze=true;
		}
		if (score>=100000 && !achievmentSilver) {
			Games.Achievements.unlockImmediate(mGamesClient, getString(R.string.achievement_silver));
			achievmentSilver=true;
		}
		if (score>=500000 && !achievmentGold) {
			Games.Achievements.unlockImmediate(mGamesClient, getString(R.string.achievement_gold));
			achievmentGold=true;
		}
		if (score>=1000000 && !achievmentPlatinium) {
			Games.Achievements.unlockImmediate(mGamesClient, getString(R.string.achievement_platinum));
			achievmentPlatinium=true;
		}
	}

	/**
	 * Unlocks the master achievement at most once per activity instance while signed in.
	 */
	public void setMasterAchievment(){
		if (!signedIn)
    		return;
		
		if (!achievmentMaster) {
			Games.Achievements.unlockImmediate(mGamesClient, getString(R.string.achievement_master));
			achievmentMaster=true;
		}
	}
	
	/**
	 * Submits to the leaderboard of the given mode; nothing is sent without a client or before the
	 * connection callback.
	 */
	public void sendHighscore(int score,EPlayMode mode) {
		if (mGamesClient==null)
    		return;
    	
    	if (!signedIn)
    		return;
    	
    	switch (mode) {
    		case PMODE_PUZZLEQUEST:
    			Games.Leaderboards.submitScore(mGamesClient, getString(R.string.leaderboard_puzzle),score);
			    break;
    		case PMODE_ENHANCED:
    			Games.Leaderboards.submitScore(mGamesClient, getString(R.string.leaderboard_enhanced),score);
			    break;
			
    		case PMODE_CLASSIC:
    			Games.Leaderboards.submitScore(mGamesClient, getString(R.string.leaderboard_classic),score);
			    break;
    	}
	}
	
	/**
	 * Opens the achievements screen only when the client exists and is connected.
	 */
	public void showAchievements() {
		if (mGamesClient==null)
    		return;
    	
    	if (!signedIn)
    		return;
		
		Intent intent = Games.Achievements.getAchievementsIntent(mGamesClient);
        startActivityForResult(intent, RC_UNUSED);
	}
	
}
