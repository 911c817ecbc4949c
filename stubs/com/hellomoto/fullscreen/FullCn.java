/*
 * Stand-in for the handset maker's full-screen canvas helper, which no package registry serves.
 * It is a plain MIDP Canvas: the game uses only what Canvas itself gives (GAME_A, repaint). It
 * does not switch to full-screen mode, so the soft keys keep reaching the canvas's Close command.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
}
