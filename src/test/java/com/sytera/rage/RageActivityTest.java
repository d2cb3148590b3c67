/*
 * Launches RageActivity under Robolectric and checks the Android side: the view tree it builds,
 * the loading overlay, purchases, AndroidSound, dialogs, intents, files and the advert paths. UI
 * work the activity posts is run by idling the main looper, and work it posts for the game's
 * thread is run by draining AndroidApplication's runnables by hand. Private views and managers are
 * read by reflection through field. Each test gets a newly set-up activity from launch, while
 * static state such as DynamicAdLoader's slots carries over unless a test resets it.
 */
package com.sytera.rage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.sytera.activities.GdxActivity;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.androidinterface.DialogMethods;
import com.sytera.inapp.AVInAppManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The Android app as Android starts it, with Robolectric as its host.
 */
@RunWith(RobolectricTestRunner.class)
public class RageActivityTest {

	private RageActivity activity;

	@BeforeClass
	public static void noNatives() {
		// This must be set before any activity is built, so that starting one skips loading
		// libGDX's native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void launch() {
		// setup drives the activity through create, start, resume and visible, so each test sees a
		// running activity.
		activity = Robolectric.buildActivity(RageActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// The search starts at the runtime class and walks up, so fields declared in superclasses
		// are found too. The first class that declares the name wins, a name found nowhere throws
		// NoSuchFieldException, and the unchecked cast means a wrong type fails at the caller's
		// assignment.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static void idle() {
		// Runs every task queued on the main looper so far; calls that post to the UI thread show
		// their effect only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int resourceOf(ImageView view) {
		// Returns the resource id that Robolectric recorded the view's drawable being created
		// from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Runs what the activity posted for the game's thread, which Robolectric never starts.
	 */
	private void runGameThreadWork() throws Exception {
		// runnables is private to AndroidApplication, so it is looked up on that class rather than
		// on RageActivity.
		Field f = AndroidApplication.class.getDeclaredField("runnables");
		f.setAccessible(true);
		Array<Runnable> runnables = (Array<Runnable>) f.get(activity);
		// The runnables run in posting order and are then cleared, so a second call does not
		// repeat them.
		for (Runnable r : runnables) {
			r.run();
		}
		runnables.clear();
	}

	@Test
	public void launchPutsTheGameViewInLayoutUnderTheSplashAndAdHolders() throws Exception {
		ViewGroup layout = field(activity, "layout");
		// The game's view is child 0, so later siblings draw over it in the default child order.
		assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));
		ViewGroup back = field(activity, "back");
		assertSame(layout, back.getParent());
		assertEquals(R.drawable.splash, resourceOf((ImageView) back.getChildAt(0)));
		// back holds the splash image at index 0 and, at index 1, a group whose second child holds
		// the title image.
		ViewGroup hold = (ViewGroup) ((ViewGroup) back.getChildAt(1)).getChildAt(1);
		assertEquals(R.drawable.title, resourceOf((ImageView) hold.getChildAt(0)));
		assertTrue(activity.showingPreloader());
		for (String holder : new String[] { "dynamicAdHolder", "customAdHolder", "bigAdHolder" }) {
			assertSame(layout, ((View) field(activity, holder)).getParent());
		}
		// The activity asks for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void theLoadingOverlayComesAndGoesThroughItsHandlers() throws Exception {
		ImageView loading = field(activity, "loading");
		ViewGroup layout = field(activity, "layout");
		// Hiding first gives a known starting state, whatever launch left showing.
		activity.hideLoadingScreen();
		idle();
		assertNull(loading.getParent());

		activity.showLoadingScreen();
		idle();
		assertSame(layout, loading.getParent());
		assertEquals(R.drawable.loading, resourceOf(loading));
		// Centred in layout after the layout pass.
		assertEquals(layout.getWidth() / 2f, loading.getLeft() + loading.getWidth() / 2f, 1);
		// A tolerance of 1 pixel absorbs rounding when sizes are odd.
		assertEquals(layout.getHeight() / 2f, loading.getTop() + loading.getHeight() / 2f, 1);
		// Two hides are posted before one idle, so the second one runs on a view that is already
		// detached and must not throw.
		activity.hideLoadingScreen();
		activity.hideLoadingScreen();
		idle();
		assertNull(loading.getParent());
	}

	@Test
	public void purchasesAnswerUnpaidUntilTheStoreRecordsOne() throws Exception {
		// Trying to buy records nothing by itself. Only markPurchased, reached by reflection
		// below, makes the code count as bought, with an amount of 1.
		activity.tryToBuy(Settings.truck2PurchaseCode);
		assertFalse(activity.hasBoughtManaged(Settings.truck2PurchaseCode));
		assertEquals(0, activity.getAmountPurchased(Settings.truck2PurchaseCode));
		assertEquals(0, activity.getUnProcessedPurchases().length);

		((AVInAppManager) field(activity, "inAppManager")).markPurchased(Settings.truck2PurchaseCode);
		assertTrue(activity.hasBoughtManaged(Settings.truck2PurchaseCode));
		assertEquals(1, activity.getAmountPurchased(Settings.truck2PurchaseCode));
		// getUnProcessedPurchases hands out each purchase only once, so the next call returns an
		// empty array.
		assertEquals(Settings.truck2PurchaseCode, activity.getUnProcessedPurchases()[0]);
		assertEquals(0, activity.getUnProcessedPurchases().length);
	}

