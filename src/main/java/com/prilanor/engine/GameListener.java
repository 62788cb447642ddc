package com.prilanor.engine;

/**
 * The game's side of the loop that GameActivity runs.
 */
public interface GameListener {

	void LoadContent(ContentManager contentManager);

	void Update(float deltaTime);

	void Draw();

	void newSufaceCreated();

	void surfaceChanged();
}
