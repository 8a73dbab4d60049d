/*
 * Lists the saved-photos folder, whose path is the external storage root joined with
 * multicameramain.saveDir, as a grid of thumbnails. If the folder cannot be listed or holds no
 * files, a toast is shown and the grid gets no adapter. Each cell is filled by the shared image
 * loader from the file's URI, and a tap opens that same File in a viewer, typed as PNG.
 */
package com.gp.multi.photo.cam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The saved-photos screen: a grid of the photos in the camera screen's MultiCamera folder. A tap
 * opens the photo in the phone's viewer.
 */
public class FolderActivity extends Activity {

	/**
	 * A process-wide singleton. getView only works once onCreate has called init on it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_layout);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		// The path is a plain string join, so the separator before the folder name has to come
		// from saveDir. listFiles returns null when the path is not a readable directory.
		final File[] photos = new File(Environment.getExternalStorageDirectory()
				+ multicameramain.saveDir).listFiles();
		if (photos == null || photos.length == 0) {
			Toast.makeText(this, "Your Gallery is empty. Please take photo now",
					Toast.LENGTH_LONG).show();
			return;
		}

		GridView gridView = (GridView) findViewById(R.id.gridView1);
		// Resource id 0 is never inflated because getView builds its own views. Positions index
		// the same photos array that onItemClick reads.
		gridView.setAdapter(new ArrayAdapter<File>(this, 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only views made by this adapter come back as convertView, so the cast holds.
				ImageView thumbnail = convertView == null ? new ImageView(getContext())
						: (ImageView) convertView;
				imageLoader.displayImage(Uri.fromFile(photos[position]).toString(), thumbnail);
				return thumbnail;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(photos[position]), "image/png");
				startActivity(intent);
			}
		});
	}
}
