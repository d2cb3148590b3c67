/*
 * Stores a one-slot advert list, whose imgurl is the file: URI of a temporary 20 by 10 PNG,
 * together with a lastUpdate of now in the "adverts" preferences. It then runs
 * DynamicAdLoader.loadAds through onGame and polls between frames for the slot's texture, checking
 * its width.
 */
package launcher;

import static launcher.DesktopHarness.frames;
import static launcher.DesktopHarness.game;
import static launcher.DesktopHarness.onGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.sytera.ads.DynamicAdLoader;

import org.junit.AfterClass;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Advert slots loaded on the game's thread, as GdxActivity loads them, with a GL context.
 */
public class DynamicAdTest {

	@AfterClass
	public static void stop() throws Exception {
		DesktopHarness.stop();
	}

	@Test
	public void aDownloadedSlotImageBecomesATexture() throws Exception {
		DesktopHarness.start();
		File image = File.createTempFile("advert", ".png");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), "png", image);
		Preferences prefs = Gdx.app.getPreferences("adverts");
		prefs.putString("json", "{\"slots\":[{\"slotid\":\"testadvert\",\"adurl\":\"http://localhost/ad\",\"imgurl\":\""
				+ image.toURI() + "\"}]}");
		prefs.putLong("lastUpdate", System.currentTimeMillis());
		// flush writes both entries to the preferences before loadAds is asked for the slot list.
		prefs.flush();
		try {
			onGame(new Runnable() {
				@Override
				public void run() {
					DynamicAdLoader.loadAds(game, "http://localhost/slots");
				}
			});
			// At most 100 rounds of a 50 ms sleep plus one frame, so about 5 s of waiting; the
			// loop stops as soon as a texture exists, and a null after the last round fails at
			// assertNotNull.
			for (int i = 0; i < 100 && DynamicAdLoader.getTexture("testadvert") == null; i++) {
				Thread.sleep(50);
				frames(1);
			}
			Texture texture = DynamicAdLoader.getTexture("testadvert");
			assertNotNull(texture);
			assertEquals(20, texture.getWidth());
		} finally {
			// testadvert.png in the working directory is removed along with the temp image; its
			// name is the slot id plus .png.
			new File("testadvert.png").delete();
			image.delete();
		}
	}
}
