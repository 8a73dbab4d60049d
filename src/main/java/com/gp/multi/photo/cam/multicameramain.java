/*
 * Runs a split-screen camera: the screen is divided into 2, 3 or 4 vertical strips, and each press
 * of the capture button crops the matching strip out of the current preview bitmap and shows it in
 * place until every strip is filled. The strip count lives in mode and the progress in index,
 * while the strip views and bitmaps are fields shared by the configNFrame builders, capture,
 * delete and the save task. A full frame is then either combined and saved in the background,
 * which opens the result screen, or discarded by pressing capture again. The gallery path asks the
 * media scanner for the first saved file and opens a viewer for it.
 */
package com.gp.multi.photo.cam;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gp.multi.photo.cam.utils.MultiCameraHelper;

import java.io.File;

@SuppressLint("NewApi")
public class multicameramain extends Activity {
	static String path;
	/**
	 * Result of the last save, kept in a static field so it is reachable from other classes in
	 * this package after the task ends.
	 */
	static Bitmap combinedBitmap;
	private static final String FILE_TYPE = "image/png";
	private int countdown = 0, width, height, i;
	private boolean flashOn = false;
	/**
	 * mode is the strip count (2, 3 or 4) and must match the configNFrame call that built the
	 * views; index counts strips filled in the current round, from 0 up to mode; position is the
	 * last pick in the frames dialog and starts at 0, matching the initial mode of 2.
	 */
	private int mode = 2, index = 0, position;
	private int time = 0;

	/**
	 * Appended directly to the external storage path by onGalleryButton, so it carries its own
	 * leading and trailing slashes.
	 */
	public static String saveDir = "/MultiCamera/";
	private FrameLayout mFrameLayout;
	private Cam_Preview mCamera;
	private ImageView mCapture, mMultiCamera, mSave, mSwitchCamera;
	private TextView mtvCountdown;
	private LinearLayout mLinearLayout;
	private LinearLayout mSetting;
	/**
	 * Cropped strips in left-to-right order; only the first mode of them are filled in the current
	 * round.
	 */
	private Bitmap bm1, bm2, bm3, bm4;
	private MediaScannerConnection conn;
	private ProgressDialog mProgressDialog, mProgessOpenImage;
	public String[] allFiles;
	/**
	 * isCapturing is set from the first strip until delete, isFullFrame only once the last strip
	 * is in; together they decide whether the frames dialog and camera switching are allowed.
	 */
	private boolean isCapturing = false;
	private boolean isFullFrame = false;
	private boolean isLockBalance = false;
	@SuppressWarnings("unused")
	private final Handler mHandler = new Handler();

	/**
	 * Takes one strip per call: strip k (the 1-based index) is cropped at x =
	 * (k-1)*bitmapWidth/mode, bitmapWidth/mode wide and full height. For example a 1000-pixel-wide
	 * preview in mode 3 gives strips at x 0, 333 and 666, each 333 wide, leaving the last column
	 * unused. Each filled strip fades in and the next slot is added with a placeholder; the last
	 * strip calls setFullFrame instead. It must run on the UI thread because it changes views.
	 */
	public void capture() {
		Bitmap b = mCamera.returnBitmap();
		index++;

		if (mode == 2) {
			isCapturing = true;

			if (index == 1) {
				bm1 = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 2,
						b.getHeight());
				iv1.setImageBitmap(bm1);
				iv1.startAnimation(MultiCameraHelper.setAlphaAnimation());
				iv2.setImageResource(R.drawable.nextmodel);
				// config2Frame put only iv1 into the row, so the row grows by one slot per press.
				mLinearLayout.addView(iv2);
			}

			if (index == 2) {

				// Starting a zero-length animation that holds full opacity replaces the fade still
				// set on the earlier strips, so the finished frame shows steadily.
				AlphaAnimation anim = new AlphaAnimation(1, 1);
				anim.setDuration(0);

				iv1.startAnimation(anim);

				bm2 = Bitmap.createBitmap(b, b.getWidth() / 2, 0,
						b.getWidth() / 2, b.getHeight());
				iv2.setImageBitmap(bm2);
				setFullFrame();
			}
		}

