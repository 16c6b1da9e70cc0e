/*
 * Final screen of a game. The constructor asks MyService.client for the result and passes a
 * callback; the screen is shown only when that callback runs on the UI thread. It then lists the
 * users from "userList" joined by ", ". The host gets a restart button that calls
 * MyService.game.restart, and other players get a fading image instead.
 */
package com.evnovik.colorbomb;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnovik.colorbomb.helper.Callback;

import java.util.List;

public class EndView extends BaseView
{
    public EndView(final MainActivity activity)
    {
        super(R.layout.activity_end, activity );
        
        MyService.client.getGameResult(new CallbackAfterGetResult());
        
        setQuitGameButton();
    }
    
    class CallbackAfterGetResult extends Callback{

		@Override protected void run() {
			
			activity.runOnUiThread(new Runnable(){
	        	
        	        @Override
        	        public void run() {

        	        	// Until this point the previous screen stays visible, because the
        	        	// constructor never calls setView.
        	        	setView();

        	        	List<String> userList = (List<String>) data.get("userList");

        	        	TextView textView = (TextView) view.findViewById(R.id.textViewUserList);
        				textView.setText(TextUtils.join(", ", userList));
        				
        				View imageView = view.findViewById(R.id.imageView3);
        				
        				if (MyApplication.isHost()) {
        					imageView.setVisibility(View.GONE);
        					Button button = (Button) view.findViewById(R.id.restartButton);
        					button.setVisibility(View.VISIBLE);
        					
        					button.setOnClickListener(new View.OnClickListener() {
        						
        						public void onClick(View v) {
        							MyService.game.restart();
        						}
        					});
        				} else {
        					fadeInFadeOut(imageView);
        				}

        	        }
        		});
		}
    	
    }
}
