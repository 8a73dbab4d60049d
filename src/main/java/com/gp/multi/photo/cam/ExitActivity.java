/*
 * Shows an exit screen that asks whether to quit, alongside app ads fetched from two server
 * endpoints. onCreate sets exit_layout, and the private setContentView then sets up the image
 * loader and buttons. When a network is connected it starts two AsyncTasks: one parses a JSON
 * "data" array into arrAdData and picks up to three distinct random entries for the ListView, and
 * the other takes the first entry from a second endpoint as a single fixed ad. Network work and
 * parsing run in doInBackground, and views are filled in onPostExecute on the UI thread. Tapping
 * an ad asks for confirmation before opening its store page; Yes or Back ends the process, and No
 * returns to pelaopenthaieactivity.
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
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gp.multi.photo.cam.TapToStartActivity.AdData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ExitActivity extends Activity implements View.OnClickListener {

	Button btnYes, btnNo;
	/**
	 * Shared holder for the row that getView is binding at the moment; it is reassigned on every
	 * call, so it is valid only within one getView call.
	 */
	RecordHolder recordHolder;
	/**
	 * Every ad parsed by getAdDataExit, filled on the background thread; further calls append to
	 * it rather than replacing it.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();
	AdData fixAdData;
	ListView listView;
	/**
	 * The random subset shown in the list. doInBackground replaces it, and onPostExecute passes it
	 * to showAd.
	 */
	ArrayList<AdData> arraydata = new ArrayList<AdData>();
	/**
	 * Indexes into arrAdData that have already been picked; used to keep the picks distinct.
	 */
	ArrayList<Integer> rands;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	int success = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.exit_layout);
		mContext = ExitActivity.this;

		// This is the private no-argument overload, not the framework method. It runs after the
		// layout is set, so its findViewById calls find the views.
		setContentView();
	}

	private void setContentView() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// The loading drawable is shown while an icon loads, for an empty URI and on failure.
		// Icons are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel.
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sample_loading)
				.showImageForEmptyUri(R.drawable.sample_loading)
				.showImageOnFail(R.drawable.sample_loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		btnYes = (Button) findViewById(R.id.btnyes);
		btnNo = (Button) findViewById(R.id.btnno);
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		// When offline, neither fetch runs, so the list and the fixed ad stay empty and only the
		// alert appears.
		if (isOnline() == true) {
			new AdDataExitFetch().execute();
			// The two tasks write separate fields, arrAdData/arraydata and fixAdData, and fill
			// separate views, so the order in which they finish does not matter.
			new ADFixDataExitFetch().execute();
		} else {
			dialog_message("Please Check Internet Connection!!!!");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Moves the task back and finishes, then kills this process and exits the VM, so no part
		// of the app keeps running.
		case R.id.btnyes:
			moveTaskToBack(true);
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			System.exit(0);
			break;
		// Opens pelaopenthaieactivity and finishes this screen, so Back from there does not come
		// back here.
		case R.id.btnno:
			Intent intent = new Intent(getApplicationContext(),
					pelaopenthaieactivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	// AsyncTask to fetch data from server
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Runs off the UI thread. If no ads were parsed, arraydata keeps its earlier value, which
		 * is initially an empty list.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			getAdDataExit();
			if (arrAdData.size() > 0) {
				Random rand = new Random();
				arraydata = new ArrayList<AdData>(4);
				rands = new ArrayList<Integer>(4);
				// Pick up to three distinct random ads
				for (int a = 0; a < 3 && a < arrAdData.size();) {
					int randomIndex = rand.nextInt(arrAdData.size());
					if (!rands.contains(randomIndex)) {
						rands.add(randomIndex);
					} else {
						while (rands.contains(randomIndex)) {
							break;
						}
						continue;
					}
					AdData temp = arrAdData.get(randomIndex);
					arraydata.add(temp);
					a++;
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAd(arraydata);
		}
	}

	/**
	 * Posts the app's package name as the form field "packagename" and stores the body in the
	 * shared response field. Each element of "data" must carry app_name, app_desc, package_name
	 * and app_icon; a missing key throws JSONException, which ends parsing but keeps the ads
	 * already added. A failed request returns with nothing added.
	 */
	private void getAdDataExit() {
		if (!exitlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// Relaxes the StrictMode thread policy for the calling thread, which here is the
			// task's background thread.
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.permitAll().build());
			HttpPost httpPost = new HttpPost(exitlink);
			try {
				List<NameValuePair> entities = new ArrayList<NameValuePair>(3);
				entities.add(new BasicNameValuePair("packagename",
						mContext.getPackageName()));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						entities);
				httpPost.setEntity(formEntity);
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpClient.execute(httpPost);
					response = EntityUtils.toString(httpResponse.getEntity());

				} catch (Exception e) {
					e.toString();
					return;
				}
				JSONObject jObj;
				jObj = new JSONObject(response);

				JSONArray dataobject = jObj.getJSONArray("data");
				for (int i = 0; i < dataobject.length(); i++) {
					JSONObject dataobj = dataobject.getJSONObject(i);
					String app_name = dataobj.getString("app_name");
					String app_desc = dataobj.getString("app_desc");
					String package_name = dataobj.getString("package_name");
					String app_icon = dataobj.getString("app_icon");
					AdData ad = new AdData();
					ad.setApp_name(app_name);
					ad.setApp_desc(app_desc);
					ad.setPackage_name(package_name);
					ad.setApp_icon(app_icon);
					arrAdData.add(ad);
					// The list is handed to AdData.setArrAdDataExit again after each added entry.
					AdData.setArrAdDataExit(arrAdData);

				}
			} catch (JSONException je) {
				je.toString();
			} catch (IOException ioe) {
				ioe.toString();
			}
		}
	}

	// FOR FIX Exit LINK
	private class ADFixDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// onPostExecute then calls the no-argument showAd, which fills the fixed-ad views.
			getADFixDataExit();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAd();
		}
	}

	String exitlink = "http://apps.example/catalog/exit.php";
	String fixlink = "http://apps.example/catalog/camera/app.php";
	String response;

	/**
	 * Only element 0 of "data" is read. A failed request or an empty array leaves fixAdData null.
	 */
	private void getADFixDataExit() {
		if (!fixlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = new BasicHttpParams();
			// HttpClient treats a timeout value of 0 as no timeout.
			int timeoutConnection = 0;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			int timeoutSocket = 0;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.permitAll().build());
			HttpPost httpPost = new HttpPost(fixlink);
			try {
				List<NameValuePair> entities = new ArrayList<NameValuePair>(3);
				entities.add(new BasicNameValuePair("packagename",
						mContext.getPackageName()));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						entities);
				httpPost.setEntity(formEntity);
				HttpResponse httpResponse = null;
				// Its own response, so that a failed request never parses the exit list's.
				String response = null;
				try {
					httpResponse = httpClient.execute(httpPost);
					response = EntityUtils.toString(httpResponse.getEntity());

				} catch (Exception e) {
					e.toString();
					return;
				}
				JSONObject jObj;
				jObj = new JSONObject(response);

				JSONArray dataobject = jObj.getJSONArray("data");
				for (int i = 0; i < 1; i++) {
					JSONObject dataobj = dataobject.getJSONObject(i);
					String app_name = dataobj.getString("app_name");
					String app_desc = dataobj.getString("app_desc");
					String package_name = dataobj.getString("package_name");
					String app_icon = dataobj.getString("app_icon");
					fixAdData = new AdData();
					fixAdData.setApp_name(app_name);
					fixAdData.setApp_desc(app_desc);
					fixAdData.setPackage_name(package_name);
					fixAdData.setApp_icon(app_icon);

				}
			} catch (JSONException je) {
				je.toString();
			} catch (IOException ioe) {
				ioe.toString();
			}
		}
	}

	/**
	 * Does nothing when getADFixDataExit left fixAdData null. The fixed-ad views are found in
	 * exit_layout.
	 */
	private void showAd() {
		if (fixAdData == null)
			return;

		RelativeLayout fixlink_lay = (RelativeLayout) findViewById(R.id.fixlink_lay);
		ImageView fixicon = (ImageView) findViewById(R.id.fix_appicon);
		TextView fixappname = (TextView) findViewById(R.id.fix_appname);
		TextView fixappdesc = (TextView) findViewById(R.id.fix_appdescription);
		ImageView fixRating = (ImageView) findViewById(R.id.fix_apprating);

		String appname = fixAdData.getApp_name();
		String appdesc = fixAdData.getApp_desc();
		fixappname.setText(appname);
		fixappdesc.setText(appdesc);
		imageLoader.displayImage(fixAdData.getApp_icon(), fixicon,
				image_loader_options);

		// The click handler reads fixAdData when it is clicked, not when it is set up.
		fixlink_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoAppStore(fixAdData.getApp_name(),
						fixAdData.getPackage_name());
			}
		});
	}

	private void showAd(final ArrayList<AdData> data) {

		boolean succ = true;
		if (succ == true) {
			// An empty data list gives an empty ListView. Clicks index into the same list the
			// adapter shows, so position always matches the tapped row.
			listView = (ListView) findViewById(R.id.listView_new);
			ListViewAdapter adapter = new ListViewAdapter(ExitActivity.this,
					R.layout.exit_listitem, data);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					gotoAppStore(data.get(position).getApp_name(),
							data.get(position).getPackage_name());
				}
			});
		} else {
			callWhenAdNotVisible();
		}

	}

	// Item list view Adapter
	private class ListViewAdapter extends ArrayAdapter<AdData> {
		Context context;
		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();

		public ListViewAdapter(Context context, int layoutResourceId,
				ArrayList<AdData> aadata) {
			super(context, layoutResourceId, aadata);

			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = aadata;
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
				recordHolder.appRating = (ImageView) row.findViewById(R.id.apprating);
				recordHolder.appName = (TextView) row.findViewById(R.id.appname);
				recordHolder.appDescription = (TextView) row.findViewById(R.id.appdescription);
				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}
			AdData item = data.get(position);
			imageLoader.displayImage(item.getApp_icon(), recordHolder.appIcon,
					image_loader_options);
			recordHolder.appName.setText(item.getApp_name());
			recordHolder.appDescription.setText(item.getApp_desc());
			// The typeface is loaded from assets again on every bind.
			Typeface aller = Typeface.createFromAsset(context.getAssets(),
					"Aller_Rg.ttf");
			recordHolder.appName.setTypeface(aller);
			recordHolder.appDescription.setTypeface(aller);
			recordHolder.appName.setTextSize(18);
			recordHolder.appDescription.setTextSize(12);
			recordHolder.appRating.setImageResource(R.drawable.app_ad_star3);

			// nextInt(2) returns 0 or 1, so each bind picks star3 or star2 at random, and a row's
			// stars can change when it is scrolled back into view.
			Random rnd = new Random();
			switch (rnd.nextInt(2)) {
			case 0:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star3);
				break;
			case 1:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star2);
				break;
			case 2:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star1);
				break;
			default:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star3);
				recordHolder = (RecordHolder) row.getTag();
				break;
			}
			return row;
		}

	}

	// Go To playstore
	private void gotoAppStore(String appname, final String packagename) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setTitle(appname);
		builder.setCancelable(false);
		builder.setMessage(
				"Are you sure you want to open " + appname + " in Play Store?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ packagename)));
						} catch (ActivityNotFoundException anfe) {
							mContext.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ packagename)));
						}

					}

				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}

	// Listview Rating Holder
	static class RecordHolder {
		ImageView appIcon, appRating;
		TextView appName, appDescription;
	}

	private void callWhenAdNotVisible() {

	}

	/**
	 * True only when an active network exists and is connected or connecting, available and
	 * connected; getActiveNetworkInfo is queried again for the last two checks.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * The dialog cannot be cancelled, so only its OK button closes it.
	 */
	public void dialog_message(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Back behaves like the Yes button: it finishes this screen and ends the whole process.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);
		finish();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}

}
