package org.lormetor.notify.clean.items;

/**
 * Carries no data; the TYPE_GAME type alone marks the game-centre card row.
 */
public class GameItem implements CleanItem {
    @Override
    public int getType() {
        return TYPE_GAME;
    }
}
