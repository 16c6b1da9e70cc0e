/*
 * Runs game and connection commands sent to it as the Intent extra "command", and holds the
 * current game and client in static fields that other parts of the app read. It observes the
 * client and relays state changes to the UI as broadcasts through updateClientState, which can
 * hold them back while a pause is active. A connect is ignored while an earlier one is still
 * pending, until NotifyServiceAfterConnect clears the flag and broadcasts "ClientConnected".
 * setTimer makes the service stop itself after five minutes unless the timer is cancelled or set
 * again.
 */
package com.evnovik.colorbomb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.MyLogger;
import com.evnovik.colorbomb.model.Client;
import com.evnovik.colorbomb.model.Connection;
import com.evnovik.colorbomb.model.MyGame;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
	/**
	 * 1000*60*5 = 300000 ms, the delay after which setTimer's task calls stopSelf.
	 */
	private static final long TIMEOUT_TIME = 1000*60*5; //5 mins
	/**
	 * 8000 ms: once a pause is this old, isPauseBroadcast reports false even if the pause flag is
	 * still set.
	 */
	private static final long MAX_TIME_PAUSE_BROADCAST = 1000*8;
	/**
	 * Replaced on every setTimer, because a cancelled java.util.Timer cannot schedule new tasks.
	 */
	private Timer timer = new Timer();
	private boolean pauseBroadcast;
	private long lastPauseBroadcast;
	private Intent data;
	/**
	 * Set by connect and cleared by the connect callback or reset, so only one Connection is
	 * started at a time.
	 */
	private boolean connecting;
	private Connection conn;
	/**
	 * Static so that code outside the service can set and read them; createGame expects game to be
	 * set already.
	 */
	public static MyGame game;
	public static Client client;
	
	@Override
	public IBinder onBind(Intent intent) {
	    return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY restarts may deliver a null Intent, which is ignored here.
		if (intent != null){
			String command = intent.getStringExtra("command");
			if ("createGame".equals(command)){
				createGame();
			} else if ("winMiniGame".equals(command)){
				winMiniGame();
			} else if ("loseMiniGame".equals(command)){
				loseMiniGame();
			} else if ("terminateGame".equals(command)){
				reset();
			} else if ("connect".equals(command)){
				connect(intent.getStringExtra("code"), intent.getStringExtra("username"));
			} else if ("setTimer".equals(command)){
				setTimer();
			} else if ("cancelTimer".equals(command)){
				cancelTimer();
			} else if ("pauseBroadcast".equals(command)){
				pauseBroadcast();
			} else if ("resumeBroadcast".equals(command)){
				resumeBroadcast();
			}
		}
	    
	    return Service.START_STICKY;
	}
	
	/**
	 * While a pause is active, only the latest Intent is kept and each new one replaces the last.
	 * It is sent on resume. Once a pause is 8 s old, broadcasts go out directly again, and an
	 * Intent still held is dropped as older than them.
	 */
	public void updateClientState(Intent data){
		if (isPauseBroadcast()){
			// Each call while paused overwrites the held Intent, so only the latest one is sent on
			// resume.
			this.data = data;
		} else {
			this.data = null;
			sendBroadcast(data);
		}
	}
	
	private void connect(String code, String username){
		if (!connecting){
			connecting = true;
			conn = new Connection(code, username, new NotifyServiceAfterConnect());
		}
	}
	
	private void createGame(){
		// Fails if game is null; the client is only observed once the game reports it was created.
		game.setNotifyServiceAfterCreate(new Callback() {
			@Override
			protected void run() {
				try {
					client = game.getClient();
					client.addObserver(MyService.this);
				} catch (NullPointerException e){
					MyLogger.log("MyService", "cannot observe client");
				}
			}
		});
	}
	
	private void winMiniGame(){
		if (client!=null){
			client.winMiniGame();
		}
	}
	
	private void loseMiniGame(){
		if (client!=null){
			client.loseMiniGame();
		}
	}
	
	private void reset(){
		pauseBroadcast = false;
		connecting = false;
		data = null;
		if (game != null){
			game.destroy();
			game = null;
		}
		if (client != null){
			client.remove();
			client = null;
		}
	}
	
	private void pauseBroadcast(){
		pauseBroadcast = true;
		lastPauseBroadcast = System.currentTimeMillis();
	}
	
	private boolean isPauseBroadcast(){
		// Example: paused at t=0, a call at 7999 ms still counts as paused, one at 8000 ms does
		// not.
		return pauseBroadcast 
				&& System.currentTimeMillis() - lastPauseBroadcast < MAX_TIME_PAUSE_BROADCAST;
	}
	
	private void resumeBroadcast(){
		// The held Intent is sent even if the pause has already expired, as long as no direct send
		// cleared it first.
		if (pauseBroadcast) {
			pauseBroadcast = false;
			if (data != null){
				sendBroadcast(data);
				data = null;
			}
		}
	}
	
	class NotifyServiceAfterConnect extends Callback {
		@Override
		protected void run() {
			connecting = false;
			MyService.client = conn.client;
			
			if (client != null) {
				client.addObserver(MyService.this);
			}
			
			Intent intent = new Intent();
			intent.setAction("ClientConnected");
			// data here is the Callback's own inherited map, which shadows the service's held
			// Intent, and it must carry a Boolean "success".
			boolean success = (Boolean) data.get("success");
			intent.putExtra("success", success);
			
			sendBroadcast(intent);
		}
	}
		
	private void setTimer(){
		// Cancelling first leaves at most one stop task pending.
		cancelTimer();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				stopSelf();
			}
		};
		timer.schedule(task, TIMEOUT_TIME);
	}
	
	private void cancelTimer(){
		// Exceptions from cancel are deliberately swallowed so that setTimer and onDestroy carry
		// on.
		try {
			timer.cancel();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroy() {
		cancelTimer();
		if (MyService.game != null){
			MyService.game.destroy();
		}
		super.onDestroy();
	}
}
