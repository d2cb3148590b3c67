/*
 * Hosts a libGDX Game inside an Android activity and acts as the AndroidActivityBase the game
 * calls back into. onCreate builds a RelativeLayout with the game view first, then the banner,
 * then whatever createPreLoader and makeInApp add, and only then sets it as the content view; it
 * finally queues the dynamic advert loader onto the game thread. Methods that touch views post
 * their work through runOnUi, so the game thread may call them. The flags shouldShowAdverts,
 * adsLoaded and promo are read and written from both threads without locking. The holder layouts
 * are never assigned in this class, yet the advert methods dereference them.
 */
package com.sytera.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.sytera.R;
import com.sytera.ads.Copier;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.androidinterface.DialogMethods;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.sound.SoundPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Hosts a Game in an Android activity: the game view sits in layout, under the preloader and the
 * advert holders. The advert network is not rebuilt: banner, interstitial and full-screen
 * adverts show the defaultad drawable as a plain stand-in.
 */
public abstract class GdxActivity extends AndroidApplication implements AndroidActivityBase {

	private static final String TAG = "GdxActivity";

	protected RelativeLayout layout;
	/**
	 * The view removePreloader detaches from layout.
	 */
	protected RelativeLayout back;
	/**
	 * Cleared only by removePreloader and never set true in this class, so showPreLoader recreates
	 * the preloader on every call unless createPreLoader sets it.
	 */
	protected boolean showingPreLoader;
	protected RelativeLayout dynamicAdHolder;
	protected RelativeLayout customAdHolder;
	protected LinearLayout bigAdHolder;

	protected Game game;
	/**
	 * The banner; its layout params are always rebuilt from advertRules, never edited in place.
	 */
	private ImageView advert;
	/**
	 * Read inside the UI runnables, so the value at the moment a runnable runs decides, not the
	 * value at the call.
	 */
	private boolean shouldShowAdverts = true;
	/**
	 * The rules that place the banner in layout: across, then down.
	 */
	private final int[] advertRules = { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM };
	/**
	 * Set on the game thread once loadAds returns; until then getSlot answers null for every id.
	 */
	private boolean adsLoaded;
	/**
	 * Slot id to the view now in dynamicAdHolder; a key here stops the same slot being shown
	 * twice.
	 */
	private final HashMap<String, View> dynamicAds = new HashMap<String, View>();
	/**
	 * The promo window on screen, or null; showingPromo reports this.
	 */
	private View promo;

	protected abstract void createPreLoader();

	protected abstract SoundPlayer getSound();

	protected abstract Game getGame(SoundPlayer soundPlayer);

	protected abstract String getAdWhirlKey();

	protected abstract boolean usesCompas();

	protected abstract boolean usesAccelerometer();

	protected abstract boolean usesGL2();

	protected abstract void makeInApp();

	public abstract boolean isLandscape();

	protected abstract String getDefaultBigAdLink();

	protected abstract int getDefaultBigAdResource();

	protected abstract String getDynamicLink();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why setContentView
		// comes last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useGL20 = usesGL2();
		config.useAccelerometer = usesAccelerometer();
		config.useCompass = usesCompas();
		// The game must exist before initializeForView, which takes it as the listener of the view
		// it returns.
		game = getGame(getSound());

