/*
 * Standalone tool that adjusts one sprite rectangle in the bike sprite sheet XML. It starts the
 * game window so libGDX file access is set up, then reads the XML and removes its comments. The
 * sprite named newsback is shrunk by one pixel on every side, and the changed XML tree is printed
 * to standard output. The file itself is not rewritten.
 */
package launcher;

import com.sytera.rage.BikeGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

public class HudTextureCorrecter {

    public static void main(String[] args) {

        BikeGame game = new BikeGame(new DesktopLauncher(), new DesktopSound());
        BikeGame.setScreenSize(800, 480);

        // Starting the application sets up Gdx.files, which the next line needs.
        new LwjglApplication(game, "Rage Truck", 800, 480, false);

        // The (?s) flag lets a comment span several lines, and the lazy .*? ends each match at the
        // nearest closing marker.
        String xml = Gdx.files.internal("data/graphics/xml/bike.xml").readString().replaceAll("(?m)(?s)<!--.*?-->", "\n");


        XmlReader xmlReader = new XmlReader();
        XmlReader.Element root = xmlReader.parse(xml);


        Array<XmlReader.Element> subTextures = root.getChildrenByName("sprite");

        for (int i = 0; i < subTextures.size; i++) {
            int x = subTextures.get(i).getIntAttribute("x");
            int y = subTextures.get(i).getIntAttribute("y");
            int width = subTextures.get(i).getIntAttribute("w");
            int height = subTextures.get(i).getIntAttribute("h");

            // Trims one pixel from every edge. For example, x=10, y=20, w=50, h=30 becomes x=11,
            // y=21, w=48, h=28.
            if (subTextures.get(i).getAttribute("n").equals("newsback")) {
                x = x + 1;
                y = y + 1;
                width = width - 2;
                height = height - 2;

                subTextures.get(i).setAttribute("x", x + "");
                subTextures.get(i).setAttribute("w", width + "");
                subTextures.get(i).setAttribute("y", y + "");
                subTextures.get(i).setAttribute("h", height + "");
            }
        }

        // Prints the whole modified tree for manual copying; nothing is saved.
        System.out.println(root);
    }

}
