/*
 * Drives real levels by holding keys for given periods and tapping buttons found through
 * DesktopHarness.field, then checks the Settings values and screens that follow. Work that must
 * happen between steps of the game, such as setting rage at the finish or calling crush, is handed
 * to onGame. screen() is read again after every step, because a crash or a restart replaces the
 * current GameScreen. Every test starts on a new GameScreen for pack 1, level 1, truck 1 with
 * shownTruckBuy already true.
 */
package launcher;

import static launcher.DesktopHarness.field;
import static launcher.DesktopHarness.frames;
import static launcher.DesktopHarness.game;
import static launcher.DesktopHarness.hold;
import static launcher.DesktopHarness.onGame;
import static launcher.DesktopHarness.screen;
import static launcher.DesktopHarness.setScreen;
import static launcher.DesktopHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.XmlReader;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.math.Point;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.Barrel;
import com.sytera.rage.entities.HUD;
import com.sytera.rage.entities.LevelCompleteScreen;
import com.sytera.rage.entities.MadMeter;
import com.sytera.rage.entities.NewsScreen;
import com.sytera.rage.entities.PauseScreen;
import com.sytera.rage.entities.Person;
import com.sytera.rage.entities.Smashable;
import com.sytera.rage.entities.TruckBuy;
import com.sytera.rage.physics.BikePhysics;
import com.sytera.rage.physics.Crushable;
import com.sytera.rage.physics.Level;
import com.sytera.rage.physics.Truck;
import com.sytera.rage.screens.GameScreen;
import com.sytera.rage.screens.InGameTruckSelectScreen;
import com.sytera.rage.screens.LevelSelectScreen;
import com.sytera.rage.screens.PackSelectScreen;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/**
 * Playing levels in the desktop program: driving, hitting things, finishing, dying, pausing.
 */
public class PlayTest {

	@AfterClass
	public static void stop() throws Exception {
		DesktopHarness.stop();
	}

	@Before
	public void startLevel() throws Exception {
		DesktopHarness.start();
		Settings.pack = 1;
		Settings.level = 1;
		Settings.truck = 1;
		Settings.shownTruckBuy = true;
		setScreen(new GameScreen(game));
	}

	/**
	 * Taps 10 units inside the button's corner.
	 */
	private static void tapButton(Entity button) throws Exception {
		tap(button.getX() + 10, button.getY() + 10);
	}

	/**
	 * Drives with UP until a level is complete, through any restarts after a crash, and returns
	 * its screen.
	 */
	private static GameScreen driveToFinish() throws Exception {
		// screen() is read every round, because a crash swaps in a new GameScreen. Callers must
		// use the returned screen, not the one they started with. The loop gives up after 100
		// holds of UP.
		for (int i = 0; i < 100; i++) {
			GameScreen play = (GameScreen) screen();
			if ((Boolean) field(play, "finished")) {
				// The program renders between steps too: let the frame that finished end first.
				frames(0);
				return play;
			}
			hold(Keys.UP, 50);
		}
		throw new AssertionError("the truck did not reach the end");
	}

	@Test
	public void levelsOfBothPacksPlayToTheLevelCompletePanelAndNextMenuRestartWork() throws Exception {
		for (int pack = 1; pack <= 2; pack++) {
			Settings.pack = pack;
			Settings.level = 1;
			Settings.levelUpTo = 1;
			setScreen(new GameScreen(game));
			GameScreen play = driveToFinish();
			// A pack has 8 levels, so finishing level 1 must unlock at least level 2 in pack 1 and
			// at least level 10 (8 + 2) in pack 2.
			assertTrue(Settings.levelUpTo >= (pack - 1) * 8 + 2);

			LevelCompleteScreen panel = field(play, "levelCompleteScreen");
			tapButton(panel.getNextButton());
			assertTrue(screen() instanceof GameScreen);
			// Next stays in the same GameScreen and moves it on to level 2.
			assertEquals(2, Settings.level);
			// Next loads level 2 into the finished level too: it holds what a fresh level 2 holds.
			assertEquals(contents(level(screen())), contents(level(play)));
		}
		// The loop left pack 2 at level 2; this run checks that Restart opens a different
		// GameScreen instance.
		GameScreen play = driveToFinish();
		LevelCompleteScreen panel = field(play, "levelCompleteScreen");
		tapButton(panel.getRestartButton());
		assertTrue(screen() instanceof GameScreen);
		assertNotSame(play, screen());

		play = driveToFinish();
		panel = field(play, "levelCompleteScreen");
		tapButton(panel.getMenuButton());
		assertTrue(screen() instanceof LevelSelectScreen);
	}

