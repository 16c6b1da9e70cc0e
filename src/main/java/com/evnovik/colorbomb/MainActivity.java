/*
 * Runs the app's only activity. It switches between Android layouts built by view classes and one
 * libGDX view, sends every command to MyService as a startService intent with a "command" extra,
 * and turns the service's ClientStateUpdate broadcasts into screens by their viewName. The libGDX
 * view is created once in onCreate. Screen changes on it go through showGameView, which holds back
 * the latest action until the listener reports that it has been created. A lost mini-game pauses
 * the service's broadcasts until the explosion screen calls back.
 */
package com.evnovik.colorbomb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.evnovik.colorbomb.animation.GameInstructionScreen;
import com.evnovik.colorbomb.animation.MyListener;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.MyIabHelper;
import com.evnovik.colorbomb.model.MyGame;

/**
 * The only activity: shows the home screen, the Android screens and the libGDX view, and turns
 * the service's "ClientStateUpdate" broadcasts into screens.
 */
public class MainActivity extends AndroidApplication {
	/**
	 * Public so that screens can start purchases. onActivityResult passes results to it first, and
	 * onDestroy disposes it.
	 */
	public MyIabHelper mHelper;
	private MyListener myListener;
	private View gameView;
	/**
	 * Set by the listener's creation callback. Until then, game-view actions wait in
	 * afterGameCreated.
	 */
	private boolean gameCreated;
	/**
	 * Holds only the most recent action asked for before the listener was created.
	 */
	private Runnable afterGameCreated;

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A viewName that is missing or unknown falls through every branch and changes
			// nothing.
			String viewName = intent.getStringExtra("viewName");
			if ("survive".equals(viewName)) {
				setSurviveView(false);
			} else if ("killed".equals(viewName)) {
				new KilledView(MainActivity.this);
			} else if ("play".equals(viewName)) {
				playMiniGame(intent);
			} else if ("endMiniGame".equals(viewName)) {
				new EndMiniGameView(MainActivity.this, intent);
			} else if ("end".equals(viewName)) {
				new EndView(MainActivity.this);
			} else if ("terminate".equals(viewName)) {
				returnHome(R.string.toast_terminated);
			} else if ("removed".equals(viewName)) {
				returnHome(R.string.toast_removed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new MyIabHelper(this, getString(R.string.billing_key));
		// The callback runs when the listener reports creation, and then runs any action queued
		// before that.
		myListener = new MyListener(new Callback() {
			@Override
			protected void run() {
				gameCreated = true;
				if (afterGameCreated != null) {
					afterGameCreated.run();
				}
			}
		});
		// Built here but shown only once showGameView attaches it as the content view.
		gameView = initializeForView(myListener, new AndroidApplicationConfiguration());
		// Registered for the activity's whole life and unregistered in onDestroy.
		registerReceiver(stateReceiver, new IntentFilter("ClientStateUpdate"));
		setHomeView();
	}

	private void setHomeView() {
		// Each call replaces the content view, so returning home rebuilds the form and its
		// listeners.
		setContentView(R.layout.activity_main);
		final EditText name = (EditText) findViewById(R.id.nameEditText);
		findViewById(R.id.createButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the game here makes this phone the host, since isHost checks
				// MyService.game.
				MyService.game = new MyGame(name.getText().toString());
				new CreateGameView(MainActivity.this);
				sendCommand("createGame");
			}
		});
		findViewById(R.id.joinButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConnectGameView(MainActivity.this, name.getText().toString());
			}
		});
	}

	private void sendCommand(String command) {
		Intent intent = new Intent(this, MyService.class);
		intent.putExtra("command", command);
		startService(intent);
	}

	/**
	 * Leaves the game and shows the home screen; a message other than 0 is a string resource
	 * shown as a toast.
	 */
	public void returnHome(final int message) {
		sendCommand("terminateGame");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setHomeView();
				// A message of zero means no toast, for callers with nothing to report.
				if (message != 0) {
					Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void setWaitGameView() {
		new WaitGameView(this);
	}

	public void setSurviveView(boolean now) {
		new SurviveView(this, now);
	}

	public void setShuffleScreen(final boolean showBomb, final Callback callback, final Class nextScreen) {
		showGameView(new Runnable() {
			@Override
			public void run() {
				myListener.setShuffleScreen(showBomb, callback, nextScreen);
			}
		});
	}

	public void setExplodeScreen(final Callback callback) {
		showGameView(new Runnable() {
			@Override
			public void run() {
				myListener.setExplodeScreen(callback);
			}
		});
	}

	/**
	 * Shows the libGDX view and runs the action once the listener has been created.
	 */
	private void showGameView(final Runnable action) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is attached only when it has no parent, so later screen changes reuse
				// the view already shown.
				if (gameView.getParent() == null) {
					setContentView(gameView);
				}
				// Before creation only the latest action is kept, and an earlier pending one is
				// replaced.
				if (gameCreated) {
					action.run();
				} else {
					afterGameCreated = action;
				}
			}
		});
	}

	/**
	 * The shuffle with the bomb, then the mini-game; its result goes to the service, and a loser
	 * explodes as a killed player does.
	 */
	private void playMiniGame(final Intent state) {
		final Callback afterMiniGame = new Callback() {
			@Override
			protected void run() {
				// The listener reports the outcome in data under winGame as a Boolean.
				if ((Boolean) data.get("winGame")) {
					sendCommand("winMiniGame");
				} else {
					// Broadcasts are paused before the loss is sent and resumed from the
					// explosion's callback.
					pauseBroadcast();
					sendCommand("loseMiniGame");
					setExplodeScreen(new Callback() {
						@Override
						protected void run() {
							resumeBroadcast();
						}
					});
				}
			}
		};
		// Shows the shuffle with the bomb and then GameInstructionScreen. Its callback opens the
		// mini-game with the state received in the broadcast.
		setShuffleScreen(true, new Callback() {
			@Override
			protected void run() {
				myListener.setMiniGameScreen(state, afterMiniGame);
			}
		}, GameInstructionScreen.class);
	}

	public void pauseBroadcast() {
		sendCommand("pauseBroadcast");
	}

	public void resumeBroadcast() {
		sendCommand("resumeBroadcast");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground starts the service's timer, and coming back in onResume cancels
		// it.
		sendCommand("setTimer");
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendCommand("cancelTimer");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A purchase result that the helper handles does not reach the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		mHelper.dispose();
		super.onDestroy();
	}
}
