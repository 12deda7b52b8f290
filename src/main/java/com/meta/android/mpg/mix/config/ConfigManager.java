/*
 * Holds the GameConfig the game sets.
 */
package com.meta.android.mpg.mix.config;

/**
 * Process-wide singleton. gameConfig starts as a fresh GameConfig, so bindPhoneLevel reads 0 until
 * setGameConfig swaps in the game's object, which getGameConfig then returns as is.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private GameConfig gameConfig = new GameConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }
}
