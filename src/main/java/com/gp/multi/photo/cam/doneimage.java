package com.gp.multi.photo.cam;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The done screen: shows the joined photo that multicameramain's SaveImageAsyncTask has just
 * saved.
 */
public class doneimage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doneimage);
		((ImageView) findViewById(R.id.done_image)).setImageBitmap(multicameramain.combinedBitmap);
	}
}
