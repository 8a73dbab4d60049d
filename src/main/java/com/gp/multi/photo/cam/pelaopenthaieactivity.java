/*
 * Acts as a home screen: three buttons start, after a short random delay, the camera screen, the
 * folder screen or the store rating page, while a banner ad and an interstitial ad load. When a
 * network is available, a background task posts the package name to a server, parses the JSON
 * reply into AdData items and picks up to two distinct ones at random. onPostExecute then shows
 * these in a grid, where a tap asks for confirmation before opening the store. A back press
 * deletes an EditedImage folder on external storage, requests a media rescan, starts ExitActivity
 * and finishes. arrAdData, arraydata and rands are written on the worker thread, and the main
 * thread reads arraydata only after that work ends.
 */
package com.gp.multi.photo.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gp.multi.photo.cam.TapToStartActivity.AdData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pelaopenthaieactivity extends Activity {

	Button start, help, moreapps, rainbow_button1, rateus, setting;
	/**
	 * Created in onCreate on the main thread, so the delayed button actions posted to it also run
	 * on the main thread and may touch views.
	 */
	private Handler handler;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;
	/**
	 * Holds the holder of whichever grid row getView bound most recently.
	 */
	RecordHolder recordHolder;

	// Admob Advertisement
	InterstitialAd admob_interstitial;
	AdView admob_banner_view_bottom;
	AdRequest interstial_adRequest, banner_adRequest;

	// Grid View
	GridView gridView;
	/**
	 * Raw body of the server reply; it stays null when the request fails, and getAdData then
	 * returns without parsing.
	 */
	String response;

	// Link for Ad App
	String staticlink = "http://adserver.example/getadstatic.php";

	/**
	 * Every item parsed from the reply, in server order; getAdData appends to it.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();
	/**
	 * The items picked for display, at most two; doInBackground replaces this list on each run.
	 */
	ArrayList<AdData> arraydata = new ArrayList<AdData>();
	/**
	 * Indices into arrAdData already picked, used to reject repeated random draws.
	 */
	ArrayList<Integer> rands;

	/**
	 * Set true in LoadAd and false in onDestroy; it is read only inside the interstitial's
	 * onAdLoaded callback.
	 */
	Boolean show_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelaopen);
		// Must run after setContentView, because LoadAd looks up adView1 in the inflated layout
		// and findViewById would return null before that.
		LoadAd();

		// The loader is set up before the fetch task starts, so it is ready before GridViewAdapter
		// calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// One placeholder covers loading, empty URI and failure; RGB_565 uses two bytes per pixel
		// instead of four, which halves the memory for cached icons.
		image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sample_loading)
				.showImageForEmptyUri(R.drawable.sample_loading).showImageOnFail(R.drawable.sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// With no network the task never runs, so no promoted apps are shown.
		if (isOnline()) {
			new AdDataFetch().execute();
		}

		handler = new Handler();


		rainbow_button1 = (Button) findViewById(R.id.rainbow_button);
		rateus = (Button) findViewById(R.id.btnRateUs);
		setting = (Button) findViewById(R.id.btnSetting);

		rainbow_button1.setEnabled(true);
		rateus.setEnabled(true);
		setting.setEnabled(true);

		rainbow_button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onRainbowButtonClicked();
			}
		});

		setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onSettingButtonClicked();
			}
		});

		rateus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				onRateUsButtonClicked();
			}
		});

	}

	/**
	 * Opens this app's store page through the market scheme; if no app handles that scheme,
	 * ActivityNotFoundException falls back to the web page for the same package.
	 */
	protected void Rateus() {

		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName())));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

                    // Hand a non-back key code to super so the default back handling is skipped
                    keyCode = KeyEvent.KEYCODE_1;

                    // Folder of edited images under the external storage root; it is removed only
                    // if it exists.
                    File file = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/EditedImage");

                    if (file.exists()) {
                        deleteDirectory(file);

                        // On SDK 19 or later a scan-file broadcast for the storage root is sent;
                        // older versions get a media-mounted broadcast for the root instead,
                        // asking the media scanner to refresh the removed files.
                        if (android.os.Build.VERSION.SDK_INT >= 19) {
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File storageDir = new File(Environment
                                    .getExternalStorageDirectory().getAbsolutePath());
                            Uri contentUri = Uri.fromFile(storageDir);
                            mediaScanIntent.setData(contentUri);
                            this.sendBroadcast(mediaScanIntent);
                        } else {
                            sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED, Uri
                                    .fromFile(new File(Environment
                                            .getExternalStorageDirectory()
                                            .getAbsolutePath()))));
                        }
                    }

                        // ExitActivity is started before finish so the task moves to it rather
                        // than closing.
                        Intent exit= new Intent(this,ExitActivity.class);
						startActivity(exit);
                finish();

                break;


		}
		// After a back press, super receives KEYCODE_1, so the default back handling does not
		// finish the activity a second time; other keys reach super unchanged.
		// Back is reported as handled; other keys report what super returned, so that the
		// window's own handling, such as volume, still runs.
		return super.onKeyDown(keyCode, event)
				|| event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory. Only the final
	 * delete of dir sets the result, so a child that could not be removed shows up as false. A
	 * missing dir, or a plain file (listFiles returns null), also yields false.
	 */
	public static boolean deleteDirectory(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files == null) {
				return false;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return dir.delete();
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Disabling the button blocks repeat taps during the wait; nextInt(1000)+500 gives a delay of
	 * 500 to 1499 ms, for example 730 when nextInt returns 230.
	 */
	private void onRainbowButtonClicked() {
		rainbow_button1.setEnabled(false);
		handler.postDelayed(new Runnable() {
			public void run() {

				if (rainbow_button1 != null) {
					rainbow_button1.setEnabled(true);

					Intent i = new Intent(getApplicationContext(), multicameramain.class);
					startActivity(i);
				}
			}
		}, new Random().nextInt(1000) + 500);
	}

	/**
	 * Same disable, wait and re-enable pattern as the camera button, then opens FolderActivity.
	 */
	private void onSettingButtonClicked() {
		setting.setEnabled(false);
		handler.postDelayed(new Runnable() {
			public void run() {

				if (setting != null) {
					setting.setEnabled(true);
					Intent i = new Intent(getApplicationContext(), FolderActivity.class);
					startActivity(i);
				}
			}
		}, new Random().nextInt(1000) + 500);
	}

	/**
	 * Same delayed pattern, ending in Rateus.
	 */
	private void onRateUsButtonClicked() {
		rateus.setEnabled(false);
		handler.postDelayed(new Runnable() {
			public void run() {

				if (rateus != null) {
					rateus.setEnabled(true);
					Rateus();
				}
			}
		}, new Random().nextInt(1000) + 500);
	}

	/**
	 * Registers the home-press watcher and starts loading the banner and interstitial ads; the
	 * banner's unit comes from the layout, the interstitial's from a string resource.
	 */
	private void LoadAd() {

		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.e("Home::", "On Home Called...");

				// The task is sent back, the activity finishes and the process is killed, so no
				// state survives a home press.
				moveTaskToBack(true);
				finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);

			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();

		show_ad = true;

		admob_banner_view_bottom = (AdView) findViewById(R.id.adView1);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);

		/** Admob Interstitial Ad **/
		admob_interstitial = new InterstitialAd(this);
		// The ad unit id has to be set before loadAd is called on the interstitial.
		admob_interstitial.setAdUnitId(getResources().getString(R.string.Admob_interstitial));
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				Log.e("Ad mob", "Ad loading...");
				if (admob_interstitial != null) {
					if (show_ad) {

					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});

	}

	/**
	 * show_ad is cleared before super.onDestroy so that a late ad callback sees false.
	 */
	protected void onDestroy() {
		show_ad = false;

		super.onDestroy();
	}

	/***
	 * Check Internet Connectivity
	 */
	public boolean isOnline() {
		// Returns true only when active network info exists and reports connected, available and
		// connected-or-connecting; a null first result short-circuits the later calls.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Display Application to show in AD Banner
	 * 
	 * @param data
	 */
	private void showAd(ArrayList<AdData> data) {
		// Runs on the main thread from onPostExecute; it makes main_fixad_layout visible, adds the
		// inflated grid to it and binds the picked items. Each call adds another grid view.
		if (data.size() > 0) {
			boolean flag = false;
			if (data.size() > 0) {
				flag = true;
			} else
				flag = false;
			if (flag) {
				RelativeLayout ad_layout = (RelativeLayout) findViewById(R.id.main_fixad_layout);
				ad_layout.setVisibility(View.VISIBLE);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				@SuppressWarnings("static-access")
				View view = inflater.inflate(R.layout.static_layout, null);
				ad_layout.addView(view);

				gridView = (GridView) view.findViewById(R.id.gridView1);
				GridViewAdapter adapter = new GridViewAdapter(pelaopenthaieactivity.this,
						R.layout.static_listitem, data);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
						// position indexes the same list given to the adapter, so the tapped cell
						// maps to its own AdData.
						gotoAppStore(data.get(position).getApp_name(), data
								.get(position).getPackage_name());
					}
				});
			}
		}
	}

	/**
	 * Open Play store
	 * 
	 * @param app_name
	 * @param package_name
	 */
	private void gotoAppStore(String app_name, final String package_name) {
		// The dialog cannot be dismissed by tapping outside; Yes tries the market scheme and falls
		// back to the web page, No only dismisses.
		AlertDialog.Builder open_app = new AlertDialog.Builder(this);
		open_app.setTitle(app_name);
		open_app.setCancelable(false);
		open_app.setMessage("Are you sure you want to open " + app_name + " in Play Store?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + package_name)));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ package_name)));

						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		AlertDialog about = open_app.create();
		about.show();

	}

	/**
	 * Fetch Data from server for AD data
	 */
	@SuppressLint("NewApi")
	private void getAdData() {

		if (!(staticlink.equals(""))) {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// permitAll relaxes the StrictMode thread policy on the calling thread, so the
			// blocking network call there is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(staticlink);
			try {

				// The form body carries one field, packagename; the 3 is only the list's initial
				// capacity.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

				nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse mresponse;
				// Network or read errors are swallowed here; response then stays null and the null
				// check below ends the method.
				try {
					mresponse = httpClient.execute(httpPost);
					HttpEntity resEntity = mresponse.getEntity();
					response = EntityUtils.toString(resEntity);
				} catch (Exception e) {
					e.toString();
				}

				if (response == null) {
					return;
				}
				Log.i("Response : ", response);
				// Expects an object whose "data" array holds objects with app_name, package_name
				// and app_icon strings; a missing key throws JSONException, which stops parsing
				// but keeps the items already added.
				JSONObject jRoot = new JSONObject(response);
				JSONArray adArray = jRoot.getJSONArray("data");
				int length = adArray.length();

				for (int i = 0; i < length; i++) {
					JSONObject status = adArray.getJSONObject(i);

					String app_name = status.getString("app_name");
					String package_name = status.getString("package_name");
					String app_icon = status.getString("app_icon");

					AdData adData = new AdData();
					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);
					arrAdData.add(adData);
					// Passes the growing list to AdData's static setter on every iteration, so it
					// holds all items parsed so far.
					AdData.setArrAdData(arrAdData);
				}

			} catch (JSONException e) {
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Get AD App Data from server in Background
	 * 
	 * 
	 */

	private class AdDataFetch extends AsyncTask<Void, Void, Void> {

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread, so the blocking request in getAdData stays off the main
			// thread.
			getAdData();
			if (arrAdData.size() > 0) {
				Random rand = new Random();
				int randomNum = 0;
				arraydata = new ArrayList<AdData>(2);
				rands = new ArrayList<Integer>(2);
				// Draws min(2, size) distinct indices and repeats a draw by decrementing i when
				// the index is already in rands. With 3 items, drawing 1, then 1 again, then 2
				// gives arraydata holding items 1 and 2; with 1 item, a single draw of 0. The loop
				// ends because min keeps the number needed no larger than the number available.
				for (int i = 0; i < Math.min(2, arrAdData.size()); i++) {
					randomNum = rand.nextInt(arrAdData.size());
					if (rands.contains(randomNum)) {
						if (rands.contains(randomNum)) {
							i--;
						} else {
							rands.add(randomNum);
							AdData data = arrAdData.get(randomNum);
							arraydata.add(data);
						}
					} else {
						rands.add(randomNum);
						AdData data = arrAdData.get(randomNum);
						arraydata.add(data);
					}
				}
			}

			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, where showAd may change views; an empty pick leaves the ad
			// layout untouched.
			if (arraydata.size() > 0) {
				showAd(arraydata);
			}
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Custom GridView Adapter to set Adata
	 * 
	 * 
	 */
	private class GridViewAdapter extends ArrayAdapter<AdData> {

		/**
		 * The context must be an Activity, because getView casts it to get the layout inflater.
		 */
		Context context;
		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();

		/**
		 * Public Constructor
		 * 
		 * @param context
		 * @param layoutResourceId
		 * @param data
		 */
		public GridViewAdapter(Context context, int layoutResourceId, ArrayList<AdData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;

		}

		/**
		 * View-holder pattern: a recycled row keeps its holder in its tag, so child views are
		 * looked up only on first inflation. The holder is stored in the activity field
		 * recordHolder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
				recordHolder.appName = (TextView) row.findViewById(R.id.appname);
				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}

			// data is the same list passed to super, so position matches the adapter's count.
			AdData item = data.get(position);
			imageLoader.displayImage(item.getApp_icon(), recordHolder.appIcon,
					image_loader_options);
			recordHolder.appName.setText(item.getApp_name());
			// The typeface is loaded from assets again on every bind, including recycled rows.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "Aller_Rg.ttf");
			recordHolder.appName.setTypeface(font);
			recordHolder.appName.setTextSize(18);
			recordHolder = (RecordHolder) row.getTag();

			return row;

		}
	}

	/**
	 * Static nested holder for one grid row's icon and name views, kept in the row's tag.
	 */
	static class RecordHolder {
		TextView appName;
		ImageView appIcon;
	}


}
