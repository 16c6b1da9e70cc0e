// Stand-in for libGDX 0.9.9's InputEvent: the touch event an InputListener is given (it carries nothing here).
package com.badlogic.gdx.scenes.scene2d;

public class InputEvent {
}
