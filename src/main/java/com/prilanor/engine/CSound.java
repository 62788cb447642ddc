package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * A short sound from the assets (snd/tap1 is snd/tap1.ogg) in the game's SoundPool.
 */
public class CSound {

	GameActivity game;
	int soundId;

	public CSound(GameActivity game, String assetName)
	{
		this.game = game;
		try (AssetFileDescriptor fd = game.getAssets().openFd(assetName + ".ogg"))
		{
			soundId = game.soundPool.load(fd, 1);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Missing sound " + assetName, e);
		}
	}

	public void play()
	{
		if (!game.noSound)
			game.soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
