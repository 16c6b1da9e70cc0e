/*
 * Host's setup screen for a new game. The constructor registers NotifyCreateGameView with
 * MyService.game, which later reports either that the game exists, so its code is shown and
 * starting is unlocked, or a new player list for the table. The host picks mini-games with
 * toggles, a difficulty with the radios, a winner count and golden mode. startGame checks these
 * and passes them to MyService.game.startGame. Toggles 2, 6 and 7 depend on the purchase
 * "chicken_butt". Without it, they open a purchase dialog whose result reapplies the toggle state.
 */
package com.evnovik.colorbomb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.dina.ui.widget.UITableView;

import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.iabutil.IabHelper;
import com.evnovik.colorbomb.helper.iabutil.IabResult;
import com.evnovik.colorbomb.helper.iabutil.Purchase;
import com.evnovik.colorbomb.model.BlowingMiniGame;
import com.evnovik.colorbomb.model.CalculationMiniGame;
import com.evnovik.colorbomb.model.ColorMiniGame;
import com.evnovik.colorbomb.model.DiceMiniGame;
import com.evnovik.colorbomb.model.MiniGame;
import com.evnovik.colorbomb.model.TappingMiniGame;
import com.evnovik.colorbomb.model.TypingMiniGame;
import com.evnovik.colorbomb.model.User;
import com.evnovik.colorbomb.model.WhacAMoleMiniGame;

import java.util.ArrayList;
import java.util.List;

public class CreateGameView extends BaseView{

	private EditText editText;
	/**
	 * Replaced whole by each player-list notification; the table rows are built from the same list
	 * in the same order, so a clicked row index picks its user.
	 */
	private List<User> users = new ArrayList<User>();
	/**
	 * Set only by setViewAfterGameCreated; until then startGame refuses with a toast.
	 */
	private boolean codeObtained;
	private Dialog purchaseDialog;
	
