/*
 * Test helpers that keep one running desktop game per JVM in static state and drive it. start
 * waits until DesktopLauncher has created the LwjglApplication and a screen exists, then swaps
 * Gdx.input for a proxy that reads the static touch and key fields. tap, drag and hold set those
 * fields and call frames, which renders on the game's thread through onGame with a fixed delta.
 * Because everything is static, tests share one game, and start must come before every other
 * driver call. printedSprites captures an atlas tool's standard output and parses its sprite XML.
 */
package launcher;

import static org.junit.Assume.assumeTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.BikeGame;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the desktop program once per test JVM through DesktopLauncher.main, with its preferences
 * in a fresh folder, and drives it on the game's thread with scripted touches and keys. LWJGL
 * 2.9.0 ships desktop natives for x86-64 only.
 */
class DesktopHarness {

	/**
	 * Set once start finds Gdx.app; once it is non-null, start returns at once without launching
	 * again.
	 */
	static BikeGame game;
	/**
	 * The screen that the start showed.
	 */
	static Screen startScreen;

	/**
	 * These fields are not volatile. The test thread sets them before onGame posts the work that
	 * reads them.
	 */
	private static boolean touched, justTouched;
	private static int touchX, touchY;
	private static final Set<Integer> keys = new HashSet<Integer>();

	/**
	 * Keeps the program's preferences in a fresh folder under target.
	 */
	static void freshHome() {
		// String.matches needs the whole arch name to match, and on any other architecture the
		// calling test is skipped, not failed.
		assumeTrue("libGDX 0.9.9 desktop natives are x86-64 only", System.getProperty("os.arch").matches("amd64|x86_64"));
		File home = new File("target/desktop-home").getAbsoluteFile();
		// The folder is emptied first so nothing survives from an earlier run, and user.home is
		// pointed at it before the program starts resolving its files.
		deleteAll(home);
		System.setProperty("user.home", home.getPath());
	}

