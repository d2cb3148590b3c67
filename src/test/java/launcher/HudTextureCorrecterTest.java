/*
 * Reads the sprite rectangles (x, y, w, h) from bike.xml and captures the rectangles that
 * HudTextureCorrecter.main prints. It checks that newsback moves in one pixel on every side and
 * that newsline is printed unchanged. For example, newsback at 10, 20, 100 by 50 must print as 11,
 * 21, 98 by 48.
 */
package launcher;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class HudTextureCorrecterTest {

	@Test
	public void printsBikeXmlWithNewsbackTrimmedOnePixelEachSide() throws Exception {
		Map<String, int[]> given = DesktopHarness.sprites(new String(Files.readAllBytes(Paths.get("assets/data/graphics/xml/bike.xml")), "UTF-8"));
		Map<String, int[]> printed = DesktopHarness.printedSprites(new Runnable() {
			@Override
			public void run() {
				HudTextureCorrecter.main(new String[0]);
			}
		});
		int[] n = given.get("newsback");
		assertArrayEquals(new int[] { n[0] + 1, n[1] + 1, n[2] - 2, n[3] - 2 }, printed.get("newsback"));
		assertArrayEquals(given.get("newsline"), printed.get("newsline"));
	}
}
