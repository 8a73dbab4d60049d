package com.gp.multi.photo.cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		Thread splash_thread = new Thread() {
			public void run() {
				try {
					// The finally block opens the next screen and closes this one even if the
					// two-second sleep is interrupted, unless Back already closed the splash.
					sleep(2000);
				} catch (Exception e) {
				} finally {
					Intent i = new Intent(Splash.this,
							pelaopenthaieactivity.class);
					if (!isFinishing())
						startActivity(i);
					// Finishing removes the splash from the back stack, so Back does not return to
					// it.
					finish();
				}
			}
		};
		splash_thread.start();
	}

}
