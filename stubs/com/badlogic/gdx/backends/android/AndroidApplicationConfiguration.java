// Stand-in for libGDX 0.9.9's AndroidApplicationConfiguration: the backend's settings (none are needed here).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
