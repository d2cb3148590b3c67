/*
 * Standalone tool that trims sprite rectangles in the level-bits sheet XML. It starts the game
 * window so libGDX file access works, then reads the XML and removes its comments. Each sprite
 * whose name has a white, red or garage prefix and one of nine suffixes gets one pixel cut from
 * particular edges. The changed tree is printed to standard output rather than written back to the
 * file.
 */
package launcher;

import com.sytera.rage.BikeGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

public class LevelBitTextureCorrecter {

    public static void main(String[] args) {

        BikeGame game = new BikeGame(new DesktopLauncher(), new DesktopSound());
        BikeGame.setScreenSize(800, 480);

        new LwjglApplication(game, "Rage Truck", 800, 480, false);

        // Comments are replaced with newlines before parsing, and (?s) lets a match span several
        // lines.
        String xml = Gdx.files.internal("data/graphics/xml/levelbits.xml").readString().replaceAll("(?m)(?s)<!--.*?-->", "\n");


        XmlReader xmlReader = new XmlReader();
        XmlReader.Element root = xmlReader.parse(xml);


        // Every sprite element is visited. Names outside the 27 listed here keep their original
        // values.
        Array<XmlReader.Element> subTextures = root.getChildrenByName("sprite");
        for (int i = 0; i < subTextures.size; i++) {
            int x = subTextures.get(i).getIntAttribute("x");
            int y = subTextures.get(i).getIntAttribute("y");
            int width = subTextures.get(i).getIntAttribute("w");
            int height = subTextures.get(i).getIntAttribute("h");
            // Each test below matches a different set of names, so at most one adjustment applies
            // to a sprite.
            String n = subTextures.get(i).getAttribute("n");


            // Drops the low-y row and the high-x column, because x stays fixed while w shrinks.
            // For example, x=0, y=0, w=32, h=32 becomes y=1, w=31, h=31.
            if (n.equals("whitetl") || n.equals("redtl") || n.equals("garagetl")) {
                y = y + 1;
                width = width - 1;
                height = height - 1;

                // All four attributes are written back, including any that did not change.
                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops both x edges and the low-y row. For example, x=0, y=0, w=32, h=32 becomes x=1,
            // y=1, w=30, h=31.
            if (n.equals("whitetc") || n.equals("redtc") || n.equals("garagetc")) {
                x = x + 1;
                y = y + 1;
                width = width - 2;
                height = height - 1;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops the low-x column and the low-y row. Raising x by one while cutting w by one
            // keeps the right edge fixed.
            if (n.equals("whitetr") || n.equals("redtr") || n.equals("garagetr")) {
                x = x + 1;
                y = y + 1;
                width = width - 1;
                height = height - 1;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops both y edges and the high-x column, leaving x unchanged.
            if (n.equals("whiteml") || n.equals("redml") || n.equals("garageml")) {
                y = y + 1;
                width = width - 1;
                height = height - 2;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops one pixel on all four sides. For example, w=32 and h=32 become w=30 and h=30,
            // starting at x+1 and y+1.
            if (n.equals("whitemc") || n.equals("redmc") || n.equals("garagemc")) {
                x = x + 1;
                y = y + 1;
                width = width - 2;
                height = height - 2;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops the low-x column and both y edges.
            if (n.equals("whitemr") || n.equals("redmr") || n.equals("garagemr")) {
                x = x + 1;
                y = y + 1;
                width = width - 1;
                height = height - 2;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops the high-x column and the high-y row. Because x and y stay unchanged, the
            // rectangle only shrinks from its far edges.
            if (n.equals("whitebl") || n.equals("redbl") || n.equals("garagebl")) {
                width = width - 1;
                height = height - 1;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops both x edges and the high-y row, leaving y unchanged.
            if (n.equals("whitebc") || n.equals("redbc") || n.equals("garagebc")) {
                x = x + 1;
                width = width - 2;
                height = height - 1;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

            // Drops the low-x column and the high-y row, leaving y unchanged.
            if (n.equals("whitebr") || n.equals("redbr") || n.equals("garagebr")) {
                x = x + 1;
                width = width - 1;
                height = height - 1;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");

            }

        }

        // The output is the full tree with its edits, printed for copying back into the XML by
        // hand.
        System.out.println(root);


    }

}
