/*
 * Compares the sprite rectangles in levelbits.xml with those LevelBitTextureCorrecter.main prints.
 * Each of the nine pieces in the white, red and garage sets must shift by the trim for its place,
 * and ground must be printed unchanged. Pieces are keyed by set name plus place, such as redmc or
 * garagebl.
 */
package launcher;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class LevelBitTextureCorrecterTest {

	@Test
	public void printsLevelbitsXmlWithEachPieceTrimmedByItsPlace() throws Exception {
		Map<String, int[]> given = DesktopHarness.sprites(new String(Files.readAllBytes(Paths.get("assets/data/graphics/xml/levelbits.xml")), "UTF-8"));
		Map<String, int[]> printed = DesktopHarness.printedSprites(new Runnable() {
			@Override
			public void run() {
				LevelBitTextureCorrecter.main(new String[0]);
			}
		});
		// x, y, w and h changes for each place; the three sets are trimmed alike.
		String[] places = { "tl", "tc", "tr", "ml", "mc", "mr", "bl", "bc", "br" };
		// Index i matches places[i]. For tl, { 0, 1, -1, -1 } turns a piece at x 10, y 20, 30 by
		// 40 into x 10, y 21, 29 by 39. The centre piece mc loses a pixel on all four sides.
		int[][] trims = { { 0, 1, -1, -1 }, { 1, 1, -2, -1 }, { 1, 1, -1, -1 }, { 0, 1, -1, -2 }, { 1, 1, -2, -2 },
				{ 1, 1, -1, -2 }, { 0, 0, -1, -1 }, { 1, 0, -2, -1 }, { 1, 0, -1, -1 } };
		for (String set : new String[] { "white", "red", "garage" }) {
			for (int i = 0; i < places.length; i++) {
				int[] g = given.get(set + places[i]);
				assertArrayEquals(set + places[i], new int[] { g[0] + trims[i][0], g[1] + trims[i][1], g[2] + trims[i][2],
						g[3] + trims[i][3] }, printed.get(set + places[i]));
			}
		}
		assertArrayEquals(given.get("ground"), printed.get("ground"));
	}
}
