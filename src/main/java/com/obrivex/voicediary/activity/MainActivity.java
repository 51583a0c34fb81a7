/*
 * Shows an entry screen whose image, when tapped, opens the calendar screen and finishes itself,
 * so pressing back on the calendar does not return here.
 */
package com.obrivex.voicediary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.obrivex.voicediary.R;

public class MainActivity extends Activity implements OnClickListener{

	private ImageView imageV;
	/**
	 * Static reference to the running instance, set in onCreate and used to start the next
	 * activity.
	 */
	public static Context mContext;


	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.v_main_activity );

		mContext = this;
		imageV = findViewById(R.id.mainimg);
		imageV.setOnClickListener(this);

	}
	
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mainimg :
			// CLEAR_TOP with SINGLE_TOP reuses a calendar activity already in the task instead of
			// stacking a new one.
			Intent pushpopintent = new Intent(mContext, VDiaryActivity.class);
			pushpopintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushpopintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    mContext.startActivity(pushpopintent);
		    finish();
			break;

		default:
			break;
		}

	}

}
