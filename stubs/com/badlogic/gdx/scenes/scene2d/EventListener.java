// Stand-in for libGDX 0.9.9's EventListener: what an Actor's listeners are. The stand-in's Stage hands touches straight
// to InputListeners, so libGDX's handle(Event) is left out.
package com.badlogic.gdx.scenes.scene2d;

public interface EventListener {
}
