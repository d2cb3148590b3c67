/*
 * Walks the menus by tapping at screen coordinates taken from each screen's fields, which are read
 * by name through DesktopHarness.field. It checks which screen is current after each tap. start
 * runs before every test and then opens a new TitleScreen, so each test begins at the title
 * whatever the previous test left behind. The tests also read and set the static Settings that the
 * screens read, such as truck, pack and levelUpTo.
 */
package launcher;

import static launcher.DesktopHarness.drag;
import static launcher.DesktopHarness.field;
import static launcher.DesktopHarness.frames;
import static launcher.DesktopHarness.game;
import static launcher.DesktopHarness.screen;
import static launcher.DesktopHarness.setScreen;
import static launcher.DesktopHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.GameScreen;
import com.sytera.rage.screens.LevelSelectScreen;
import com.sytera.rage.screens.PackSelectScreen;
import com.sytera.rage.screens.TitleScreen;
import com.sytera.rage.screens.TruckSelectScreen;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/**
 * The desktop program's menus, from the title screen to a level, as a player taps them.
 */
public class MenuTest {

	/**
	 * Stops the harness once, after every test in the class has run; start is called before each
	 * test.
	 */
	@AfterClass
	public static void stop() throws Exception {
		DesktopHarness.stop();
	}

	@Before
	public void startAtTitle() throws Exception {
		DesktopHarness.start();
		// A fresh title screen, so a test does not inherit the screen or carousel position the
		// previous test ended on.
		setScreen(new TitleScreen(game));
	}

	@Test
	public void startLoadsSettingsCountsTheOpenAndShowsTheTitle() throws Exception {
		assertEquals(1, Settings.opens);
		assertEquals(1, Settings.timesOpened);
		assertTrue(DesktopSound.music.isPlaying());
		assertTrue(DesktopHarness.startScreen instanceof TitleScreen);
	}

	@Test
	public void startOpensTruckSelectAndBackReturns() throws Exception {
		tapStart();
		assertTrue(screen() instanceof TruckSelectScreen);
		BaseButton back = field(screen(), "backBtn");
		// The tap lands 10 units inside the button's corner, so it falls within the button rather
		// than on its edge.
		tap(back.getX() + 10, back.getY() + 10);
		assertTrue(screen() instanceof TitleScreen);
	}

	private void tapStart() throws Exception {
		BaseButton start = field(screen(), "startBtn");
		// A 20 unit offset from the button's position puts the tap inside the start button.
		tap(start.getX() + 20, start.getY() + 20);
	}

	@Test
	public void truckCarouselSettlesOnTheNearestTruckWithItsTitle() throws Exception {
		tapStart();
		Screen select = screen();
		AVScrollView trucks = field(select, "trucks");
		Entity[] titles = field(select, "titles");
		// Slots are zero-based and trucks one-based, so truck 1 sits in slot 0.
		assertEquals(Settings.truck - 1, trucks.getNearest());

		// A drag of 260 to the left is more than half a slot of 400: it settles on the next truck.
		drag(100, 0, -160, 0);
		frames(60);
		assertEquals(1, trucks.getNearest());
		assertTrue(titles[1].visible);
		assertFalse(titles[0].visible);
		// The drag only moves the carousel; it must not count as a tap that opens another screen.
		assertSame(select, screen());

		// A drag of 100 is less than half a slot: it settles back.
		drag(0, 0, 100, 0);
		frames(60);
		// Still slot 1: the short drag does not move the carousel back to slot 0.
		assertEquals(1, trucks.getNearest());
	}