		if (mode == 3) {
			isCapturing = true;

			if (index == 1) {
				bm1 = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 3,
						b.getHeight());
				iv1.setImageBitmap(bm1);
				iv1.startAnimation(MultiCameraHelper.setAlphaAnimation());
				iv2.setImageResource(R.drawable.nextmodel);
				mLinearLayout.addView(iv2);
			}

			if (index == 2) {
				bm2 = Bitmap.createBitmap(b, b.getWidth() / 3, 0,
						b.getWidth() / 3, b.getHeight());
				iv2.setImageBitmap(bm2);
				iv2.startAnimation(MultiCameraHelper.setAlphaAnimation());
				iv3.setImageResource(R.drawable.nextmodel);
				mLinearLayout.addView(iv3);
			}

			if (index == 3) {
				bm3 = Bitmap.createBitmap(b, b.getWidth() * 2 / 3, 0,
						b.getWidth() / 3, b.getHeight());
				iv3.setImageBitmap(bm3);
				
				AlphaAnimation anim = new AlphaAnimation(1, 1);
				anim.setDuration(0);
				iv1.startAnimation(anim);
				iv2.startAnimation(anim);
				
				setFullFrame();
			}
		}

		if (mode == 4) {
			isCapturing = true;

			if (index == 1) {
				bm1 = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 4,
						b.getHeight());
				iv1.setImageBitmap(bm1);
				iv1.startAnimation(MultiCameraHelper.setAlphaAnimation());
				iv2.setImageResource(R.drawable.nextmodel);
				mLinearLayout.addView(iv2);
			}

			if (index == 2) {
				bm2 = Bitmap.createBitmap(b, b.getWidth() / 4, 0,
						b.getWidth() / 4, b.getHeight());
				iv2.setImageBitmap(bm2);
				iv2.startAnimation(MultiCameraHelper.setAlphaAnimation());
				iv3.setImageResource(R.drawable.nextmodel);
				mLinearLayout.addView(iv3);
			}

			if (index == 3) {
				bm3 = Bitmap.createBitmap(b, b.getWidth() * 2 / 4, 0,
						b.getWidth() / 4, b.getHeight());
				iv3.setImageBitmap(bm3);
				iv3.startAnimation(MultiCameraHelper.setAlphaAnimation());
				iv4.setImageResource(R.drawable.nextmodel);
				mLinearLayout.addView(iv4);
			}

			if (index == 4) {
				bm4 = Bitmap.createBitmap(b, b.getWidth() * 3 / 4, 0,
						b.getWidth() / 4, b.getHeight());
				iv4.setImageBitmap(bm4);
				
				AlphaAnimation anim = new AlphaAnimation(1, 1);
				anim.setDuration(0);
				iv1.startAnimation(anim);
				iv2.startAnimation(anim);
				iv3.startAnimation(anim);
				
				setFullFrame();
			}
		}

		// The press after a full frame (the capture button now shows refresh) reaches index
		// mode+1, matches none of the branches above and only resets for a new round.
		if (index > mode) {
			delete();
		}
	}

	/**
	 * Builds the strip views for two frames, each half the screen width and full height, but puts
	 * only the first into the row with its placeholder; capture adds the rest one at a time. width
	 * and height must already be read from the display.
	 */
	public void config2Frame() {
		iv1 = new ImageView(this);
		iv1.setLayoutParams(new ActionBar.LayoutParams(width / 2, height));
		iv2 = new ImageView(this);
		iv2.setLayoutParams(new ActionBar.LayoutParams(width / 2, height));
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);

		iv1.setImageResource(R.drawable.firstmodel);
		mLinearLayout.addView(iv1);

	}

	public void config3Frame() {
		iv1 = new ImageView(this);
		iv1.setLayoutParams(new ActionBar.LayoutParams(width / 3, height));
		iv2 = new ImageView(this);
		iv2.setLayoutParams(new ActionBar.LayoutParams(width / 3, height));
		iv3 = new ImageView(this);
		iv3.setLayoutParams(new ActionBar.LayoutParams(width / 3, height));
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);
		iv3.setScaleType(ImageView.ScaleType.FIT_XY);

		iv1.setImageResource(R.drawable.firstmodel);
		mLinearLayout.addView(iv1);

	}

	public void config4Frame() {
		iv1 = new ImageView(this);
		iv1.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));
		iv2 = new ImageView(this);
		iv2.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));
		iv3 = new ImageView(this);
		iv3.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));
		iv4 = new ImageView(this);
		iv4.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);
		iv3.setScaleType(ImageView.ScaleType.FIT_XY);
		iv4.setScaleType(ImageView.ScaleType.FIT_XY);

		iv1.setImageResource(R.drawable.firstmodel);
		mLinearLayout.addView(iv1);

	}

	/**
	 * Resets a round: hides save, restores the capture icon and the settings bar, clears the row
	 * and puts iv1 back with its placeholder, reusing the views built by the last configNFrame
	 * call. The work is posted to the UI thread because it touches views.
	 */
	public void delete() {
		new Thread() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							mSave.setVisibility(View.GONE);
							mCapture.setImageResource(R.drawable.ic_menu_camera);
							mSetting.setVisibility(View.VISIBLE);
							// Removing every view first matters because adding a view that still
							// has a parent throws, and capture re-adds iv2 to iv4 in the next
							// round.
							mLinearLayout.removeAllViews();
							index = 0;
							i = mode;
							isFullFrame = false;
							isCapturing = false;

							if (mode == 2) {
								iv1.setImageResource(R.drawable.firstmodel);
								mLinearLayout.addView(iv1);
							}

							if (mode == 4) {
								iv1.setImageResource(R.drawable.firstmodel);
								mLinearLayout.addView(iv1);
							}

							if (mode == 3) {
								iv1.setImageResource(R.drawable.firstmodel);
								mLinearLayout.addView(iv1);
							}
						}
					});
				} catch (Exception e) {

				}
			}
		}.start();

	}

	
	
	/**
	 * Combines the strips for the current mode and saves the result off the UI thread, then starts
	 * doneimage from that background thread; mode and bm1 to bm4 are read as they are when
	 * doInBackground runs.
	 */
	public class SaveImageAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			combinedBitmap = MultiCameraHelper.combineMultiImages(mode, bm1, bm2, bm3,
					bm4);
			MultiCameraHelper.saveImageBitmap(multicameramain.this, combinedBitmap);
			
			Intent i = new Intent(getApplicationContext(), doneimage.class);
			startActivity(i);

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Wires the four buttons. Capture is posted to the UI thread since it edits views; the frames
	 * dialog is refused once a round has started; switching camera is refused when
	 * getFrontCameraId reports -1, and otherwise only while a full frame is on screen during a
	 * round.
	 */
	public void initAction() {
		mCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								capture();
							}
						});
					}
				}.start();

			}

		});

		mMultiCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCapturing == false) {
					showAlertDialogFrames();
				} else {
					Toast.makeText(getApplicationContext(),
							"Can't change when capturing!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task object is needed on each click because an AsyncTask can execute only
				// once.
				new SaveImageAsyncTask().execute();
				

			}

		});

		mSwitchCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MultiCameraHelper.getFrontCameraId() == -1) {
					Toast.makeText(getApplicationContext(),
							"Sorry! Your phone don't support front camera.",
							Toast.LENGTH_SHORT).show();
				} else {
					if (isFullFrame == true && isCapturing == true) {
						Toast.makeText(getApplicationContext(),
								"Can't change camera when capturing!",
								Toast.LENGTH_SHORT).show();
					} else {
						mCamera.switchCamera(multicameramain.this);
					}
				}
			}
		});
	}

	/**
	 * Strip views, recreated by each configNFrame call and reused across rounds by capture and
	 * delete.
	 */
	private ImageView iv1, iv2, iv3, iv4;

	/**
	 * initAction can run before mCamera is set because the listeners read it only on click. Screen
	 * width and height must be read before config2Frame, which sizes the strips from them, and
	 * mode is then set to 2 to match.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		mFrameLayout = (FrameLayout) findViewById(R.id.id_framelayout);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_linearlayout);
		mSetting = (LinearLayout) findViewById(R.id.id_setting);

		mCapture = (ImageView) findViewById(R.id.take_photo);
		mMultiCamera = (ImageView) findViewById(R.id.id_multicamera);
		mSave = (ImageView) findViewById(R.id.id_save);
		mSwitchCamera = (ImageView) findViewById(R.id.id_switchcamera);
		mtvCountdown = (TextView) findViewById(R.id.id_countdown);
		initAction();

		// set camera
		mCamera = new Cam_Preview(this);
		mFrameLayout.addView(mCamera);

		// get height and width of display
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		Log.i("photo.debug", "H: " + height + " W: " + width);

		config2Frame();
		mode = 2;
		i = mode;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the first file listed in saveDir through the media scanner on a worker thread, showing
	 * a cancelable progress dialog that the scan callback in viewImageDir dismisses. File.list
	 * gives no order guarantee, so the first entry is not necessarily the newest, and a null
	 * listing falls to the generic catch.
	 */
	public void onGalleryButton() {
		try {
			final File file = new File(Environment.getExternalStorageDirectory()
					.toString() + saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			final String[] files = file.list();
			// resolved here so an empty gallery is reported by the catch below
			final String firstImagePath = file.getAbsolutePath() + "/" + files[0];
			new Thread(new Runnable() {
				@Override
				public void run() {
					viewImageDir(firstImagePath);
				}
			}).start();
			mProgessOpenImage = ProgressDialog.show(this, "Open Gallery",
					"Scanning...");
			mProgessOpenImage.setCancelable(true);

		} catch (ArrayIndexOutOfBoundsException e) {
			Toast.makeText(this, "Your Gallery is empty. Please take photo now",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switches the screen to the finished state: save shown, capture turned into a refresh button,
	 * settings hidden; only delete clears isFullFrame again.
	 */
	public void setFullFrame() {
		mSave.setVisibility(View.VISIBLE);
		mCapture.setImageResource(R.drawable.ic_menu_refresh);
		isFullFrame = true;
		mSetting.setVisibility(View.GONE);
	}

	/**
	 * Each pick clears the row and rebuilds the strip views for 2, 3 or 4 frames, setting mode to
	 * match, and the dialog stays open after a pick. The last pick, kept in position, is marked
	 * checked once the dialog is shown, since -1 is passed as the initial choice.
	 */
	public void showAlertDialogFrames() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final CharSequence[] lstFrames = { "2 Frames", "3 Frames", "4 Frames" };
		builder.setTitle("Number Frames");

		builder.setSingleChoiceItems(lstFrames, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						position = item;
						switch (position) {
						case 0:

							mLinearLayout.removeAllViews();
							config2Frame();
							mode = 2;

							break;
						case 1:

							mLinearLayout.removeAllViews();
							config3Frame();
							mode = 3;

							break;
						case 2:

							mLinearLayout.removeAllViews();
							config4Frame();
							mode = 4;

							break;
						default:
							i = mode;
							dialog.cancel();
							break;
						}

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
		alert.getListView().setItemChecked(position, true);
	}

	/**
	 * Connects to the media scanner, scans the given path as image/png once connected, and on
	 * completion dismisses the gallery progress dialog on the UI thread and opens a viewer when
	 * the scanner returned a Uri. conn is shared by both callbacks and is disconnected and cleared
	 * in finally even if starting the viewer throws.
	 */
	public void viewImageDir(final String imagePath) {
		try {
			conn = new MediaScannerConnection(this,
					new MediaScannerConnection.MediaScannerConnectionClient() {
						@Override
						public void onMediaScannerConnected() {
							conn.scanFile(imagePath, FILE_TYPE);
						}

						public void onScanCompleted(String path, Uri uri) {
							try {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mProgessOpenImage.dismiss();
									}
								});
								Log.d("onScanCompleted", uri + "  success"
										+ String.valueOf(conn));
								if (uri != null) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(uri);
									startActivity(intent);
								}
							} finally {
								conn.disconnect();
								conn = null;
							}
						}
					});
			conn.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
