package com.prilanor.engine;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * The engine's activity. While it is resumed it runs the game loop on the main thread: about every
 * 16 ms it takes the touches, calls the listener's Update and has the view draw the frame.
 */
public class GameActivity extends Activity {

	static final long FRAME_MILLIS = 16;
	static final Random random = new Random();

	public static SpriteBatch spriteBatch;

	public ContentManager Content;
	public GameView Renderer;
	public Locale locale;
	public int viewPortWidth, viewPortHeight;
	public float textureScaleFactor = 1.0f;
	public float maxTime = 0.1f;
	public boolean softwareRenderer = true;
	public boolean noSound = false, noMusic = false;

	public TouchState currentToucheState = new TouchState();
	public TouchState previousToucheState = new TouchState();

	float nativeWidth = 768, nativeHeight = 1024;
	GameListener gameListener;
	boolean contentLoaded = false;
	SoundPool soundPool;
	MediaPlayer music;

	// the touch as the view last saw it, and whether a finger went down since the last frame
	TouchState touch = new TouchState();
	boolean touchedSinceFrame = false;
	boolean pressedBack = false;
	long lastFrameTime;

	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable frame = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, FRAME_MILLIS);
			runFrame();
		}
	};

	public static int randomNext(int max)
	{
		return randomNext(0, max);
	}

	/**
	 * A number from min to max-1; min when the range is empty.
	 */
	public static int randomNext(int min, int max)
	{
		return max <= min ? min : min + random.nextInt(max - min);
	}

	public void setNativeResolution(float width, float height)
	{
		nativeWidth = width;
		nativeHeight = height;
	}

	public void setGameListener(GameListener listener)
	{
		gameListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics display = getResources().getDisplayMetrics();
		viewPortWidth = display.widthPixels;
		viewPortHeight = display.heightPixels;
		locale = getResources().getConfiguration().getLocales().get(0);

		soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		Content = new ContentManager(this);
		spriteBatch = new SpriteBatch();
		Renderer = new GameView(this);
		addContentView(Renderer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resetUpdateTimer();
		handler.post(frame);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		handler.removeCallbacks(frame);
	}

	void runFrame()
	{
		if (!contentLoaded)
		{
			gameListener.newSufaceCreated();
			gameListener.LoadContent(Content);
			contentLoaded = true;
			resetUpdateTimer();
		}
		long now = SystemClock.uptimeMillis();
		float deltaTime = Math.min((now - lastFrameTime) / 1000.0f, maxTime);
		lastFrameTime = now;

		previousToucheState.copyFrom(currentToucheState);
		currentToucheState.copyFrom(touch);
		// a finger that went down and up between two frames still counts as down for one frame
		if (touchedSinceFrame)
			currentToucheState.touched = true;
		touchedSinceFrame = false;

		gameListener.Update(deltaTime);
		pressedBack = false;
		Renderer.invalidate();
	}

	public void resetUpdateTimer()
	{
		lastFrameTime = SystemClock.uptimeMillis();
	}

	/**
	 * The current touch's position; on the frame the finger was lifted, where it was lifted.
	 */
	public Vector2 getCurrentTouchPos()
	{
		return currentToucheState.Position(0);
	}

	/**
	 * True for the one frame after the back key was pressed.
	 */
	public boolean isPressedBack()
	{
		return pressedBack;
	}

	@Override
	public void onBackPressed()
	{
		pressedBack = true;
	}

	public void Exit()
	{
		finish();
	}

	/**
	 * Loads the looping track music/NAME.ogg.
	 */
	public void loadMusic(String name)
	{
		try (AssetFileDescriptor fd = getAssets().openFd("music/" + name + ".ogg"))
		{
			music = new MediaPlayer();
			music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			music.setLooping(true);
			music.prepare();
		}
		catch (IOException e)
		{
			music = null;
		}
	}

	public void playMusic()
	{
		if (music != null && !noMusic)
			music.start();
	}

	public void stopMusic()
	{
		if (music != null && music.isPlaying())
			music.pause();
	}

	/**
	 * The rating dialog, shown until one of its buttons has written its marker (1) to the private
	 * file buyDialog.
	 */
	public void initBuyDialog()
	{
		try (FileInputStream in = openFileInput("buyDialog"))
		{
			if (in.read() == 1)
				return;
		}
		catch (IOException e)
		{
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createBuyDialog();
				showBuyDialog();
			}
		});
	}

	public void createBuyDialog()
	{
	}

	public void showBuyDialog()
	{
	}
}