	private static Level level(Object play) throws Exception {
		// Follows play.bikePhysics.level by reflection.
		return field(field(play, "bikePhysics"), "level");
	}

	/**
	 * How many things each layer and list of the level holds.
	 */
	private static String contents(Level level) throws Exception {
		StringBuilder counts = new StringBuilder();
		for (String name : new String[] { "caveLayer", "buildingLayer", "objectLayer", "explosionLayer", "barrelLayer",
				"crushableLayer", "peopleLayer", "smashables", "crushables", "barrels", "people" }) {
			Object part = field(level, name);
			// Layers are Entities, so their children are counted; the other names are ArrayLists
			// and are counted directly. A field of any other type throws ClassCastException.
			ArrayList<?> items = part instanceof Entity ? (ArrayList<?>) field(part, "children") : (ArrayList<?>) part;
			// One line per name, so a failing string comparison shows which layer or list differs.
			counts.append(name).append(' ').append(items.size()).append('\n');
		}
		return counts.toString();
	}

	@Test
	public void everyLevelOfBothPacksLoadsItsGroundAndEachCarAndPropItLists() throws Exception {
		for (int pack = 1; pack <= 2; pack++) {
			// Sixteen levels in all, level1p1 to level8p2, each loaded on a new GameScreen.
			for (int level = 1; level <= 8; level++) {
				Settings.pack = pack;
				Settings.level = level;
				setScreen(new GameScreen(game));
				// One frame before the loaded level and its ground body are read.
				frames(1);
				Level loaded = level(screen());
				// Each ground point more than 3 px from the one before it starts an edge.
				Vector2 from = new Vector2(), to = new Vector2();
				for (Fixture edge : loaded.getGroundBody().getFixtureList()) {
					((EdgeShape) edge.getShape()).getVertex1(from);
					((EdgeShape) edge.getShape()).getVertex2(to);
					// 3 / 40f is 3 px in world units, 0.075, so every ground edge must be longer
					// than that.
					assertTrue("level" + level + "p" + pack + " " + from + to, from.dst(to) > 3 / 40f);
				}
				int listed = 0;
				XmlReader.Element file = new XmlReader().parse(Gdx.files.internal("data/levels/level" + level + "p" + pack + ".xml"));
				for (XmlReader.Element object : file.getChildByName("objects").getChildrenByName("object")) {
					// Both flags default to false; an object with both flags still counts only
					// once.
					if (object.getBooleanAttribute("crushable", false) || object.getBooleanAttribute("smashable", false)) {
						listed++;
					}
				}
				// Built objects are the crushables and smashables lists together, which must match
				// the count listed in the file.
				int built = ((ArrayList<?>) field(loaded, "crushables")).size() + ((ArrayList<?>) field(loaded, "smashables")).size();
				assertEquals("level" + level + "p" + pack, listed, built);
			}
		}
	}