	@Test
	public void truckOneGoesToPackSelectAndOthersGoThroughThePurchaseFirst() throws Exception {
		tapStart();
		AVScrollView trucks = field(screen(), "trucks");
		// Slot 1 holds truck 2. The frame lets the carousel settle there before the tap.
		trucks.goToSlot(1);
		frames(1);

		DesktopLauncher launcher = (DesktopLauncher) game.getBase();
		assertEquals(0, launcher.getAmountPurchased(Settings.truck2PurchaseCode));
		// The same point is tapped each time; it lands on the truck in the chosen slot.
		tap(0, -20);
		// The first tap only buys; the desktop purchase succeeds at once.
		assertTrue(screen() instanceof TruckSelectScreen);
		assertEquals(1, launcher.getAmountPurchased(Settings.truck2PurchaseCode));
		tap(0, -20);
		assertTrue(screen() instanceof PackSelectScreen);
		assertEquals(2, Settings.truck);

		// A fresh select screen to check slot 0, which needs no purchase.
		setScreen(new TruckSelectScreen(game));
		trucks = field(screen(), "trucks");
		trucks.goToSlot(0);
		frames(1);
		tap(0, -20);
		assertTrue(screen() instanceof PackSelectScreen);
		assertEquals(1, Settings.truck);
	}

	@Test
	public void packsOneAndTwoOpenLevelSelectAndPackThreeIgnoresTaps() throws Exception {
		for (int pack = 1; pack <= 3; pack++) {
			setScreen(new PackSelectScreen(game, pack - 1));
			AVScrollView areas = field(screen(), "areas");
			areas.goToSlot(pack - 1);
			frames(1);
			// The pack's art sits at the holder's -199, -120 and is 320 by 200.
			tap(-39, -20);
			// The tap point -39, -20 is the art's centre: -199 + 320 / 2 and -120 + 200 / 2. Packs
			// 1 and 2 open level select and set Settings.pack; pack 3 leaves pack select current.
			if (pack < 3) {
				assertTrue(screen() instanceof LevelSelectScreen);
				assertEquals(pack, Settings.pack);
			} else {
				assertTrue(screen() instanceof PackSelectScreen);
			}
		}
		// The loop ended on pack 3's select screen, whose back button returns to truck select.
		BaseButton back = field(screen(), "backBtn");
		tap(back.getX() + 10, back.getY() + 10);
		assertTrue(screen() instanceof TruckSelectScreen);
	}

	@Test
	public void levelSelectLocksLevelsPastLevelUpToShowsStarsAndOpensALevel() throws Exception {
		Settings.pack = 1;
		// levelUpTo 3 unlocks levels 1 to 3, which are lvl[0] to lvl[2]. Locked levels get no
		// button, so lvl[3] stays null.
		Settings.levelUpTo = 3;
		// Gives pack 1, level 2 two stars; level 2 is lvl[1].
		Settings.setLevelStars(1, 2, 2);
		setScreen(new LevelSelectScreen(game));
		BaseButton[] lvl = field(screen(), "lvl");
		assertNotNull(lvl[2]);
		assertNull(lvl[3]);
		assertEquals(2, starsShown(lvl[1]));
		assertEquals(0, starsShown(lvl[0]));

		tap(lvl[1].getX() + 20, lvl[1].getY() + 20);
		assertTrue(screen() instanceof GameScreen);
		// Level numbers are one-based, so tapping lvl[1] stores level 2.
		assertEquals(2, Settings.level);

		// A new level select, because the tap above left for the game.
		setScreen(new LevelSelectScreen(game));
		BaseButton back = field(screen(), "backBtn");
		tap(back.getX() + 10, back.getY() + 10);
		assertTrue(screen() instanceof PackSelectScreen);
	}

	/**
	 * The filled stars in the star row of a level button's up look.
	 */
	private static int starsShown(BaseButton button) throws Exception {
		// Reaches the up look's children by reflection; the star row is taken to be the last
		// child.
		ArrayList<Entity> parts = field(field(button, "up"), "children");
		ArrayList<Entity> stars = field(parts.get(parts.size() - 1), "children");
		int filled = 0;
		for (Entity star : stars) {
			// This compares references: a star counts as filled only when it holds the very region
			// the title atlas returns for star1.
			if (field(star, "region") == Assets.title.getTextureRegion("star1")) {
				filled++;
			}
		}
		return filled;
	}
}
