/*
 * A screen of the game: it loads its content, updates by elapsed seconds and draws with a given
 * colour.
 */
package com.prilanor.engine;

public abstract class GameScreen {

	public abstract void draw(Color drawColor);

	public abstract void update(float deltaSeconds);

	public abstract void LoadContent(ContentManager contentManager);
}