	/**
	 * Drives until the truck is past the end, sets the rage there on the game's thread, and lets
	 * the level count it.
	 */
	private static void finishWithRage(final float rage) throws Exception {
		// A one-element array, so the anonymous Runnable can hand back the screen it found.
		final GameScreen[] play = new GameScreen[1];
		// Up to 300 holds of UP. The finish check and the rage are set on the game's side in the
		// same step, so the rage is in place the moment the truck finishes.
		for (int i = 0; i < 300 && play[0] == null; i++) {
			hold(Keys.UP, 20);
			onGame(new Runnable() {
				@Override
				public void run() {
					try {
						GameScreen current = (GameScreen) screen();
						if (((BikePhysics) field(current, "bikePhysics")).hasBikeFinished()) {
							Settings.rage = rage;
							play[0] = current;
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
		// 80 frames for the rage to drain and the stars to be counted before finished is read.
		frames(80);
		assertTrue((Boolean) field(play[0], "finished"));
	}

	@Test
	public void starsFollowTheBoundariesAndOnlyABetterResultOrALaterLevelIsSaved() throws Exception {
		Settings.levelUpTo = 5;
		// Pack 1, level 1 starts with 0 stars and levelUpTo 5, which is past it.
		Settings.setLevelStars(1, 1, 0);
		// b3 is 30 and the rage drains for 0.8 s before the count.
		finishWithRage(33);
		assertEquals(3, Settings.getLevelStars(1, 1));
		// Finishing level 1 keeps levelUpTo at 5 rather than lowering it to 2.
		assertEquals(5, Settings.levelUpTo);

		setScreen(new GameScreen(game));
		finishWithRage(0);
		// A rage of 0 earns fewer stars, so the saved 3 stays.
		assertEquals(3, Settings.getLevelStars(1, 1));

		// Finishing the last level of a pack opens pack select on the next pack.
		Settings.level = 8;
		setScreen(new GameScreen(game));
		GameScreen play = driveToFinish();
		// Finishing level 8 raises levelUpTo to 9.
		assertEquals(9, Settings.levelUpTo);
		tapButton(((LevelCompleteScreen) field(play, "levelCompleteScreen")).getNextButton());
		assertTrue(screen() instanceof PackSelectScreen);
	}

	@Test
	public void carsBarrelsPeopleAndPropsEachAddTheirRageOnce() throws Exception {
		GameScreen play = (GameScreen) screen();
		final Level level = level(play);
		onGame(new Runnable() {
			@Override
			public void run() {
				try {
					Settings.rage = 0;
					ArrayList<Crushable> cars = field(level, "crushables");
					cars.get(0).crush();
					// A second crush of the same car must add nothing: the rage stays at 5.
					cars.get(0).crush();
					assertEquals(5, Settings.rage, 0);

					ArrayList<Barrel> barrels = field(level, "barrels");
					Barrel barrel = barrels.get(0);
					Point at = new Point(barrel.getX(), barrel.getY());
					// Both points are the barrel's own position, so the hit is certain; the barrel
					// then reports it can no longer explode.
					barrel.testShouldExplode(at, at);
					assertFalse(barrel.canExplode());
					assertEquals(10, Settings.rage, 0);

					ArrayList<Person> people = field(level, "people");
					Person person = people.get(0);
					at = new Point(person.getX(), person.getY());
					person.update(0.01f, at, at);
					// Two updates at the person's own position raise the rage by 5 only once.
					person.update(0.01f, at, at);
					assertEquals(15, Settings.rage, 0);

					// A dumpster made apart from the level, at 0, 0. The point 40, 30 hits it, so
					// update returns true while it is still there.
					Smashable prop = new Smashable(0, 0, 0, "dumpster", game.getSoundPlayer());
					at = new Point(40, 30);
					assertTrue(prop.update(at, at));
					SpriteBatch batch = new SpriteBatch();
					Level.LEVEL_X = 0;
					Level.LEVEL_Y = 0;
					boolean done = false;
					// Draws and updates for up to 200 rounds until update returns false, which
					// ends the crush; its rage then brings the total to 20.
					for (int i = 0; i < 200 && !done; i++) {
						batch.begin();
						prop.draw(batch);
						batch.end();
						done = !prop.update(at, at);
					}
					assertTrue("the crush finishes and the level drops the prop", done);
					assertEquals(20, Settings.rage, 0);
					batch.dispose();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void rageDrainsTheMeterShowsItsStarsAndNewsShowsPastMaxForFiveSeconds() throws Exception {
		GameScreen play = (GameScreen) screen();
		MadMeter meter = field(field(play, "hud"), "madMeter");
		Settings.rage = 25;
		frames(60);
		// After 60 frames the rage of 25 has drained to 23.5 within 0.5. That is above the second
		// star boundary and below b3 of 30, so s2 shows and s3 does not.
		assertEquals(23.5, Settings.rage, 0.5);
		assertTrue(meter.s2.visible);
		assertFalse(meter.s3.visible);

		NewsScreen news = field(play, "newsScreen");
		// Rage past maxRage shows the news panel on the next frame and is pulled back to no more
		// than maxRage.
		Settings.rage = Settings.maxRage + 5;
		frames(1);
		assertTrue(news.canBeSeen());
		assertTrue(Settings.rage <= Settings.maxRage);
		// 400 frames is past the panel's five seconds, so it must be hidden by then.
		frames(400);
		assertFalse(news.canBeSeen());
	}

	/**
	 * Puts the truck on its roof, where its frame sensor touches the ground.
	 */
	private static void crash(GameScreen play) throws Exception {
		final Truck truck = ((BikePhysics) field(play, "bikePhysics")).getBike();
		onGame(new Runnable() {
			@Override
			public void run() {
				try {
					Body frame = field(truck, "frame");
					// Turns the frame upside down (angle PI) at height 70 / 40f, 70 px in world
					// units, keeping its x.
					frame.setTransform(new Vector2(frame.getPosition().x, 70 / 40f), (float) Math.PI);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// Waits up to 20 rounds of 5 frames, 100 frames in all, for the truck to die.
		for (int i = 0; i < 20 && !truck.isDead(); i++) {
			frames(5);
		}
		assertTrue("the truck explodes on its roof", truck.isDead());
	}

	@Test
	public void aTruckOnItsRoofExplodesAndTheLevelRestarts() throws Exception {
		Settings.crashes = 0;
		GameScreen play = (GameScreen) screen();
		crash(play);
		// One crash raises crashes from 0 to 1.
		assertEquals(1, Settings.crashes);
		// 150 frames for the explosion to end and the level to restart as a new GameScreen.
		frames(150);
		assertTrue(screen() instanceof GameScreen);
		assertNotSame(play, screen());
	}

	@Test
	public void eachCrashOfferOpensOnceAndYesOpensTruckSelectWhileNoGoesOn() throws Exception {
		// With crashes at 3 the coming crash is the fourth, which shows the offer.
		Settings.crashes = 3;
		GameScreen play = (GameScreen) screen();
		crash(play);
		frames(1);
		assertTrue(play.showingBuy);
		TruckBuy buy = play.truckBuy;
		tapButton(buy.getNoBtn());
		assertFalse(play.showingBuy);
		frames(150);
		assertNotSame(play, screen());

		// The fourth crash again: that offer is spent.
		Settings.crashes = 3;
		play = (GameScreen) screen();
		crash(play);
		frames(1);
		assertFalse(play.showingBuy);

		// Twelve crashes gives the next offer; Yes goes through the purchase and records one truck
		// 2 purchase.
		Settings.crashes = 11;
		setScreen(new GameScreen(game));
		play = (GameScreen) screen();
		crash(play);
		frames(1);
		assertTrue(play.showingBuy);
		tapButton(play.truckBuy.getYesBtn());
		assertTrue(screen() instanceof InGameTruckSelectScreen);
		assertEquals(1, ((DesktopLauncher) game.getBase()).getAmountPurchased(Settings.truck2PurchaseCode));
	}

	@Test
	public void pauseOffersResumeRestartAndMenu() throws Exception {
		GameScreen play = (GameScreen) screen();
		HUD hud = field(play, "hud");
		PauseScreen pause = field(play, "pauseScreen");
		// Pausing and resuming are checked through the private paused field.
		tapButton(hud.getPauseButton());
		assertTrue((Boolean) field(play, "paused"));
		tapButton(pause.getResumeBtn());
		assertFalse((Boolean) field(play, "paused"));

		// Android's back key pauses with no touch: the menu waits for a tap.
		onGame(new Runnable() {
			@Override
			public void run() {
				// keyDown is called through onGame, like real key input. The two frames after it
				// let the pause take hold.
				game.keyDown(Keys.BACK);
			}
		});
		frames(2);
		assertTrue((Boolean) field(play, "paused"));
		tapButton(pause.getRestartBtn());
		assertNotSame(play, screen());

		play = (GameScreen) screen();
		tapButton(((HUD) field(play, "hud")).getPauseButton());
		tapButton(((PauseScreen) field(play, "pauseScreen")).getMenuBtn());
		assertTrue(screen() instanceof LevelSelectScreen);
	}

	@Test
	public void hudResetRestartsAndTheTruckButtonSwapsTrucks() throws Exception {
		GameScreen play = (GameScreen) screen();
		tapButton(((HUD) field(play, "hud")).getResetButton());
		assertNotSame(play, screen());

		play = (GameScreen) screen();
		// The truck button opens in-game truck select on top of the current game.
		tapButton(((HUD) field(play, "hud")).getTruckBtn());
		assertTrue(screen() instanceof InGameTruckSelectScreen);
		// The same truck returns to the paused game.
		((com.sytera.gdxutils.AVScrollView) field(screen(), "trucks")).goToSlot(0);
		frames(1);
		tap(0, -20);
		// Choosing the same truck returns the very same paused GameScreen.
		assertSame(play, screen());

		setScreen(new InGameTruckSelectScreen(game, play, true));
		((com.sytera.gdxutils.AVScrollView) field(screen(), "trucks")).goToSlot(1);
		frames(1);
		// The first tap only buys truck 2 and the second selects it, which starts a new GameScreen
		// with Settings.truck set to 2.
		tap(0, -20);
		tap(0, -20);
		assertTrue(screen() instanceof GameScreen);
		assertNotSame(play, screen());
		assertEquals(2, Settings.truck);
	}
}
