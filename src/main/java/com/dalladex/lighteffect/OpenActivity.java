/*
 * Runs the app's launch screen. It asks for storage permissions, pulses the two category buttons
 * and the watermark button, loads interstitial, native and rewarded ads, and downloads two XML app
 * lists from the server. Each list goes through two tasks: a download task writes the XML to a
 * file in a private app directory, and its onPostExecute starts a parse task that fills shared
 * arrays and then updates views. The first list fills fixed button slots through updateAd; the
 * second feeds a grid through ImageAdapter. A SharedPreferences flag, set by a rewarded video,
 * turns the watermark button into a store link. Back press shows an interstitial or an exit panel
 * with a native ad.
 */
package com.dalladex.lighteffect;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.dalladex.lighteffect.Server.TimeChecker;
import com.dalladex.lighteffect.Utils.AdmobNativeAd;
import com.dalladex.lighteffect.Utils.MyApplicationClass;
import com.dalladex.lighteffect.Utils.PopulateUnifiedNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OpenActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Request code sent with the write-storage request; onRequestPermissionsResult reacts only to
     * this code, and a grant starts both list downloads.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    /**
     * Request code sent with the read-storage request; onRequestPermissionsResult has no case for
     * it, so its result changes nothing.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Screen size in pixels, read in onCreate. updateAd uses the height for slot sizes and
     * GetImageClass uses both values to size icons.
     */
    public int screenWidth;
    public int screenHeight;
    public ImageButton startButton;
    public ImageButton driftButton;
    public GridView gridView;
    /**
     * Built once when the activity object is created, so a later change to the server property
     * does not affect it. Its response is stored as Demo_apps.xml and bound to the fixed slots.
     */
    public String firstScreenUrl = serverAddress() + "/maneditor/firstscreen_Smarty.xml";
    /**
     * Stays null until parseDemoAppsXml sizes it. openStore treats null as "no list loaded" and
     * opens a publisher search instead.
     */
    public String[] demoAppIds = null;
    public ImageView logoImage;
    public RelativeLayout gifLayout;
    /**
     * Set once any icon bitmap has been applied; onRestart downloads both lists again only when
     * this is true.
     */
    public boolean imagesLoaded = false;
    public RelativeLayout exitLayout;
    public Button noButton;
    public Button yesButton;
    public Button exitButton;
    /**
     * Its response is stored as exitadd.xml and shown in the grid.
     */
    public String exitAdUrl = serverAddress() + "/adserver/exitad_new.xml";
    /**
     * These three arrays run in parallel: index i belongs to the i-th application element.
     * loadCachedExitAdXml allocates all three at the same length, and ReadUrlTask fills them.
     */
    public String[] appIds = null;
    public String[] imageUrls = null;
    public String[] appNames = null;
    public TextView moreAppsText;
    public InterstitialAd interstitialAd;
    public RelativeLayout exitLayoutMoreApps;
    public Button cancelButton ;
    public Button exitAppButton ;
    public Snackbar snackbar ;
    /**
     * Static field shared by every instance of the activity; onCreate assigns it and onRewarded
     * changes its image.
     */
    public static ImageButton watermark ;
    /**
     * This rewarded ad is paused and resumed together with the activity, and its callbacks arrive
     * at this activity.
     */
    private RewardedVideoAd mRewardedVideoAd ;
    public static TextView watermark_text_view ;
    public Typeface typeface ;

    /**
     * The app's server: the setting lighteffect.server (a system property), else its own address.
     */
    public static String serverAddress() {
        return System.getProperty("lighteffect.server", "http://203.0.113.10");
    }

    /**
     * Returns true when the permission is already granted, or below API 23 where runtime grants
     * don't exist. Otherwise it starts a request and returns false, and the answer arrives later
     * in onRequestPermissionsResult under requestCode. onCreate ignores the return value.
     */
    private boolean checkPermissionReadExtStorage(int requestCode) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        boolean value =false ;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                value = true;
            }
        } else {
            value = true;
        }
        return value;
    }

    /**
     * Same scheme as the read check, for write access; only this request code is handled when the
     * answer comes back.
     */
    private boolean checkPermissionWriteExtStorage(int requestCode) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        boolean value =false ;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                value = true;
            }
        } else {
            value = true;
        }
        return value;
    }

    /**
     * On a write-permission grant with a network, this starts the same two download chains that
     * onCreate starts. On denial it shows a snackbar that links to the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isConnectingToInternet()) {
                        new AsyncTask_ServerMainScreenApps().execute();
                        parallelAsyncParseUrl(new DownloadurlTask());
                    }
                } else {
                     // The snackbar is indefinite, so it stays until dismissed; it is kept in a
                     // field so onBackPressed can dismiss it.
                     snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the system details screen for this package. The flags
                                    // keep that settings screen out of this app's back stack and
                                    // out of recents.
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            });
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    // snackbar_text is the Material library's id for the message view; it is
                    // recolored white here.
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                return;
        }
    }


    /**
     * Second stage of the demo-app chain, started by startParsingDemoApps after the download
     * finishes. It parses the cached file on a worker thread and binds each entry to a slot on the
     * UI thread.
     */
    public class AsyncTaskRunnerNewImages extends AsyncTask<Object, Object, NodeList> {

		@Override
		public void onPreExecute() {

		}

		@Override
		public NodeList doInBackground(Object... params) {

			return parseDemoAppsXml();
		}

		@Override
		public void onPostExecute(NodeList nodeList) {

			try {

				// If parsing failed, nodeList is null and getLength throws. The empty catch
				// absorbs that, so no slot changes.
				for (int temp = 0; temp < nodeList.getLength(); temp++) {

					Node nNode = nodeList.item(temp);

					// Every application element needs apkid, appname and imageurl children with
					// text. A missing one throws here and ends the loop, but slots bound for
					// earlier entries stay bound.
					Element eElement = (Element) nNode;

					Element id = (Element) eElement
							.getElementsByTagName("apkid").item(0);

					NodeList idNodelist = id.getChildNodes();
					Node node_id = idNodelist.item(0);
                    String  value = node_id.getNodeValue();
					System.out.println("value" + value);
					// demoAppIds was sized to the element count in parseDemoAppsXml, so temp stays
					// within range.
					demoAppIds[temp] =  value;

					Element app_name = (Element) eElement.getElementsByTagName(
							"appname").item(0);
					NodeList nodelist_appname = app_name.getChildNodes();
					Node node_appname = nodelist_appname.item(0);
					String value1 = node_appname.getNodeValue();
					System.out.println("value" + value1);

					Element imageurl_node = (Element) eElement
							.getElementsByTagName("imageurl").item(0);
					NodeList imageurlnode = imageurl_node.getChildNodes();
					Node node_imageurl = imageurlnode.item(0);
					String imUrl = node_imageurl.getNodeValue();
					System.out.println("value" + imUrl);
					// The third application element (temp 2) fills the slots app_id3 and
					// app_name3.
					updateAd(temp, value, imUrl, value1);


				}
			} catch (Exception e) {

			}

		}

		/**
		 * Reads the Demo_apps.xml file that downloadDemoAppsXml wrote into the same private
		 * directory. Any exception, such as a missing file, gives null. On success it sizes
		 * demoAppIds, which is what makes openStore switch from the publisher search to per-slot
		 * ids.
		 */
		public NodeList parseDemoAppsXml() {
			Document doc;
			NodeList nodeList;
			try {
				ContextWrapper cw1 = new ContextWrapper(getApplicationContext());
				// This must be the same directory name the download tasks use, because the file is
				// passed between tasks only through this directory.
				File directory = cw1.getDir(
						"2131689500",
						Context.MODE_PRIVATE);

				File file = new File(directory, "Demo_apps.xml");
				// Load XML
				InputStream inputStream = new FileInputStream(file.getPath());
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				doc = dBuilder.parse(new InputSource(inputStream));
				inputStream.close();
				// normalize merges adjacent text nodes, so item(0) under each tag holds the full
				// text value.
				doc.getDocumentElement().normalize();
				nodeList = doc.getElementsByTagName("application");
				System.out.println("Node" + nodeList.getLength());
				demoAppIds = new String[nodeList.getLength()];
				return nodeList;
			} catch (Exception e) {
				System.out.println("XML Pasing Excpetion = " + e);
				return null;
			}

		}
	}

	/**
	 * Binds entry index to slot index+1, for indexes 0 to 14. It sets the name and font, styles
	 * the parent layout and sets its height, then starts GetImageClass to fetch the icon
	 * asynchronously.
	 */
	public void updateAd(int index, String value, String imageUrl, String value1) {
		int buttonId, appNameId;
		switch (index) {
		case 0:
			buttonId = R.id.app_id1;
			appNameId = R.id.app_name1;
			break;
		case 1:
			buttonId = R.id.app_id2;
			appNameId = R.id.app_name2;
			break;
		case 2:
			buttonId = R.id.app_id3;
			appNameId = R.id.app_name3;
			break;
		case 3:
			buttonId = R.id.app_id4;
			appNameId = R.id.app_name4;
			break;
		case 4:
			buttonId = R.id.app_id5;
			appNameId = R.id.app_name5;
			break;
		case 5:
			buttonId = R.id.app_id6;
			appNameId = R.id.app_name6;
			break;
		case 6:
			buttonId = R.id.app_id7;
			appNameId = R.id.app_name7;
			break;
		case 7:
			buttonId = R.id.app_id8;
			appNameId = R.id.app_name8;
			break;
		case 8:
			buttonId = R.id.app_id9;
			appNameId = R.id.app_name9;
			break;
		case 9:
			buttonId = R.id.app_id10;
			appNameId = R.id.app_name10;
			break;
		case 10:
			buttonId = R.id.app_id11;
			appNameId = R.id.app_name11;
			break;
		case 11:
			buttonId = R.id.app_id12;
			appNameId = R.id.app_name12;
			break;
		case 12:
			buttonId = R.id.app_id13;
			appNameId = R.id.app_name13;
			break;
		case 13:
			buttonId = R.id.app_id14;
			appNameId = R.id.app_name14;
			break;
		case 14:
			buttonId = R.id.app_id15;
			appNameId = R.id.app_name15;
			break;

		default:
			buttonId = 0;
			appNameId = 0;
			break;
		}

		ImageButton buton = findViewById(buttonId);
		TextView txtview = findViewById(appNameId);
		txtview.setText(value1);
		txtview.setTypeface(typeface);

		// Parent layout of the button

        RelativeLayout rl = (RelativeLayout)buton.getParent();

        rl.setBackgroundResource(R.drawable.apps_bg_shape);

        int layoutHeight = 0;

        // A screen 1920 px tall gives 1920/6.5 = 295 px per row. A screen exactly 800 px tall
        // takes the else branch: 800/5.5 = 145 px.
        if(screenHeight > 800) {
             layoutHeight = (int) (screenHeight / 6.5f);
        }else{
            layoutHeight = (int) (screenHeight / 5.5f);
        }
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = layoutHeight;
        // The gif layout collapses to zero height as soon as the first entry is bound, and stays
        // collapsed for the later ones.
        gifLayout.getLayoutParams().height = 0 ;

		// Update AD icon

		new GetImageClass(imageUrl, buton).execute();
	}

	/**
	 * First stage of the exit-ad chain. parallelAsyncParseUrl runs it on the thread pool, so it
	 * downloads alongside the demo-app task instead of waiting behind it.
	 */
	public class DownloadurlTask extends AsyncTask<Object, Object, URLConnection> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public URLConnection doInBackground(Object... params) {

			return downloadExitAdXml();

		}

		@Override
		public void onPostExecute(URLConnection result) {

			// Parsing starts even if the download failed. A failure before the old file was
			// deleted leaves the previous copy to be read; a failure after the delete leaves an
			// empty or partial file.
			startParsingExitAd();
		}

		/**
		 * Streams the body of exitAdUrl into exitadd.xml, replacing any earlier copy. IO errors
		 * are only printed.
		 */
		public URLConnection downloadExitAdXml() {

			System.out.println("^^^^^^^^^^^^^ dobackground ");

			URLConnection c = null;
			try {
                URL url = new URL(exitAdUrl);
                HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				File directory = cw.getDir(
						"2131689500",
						Context.MODE_PRIVATE);

                File file = new File(directory, "exitadd.xml");

				// The old copy is removed first. A failed delete is only logged, and opening
				// FileOutputStream below truncates the file in any case.
				if (file.exists()) {
					if (file.delete()) {
						System.out.println("******* file Deleted :");
					} else {
						System.out.println("******* file not Deleted :");
					}
				}
                file.createNewFile();
                // try-with-resources closes both the file and the network stream even when a read
                // throws.
                try (FileOutputStream fos = new FileOutputStream(file);
                     InputStream is = connection.getInputStream()) {

                byte[] buffer = new byte[1024];
				int len =0 ;
                // Copies in 1024-byte chunks until read returns -1. A 2500-byte body is written as
                // 1024, 1024 and then 452 bytes.
                while ((len = is.read(buffer)) > 0) {

                    fos.write(buffer, 0, len);

                }
                }

            } catch (MalformedURLException me) {
				me.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return c;
		}

		/**
		 * Called from onPostExecute, so it runs on the UI thread, which AsyncTask.execute needs.
		 * ReadUrlTask uses the serial executor.
		 */
		public void startParsingExitAd() {
			System.out.println("^^^^^^^^^^^^^ onPost ");

			ReadUrlTask mytask = new ReadUrlTask();
			mytask.execute();

		}
	}

	/**
	 * Parses exitadd.xml, fills the three parallel arrays, and then attaches a new ImageAdapter to
	 * the grid.
	 */
	public class ReadUrlTask extends AsyncTask<Object, Object, NodeList> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public NodeList doInBackground(Object... args) {

			return loadCachedExitAdXml();

		}

		@Override
		public void onPostExecute(NodeList nodeList) {

			System.out.println("^^^^^^^^^^^^^ onPost node ");
			try {

				for (int temp = 0; temp < nodeList.getLength(); temp++) {
					Node nNode = nodeList.item(temp);

					Element eElement = (Element) nNode;

					Element id = (Element) eElement
							.getElementsByTagName("apkid").item(0);

					NodeList idNodelist = id.getChildNodes();
					Node node_id = idNodelist.item(0);
					String value = node_id.getNodeValue();
					// loadCachedExitAdXml allocated each array to the element count, so temp
					// always fits.
					appIds[temp] =  value;
					System.out.println("+++++value1" + appIds.length);

					Element app_name = (Element) eElement.getElementsByTagName(
							"appname").item(0);
					NodeList nodelist_appname = app_name.getChildNodes();
					Node node_appname = nodelist_appname.item(0);
					value = node_appname.getNodeValue();
					appNames[temp] = value;
					System.out.println("++++++value2" + appNames.length);


					Element imageurl_node = (Element) eElement
							.getElementsByTagName("imageurl").item(0);
					NodeList imageurlnode = imageurl_node.getChildNodes();
					Node node_imageurl = imageurlnode.item(0);
					value = node_imageurl.getNodeValue();
					imageUrls[temp] = value;
					System.out.println("+++++++++++value3"
							+ imageUrls.length);

				}
				// The adapter is set only after every entry has parsed. One malformed entry throws
				// before this line and leaves the grid unchanged, whereas the demo list keeps the
				// entries before the bad one.
				if (appIds != null && imageUrls != null && appNames != null)
					gridView.setAdapter(new ImageAdapter(OpenActivity.this));

			} catch (Exception e) {

			}

		}

		/**
		 * Reallocates all three arrays to the number of application elements before any values are
		 * written. ImageAdapter reads these fields directly rather than copies, so an attached
		 * grid sees the new arrays.
		 */
		public NodeList loadCachedExitAdXml() {
			Document doc;
			NodeList nodeList;
			System.out.println("^^^^^^^^^^^^^ dobackground nodelist ");
			try {

				ContextWrapper cw1 = new ContextWrapper(getApplicationContext());
				File directory = cw1.getDir(
						"2131689500",
						Context.MODE_PRIVATE);

				File file = new File(directory, "exitadd.xml");


				// Load XML
				InputStream inputStream = new FileInputStream(file.getPath());

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				doc = dBuilder.parse(new InputSource(inputStream));
				inputStream.close();
				doc.getDocumentElement().normalize();
				nodeList = doc.getElementsByTagName("application");
				System.out.println("Node" + nodeList.getLength());
				appIds = new String[nodeList.getLength()];
				appNames = new String[nodeList.getLength()];
				imageUrls = new String[nodeList.getLength()];
				return nodeList;

			} catch (Exception e) {

				System.out.println("XML Pasing Excpetion = " + e);
				return null;

			}

		}

	}

	/**
	 * Grid adapter for the exit-ad list. Position i indexes appIds, appNames and imageUrls
	 * together, so the three arrays must stay the same length.
	 */
	public class ImageAdapter extends BaseAdapter {
		public LayoutInflater inflater = null;
		private Context context;

		public ImageAdapter(Context context_) {
			context = context_;
			System.out.println("^^^^^^^^^^^^^ grid view ");
		}

		public int getCount() {
			return appIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the grid passes one, and inflates a new cell otherwise. Each
		 * call also hides the logo and the more-apps text, so they disappear once any cell is
		 * drawn.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null)
				view = inflater();

			logoImage.setVisibility(View.INVISIBLE);
			moreAppsText.setVisibility(View.INVISIBLE);
			Holder holder = new Holder();

            RelativeLayout rl = view.findViewById(R.id.layout_shape);
			holder.imageView = view.findViewById(R.id.imageView1);

			holder.textView = view.findViewById(R.id.textView1);

			holder.textView.setText(appNames[position]);

			// The font is loaded from assets again on every getView call.
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/MyriadPro-Cond.otf");
			holder.textView.setTypeface(typeface);

			// Picasso shows the placeholder until the image arrives. fit() waits for the view to
			// be measured and then scales the image inside its bounds.
			Picasso.with(context).load(imageUrls[position])
					.placeholder(R.drawable.ad_logo).
					fit().centerInside()
					.into(holder.imageView);
			return view;
		}

		/**
		 * Inflating with a null parent drops the root layout params declared in the cell's XML.
		 */
		private View inflater() {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.gridimagelist1, null);
			return view;
		}

		public class Holder {
			public ImageView imageView;
			public TextView textView;
		}
	}

	/**
	 * Tasks started with execute() share one serial executor. THREAD_POOL_EXECUTOR lets this task
	 * run at the same time as them.
	 */
	private void parallelAsyncParseUrl(DownloadurlTask mytask) {
		mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * First stage of the demo-app chain: it downloads firstScreenUrl into Demo_apps.xml and then
	 * starts AsyncTaskRunnerNewImages from onPostExecute. Because it runs through execute(), it
	 * queues with the other serial tasks, including the GetImageClass icon fetches.
	 */
	public class AsyncTask_ServerMainScreenApps extends AsyncTask<Object, Object, URLConnection> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public URLConnection doInBackground(Object... params) {
			return downloadDemoAppsXml();

		}

		@Override
		public void onPostExecute(URLConnection result) {
			startParsingDemoApps();
		}


		/**
		 * Same steps as downloadExitAdXml, with firstScreenUrl and Demo_apps.xml in the shared
		 * private directory.
		 */
		public URLConnection downloadDemoAppsXml() {

			URLConnection c = null;
            URL url ;
            HttpURLConnection connection ;
			try {
                url = new URL(firstScreenUrl);

                connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				File directory = cw.getDir(
						"2131689500",
						Context.MODE_PRIVATE);

                File file = new File(directory, "Demo_apps.xml");

				if (file.exists()) {
					if (file.delete()) {
						System.out.println("******* file Deleted :");
					} else {
						System.out.println("******* file not Deleted :");
					}
				}
				
				file.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(file);
				     InputStream is = connection.getInputStream()) {

                byte[] buffer = new byte[1024];
				int len =0 ;
                while ((len = is.read(buffer)) > 0) {

                    fos.write(buffer, 0, len);

                }
                }

            } catch (MalformedURLException me) {
				me.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return c;
		}

		public void startParsingDemoApps() {
			AsyncTaskRunnerNewImages mytask = new AsyncTaskRunnerNewImages();
			mytask.execute();

		}
	}
	/**
	 * setContentView must come first so the findViewById calls work. The task results post back to
	 * the UI thread only after onCreate returns, so gridView, exitLayout and the other fields are
	 * assigned before any parse task uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_open);


        // The return values are ignored; the downloads below depend only on connectivity, not on
        // the permission result.
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) ;

        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) ;

        AdmobFullScreenAdAppExit() ;

		startButton = findViewById(R.id.start);
		driftButton = findViewById(R.id.drift);
        watermark = findViewById(R.id.watermark_remover);
		Animation animationHeartPulsing = AnimationUtils.loadAnimation(this,R.anim.heartpulseanimation);


        startButton.startAnimation(animationHeartPulsing);
        driftButton.startAnimation(animationHeartPulsing);
        watermark.startAnimation(animationHeartPulsing);
		// Screen size used to scale the ad icons
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;

		screenHeight = displaymetrics.heightPixels;

		new AdmobNativeAd(OpenActivity.this).AdmobNativeAddLoad(OpenActivity.this) ;

		logoImage = findViewById(R.id.logo);

		gifLayout = findViewById(R.id.gif);

		moreAppsText = findViewById(R.id.text_moreapps);

        moreAppsText.setVisibility(View.INVISIBLE);

        LottieAnimationView animationView = findViewById(R.id.animation_view);
        // Drives the Lottie view by hand from 0 to 1 over 10 s. With the default
        // accelerate-decelerate interpolator, progress is 0.5 at the 5 s mark; it runs once and
        // stays at 1.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(10000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((float) animation.getAnimatedValue());
            }
        });
        anim.start();

        // This typeface is used by updateAd for the slot names; ImageAdapter loads its own font.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/proxima.OTF") ;

        exitLayoutMoreApps = findViewById(R.id.exit_layout_more_apps) ;

        // Second exit panel, which the yes button shows. Cancel hides it again, and exit finishes
        // the activity.
        exitLayoutMoreApps.setVisibility(View.INVISIBLE);

        cancelButton = findViewById(R.id.app_cancel);

        exitAppButton = findViewById(R.id.app_exit);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitLayoutMoreApps.setVisibility(View.INVISIBLE);

                new AdmobNativeAd(OpenActivity.this) ;

            }
        });

        exitAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayoutMoreApps.setVisibility(View.INVISIBLE);

                finish();
            }
        });

        // Initialize the Mobile Ads SDK.

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The rewarded ad reports to this activity, so onRewarded runs here. It starts loading
        // right away so the watermark tap can show it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        watermark_text_view = findViewById(R.id.watermark_text_view) ;

        new TimeChecker(this);
        // If the reward flag is already stored, the watermark button shows the More Apps image and
        // text from the start. The click handler below uses the same flag.
        try {
            System.out.println("####### RetrievedSharedPreference() "+RetrievedSharedPreference());
            if (RetrievedSharedPreference()) {
                watermark.setImageResource(R.drawable.more);
                watermark_text_view.setText("More Apps");
                watermark_text_view.setTextColor(getResources().getColor(R.color.more_apps));
            }
        } catch (Exception e) {

        }

		// exit layout

		noButton = findViewById(R.id.no);
		yesButton = findViewById(R.id.yes);
		exitButton = findViewById(R.id.exit);

		exitLayout = findViewById(R.id.exit_layout);

        exitLayout.setVisibility(View.INVISIBLE);


		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);

				new AdmobNativeAd(OpenActivity.this) ;

			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);

                exitLayoutMoreApps.setVisibility(View.VISIBLE);

			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);

                finish();
            }
		});

		// Download and show the server app lists
 
		if (isConnectingToInternet()) {
			new AsyncTask_ServerMainScreenApps().execute();
			parallelAsyncParseUrl(new DownloadurlTask());
            moreAppsText.setVisibility(View.INVISIBLE);
		}

		gridView = findViewById(R.id.gridView1);

		// The position indexes appIds. The market: URI is tried first, and the https store page is
		// used when no app handles market links.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Nothing is launched when the top task's activity belongs to another package.
				if (!isApplicationSentToBackground(getApplicationContext()))
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ appIds[position])));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ appIds[position])));
					}
				 
			}
		});

		View more_apps_layout = findViewById(R.id.more_apps);
		more_apps_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isConnectingToInternet()) {
					if (isApplicationSentToBackground(getApplicationContext()))
						return;
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer&"
										+ "hl=en")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer&"
										+ "hl=en")));
					}
				} 
			}
		});

		// There is no fallback: if no app can open the policy page, the exception is swallowed and
		// nothing happens.
		View privacy_policy_layout = findViewById(R.id.privacy_policy);
		privacy_policy_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isApplicationSentToBackground(getApplicationContext()))
                    return;
                try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://203.0.113.10/privacypolicynew.php")));
				} catch (ActivityNotFoundException anfe) {
				}
			} 
		});


       // With the flag set and a network, the tap opens the developer page. With the flag unset
       // and a network, it shows the rewarded video if loaded, or starts a load so a later tap can
       // show it. Without a network, either flag value falls through to the toast.
       watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    if (RetrievedSharedPreference()){
                        if (isConnectingToInternet()) {
                            if (isApplicationSentToBackground(getApplicationContext()))
                                return;
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer&"
                                                + "hl=en")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer&"
                                                + "hl=en")));
                            }
                            return;
                        }
                    }else if (isConnectingToInternet()) {
			    if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else
                    loadRewardedVideoAd();
                return;
            }
                Toast.makeText(OpenActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();

            }
        });

	}

	/**
	 * Reads key_name from the MyPref file with false as the default, so it stays false until
	 * onRewarded stores true. It uses the application context, so the same file is read whichever
	 * context calls it.
	 */
	public boolean RetrievedSharedPreference() {

		SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		Boolean key_name = myPrefs.getBoolean("key_name",false);
		return key_name;

	}
	/**
	 * commit writes synchronously on the calling thread, so the read in onRewarded right after it
	 * already sees the new value.
	 */
	public void StoredInSharedPreference(boolean value) {

		SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		prefsEditor.putBoolean("key_name", value);

		prefsEditor.commit();

	}

	/**
	 * Switches on the clicked view's id: start opens SecondScreen with category "Start", and drift
	 * opens it with "Drip". REORDER_TO_FRONT brings an existing SecondScreen forward instead of
	 * stacking a new one.
	 */
	public void openApps(View v) {

		Intent i;

		switch ((v.getId())) {

		case R.id.start:

			if (isApplicationSentToBackground(getApplicationContext()))
				return;

			i = new Intent(this, SecondScreen.class);

			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			i.putExtra("CategoryName", "Start");

			startActivity(i);

			break;

		case R.id.drift:

			if (isApplicationSentToBackground(getApplicationContext()))
				return;

			i = new Intent(this, SecondScreen.class);

			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			i.putExtra("CategoryName", "Drip");

			startActivity(i);

			break;

		}

	}

	/**
	 * Click handler for the slot buttons: app_idN opens the store page of demoAppIds[N-1], so
	 * app_id3 uses index 2. Without a loaded list, it opens a publisher search instead.
	 */
	public void openStore(View v) {

        // demoAppIds becomes non-null as soon as parseDemoAppsXml succeeds, even if binding later
        // stopped at a malformed entry.
        if (demoAppIds == null) {
            // No server app list loaded; open the publisher search on the store
            if (!isApplicationSentToBackground(getApplicationContext()))
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example Developer")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:Example Developer")));
                }

            return;
        }

        // Package id used when the clicked view's id matches no slot.
        String appId = "com.example.echonatureeditor" ;

		switch ((v.getId())) {
			case R.id.app_id1:
                appId  = demoAppIds[0];
				break ;
            case R.id.app_id2:
                appId = demoAppIds[1];
                    break ;
            case R.id.app_id3:
                appId = demoAppIds[2];
                break ;
            case R.id.app_id4:
                appId = demoAppIds[3];
                break ;
            case R.id.app_id5:
                appId = demoAppIds[4];
                break ;
            case R.id.app_id6:
                appId = demoAppIds[5];
                break ;
            case R.id.app_id7:
                appId = demoAppIds[6];
                break ;
            case R.id.app_id8:
                appId = demoAppIds[7];
                break;
            case R.id.app_id9:
                appId = demoAppIds[8];
                break;
            case R.id.app_id10:
                appId = demoAppIds[9];
                break ;
            case R.id.app_id11:
                appId = demoAppIds[10];
                break ;
            case R.id.app_id12:
                appId = demoAppIds[11];
                break ;
            case R.id.app_id13:
                appId = demoAppIds[12];
                break ;
            case R.id.app_id14:
                appId = demoAppIds[13];
                break ;
            case R.id.app_id15:
                appId = demoAppIds[14];
                break ;
            default:
                break;
		}

        if (!isApplicationSentToBackground(getApplicationContext()))
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + appId)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appId)));
            }

	}

	/**
	 * After super, it asks for finalization and garbage collection, deletes the whole cache
	 * directory, and then freeMemory asks for collection again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		OpenActivity.deleteCache(this);
		freeMemory();
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
	 * directory. It stops at the first failure and returns false, leaving the rest; a null or
	 * missing path also gives false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Removes the cache directory itself along with its contents; any exception is swallowed.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Fits the bitmap inside newWidth by newHeight and keeps its aspect ratio by using the smaller
	 * scale factor, so it can enlarge as well as shrink. A 400x200 image in a 360x640 box gives
	 * 0.9 against 3.2, so the result is 360x180. Any exception returns the input unchanged.
	 */
	public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
		try {
			int width = bm.getWidth();
			int height = bm.getHeight();
             

			if (height != newHeight || width != newWidth) {
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				if (scaleWidth < scaleHeight) {
					newHeight = (int) (scaleWidth * height);
					newWidth = (int) (scaleWidth * width);
				} else {
					newHeight = (int) (scaleHeight * height);
					newWidth = (int) (scaleHeight * width);
				}
			}

			bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
		} catch (Exception e1) {
		}

		return bm;
	}

	/**
	 * Each instance fetches one icon URL and applies it to one slot button; updateAd creates one
	 * per bound entry.
	 */
	public class GetImageClass extends AsyncTask<Object, Object, Bitmap> {

		private ImageButton b;
		private String urlLink;

		private GetImageClass(String urlpath, ImageButton buton) {
			urlLink = urlpath;
			b = buton;
		}

		@Override
		public Bitmap doInBackground(Object... params) {
			return downloadImage();
		}

		// Downloads and decodes the image at the url
		public Bitmap downloadImage() {
			Bitmap bmp = null;
			InputStream inputStream = null;
			URL url;
			try {
				url = new URL(urlLink);
				URLConnection urlConnection = url.openConnection();
				inputStream = urlConnection.getInputStream();
				bmp = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (Exception e) {
			}
			return bmp;
		}

        /**
         * Scales the bitmap to fit a third of the screen, then sizes the button as a square one
         * fifth of the screen width; a 1080 px wide screen gives a 216 px button. A null bitmap
         * makes the resize throw, which is caught, and the button then gets a null image while
         * imagesLoaded still becomes true.
         */
        @Override
        public void onPostExecute(Bitmap value) {
            super.onPostExecute(value);

            try {
                value = resizeImageToNewSize(value, screenWidth / 3, screenHeight / 3);

            } catch (Exception e) {

            }
            try {
                b.setImageBitmap(value);
                b.getLayoutParams().width = screenWidth / 5;
                b.getLayoutParams().height = screenWidth / 5;
                imagesLoaded = true;

            } catch (Exception e) {
            }

        }
    }

	/**
	 * Without a network, back press finishes at once. With one, it dismisses the permission
	 * snackbar and shows the interstitial if it is loaded; closing the interstitial opens the exit
	 * panel. Otherwise the exit panel opens now with a native ad.
	 */
	@Override
	public void onBackPressed() {

        if (isConnectingToInternet()) {

            if (snackbar != null){
                snackbar.dismiss();
            }

            if ((interstitialAd.isLoaded() ) &&  interstitialAd != null) {

                interstitialAd.show();

            } else {

                exitLayout.setVisibility(View.VISIBLE);

                AdmobNativeAddLoad2() ;

            }
        } else {

            finish();
        }

    }

	/**
	 * These calls only request finalization and collection; the runtime may ignore them.
	 */
	public void freeMemory() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}


	/**
	 * Downloads both lists again on return from the stopped state, but only if an earlier load got
	 * far enough to apply an icon.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (imagesLoaded) {
			new AsyncTask_ServerMainScreenApps().execute();
			parallelAsyncParseUrl(new DownloadurlTask());
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service is
	 * unavailable or none is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	/**
	 * Looks at the most recent task and returns true only when its top activity belongs to another
	 * package. Any exception gives false, so the callers go ahead with the launch.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}


    /**
     * Creates and starts loading the exit interstitial during onCreate; the listener is attached
     * after loadAd. Closing the ad opens the exit panel with a native ad, the same result as a
     * back press when no interstitial is ready.
     */
    public void AdmobFullScreenAdAppExit() {

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000") ;

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();}

            @Override
            public void onAdClosed() {
                super.onAdClosed();
               exitLayout.setVisibility(View.VISIBLE);

                AdmobNativeAddLoad2() ;

            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

        });
    }

    /**
     * When both native-ad fields in MyApplicationClass are present, it inflates the ad layout,
     * passes it with the stored ad to PopulateUnifiedNativeAdView, and puts it in the placeholder.
     * Otherwise the placeholder is left as it is and a new AdmobNativeAd load is started.
     */
    public void AdmobNativeAddLoad2() {

        System.out.println("!!!!!!!!!!! ------------------------ ");

        if(MyApplicationClass.builder2!=null && MyApplicationClass.unifiedNativeAd2!=null )
        {

            try {

                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

                UnifiedNativeAd mNativeAd = MyApplicationClass.unifiedNativeAd2 ;

                if (mNativeAd == null) { return ;}

                new PopulateUnifiedNativeAdView(mNativeAd, adView);

                // Clearing the placeholder first stops repeated back presses from stacking ad
                // views.
                frameLayout.removeAllViews();

                frameLayout.addView(adView);
            }
            catch (Exception e) { }
        }
        else
        {

            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");

            AdmobNativeAd adListClass = new AdmobNativeAd(OpenActivity.this);
            adListClass.AdmobNativeAddLoad(OpenActivity.this) ;

        }


    }

    /**
     * Called once from onCreate and again from the watermark tap when no video is loaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000001",
                new AdRequest.Builder().build());
    }

    /**
     * Stores the reward flag and then reads it back to switch the watermark button. The click
     * handler checks the same flag, so later taps open the developer page.
     */
    @Override
    public void onRewarded(RewardItem reward) {

        Toast.makeText(this, "Watermark Removed", Toast.LENGTH_SHORT).show();

        StoredInSharedPreference(true);
        if (RetrievedSharedPreference()) {
            watermark.setImageResource(R.drawable.more);
            watermark_text_view.setText("More Apps");
        }
    }

    /**
     * The remaining rewarded-video callbacks are required by the listener interface and left
     * empty.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Forwards the activity's pause and resume to the rewarded ad instance.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

}
