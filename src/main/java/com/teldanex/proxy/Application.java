package com.teldanex.proxy;

import com.game.ylsdklibrary.YlApplication;

/**
 * Base of the game's Application. Extending YlApplication inits the ad SDK when the app starts.
 */
public class Application extends YlApplication {
}
