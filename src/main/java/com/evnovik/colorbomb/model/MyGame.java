/*
 * Hosts one room of the party game: a background lookup picks a numeric code not already under
 * games (when that list can be read), then the room node is reset and two child listeners track
 * players joining, leaving and reporting their version. startGame builds the mini-game factory and
 * calls draw, which marks all but numWinner survivors for elimination and either sends them into a
 * mini-game or kills them outright. When a mini-game ends, MiniGameEndCallback drops its losers
 * and schedules the next draw, until the callback reports no next round or golden mode sees a
 * loss, when end shows the end view. userMap, survivingUserIDs and the shared timer are touched
 * from Firebase callbacks and timer threads alike.
 */
package com.evnovik.colorbomb.model;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.ServerValue;
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.GetJsonHelper;
import com.evnovik.colorbomb.helper.ListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyGame
{
    private static Random rand = new Random();
    /**
     * Delay in ms between the end-of-mini-game view and the next draw.
     */
    private static final int END_MINIGAME_COUNTDOWN = 7500;
    /**
     * Delay in ms before end() when a draw kills players directly without a mini-game.
     */
    private static final int TIME_BEFORE_END_VIEW_WITHOUT_MINIGAME = 15000;
    /**
     * Zero delay, so restart's draw runs as soon as the timer thread picks the task up.
     */
    private static final int TIME_AFTER_RESTART = 0;
    private MiniGame mGame;
    private Firebase rootRef = MyApplication.rootRef;
    /**
     * Every joined player, keyed by Firebase child key; an ID is added only on its first
     * onChildAdded.
     */
    private HashMap<String, User> userMap = new HashMap<>();
    /**
     * Players still in play; restart refills it from userMap, while draws and mini-game ends
     * shrink it.
     */
    private List<String> survivingUserIDs = new ArrayList<>();
    /**
     * IDs that reported a version other than 2, each listed once.
     */
    private List<String> usersWithDifferentVersion = new ArrayList<>();
    private Client client;
    private String username;
    private Firebase gameRef;
    private Firebase userRef;
    /**
     * Replaced rather than reused after cancel, because a cancelled java.util.Timer refuses new
     * tasks.
     */
    private Timer timer = new Timer();
    private MiniGameFactory factory;
    /**
     * Kept as a field so draw can detach it, which stops new joins once play starts.
     */
    private ChildEventListener userAddedListener;
    private Callback notifyServiceAfterCreate;
    private Callback notifyCreateGameView;
    private String code;
    private boolean gameStarted;
    /**
     * How many players the eliminations leave alive; golden mode sets it to 0 and removeUser caps
     * it below the player count.
     */
    private int numWinner = 1;
    private boolean goldenMode;

    /**
     * Returns at once; code, gameRef and client stay null until the background thread finishes,
     * which is why the callbacks below cope with either order.
     */
    public MyGame(String username)
    {
        this.username = username;
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = rootRef.child("games") + ".json";
                JSONObject obj;
                // Up to 10 tries to read all games; if every try returns null, obj stays null and
                // the next loop accepts its first code unchecked.
                int count = 0;
                do
                {
                    obj = GetJsonHelper.get(url);
                    count++;
                } while (obj == null && count < 10);

                do
                {
                    // nextFloat lies in [0,1), so the code is 0 to 9999 with no padding, e.g. 0.25
                    // gives "2500" and 0.0625 gives "625".
                    code = "" + (int) (rand.nextFloat() * 10000);
                    //if the code is in obj, continue, else, break out of this loop
                }
                while (obj != null && obj.has(code));

                // Runs on this background thread, so room setup and the first callback calls
                // happen off the caller's thread.
                createGameAfterValidate();
            }
        });
        t.start();
    }
    public void setNotifyServiceAfterCreate(Callback cb)
    {
        notifyServiceAfterCreate = cb;
        // The room may already be made, when the service asks after the lookup has finished.
        if (client != null)
        {
            cb.execute();
        }
    }

    public void setNotifyCreateGameView(Callback cb)
    {
        notifyCreateGameView = cb;
    }

    private void createGameAfterValidate()
    {
        gameRef = rootRef.child("games/" + code);
        userRef = gameRef.child("users");
        // Clears any leftover data under this code before writing the new room's server-side start
        // time.
        gameRef.removeValue();
        gameRef.child("startedAt").setValue(ServerValue.TIMESTAMP);

        userAddedListener = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName)
            {
                try
                {
                    // The child key is the user ID; any exception while reading the child is
                    // swallowed, so that player is not added.
                    addUser(snapshot.getName(), snapshot.child("username").getValue().toString());
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName)
            {
                try
                {
                    // Only changed children are checked, so a version written with the first add
                    // is not seen here; any value other than 2 flags the user once.
                    int version = Integer.valueOf(snapshot.child("version").getValue().toString());
                    String userID = snapshot.getName();
                    if (version != 2 && !usersWithDifferentVersion.contains(userID))
                    {
                        usersWithDifferentVersion.add(userID);
                    }
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot)
            {

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName)
            {

            }

            @Override
            public void onCancelled()
            {

            }
        };

        // Kept apart from userAddedListener so departures are still handled after draw detaches
        // the join listener.
        ChildEventListener userRemovedListener = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName)
            {

            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName)
            {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot)
            {
                try
                {
                    removeUser(snapshot.getName());
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName)
            {

            }

            @Override
            public void onCancelled()
            {

            }
        };

        userRef.addChildEventListener(userAddedListener);
        userRef.addChildEventListener(userRemovedListener);

        // Setting client before the notifications lets setNotifyServiceAfterCreate run its
        // callback at once if it arrives later.
        client = new Client(code, username);

        // A callback not set yet throws the NPE, which is printed; the service's callback then
        // runs when it is set, and the view reads the code when it is built.
        try
        {
            // gameCreated true tells the view the room exists, unlike the false sent with each
            // user-list update.
            notifyCreateGameView.data.put("gameCreated", true);
            notifyCreateGameView.execute();
            notifyServiceAfterCreate.execute();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

    }

    private void addUser(String userID, String username)
    {
        // Duplicate add events for a known ID are ignored; each new player also counts as a
        // survivor and the view gets the full user list.
        if (!userMap.containsKey(userID))
        {
            userMap.put(userID, new User(userID, gameRef, username));
            survivingUserIDs.add(userID);
            notifyCreateGameView.data.put("gameCreated", false);
            notifyCreateGameView.data.put("users", getUsers());
            notifyCreateGameView.execute();
        }
    }

    private void removeUser(String userID)
    {
        userMap.remove(userID);
        survivingUserIDs.remove(userID);
        notifyCreateGameView.data.put("gameCreated", false);
        notifyCreateGameView.data.put("users", getUsers());
        notifyCreateGameView.execute();
        usersWithDifferentVersion.remove(userID);
        // During play, one remaining player destroys the room, and numWinner stays below the
        // player count, e.g. 3 players with 2 winners, one leaves: min(2 - 1, 2) = 1.
        if (gameStarted)
        {
            if (userMap.size() == 1)
            {
                destroy();
            }
            numWinner = Math.min(userMap.size() - 1, numWinner);
        }
    }

    private void draw()
    {
        // A null pick means no mini-game this round; joins stop and the game is marked started
        // before losers are chosen.
        mGame = factory.pick();
        userRef.removeEventListener(userAddedListener);
        gameStarted = true;
        List<String> killedUserIDs;
        try
        {
            // Asks for survivors minus numWinner IDs to eliminate, e.g. 5 survivors and 1 winner
            // gives 4; if the helper throws, draw returns with no views set.
            killedUserIDs = ListHelper.randList(survivingUserIDs, survivingUserIDs.size() - numWinner);
        }
        catch (Exception e)
        {
            return;
        }

        for (String userID : survivingUserIDs)
        {
            User user = userMap.get(userID);
            if (killedUserIDs.contains(userID))
            {
                // With a mini-game the chosen players play for their lives; without one they are
                // killed now.
                if (withMiniGame())
                {
                    mGame.addUser(user);
                }
                else
                {
                    killedUserIDs.add(userID);
                    user.kill();
                }
            }
            else
            {
                // Players not chosen get the survive view and sit out this round.
                user.setView("survive");

            }
        }

        if (withMiniGame())
        {
            mGame.start();
        }
        else
        {
            survivingUserIDs.removeAll(killedUserIDs);
            timer.cancel();
            timer = new Timer();
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    end();
                }
            };
            timer.schedule(task, TIME_BEFORE_END_VIEW_WITHOUT_MINIGAME);
        }
    }

    /**
     * Receives each mini-game's result through the data keys hasNext, NumKilledUsers and
     * killedUserIDs.
     */
    class MiniGameEndCallback extends Callback
    {
        boolean executeOnce = false;

        @Override
        protected void run()
        {
            boolean hasNext = (boolean) data.get("hasNext");
            int numKilledUsers = (int) data.get("NumKilledUsers");
            // The match ends when no round follows, or in golden mode as soon as a round kills
            // anyone.
            if (!hasNext || (goldenMode && numKilledUsers > 0))
            {
                end();
                return;
            }

            List<String> killedUserIDs = (List<String>) data.get("killedUserIDs");
            survivingUserIDs.removeAll(killedUserIDs);
            // Bombs left are survivors beyond the winners, floored at 0, e.g. 4 survivors and 1
            // winner gives 3.
            data.put("remainingBomb", Math.max(survivingUserIDs.size() - numWinner, 0));
            for (String userID : survivingUserIDs)
            {
                User user = userMap.get(userID);
                // The same data map, now carrying remainingBomb, goes to every survivor's
                // endMiniGame view.
                user.setView("endMiniGame", data);
            }
            // A fresh local timer, cancelled by its own task after draw, leaves the shared timer
            // untouched.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // call the draw() again
                    draw();
                    timer.cancel();
                }
            };
            timer.schedule(task, END_MINIGAME_COUNTDOWN);

        }
    }

    /**
     * Shows the end view to every joined player, eliminated ones included, and detaches each
     * mini-game listener.
     */
    public void end()
    {
        for(User user : userMap.values())
        {
            user.setView("end");
            user.removeMiniGameListener();
        }

    }

    private boolean withMiniGame()
    {
        return mGame != null;
    }

    /**
     * Needs startGame to have set factory; clears views and the kill list, revives all players,
     * resets the factory, then draws on a fresh timer.
     */
    public void restart()
    {
        for (User user : userMap.values())
        {
            user.clearView();
        }

        gameRef.child("usersKilled").removeValue();
        survivingUserIDs.clear();
        survivingUserIDs.addAll(userMap.keySet());
        factory.create();
        timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                draw();
            }
        };

        timer.schedule(task, TIME_AFTER_RESTART);
    }

    /**
     * Sends terminate to every player and deletes the room node if it was made; gameRef is null
     * while the code lookup is still running.
     */
    public void destroy()
    {
        for (User user : userMap.values())
        {
            user.setView("terminate");
        }

        if(gameRef!=null)
        {
            gameRef.removeValue();
        }
    }

    /**
     * A new list in HashMap order, so the view can hold it while userMap changes.
     */
    private List<User> getUsers()
    {
        List<User> result = new ArrayList<>();

        for (User user : userMap.values())
        {
            result.add(user);
        }
        return result;
    }

    public Client getClient()
    {
        return client;
    }

    public String getCode()
    {
        return code;
    }

    public int getUserNum()
    {
        return userMap.size();
    }

    /**
     * True once any player has reported a version other than 2.
     */
    public boolean getContainsLowerVersion()
    {
        return !usersWithDifferentVersion.isEmpty();
    }

    /**
     * Golden mode ignores the given winner count and uses 0, so draw asks for every survivor; the
     * factory gets one shared end callback.
     */
    public void startGame(int numWinner, List<Class> classes, int difficulty, boolean goldenMode)
    {
        this.goldenMode = goldenMode;
        this.numWinner = goldenMode ? 0 : numWinner;
        factory = new MiniGameFactory(gameRef, new MiniGameEndCallback(), classes, difficulty);
        draw();
    }
}
