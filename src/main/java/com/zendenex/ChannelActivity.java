/*
 * Shows the shared bars layout and keeps its UPnP and AirPlay bar views in statics, so the static
 * hooks can hide a bar or set its play/pause icon through CastActivity's helpers.
 */
package com.zendenex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** Shows the UPnP and AirPlay bars; the services update them through the static hooks. */
public class ChannelActivity extends Activity {

	public static View uv, av;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bars);
		uv = findViewById(R.id.ucontainer);
		av = findViewById(R.id.acontainer);
	}

	public static void urap() {
		CastActivity.hide(uv);
	}

	public static void ursp(String pa) {
		CastActivity.icon(uv, R.id.uplayPauseView, pa);
	}

	public static void rap() {
		CastActivity.hide(av);
	}

	public static void rsp(String pa) {
		CastActivity.icon(av, R.id.aplayPauseView, pa);
	}
}
