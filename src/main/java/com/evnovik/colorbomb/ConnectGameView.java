/*
 * Join screen where a player types a room code. The button hides the soft keyboard and calls
 * joinGame, which registers connectReceiver for the "ClientConnected" broadcast and then starts
 * MyService with the command "connect", the code and the username. When the answer arrives the
 * receiver unregisters itself, then either moves the activity to the wait screen or restores the
 * button and shows a toast. An empty code never reaches the service.
 */
package com.evnovik.colorbomb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evnovik.colorbomb.view.MyLoadingButton;

public class ConnectGameView extends BaseView{

    protected BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each try registers this receiver again, so it leaves with the answer.
            activity.unregisterReceiver(this);
            // A broadcast without the "success" extra counts as a failed join.
            boolean success = intent.getBooleanExtra("success", false);
            if (success){
                try {
                    activity.setWaitGameView();
                }catch (NullPointerException e){

                }

            }else{
                // Restores the loading button so the player can correct the code and try again.
                button.resumeLoading();
                Toast.makeText(activity, R.string.toast_game_room_not_exist, Toast.LENGTH_SHORT).show();
            }
            
        }
    };

    private EditText editText;
    
    private String username;
    private MyLoadingButton button;
    public ConnectGameView(final MainActivity activity, String username) {

        super(R.layout.activity_join_game, activity);
        this.username = username;
        editText = (EditText)view.findViewById(R.id.roomCodeEditText);
        button = (MyLoadingButton) view.findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				
				joinGame();	
			}
		});

        setView();
    }

    public void joinGame(){
    	String code = editText.getText().toString();
        if (!code.equals("")){
            // The receiver is registered before the service starts, so an answer sent at once
            // still finds a listener.
            IntentFilter intentFilter = new IntentFilter("ClientConnected");
            activity.registerReceiver(connectReceiver, intentFilter);

            serviceIntent = new Intent(activity, MyService.class);
            serviceIntent.putExtra("command", "connect");
            serviceIntent.putExtra("code", code);
            serviceIntent.putExtra("username", username);
            activity.startService(serviceIntent);
        }else{
            Toast.makeText(activity, R.string.toast_enter_room_code, Toast.LENGTH_SHORT)
            .show();

            // Also restored here, because nothing is sent and no broadcast will come back to do
            // it.
            button.resumeLoading();
        }

    }

}
