/*
 * Base for the game's screens: each subclass passes a layout resource and the activity, wires
 * widgets on the inflated view, then calls setView to show it. setView posts setContentView
 * through runOnUiThread, so screens can be built from service callbacks as well as from the UI
 * thread. The base also offers a quit button with a confirm dialog and a looping fade for any
 * child view, and keeps the shared settings from MyApplication.
 */
package com.evnovik.colorbomb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class BaseView {
	protected View view;
	protected Intent serviceIntent;
	protected MainActivity activity;
	protected SharedPreferences settings;
	
	/**
	 * With view_id 0 no layout is inflated and view stays null, so setView, setQuitGameButton and
	 * lookups on view have nothing to act on.
	 */
	public BaseView(int view_id, final MainActivity activity ){

        LayoutInflater inflater = LayoutInflater.from(activity);

        // a resource of 0 means the view has no layout of its own
        if (view_id != 0) {
            view = inflater.inflate(view_id, null);
        }

        settings = MyApplication.settings;
		
		this.activity = activity;

	}
	
	public void setView(){
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                  activity.setContentView(view);
            }
		});
	}

	/**
	 * The current layout must contain R.id.quitButton; only the dialog's yes button leaves the
	 * game, through returnHome(0).
	 */
	protected void setQuitGameButton(){
		View button = view.findViewById(R.id.quitButton);
		button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	new AlertDialog.Builder(activity)
            	.setIcon(android.R.drawable.ic_dialog_alert)
            	.setTitle(R.string.quit)
            	.setMessage(R.string.really_quit)
            	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
        	        	activity.returnHome(0);
                    }
                })
            	.setNegativeButton(R.string.no, null)
            	.show();
            }
        });
	}
	
    protected void fadeInFadeOut(View view){
        Animation animationFadeInFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_in_fade_out);
        view.setAnimation(animationFadeInFadeOut);
    }
  

}
