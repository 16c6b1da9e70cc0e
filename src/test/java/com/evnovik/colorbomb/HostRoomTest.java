package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HostRoomTest {

	@Test
	public void listsJoinedPlayers() throws Exception {
		MainActivity activity = AppHost.start();
		String code = Phones.host(activity, "Ann");
		assertEquals(code, ((TextView) activity.findViewById(R.id.gameCode)).getText().toString());
		Phones.join(code, "Bob");
		AppHost.run(500);
		TextView count = (TextView) activity.findViewById(R.id.textView7);
		System.out.println("COUNT " + count.getText());
		AppHost.screenshot("room");
	}
}