	static BikeGame start() throws Exception {
		if (game == null) {
			freshHome();
			// The wait polls every 100 ms for up to 60 s, reads the listener once Gdx.app exists,
			// and ends only when the game has a screen.
			DesktopLauncher.main(new String[0]);
			long end = System.currentTimeMillis() + 60000;
			while (game == null || screen() == null) {
				Thread.sleep(100);
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the desktop program did not start");
				}
				if (Gdx.app != null) {
					game = (BikeGame) ((LwjglApplication) Gdx.app).getApplicationListener();
				}
			}
			startScreen = screen();
			// Input is swapped through onGame so the swap happens between frames, on the thread
			// that reads input.
			onGame(new Runnable() {
				@Override
				public void run() {
					Gdx.input = scriptedInput();
				}
			});
		}
		return game;
	}

	private static void deleteAll(File f) {
		// Children are deleted before their folder because File.delete removes only empty folders;
		// failed deletes are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}

	/**
	 * An Input that reports the scripted touch and keys; every other query answers nothing.
	 */
	private static Input scriptedInput() {
		return (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[] { Input.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						String n = m.getName();
						// For every one-argument query except isKeyPressed, the argument is taken
						// as a pointer index; calls with no argument count as pointer 0.
						int pointer = args != null && args.length == 1 && !n.equals("isKeyPressed") ? (Integer) args[0] : 0;
						if (n.equals("isTouched")) {
							// Only pointer 0 is ever touched, so multi-touch queries see nothing.
							return touched && pointer == 0;
						} else if (n.equals("justTouched")) {
							// justTouched ignores the pointer.
							return justTouched;
						} else if (n.equals("getX")) {
							return pointer == 0 ? touchX : 0;
						} else if (n.equals("getY")) {
							return pointer == 0 ? touchY : 0;
						} else if (n.equals("isKeyPressed")) {
							// args[0] is the boxed key code, so Set.contains compares it as an
							// Integer.
							return keys.contains(args[0]);
						} else if (m.getReturnType() == boolean.class) {
							// Primitive return types get false or zero, because a proxy that
							// returned null for a primitive would throw; object types get null.
							return false;
						} else if (m.getReturnType() == int.class || m.getReturnType() == long.class) {
							return m.getReturnType() == int.class ? (Object) 0 : (Object) 0L;
						} else if (m.getReturnType() == float.class) {
							return 0f;
						}
						return null;
					}
				});
	}

	/**
	 * Ends the program's loop as closing its window does, so that the program disposes OpenAL
	 * once before the JVM exits. The JVM is left to the test runner.
	 */
	static void stop() throws Exception {
		if (Gdx.app != null) {
			// config is reached through Gdx.app's private graphics field, so this depends on those
			// field names.
			LwjglApplicationConfiguration config = field(field(Gdx.app, "graphics"), "config");
			config.forceExit = false;
			((LwjglApplication) Gdx.app).stop();
		}
	}

	/**
	 * Runs the work on the game's thread and waits for it.
	 */
	static void onGame(final Runnable work) throws Exception {
		// A one-slot array carries any Throwable back from the game's thread. countDown runs even
		// after a failure, so a thrown error does not leave the wait hanging.
		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] failure = new Throwable[1];
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done.countDown();
			}
		});
		// The wait lasts at most 120 s, and a timeout throws instead of leaving the test waiting.
		if (!done.await(120, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the game's thread did not run the work");
		}
		if (failure[0] != null) {
			// The failure is rethrown as an AssertionError with the original as its cause, so
			// JUnit reports it as a test failure.
			throw new AssertionError(failure[0]);
		}
	}

	static Screen screen() throws Exception {
		// Reads the private field named screen on the game or one of its superclasses.
		return field(game, "screen");
	}

	static void setScreen(final Screen screen) throws Exception {
		onGame(new Runnable() {
			@Override
			public void run() {
				game.setScreen(screen);
			}
		});
	}

	/**
	 * Renders frames of 1/60 s each with the scripted input as it stands.
	 */
	static void frames(final int count) throws Exception {
		// getDeclaredField searches only the runtime class of Gdx.graphics, so deltaTime has to be
		// declared there.
		final Field delta = Gdx.graphics.getClass().getDeclaredField("deltaTime");
		delta.setAccessible(true);
		onGame(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < count; i++) {
					try {
						// The delta is overwritten before each render, so every frame advances the
						// game by exactly 1/60 s whatever the wall clock did.
						delta.setFloat(Gdx.graphics, 1 / 60f);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
					game.render();
					// justTouched holds for the first frame only, as a real press would.
					justTouched = false;
				}
			}
		});
	}

	private static void pointAt(float x, float y) {
		// The camera is centred on 0,0 with one unit a pixel; window y runs down.
		touchX = Math.round(x + Game.getScreenWidth() / 2);
		// On an 800 by 480 screen, camera 0,0 becomes window 400,240 and camera 0,200 becomes
		// window 400,40.
		touchY = Math.round(Game.getScreenHeight() / 2 - y);
	}

	/**
	 * A press and release at a point in camera coordinates.
	 */
	static void tap(float x, float y) throws Exception {
		// A tap is a drag of zero length, so it also runs 8 frames.
		drag(x, y, x, y);
	}

	/**
	 * A press at one point, a move to the other and a release there, then frames to settle.
	 */
	static void drag(float x1, float y1, float x2, float y2) throws Exception {
		// The press holds its start point for two frames before any move.
		pointAt(x1, y1);
		touched = true;
		justTouched = true;
		frames(2);
		// Five steps each cover a fifth of the way, with one frame each; from x 0 to 100 they give
		// 20, 40, 60, 80 and 100.
		for (int i = 1; i <= 5; i++) {
			pointAt(x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frames(1);
		}
		// One more frame with the touch released completes the 8 frames.
		touched = false;
		frames(1);
	}

	static void hold(int key, int count) throws Exception {
		// The key is removed in finally, so a failed frame does not leave it held for the next
		// call.
		keys.add(key);
		try {
			frames(count);
		} finally {
			keys.remove(key);
		}
	}

	/**
	 * Runs an atlas tool's main and reads the sprites it prints: name to x, y, w, h.
	 */
	static Map<String, int[]> printedSprites(Runnable tool) {
		// The tool runs with a fresh home, and afterwards stop ends any application it started.
		freshHome();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured during the tool's run and restored in finally, even after a
		// failure.
		System.setOut(new PrintStream(printed));
		try {
			tool.run();
			stop();
		} catch (Exception e) {
			// Exceptions from the tool or stop are wrapped as AssertionError so the method needs
			// no throws clause.
			throw new AssertionError(e);
		} finally {
			System.setOut(out);
		}
		return sprites(printed.toString());
	}

	static Map<String, int[]> sprites(String xml) {
		Map<String, int[]> sprites = new HashMap<String, int[]>();
		// Comments are removed before parsing, and each sprite's n, x, y, w and h become one
		// entry; a repeated name keeps its last sprite.
		Array<XmlReader.Element> list = new XmlReader().parse(xml.replaceAll("(?s)<!--.*?-->", "")).getChildrenByName("sprite");
		for (XmlReader.Element s : list) {
			sprites.put(s.getAttribute("n"), new int[] { s.getIntAttribute("x"), s.getIntAttribute("y"),
					s.getIntAttribute("w"), s.getIntAttribute("h") });
		}
		return sprites;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// Same superclass walk as RageActivityTest's field helper, with an unchecked cast to the
		// caller's type.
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
}