	@Test
	public void androidSoundPlaysEffectsAndLoopsTheMusic() throws Exception {
		// Empty media info is registered for every data source so that ShadowMediaPlayer can
		// prepare the music without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		AndroidSound sound = new AndroidSound(activity);
		sound.loadSounds();
		SoundPool pool = field(sound, "soundPool");
		sound.playSound(SoundIndex.crate);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.crate));
		sound.soundEnabled = false;
		// With effects switched off nothing plays; the check uses R.raw.pickup, the resource the
		// test takes SoundIndex.star to play.
		sound.playSound(SoundIndex.star);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.pickup));
		sound.stopSound(SoundIndex.crate);

		MediaPlayer music = field(sound, "music");
		// loadSounds has already made the music loop before any startBGM.
		assertTrue(music.isLooping());
		sound.startBGM(0);
		assertTrue(music.isPlaying());
		// resumeBGM starts the same MediaPlayer object again after endBGM.
		sound.endBGM();
		assertFalse(music.isPlaying());
		sound.resumeBGM();
		assertTrue(music.isPlaying());
	}

	@Test
	public void platformCallsUseAndroid() throws Exception {
		// Once the looper runs, removePreloader detaches back from layout and showingPreloader
		// turns false.
		activity.removePreloader();
		idle();
		assertFalse(activity.showingPreloader());
		assertNull(((View) field(activity, "back")).getParent());

		// The rate dialog's positive button starts a market intent built from the package name
		// passed here.
		activity.showRateQuestion("Game", "com.sytera.rage");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.sytera.rage", market.getDataString());

		// One-element arrays let the anonymous class pass results out. Boolean starts as null, so
		// if the callback never runs, assertFalse fails while unboxing.
		final Boolean[] answer = new Boolean[1];
		DialogMethods methods = new DialogMethods() {
			@Override
			public void onAnswer(boolean yes) {
				answer[0] = yes;
			}
		};
		activity.showYesNoDialog("Title", "Text", methods);
		idle();
		// The negative button reports false through onAnswer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(answer[0]);
		activity.showDialog("Title", "Text", methods);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Text", shadowOf(dialog).getMessage().toString());
		// showDialog's positive button reports true through the same callback.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(answer[0]);

		activity.toastMessage("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// openLink starts a view intent, and only its action is checked here.
		activity.openLink("http://localhost/page");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		activity.openMarketToOurGames();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));

		// showMoreGames opens a dialog whose layout holds a WebView with the id webView from the
		// com.sytera R class.
		activity.showMoreGames();
		idle();
		Dialog more = ShadowDialog.getLatestDialog();
		assertTrue(more.isShowing());
		assertTrue(more.findViewById(com.sytera.R.id.webView) instanceof WebView);

		// Text survives a round trip through saveToFile and getFile, and an unknown name yields
		// null rather than an exception.
		activity.saveToFile("save.txt", "level 3");
		assertEquals("level 3", activity.getFile("save.txt"));
		assertNull(activity.getFile("missing.txt"));
		assertEquals("1.0", activity.getVersionNumber());
		// Robolectric's default connectivity counts as online.
		assertTrue(activity.isOnline());

		final boolean[] ran = new boolean[1];
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				ran[0] = true;
			}
		});
		// The test idles before checking, so the runnable has run whether runOnUi ran it at once
		// or posted it.
		idle();
		assertTrue(ran[0]);
		// endGame finishes the activity.
		activity.endGame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerAndFullScreenAdvertsShowThePlainStandIn() throws Exception {
		ImageView advert = field(activity, "advert");
		// The banner shows the defaultad drawable, and getAdvertHeight reports that drawable's
		// intrinsic height.
		activity.showAdvert();
		idle();
		assertEquals(View.VISIBLE, advert.getVisibility());
		assertEquals(com.sytera.R.drawable.defaultad, resourceOf(advert));
		assertEquals(advert.getDrawable().getIntrinsicHeight(), activity.getAdvertHeight());
		activity.hideAdvert();
		idle();
		assertEquals(View.GONE, advert.getVisibility());

		ViewGroup big = field(activity, "bigAdHolder");
		// The interstitial is one child view in bigAdHolder. Clicking it removes it within
		// performClick itself, with no idle between the click and the check.
		activity.showInterstitial();
		idle();
		assertEquals(1, big.getChildCount());
		big.getChildAt(0).performClick();
		assertEquals(0, big.getChildCount());
	}

	/**
	 * RageActivity with its advert link on a server of the test's.
	 */
	public static class LocalLinkActivity extends RageActivity {
		/**
		 * The link is static because Robolectric constructs the activity, so it has to be set
		 * before buildActivity.
		 */
		static String link;

		@Override
		protected String getDynamicLink() {
			return link;
		}
	}

	@Test
	public void withNoSlotsOrAWebPageForThemDynamicAndPromoAdvertsShowNothing() throws Exception {
		// The work queued for the game's thread at launch is drained first, so any advert loading
		// it started has run before the checks.
		runGameThreadWork();
		assertNoDynamicOrPromoAdvert();

		// A new process, whose link answers with a network's sign-in page, as a hotel's does.
		Field slots = DynamicAdLoader.class.getDeclaredField("slots");
		slots.setAccessible(true);
		slots.set(null, null);
		// Port 0 picks a free port on the loopback address, and a backlog of 0 takes the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path answers 200 with an HTML page in place of the slot list.
		server.createContext("/", exchange -> {
			byte[] page = "<html><body>Sign in to use this network</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		// stop(0) closes the server at once, and finally makes sure it happens even if building
		// the activity fails.
		try {
			LocalLinkActivity.link = "http://localhost:" + server.getAddress().getPort() + "/ads";
			// The new activity replaces the field, so the checks below apply to the one that uses
			// the local link.
			activity = Robolectric.buildActivity(LocalLinkActivity.class).setup().get();
			runGameThreadWork();
		} finally {
			server.stop(0);
		}
		assertNoDynamicOrPromoAdvert();
	}

	private void assertNoDynamicOrPromoAdvert() throws Exception {
		// These are the outward signs of having no advert for a slot: the existence check is
		// false, showDynamicAd adds no view, showPromoAd returns false and no promo is showing.
		assertFalse(activity.dynamicAdExists("levelcomplete0"));
		activity.showDynamicAd("levelcomplete0", 0.7f, 0.5f);
		idle();
		assertEquals(0, ((ViewGroup) field(activity, "dynamicAdHolder")).getChildCount());
		assertFalse(activity.showPromoAd("promo", 0.5f, 0.5f));
		assertFalse(activity.showingPromo());
	}

	private static boolean copied(String name, File image) {
		// Only byte lengths are compared. FileHandle.length gives 0 for an absent file, so an
		// absent copy never matches the non-empty image.
		return Gdx.files.local(name).length() == image.length();
	}

	@Test
	public void slotsFromTheLinkShowTheirImagesAndOpenTheirLinks() throws Exception {
		// A real 20 by 10 PNG is written so that the copies have content and a non-zero length to
		// compare.
		File image = File.createTempFile("advert", ".png");
		FileOutputStream out = new FileOutputStream(image);
		android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Both slots point at the local file through a file: URI.
		String url = image.toURI().toString();
		Preferences prefs = Gdx.app.getPreferences("adverts");
		// The stored JSON lists two slots, levelcomplete0 and promo, with the same image and
		// different advert links.
		prefs.putString("json", "{\"slots\":[{\"slotid\":\"levelcomplete0\",\"adurl\":\"http://localhost/ad\",\"imgurl\":\""
				+ url + "\"},{\"slotid\":\"promo\",\"adurl\":\"http://localhost/promo\",\"imgurl\":\"" + url + "\"}]}");
		// flush writes the JSON and lastUpdate before the game-thread work below reads the
		// preferences.
		prefs.putLong("lastUpdate", System.currentTimeMillis());
		prefs.flush();

		// Draining the work starts the copies. The loop then polls up to 100 times at 50 ms, about
		// 5 s, until both local files match the image's length.
		runGameThreadWork();
		// The images are copied in the background to where Gdx.files.local reads.
		for (int i = 0; i < 100 && !(copied("levelcomplete0.png", image) && copied("promo.png", image)); i++) {
			Thread.sleep(50);
		}
		// This fails here if the copy did not finish within the wait.
		assertEquals(image.length(), Gdx.files.local("levelcomplete0.png").length());
		assertTrue(activity.dynamicAdExists("levelcomplete0"));

		ViewGroup dynamic = field(activity, "dynamicAdHolder");
		activity.showDynamicAd("levelcomplete0", 0.7f, 0.5f);
		idle();
		assertEquals(1, dynamic.getChildCount());
		// Clicking the advert's view starts an intent for its slot's adurl.
		dynamic.getChildAt(0).performClick();
		assertEquals("http://localhost/ad", shadowOf(activity).getNextStartedActivity().getDataString());
		// Removal takes effect only after idle, because it is posted to the UI thread.
		activity.removeDynamicAd("levelcomplete0");
		idle();
		assertEquals(0, dynamic.getChildCount());

		// showPromoAd returns true when the slot has an image to show.
		assertTrue(activity.showPromoAd("promo", 0.5f, 0.5f));
		idle();
		assertTrue(activity.showingPromo());
		// The promo window is the first child of customAdHolder.
		ViewGroup window = (ViewGroup) ((ViewGroup) field(activity, "customAdHolder")).getChildAt(0);
		assertNotNull(window);
		// The window's second child closes it, and showingPromo turns false with no idle.
		window.getChildAt(1).performClick();
		assertFalse(activity.showingPromo());
	}
}
