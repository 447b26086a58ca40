/*
 * Common contract for clean-screen rows, each identified by one fixed type code.
 */
package org.lormetor.notify.clean.items;

public interface CleanItem {


    int TYPE_ANIMATION = 1;
    int TYPE_AD_CARD = 2;
    int TYPE_TEXT_CARD = 3;
    int TYPE_AD_BANNER = 4;
    int TYPE_PROGRESS = 5;
    int TYPE_GAME = 6;

    int getType();
}