	private ToggleButton toggleButton1;
	private ToggleButton toggleButton2;
	private ToggleButton toggleButton3;
	private ToggleButton toggleButton4;
	private ToggleButton toggleButton5;
	private ToggleButton toggleButton6;
	private ToggleButton toggleButton7;
	private ToggleButton toggleButtonGoldenMode;
	private RadioButton radioButtonNormal;
	private RadioButton radioButtonHard;
	private UITableView tableView;
		
	
	public CreateGameView(final MainActivity activity){
		
		super(R.layout.activity_start_game, activity );
		
		// Registered before the code check below, so a creation report that arrives after
		// construction still updates this screen.
		MyService.game.setNotifyCreateGameView(new NotifyCreateGameView());
		
		editText = (EditText)view.findViewById(R.id.BombNumeditText);
		
		tableView = (UITableView) view.findViewById(R.id.tableView);
		
		UITableView.ClickListener clickListener = new UITableView.ClickListener() {

			@Override
			public void onClick(int index) {
				// Removal happens only after the host confirms; the table itself is rebuilt only
				// by a later player-list notification.
				final User user = users.get(index);
				
				new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.create_game_view_remove_user)
				.setMessage(activity.getString(R.string.create_game_view_confirm)+" "+user.username+"?")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	user.remove();
				    }
				})
				.setNegativeButton(R.string.no, null)
				.show();
			}
			
		};
		
		tableView.setClickListener(clickListener);
		
		view.findViewById(R.id.minusTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minus();
			}
		});
		
		view.findViewById(R.id.plusTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plus();
			}
		});

		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGame();	
			}
		});
		
		toggleButton1 = (ToggleButton)view.findViewById(R.id.toggleButton1);
		toggleButton2 = (ToggleButton)view.findViewById(R.id.toggleButton2);
		toggleButton3 = (ToggleButton)view.findViewById(R.id.toggleButton3);
		toggleButton4 = (ToggleButton)view.findViewById(R.id.toggleButton4);
		toggleButton5 = (ToggleButton)view.findViewById(R.id.toggleButton5);
		toggleButton6 = (ToggleButton)view.findViewById(R.id.toggleButton6);
		toggleButton7 = (ToggleButton)view.findViewById(R.id.toggleButton7);
		toggleButtonGoldenMode = (ToggleButton)view.findViewById(R.id.toggleButtonGoldenMode);
		// In golden mode the winners row is hidden, and startGame also skips its
		// winners-versus-players check.
		toggleButtonGoldenMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					view.findViewById(R.id.relativeLayoutNumWinners).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.relativeLayoutNumWinners).setVisibility(View.VISIBLE);
				}
			}
		});
		radioButtonNormal = (RadioButton)view.findViewById(R.id.radio1);
		radioButtonHard = (RadioButton)view.findViewById(R.id.radio2);
		
		setToggleButtons();
		
		// The game may already hold a code when this screen is built, and that notification has
		// then passed, so the code is shown now.
		if (MyService.game.getCode() != null){
			setViewAfterGameCreated();
		}
		
		setView();
		
	}
	
	/**
	 * Listeners are cleared first so this can run again after a purchase without leaving the buy
	 * listener on owned toggles. The checked state of toggles 2, 6 and 7 is reset to the purchase
	 * state on every run: all checked when owned, all unchecked otherwise.
	 */
	private void setToggleButtons() {
		toggleButton1.setOnClickListener(null);
		toggleButton2.setOnClickListener(null);
		toggleButton6.setOnClickListener(null);
		toggleButton7.setOnClickListener(null);
		
		toggleButton2.setChecked(activity.mHelper.hasPurchase("chicken_butt"));
		toggleButton6.setChecked(activity.mHelper.hasPurchase("chicken_butt"));
		toggleButton7.setChecked(activity.mHelper.hasPurchase("chicken_butt"));
		
		if (!activity.mHelper.hasPurchase("chicken_butt")) {
			View.OnClickListener buyNowClickListener = new View.OnClickListener() {
				@Override public void onClick(View v) {
					// undo the check the click just made and offer the purchase instead
					ToggleButton tb = (ToggleButton) v;
					tb.setChecked(false);
					setPurchaseDialog("chicken_butt");
	        	}
	        };
	        toggleButton2.setOnClickListener(buyNowClickListener);
	        toggleButton6.setOnClickListener(buyNowClickListener);
	        toggleButton7.setOnClickListener(buyNowClickListener);
		}
	}
	
	
	private void setViewAfterGameCreated(){
		
		codeObtained = true;
		
		// Can be reached from the game callback, off the UI thread, so the widget changes are
		// posted to it.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try{
				TextView tv = (TextView)view.findViewById(R.id.gameCode);
				tv.setText(MyService.game.getCode());	
				tv.setVisibility(View.VISIBLE);
				view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
				}catch(NullPointerException e){
					
				}
			}
			
		});
		
	}
	
	/**
	 * EASY when neither radio is checked, NORMAL for radio1, HARD for radio2.
	 */
	private int getDifficulty() {
		int difficulty = MiniGame.EASY;
		if (radioButtonNormal.isChecked()) {
			difficulty = MiniGame.NORMAL;
		} else if (radioButtonHard.isChecked()) {
			difficulty = MiniGame.HARD;
		}
		return difficulty;
	}
	
	private boolean getGoldenMode() {
		return toggleButtonGoldenMode.isChecked();
	}
	
	/**
	 * The number in the winners field, or null, after a toast, when the field holds no integer.
	 */
	private Integer getNumWinner() {
		try{
			return Integer.parseInt(editText.getText().toString());
		}catch (NumberFormatException e){
			Toast.makeText(activity, R.string.toast_put_valid_numer, Toast.LENGTH_SHORT).show();
			return null;
		}
	}
	
	/**
	 * Built in a fixed order: tapping, blowing, calculation, color, whac-a-mole, typing, dice. The
	 * list can be empty; it is passed on as it is.
	 */
	private List<Class> getAvailableGames() {
		List<Class> list = new ArrayList<Class>();
		if (toggleButton1.isChecked()) {
			list.add(TappingMiniGame.class);
		}
		if (toggleButton2.isChecked()) {
			list.add(BlowingMiniGame.class);
		}
		if (toggleButton3.isChecked()) {
			list.add(CalculationMiniGame.class);
		}
		if (toggleButton4.isChecked()) {
			list.add(ColorMiniGame.class);
		}
		if (toggleButton5.isChecked()) {
			list.add(WhacAMoleMiniGame.class);
		}
		if (toggleButton6.isChecked()) {
			list.add(TypingMiniGame.class);
		}
		if (toggleButton7.isChecked()) {
			list.add(DiceMiniGame.class);
		}
		return list;
	}
	
	/**
	 * Checks run in order: a code must exist, no player may be on a lower version, and the field
	 * must hold an integer. After that the winner count must be below the player count unless
	 * golden mode is on.
	 */
	public void startGame(){
		
		if (!codeObtained){
			Toast.makeText(activity, R.string.toast_wait_code, Toast.LENGTH_SHORT).show();
		}else if (MyService.game.getContainsLowerVersion()) {
			Toast.makeText(activity, R.string.toast_wrong_version, Toast.LENGTH_LONG).show();
		}else{
			
			Integer numWinner = getNumWinner();
			if (numWinner == null){
				return;
			}
			
			// Example: with 4 players, 3 winners starts the game and 4 shows
			// toast_num_player_smaller; with golden mode on, any integer goes through.
			if (numWinner < MyService.game.getUserNum() || getGoldenMode()){
				
				try{
					MyService.game.startGame(numWinner, getAvailableGames(), getDifficulty(), getGoldenMode());					
				}catch (Exception e){
					e.printStackTrace();
					Toast.makeText(activity, R.string.toast_put_valid_numer, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity, R.string.toast_num_player_smaller, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	public void minus(){
		
		// A field that holds no integer is refused as startGame refuses it.
		Integer n = getNumWinner();
		if (n == null){
			return;
		}
		
		n--;
		
		// Keeps the field at 1 or more: from 1 the result 0 is not written and the field stays 1.
		if (n > 0){
			editText.setText(Integer.toString(n));	
		}
		
		
	}
	
	public void plus(){
		
		Integer n = getNumWinner();
		if (n == null){
			return;
		}
		
		n++;
		
		// Keeps the field at 99 or less: from 99 the result 100 is not written.
		if (n<100){
			editText.setText(Integer.toString(n));	
		}
	}
	
	/**
	 * Builds a new dialog on each call, filled with the SKU's price and description from the
	 * helper. Buy starts the purchase flow with request code 10001. When the flow finishes,
	 * inventory is queried, the toggles are reapplied and the dialog is hidden, whatever the
	 * result. An IllegalStateException from the launch is only printed. The cross hides the
	 * dialog.
	 */
	private void setPurchaseDialog(final String sku) {
		purchaseDialog = new Dialog(activity, R.style.PurchaseDialog);
		purchaseDialog.setContentView(R.layout.purchase_dialog);
		purchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView priceTextView = (TextView)purchaseDialog.findViewById(R.id.priceTextView);
		priceTextView.setText(activity.mHelper.getSkuDetails(sku, "price"));
		
		TextView descTextView = (TextView)purchaseDialog.findViewById(R.id.descTextView);
		descTextView.setText(activity.mHelper.getSkuDetails(sku, "description"));

		Button buy = (Button)purchaseDialog.findViewById(R.id.dialog_button_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				try {
					activity.mHelper.launchPurchaseFlow(activity, sku, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
		        	    @Override public void onIabPurchaseFinished(IabResult result, Purchase info) {
		        	    	// Inventory is refreshed first so setToggleButtons reads the purchase
		        	    	// state after this flow.
		        	    	activity.mHelper.queryInventory();
		        	    	setToggleButtons();
		        			purchaseDialog.hide();
		        	    }
		        	}, null);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
        	}
        });
		
		purchaseDialog.show();
		
		View cross = purchaseDialog.findViewById(R.id.imageViewCross);
		cross.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				purchaseDialog.hide();
        	}
        });
	}
	
	/**
	 * Receives the game's notifications through execute, which reads "gameCreated" from data as a
	 * Boolean and, when it is false, reads "users" for the player list; run does nothing here.
	 */
	class NotifyCreateGameView extends Callback{
		
		@Override
		public void execute() {
			
			boolean gameCreated = (Boolean) data.get("gameCreated");
			
			if (gameCreated){
				setViewAfterGameCreated();
			}else{
				final List<User> users = (List<User>) data.get("users");
				CreateGameView.this.users = users;
				
				if (users != null && tableView != null){
										
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							
							// The table is cleared and refilled from the whole list, so each
							// notification replaces every row.
							tableView.clear();
	        	        	
							for (User user : users){
			        	        tableView.addBasicItem(user.username);
							}
							
							tableView.commit();
						}
						
					});
				}
				
				final TextView tv = (TextView)view.findViewById(R.id.textView7);
				tv.setText(activity.getString(R.string.activity_start_game_player_list) + " ("+users.size()+")");
				
				
				
			}
			
		}

		@Override
		protected void run() {
			
		}

		
		
	}
	
}
