/*
 * Keeps one shared libGDX asset manager in a static field, together with shared colours and two
 * digit fonts. Screens ask loadByCls to queue the files of a screen class as a group, and
 * loadedClasses remembers which groups were queued so each is queued once until clear() runs.
 * getByName queues a group if needed and then pumps update() until one file is ready, while
 * MyListener's render pumps the same manager every frame. setAssetManager must run before any
 * loading, because every other method reaches the manager through the static field.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.evnovik.colorbomb.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAssetManager extends AssetManager {
    /**
     * Components are fractions from 0 to 1 in red, green, blue, alpha order.
     */
    public static final Color RED = new Color(1, 0.1647f, 0.4039f, 1);
    public static final Color GREEN = Color.valueOf("4eff00");

    /**
     * Replaced by setAssetManager and read by every static method here, so it is null until that
     * runs.
     */
    public static MyAssetManager assetManager;
    public static BitmapFont font192;
    public static BitmapFont font96;
    /**
     * Both maps use the same seven keys, and get() with any other name returns null; the maps
     * can't be changed, but the Color values are mutable and shared by every reader.
     */
    public static final Map<String, Color> colorMap = Collections.unmodifiableMap(new HashMap<String, Color>() {{
        put("red", Color.valueOf("ff0000"));
        put("orange", Color.valueOf("ff8a00"));
        put("yellow", Color.valueOf("ffe71b"));
        put("green", Color.valueOf("86ff1b"));
        put("blue", Color.valueOf("1b8cff"));
        put("purple", Color.valueOf("9445ff"));
        put("pink", Color.valueOf("ffb1e3"));
    }});

    public static final Map<String, Color> paleColorMap = Collections.unmodifiableMap(new HashMap<String, Color>() {{
        put("red", Color.valueOf("ff7979"));
        put("orange", Color.valueOf("ffd37f"));
        put("yellow", Color.valueOf("fdffc7"));
        put("green", Color.valueOf("e6ffa9"));
        put("blue", Color.valueOf("95ceff"));
        put("purple", Color.valueOf("e1b2ff"));
        put("pink", Color.valueOf("ffe1f4"));
    }});

    /**
     * Screen classes whose groups are queued; emptied only by clear().
     */
    private static List<Class> loadedClasses = new ArrayList<Class>();

    public static void setAssetManager() {
        // The old manager's assets are released, and its clear() also starts the record of queued
        // groups again, as the new manager has nothing queued.
        if (assetManager != null) {
            assetManager.clear();
        }
        assetManager = new MyAssetManager();
        // Texture.setAssetManager lets libGDX reload this manager's managed textures when the
        // graphics context is lost.
        Texture.setAssetManager(assetManager);
        // Fonts are rebuilt alongside the new manager, disposing any previous pair.
        loadFonts();
    }

    public static void loadByCls(Class cls) {
        // A group is queued at most once; a second call for the same class does nothing until
        // clear() empties the record.
        if (!loadedClasses.contains(cls)) {
            if (cls == ShuffleScreen.class) {
                // Paths shared by several groups, such as Correct.mp3, are queued again by each
                // group, and libGDX counts the repeat as another reference to the same loaded
                // file.
                assetManager.load("data/sound/Slot_Machine.mp3", Music.class);
                assetManager.load("data/bomb/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/BombShaking.mp3", Music.class);
            } else if (cls == TappingMiniGameScreen.class) {
                assetManager.load("data/sound/water_Tap.mp3", Sound.class);
                assetManager.load("data/sound/water_BGM.mp3", Music.class);
                assetManager.load("data/progressbar/pack.atlas", TextureAtlas.class);
                assetManager.load("data/minigame/pack.atlas", TextureAtlas.class);
                assetManager.load("data/text/pack.atlas", TextureAtlas.class);
            } else if (cls == BlowingMiniGameScreen.class) {
                assetManager.load("data/blowMiniGame/background/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/progressbar/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/ChickenNotStart/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/blow_bgm.mp3", Music.class);
                assetManager.load("data/sound/shout.mp3", Music.class);
                assetManager.load("data/blowMiniGame/Butt/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/MouthBody/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/Eye/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/Legs/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/Feather/pack.atlas", TextureAtlas.class);
                assetManager.load("data/blowMiniGame/TopBar/pack.atlas", TextureAtlas.class);
            } else if (cls == ExplodeScreen.class) {
                assetManager.load("data/sound/BombShaking.mp3", Music.class);
                assetManager.load("data/sound/BombEffect_Boo.mp3", Music.class);
                assetManager.load("data/explode/pack.atlas", TextureAtlas.class);
            } else if (cls == FallingStarScreen.class) {
                // The locale is read when the group is first queued; a later locale change does
                // not queue the other path for this class until clear().
                assetManager.load("data/" + MyApplication.locale + "/falling_star/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/Lose.mp3", Music.class);
                assetManager.load("data/star/pack.atlas", TextureAtlas.class);
            } else if (cls == GameInstructionScreen.class) {
                assetManager.load("data/" + MyApplication.locale + "/instruction/pack.atlas", TextureAtlas.class);
            } else if (cls == CalculationMiniGameScreen.class) {
                assetManager.load("data/calculation/pack.atlas", TextureAtlas.class);
                assetManager.load("data/circle/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/Correct.mp3", Sound.class);
                assetManager.load("data/sound/Wrong.mp3", Sound.class);
                assetManager.load("data/sound/Tap.mp3", Sound.class);
                assetManager.load("data/sound/Win.mp3", Sound.class);
            } else if (cls == ColorMiniGameScreen.class) {
                assetManager.load("data/colorMiniGame/pack.atlas", TextureAtlas.class);
                assetManager.load("data/circle/pack.atlas", TextureAtlas.class);
                assetManager.load("data/" + MyApplication.locale + "/colorMiniGame/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/Correct.mp3", Sound.class);
                assetManager.load("data/sound/Wrong.mp3", Sound.class);
                assetManager.load("data/sound/Win.mp3", Sound.class);
            } else if (cls == WhacAMoleMiniGameScreen.class) {
                assetManager.load("data/whacAMole/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/Tap_2.mp3", Sound.class);
                assetManager.load("data/sound/circuit.mp3", Music.class);
                assetManager.load("data/sound/LightBulb.mp3", Sound.class);
            } else if (cls == DiceMiniGameScreen.class) {
                assetManager.load("data/diceMiniGame/pack.atlas", TextureAtlas.class);
                assetManager.load("data/" + MyApplication.locale + "/diceMiniGame/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/Correct.mp3", Sound.class);
                assetManager.load("data/sound/Wrong.mp3", Sound.class);
                assetManager.load("data/sound/Win.mp3", Sound.class);
                assetManager.load("data/circle/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/DiceShake.mp3", Sound.class);
                assetManager.load("data/sound/DiceRoll.mp3", Sound.class);
            } else if (cls == TypingMiniGameScreen.class) {
                assetManager.load("data/typingMiniGame/button/pack.atlas", TextureAtlas.class);
                assetManager.load("data/typingMiniGame/letters/pack.atlas", TextureAtlas.class);
                assetManager.load("data/typingMiniGame/pack.atlas", TextureAtlas.class);
                assetManager.load("data/sound/Tap_Beep.mp3", Sound.class);
                assetManager.load("data/sound/unlock.mp3", Sound.class);
            } else {
                // Unknown classes queue nothing and are not recorded, so each call for them checks
                // again and still returns here.
                return;
            }
            loadedClasses.add(cls);
        }
    }

    /**
     * Returns the loaded asset cast to the caller's type. The loop blocks the calling thread until
     * fileName is loaded, so the file must already be queued, by the group of cls or otherwise.
     * update() keeps loading every queued file, not only this one.
     */
    public static <T> T getByName(String fileName, Class cls) {
        if (!loadedClasses.contains(cls)) {
            loadByCls(cls);
        }
        while(!assetManager.isLoaded(fileName)) {
            assetManager.update();
        }
        return assetManager.get(fileName);
    }

    private static void loadFonts() {
        if (font192 != null) {
            font192.dispose();
        }
        if (font96 != null) {
            font96.dispose();
        }
        // Glyphs are made only for the listed characters, so font192 covers digits and font96
        // covers digits plus '/' and '.'; the false flip argument leaves glyphs unflipped for y-up
        // coordinates.
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("data/HelveticaNeueLight.ttf"));
        font192 = fontGenerator.generateFont(192, "0123456789", false);
        font96 = fontGenerator.generateFont(96, "0123456789/.", false);
        // The generator can be disposed once both fonts are built, since the fonts keep their own
        // textures.
        fontGenerator.dispose();
    }

    @Override
    public void clear() {
        super.clear();
        loadedClasses.clear();
    }
}