		layout = new RelativeLayout(this);
		// Added first so the banner and the preloader, added later, draw over the game.
		layout.addView(initializeForView(game, config), new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		advert = new ImageView(this);
		advert.setImageResource(R.drawable.defaultad);
		advert.setVisibility(View.GONE);
		// Starts GONE and at the bottom centre, as advertRules begins; showAdvert reveals it.
		layout.addView(advert, advertParams());

		// Both run before setContentView, so anything they add to layout is in place when it first
		// appears.
		createPreLoader();
		makeInApp();
		setContentView(layout);

		// The loader makes textures, so it runs on the game's thread. Images are written where
		// Gdx.files.local reads them back.
		DynamicAdLoader.setCopier(new Copier() {
			@Override
			public void copyFile(String serverLocation, String localLocation) throws Exception {
				// Any failure to open or write propagates to DynamicAdLoader as the declared
				// Exception.
				InputStream in = new URL(serverLocation).openStream();
				try {
					// Append false, so a fresh download under a reused name replaces the old
					// image.
					Gdx.files.local(localLocation).write(in, false);
				} finally {
					in.close();
				}
			}
		});
		// Runs on the render thread once it is running; if loadAds throws, adsLoaded stays false
		// and no dynamic advert is ever found.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				DynamicAdLoader.loadAds(game, getDynamicLink());
				adsLoaded = true;
			}
		});
	}

	@Override
	public void saveToFile(String name, String text) {
		try {
			// MODE_PRIVATE replaces any earlier content of the same name; failures are logged, not
			// thrown.
			OutputStream out = openFileOutput(name, MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "could not save " + name, e);
		}
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	@Override
	public String getFile(String name) {
		try {
			InputStream in = openFileInput(name);
			// The buffer is sized from available() at open time.
			byte[] data = new byte[in.available()];
			int read = 0;
			// One read may return fewer bytes than asked, so reading repeats until the buffer is
			// full.
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			// Any exception, a missing file included, gives null.
			return null;
		}
	}

	@Override
	public String getVersionNumber() {
		try {
			// The versionName of this app's own package, or null if the lookup fails.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void setShouldShowAdverts(boolean show) {
		shouldShowAdverts = show;
		// Turning adverts back on does not show the banner again; showAdvert must be called for
		// that.
		if (!show) {
			hideAdvert();
		}
	}

	@Override
	public boolean canShowAdverts() {
		return shouldShowAdverts;
	}

	@Override
	public void showAdvert() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (shouldShowAdverts) {
					advert.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void hideAdvert() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				advert.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 0 puts the advert at the left, 1 in the centre and 2 at the right.
	 */
	@Override
	public void moveAdvertHorizontally(int position) {
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException on the calling thread,
		// before anything is posted.
		int[] rules = { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_RIGHT };
		moveAdvert(0, rules[position]);
	}

	/**
	 * 0 puts the advert at the top, 1 in the middle and 2 at the bottom.
	 */
	@Override
	public void moveAdvertVertically(int position) {
		int[] rules = { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_BOTTOM };
		moveAdvert(1, rules[position]);
	}

	/**
	 * Axis 0 is horizontal, 1 vertical; only that axis's rule changes, so moveAdvertVertically(0)
	 * after the default gives {CENTER_HORIZONTAL, ALIGN_PARENT_TOP}, top centre.
	 */
	private void moveAdvert(final int axis, final int rule) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				advertRules[axis] = rule;
				advert.setLayoutParams(advertParams());
			}
		});
	}

	private RelativeLayout.LayoutParams advertParams() {
		// Fresh params each time: adding a new rule to the old params would keep the previous rule
		// of the same axis alongside it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(advertRules[0]);
		params.addRule(advertRules[1]);
		return params;
	}

	@Override
	public int getAdvertHeight() {
		// The drawable's intrinsic height in pixels, reported whether or not the banner is
		// showing.
		return getResources().getDrawable(R.drawable.defaultad).getIntrinsicHeight();
	}

	@Override
	public void showInterstitial() {
		// Goes through the full-screen path.
		showFullScreenAdvert(null);
	}

	/**
	 * The full-screen advert closes when tapped.
	 */
	@Override
	public void showFullScreenAdvert(String name) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Returns when adverts are off or one is already up, so repeated calls never stack
				// views.
				if (!shouldShowAdverts || bigAdHolder.getChildCount() > 0) {
					return;
				}
				ImageView big = new ImageView(GdxActivity.this);
				big.setImageResource(R.drawable.defaultad);
				big.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Emptying the holder lets the next call show again.
						bigAdHolder.removeAllViews();
					}
				});
				bigAdHolder.addView(big);
			}
		});
	}

	@Override
	public void showPreLoader() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (!showingPreLoader) {
					createPreLoader();
				}
			}
		});
	}

	@Override
	public boolean showingPreloader() {
		return showingPreLoader;
	}

	@Override
	public void removePreloader() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared on the UI thread, after the view is gone.
				layout.removeView(back);
				showingPreLoader = false;
			}
		});
	}

	/**
	 * The slot of that id, or null before the slots are loaded and for an unknown id.
	 */
	private Slot getSlot(String slotid) {
		// Reads adsLoaded, which the game thread sets after loading.
		return adsLoaded ? DynamicAdLoader.getSlot(slotid) : null;
	}

	/**
	 * The image DynamicAdLoader saved for the slot, or null.
	 */
	private Bitmap getSlotImage(String slotid) {
		String[] extensions = { ".png", ".jpg" };
		// .png is tried before .jpg; the first existing file wins.
		for (int i = 0; i < extensions.length; i++) {
			FileHandle file = Gdx.files.local(slotid + extensions[i]);
			if (file.exists()) {
				// decodeFile gives null when the file cannot be decoded, which makeSlotView treats
				// as no advert.
				return BitmapFactory.decodeFile(file.file().getAbsolutePath());
			}
		}
		return null;
	}

	/**
	 * An image of the slot that opens its advert link when tapped, or null with no such slot.
	 */
	private ImageView makeSlotView(String slotid) {
		final Slot slot = getSlot(slotid);
		// The image is only looked up when the slot exists; null follows from a missing slot,
		// loading not finished, or no readable image.
		Bitmap image = slot == null ? null : getSlotImage(slotid);
		if (image == null) {
			Log.i(TAG, "no advert for slot " + slotid);
			return null;
		}
		ImageView view = new ImageView(this);
		view.setImageBitmap(image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot captured at creation supplies the link a tap opens.
				openLink(slot.adurl);
			}
		});
		return view;
	}

	@Override
	public boolean dynamicAdExists(String slotid) {
		// True once loaded and the id is known, even if its image is missing, so showDynamicAd may
		// still show nothing.
		return getSlot(slotid) != null;
	}

	@Override
	public void showDynamicAd(String slotid) {
		// 0.5, 0.5 centres the advert on the screen.
		showDynamicAd(slotid, 0.5f, 0.5f);
	}

	/**
	 * x and y place the advert's centre as fractions of the screen's width and height.
	 */
	@Override
	public void showDynamicAd(final String slotid, final float x, final float y) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				ImageView view = makeSlotView(slotid);
				// The view is built before the duplicate check, so a second call for a shown slot
				// decodes the image and then drops it.
				if (view == null || dynamicAds.containsKey(slotid)) {
					return;
				}
				dynamicAds.put(slotid, view);
				dynamicAdHolder.addView(view, centredAt(view, x, y));
			}
		});
	}

	private RelativeLayout.LayoutParams centredAt(ImageView view, float x, float y) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Example: layout 800 wide, x 0.5, image 200 wide gives 400 - 100 = 300; half an odd width
		// rounds down by integer division, and a layout not yet measured has width 0.
		params.leftMargin = (int) (layout.getWidth() * x - view.getDrawable().getIntrinsicWidth() / 2);
		params.topMargin = (int) (layout.getHeight() * y - view.getDrawable().getIntrinsicHeight() / 2);
		return params;
	}

	@Override
	public void removeDynamicAd(final String slotid) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// An unknown or already removed id gives null, so nothing happens.
				View view = dynamicAds.remove(slotid);
				if (view != null) {
					dynamicAdHolder.removeView(view);
				}
			}
		});
	}

	/**
	 * Shows the slot's image in the promo window with a close button. Returns false, showing
	 * nothing, when the slot has no image.
	 */
	@Override
	public boolean showPromoAd(String slotid, final float x, final float y) {
		// Built on the calling thread; only adding the window is posted to the UI thread.
		final ImageView image = makeSlotView(slotid);
		if (image == null) {
			return false;
		}
		final FrameLayout window = new FrameLayout(this);
		window.setBackgroundResource(R.drawable.promowindow);
		window.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ImageView close = new ImageView(this);
		close.setImageResource(R.drawable.closebutton);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing clears promo so showingPromo turns false.
				customAdHolder.removeView(window);
				promo = null;
			}
		});
		window.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// Set before the post, so showingPromo is true even before the window appears.
		promo = window;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Margins come from the image's size, not the window's.
				customAdHolder.addView(window, centredAt(image, x, y));
			}
		});
		return true;
	}

	@Override
	public boolean showingPromo() {
		return promo != null;
	}

	/**
	 * The more-games page in a dialog.
	 */
	@Override
	public void showMoreGames() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = new Dialog(GdxActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The page loads into the webView of the moregames layout.
				dialog.setContentView(R.layout.moregames);
				WebView webView = (WebView) dialog.findViewById(R.id.webView);
				webView.loadUrl("https://play.google.com/store/search?q=com.sytera&c=apps");
				dialog.show();
			}
		});
	}

	/**
	 * Yes opens the app's market page; No closes the question.
	 */
	@Override
	public void showRateQuestion(final String appName, final String appPackage) {
		showYesNoDialog("Rate " + appName, "Do you like " + appName + "? Please rate it.", new DialogMethods() {
			@Override
			public void onAnswer(boolean yes) {
				if (yes) {
					// Yes opens the market page of appPackage; no does nothing more.
					openAdvertLink(appPackage);
				}
			}
		});
	}

	@Override
	public void showYesNoDialog(final String title, final String text, final DialogMethods dialog) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Both buttons close the dialog and report through answer.
				new AlertDialog.Builder(GdxActivity.this).setTitle(title).setMessage(text)
						.setPositiveButton("Yes", answer(dialog, true))
						.setNegativeButton("No", answer(dialog, false)).show();
			}
		});
	}

	@Override
	public void showDialog(final String title, final String text, final DialogMethods dialog) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(GdxActivity.this).setTitle(title).setMessage(text)
						.setPositiveButton("OK", answer(dialog, true)).show();
			}
		});
	}

	@Override
	public void showConfirmBox(final String title, final String text) {
		// A null callback is allowed; answer skips it.
		showDialog(title, text, null);
	}

	private DialogInterface.OnClickListener answer(final DialogMethods dialog, final boolean yes) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Lets dialogs be shown with no callback.
				if (dialog != null) {
					dialog.onAnswer(yes);
				}
			}
		};
	}

	@Override
	public void toastMessage(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GdxActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	@Override
	public void openLink(String url) {
		// startActivity throws ActivityNotFoundException when no installed app handles the URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void openAdvertLink(String packageid) {
		openLink("market://details?id=" + packageid);
	}

	@Override
	public void openMarketToOurGames() {
		openLink("market://search?q=com.sytera");
	}

	@Override
	public void runOnUi(Runnable runnable) {
		// runOnUiThread runs at once when already on the UI thread, otherwise posts to it.
		runOnUiThread(runnable);
	}

	@Override
	public void endGame() {
		finish();
	}
}
