/*
 * Builds and runs one playable level. loadLevel reads an XML file chosen by Settings.level and
 * Settings.pack, fills the layer Entities and the entity lists, and turns each collision ground
 * into edges on one static Box2D body. The constructor and loadNewLevel both call loadLevel first
 * and then build a Truck from the start position and ground body it produced. Each update moves
 * the level opposite to the truck, snaps the tiled ground, and steps crushables, barrels,
 * smashables and people against the truck's wheel positions. It also ends the run near bikeEnd.
 */
package com.sytera.rage.physics;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.rage.entities.Barrel;
import com.sytera.rage.entities.LevelPiece;
import com.sytera.rage.entities.Person;
import com.sytera.rage.entities.Smashable;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

public class Level extends Entity {

    /**
     * Distance added to the rightmost kept ground x to give finishX, so a rightmost point at x =
     * 1600 gives finishX = 2100.
     */
    private static final int FINISH_DISTANCE = 500;

    /**
     * Positive level offset, the negation of x and y, rewritten on every update; being static, it
     * can be read without a Level reference.
     */
    public static float LEVEL_X = 0;
    public static float LEVEL_Y = 0;

    private int backgroundHeight = 300;
    /**
     * Defaults until loadLevel overwrites both from the bikeStart element; bikeStartX also caps x
     * in update, so the view never scrolls left of the start.
     */
    private float bikeStartY = 200;
    private float bikeStartX = 100;
    private float bikeSensitivity;
    private int wt;

    private SoundPlayer soundPlayer;
    /**
     * These lists drive the per-frame updates. An entry leaves its list when its update reports it
     * is done, which does not always remove its sprite from its layer.
     */
    private ArrayList<Smashable> smashables;
    private ArrayList<Crushable> crushables;
    private ArrayList<Barrel> barrels;
    private ArrayList<Person> people;
    private World world;

    /**
     * Scratch list of the kept points of the ground being read, reset after each ground so
     * separate grounds are never joined by an edge.
     */
    private ArrayList<Point> levelPoints;
    private int finishX;
    /**
     * Read from the bikeEnd element; update finishes the run once the truck passes bikeEndX - 100.
     */
    private int bikeEndX;

    /**
     * Added as children in the constructor in the order cave, building, ground, object, explosion,
     * barrel, crushable, people, with the truck added after them.
     */
    private Entity caveLayer;
    private Entity buildingLayer;
    private Entity objectLayer;
    private Entity explosionLayer;
    private Entity barrelLayer;
    private Entity crushableLayer;
    private Entity peopleLayer;

    private Truck truck;
    private Entity ground;
    /**
     * camX is the x of the rightmost kept ground point found by loadLevel; startPan holds the
     * value it had when the constructor ran, and resetPan copies it back.
     */
    private float startPan;
    private float camX;

    /**
     * Static body holding every ground edge and the x = 0 wall; loadLevel creates it when null,
     * and loadNewLevel destroys it and sets it to null.
     */
    private Body groundBody;

    public Level(World world, float PTM_RATIO, SoundPlayer soundPlayer) {

        super();

        this.soundPlayer = soundPlayer;

        smashables = new ArrayList<Smashable>(0);
        crushables = new ArrayList<Crushable>(0);
        barrels = new ArrayList<Barrel>(0);
        people = new ArrayList<Person>(0);

        this.world = world;
        caveLayer = new Entity();
        addChild(caveLayer);
        buildingLayer = new Entity();
        addChild(buildingLayer);
        makeGround();
        objectLayer = new Entity();
        addChild(objectLayer);
        explosionLayer = new Entity();
        addChild(explosionLayer);
        barrelLayer = new Entity();
        addChild(barrelLayer);
        crushableLayer = new Entity();
        addChild(crushableLayer);
        peopleLayer = new Entity();
        addChild(peopleLayer);

        // loadLevel must run before the truck is made, because it sets bikeStartX, bikeStartY and
        // groundBody, which the Truck constructor takes.
        loadLevel();
        truck = new Truck(world, this, wt, bikeStartX, bikeStartY,
                bikeSensitivity, groundBody, this, backgroundHeight,
                explosionLayer, soundPlayer);
        truck.update(0, 0);
        // Taken after loadLevel, so startPan is the x of the rightmost kept ground point.
        startPan = camX;
        addChild(truck);
    }

    private void makeGround() {
        TextureManager pack = Assets.pack1;
        AVSprite g1 = new AVSprite(pack.getTextureRegion("ground"));
        AVSprite g2 = new AVSprite(pack.getTextureRegion("ground"));
        // Both copies share y = 60 - height.
        g1.setPosition(0, -g1.getHeight() + 60);
        // The second copy starts one pixel left of the first copy's right edge, so the pair
        // overlaps by a pixel at the seam.
        g2.setPosition(g1.getX() + g1.getWidth() - 1, g1.getY());

        ground = new Entity();
        ground.addChild(g1);
        ground.addChild(g2);
        addChild(ground);
    }

    public void loadNewLevel() {
        // Destroying bodies ends their contacts; the old truck must not hear of fixtures already
        // gone. The new truck sets itself as the listener again.
        world.setContactListener(null);
        groundBody.setUserData(null);
        world.destroyBody(groundBody);
        groundBody = null;

        // Crushables are handled apart from the other layers because each one's Box2D body is
        // destroyed there as well; crushableLayer is emptied inside removeAllCrushables.
        removeAllCrushables();
        // The old level's pieces go too, so only the new level's are drawn and updated.
        caveLayer.removeAllChildren();
        buildingLayer.removeAllChildren();
        objectLayer.removeAllChildren();
        explosionLayer.removeAllChildren();
        barrelLayer.removeAllChildren();
        peopleLayer.removeAllChildren();
        // Fresh lists, so update walks only the new level's entities; the ground Entity from
        // makeGround is kept and reused.
        smashables = new ArrayList<Smashable>(0);
        barrels = new ArrayList<Barrel>(0);
        people = new ArrayList<Person>(0);

        loadLevel();

        // The old truck leaves the children before the new one, built on the new groundBody and
        // start position, is added.
        removeChild(truck);
        truck = new Truck(world, this, wt, bikeStartX, bikeStartY,
                bikeSensitivity, groundBody, this, backgroundHeight,
                explosionLayer, soundPlayer);
        truck.update(0, 0);
        addChild(truck);
    }

    private void removeAllCrushables() {
        for (int i = 0; i < crushables.size(); i++) {
            // Only crushables still in the list get destroyBody; ones already dropped by update
            // are not called here.
            crushables.get(i).destroyBody();
        }
        // The layer also holds the wrecks that update has already dropped from the list.
        crushableLayer.removeAllChildren();
        crushables = new ArrayList<Crushable>(0);
    }

    public void loadLevel() {

        TextureManager currentPack = Assets.pack1;

        // Example: level 3 in pack 2 reads data/levels/level3p2.xml.
        String xmlFile = "data/levels/level" + Settings.level + "p"
                + Settings.pack + ".xml";
        String xml = Gdx.files.internal(xmlFile).readString();
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element root = xmlReader.parse(xml);

        XmlReader.Element boundaries = root.getChildByName("boundaries");
        // The four boundaries attributes go straight into the global Settings rage values.
        Settings.maxRage = boundaries.getIntAttribute("max");
        Settings.rage1 = boundaries.getIntAttribute("b1");
        Settings.rage2 = boundaries.getIntAttribute("b2");
        Settings.rage3 = boundaries.getIntAttribute("b3");

        XmlReader.Element bikeStart = root.getChildByName("bikeStart");
        bikeStartX = bikeStart.getIntAttribute("x");
        bikeStartY = bikeStart.getIntAttribute("y");

        XmlReader.Element endPos = root.getChildByName("bikeEnd");
        bikeEndX = endPos.getIntAttribute("x");

        // Building pieces are sprites only, with no bodies; angle defaults to 0, and scaleX and
        // scaleY default to 1 when absent.
        XmlReader.Element obs = root.getChildByName("building");
        Array<XmlReader.Element> objects = obs.getChildrenByName("object");
        for (int i = 0; i < objects.size; i++) {
            String type = objects.get(i).getAttribute("sprite");
            int xPos = objects.get(i).getIntAttribute("x");
            int yPos = objects.get(i).getIntAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }

            float scaleX = 1, scaleY = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX = objects.get(i).getFloatAttribute("scaleX");
            }
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY = objects.get(i).getFloatAttribute("scaleY");
            }

            LevelPiece object = new LevelPiece(
                    Assets.pack1.getTextureRegion(type));

            object.setScale(scaleX, scaleY);
            object.setPosition(xPos, yPos);
            // XML angles are negated before use, as they are for every object, crushable and
            // barrel below.
            object.setRotation(-angle);
            object.calculateBounds();
            buildingLayer.addChild(object);
        }
        obs = root.getChildByName("objects");
        objects = obs.getChildrenByName("object");
        for (int i = 0; i < objects.size; i++) {
            String type = objects.get(i).getAttribute("sprite");
            int xPos = objects.get(i).getIntAttribute("x");
            int yPos = objects.get(i).getIntAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }

            float scaleX = 1, scaleY = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX = objects.get(i).getFloatAttribute("scaleX");
            }
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY = objects.get(i).getFloatAttribute("scaleY");
            }

            boolean crushable = false;
            if (objects.get(i).getAttributes().containsKey("crushable")) {
                crushable = objects.get(i).getBooleanAttribute("crushable");
            }

            boolean smashable = false;
            if (objects.get(i).getAttributes().containsKey("smashable")) {
                smashable = objects.get(i).getBooleanAttribute("smashable");
            }

            // crushable wins when both flags are set; the scale attributes apply only to plain
            // pieces, not to crushables or smashables.
            if (crushable) {
                Crushable c = new Crushable(xPos, yPos, -angle, type, world, explosionLayer, soundPlayer);
                crushables.add(c);
                crushableLayer.addChild(c);

            } else if (smashable) {

                // A smashable that fails to build is printed and skipped, so the rest of the level
                // still loads; people below are handled the same way.
                try {
                    Smashable s = new Smashable(xPos, yPos, -angle, type, soundPlayer);
                    smashables.add(s);
                    objectLayer.addChild(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                LevelPiece object = new LevelPiece(
                        currentPack.getTextureRegion(type));

                object.setScale(scaleX, scaleY);
                object.setPosition(xPos, yPos);
                object.setRotation(-angle);
                object.calculateBounds();
                // Sprites named cavefill go in caveLayer, the first layer; every other plain piece
                // goes in objectLayer.
                if (type.equals("cavefill")) {
                    caveLayer.addChild(object);
                } else {
                    objectLayer.addChild(object);
                }
            }
        }

        obs = root.getChildByName("barrels");
        objects = obs.getChildrenByName("barrel");
        for (int i = 0; i < objects.size; i++) {
            int xPos = objects.get(i).getIntAttribute("x");
            int yPos = objects.get(i).getIntAttribute("y");
            // Barrels read angle without the presence check used for objects, so each barrel
            // element carries it.
            float angle = objects.get(i).getFloatAttribute("angle");
            Barrel barrel = new Barrel(xPos, yPos, -angle, explosionLayer, soundPlayer);
            barrelLayer.addChild(barrel);
            barrels.add(barrel);
        }

        obs = root.getChildByName("people");
        objects = obs.getChildrenByName("person");
        for (int i = 0; i < objects.size; i++) {
            String type = objects.get(i).getAttribute("type");
            int xPos = objects.get(i).getIntAttribute("x");
            int yPos = objects.get(i).getIntAttribute("y");
            try {
                Person person = new Person(xPos, yPos, type, soundPlayer);
                peopleLayer.addChild(person);
                people.add(person);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // finishX starts at -10 and only grows, ending as the largest kept x plus FINISH_DISTANCE,
        // with camX as that x. Example: kept x values 0, 800 and 1600 give finishX 2100 and camX
        // 1600.
        finishX = -10;
        levelPoints = new ArrayList<Point>(0);
        // previousLocation is not reset between grounds, so a ground whose first point lies within
        // 3 pixels of the previous ground's last kept point loses that point.
        Point previousLocation = new Point(-1000, 1000);

        XmlReader.Element collision = root.getChildByName("collision");
        Array<XmlReader.Element> grounds = collision.getChildrenByName("ground");
        for (int i = 0; i < grounds.size; i++) {
            Array<XmlReader.Element> points = grounds.get(i).getChildrenByName("point");
            for (int j = 0; j < points.size; j++) {
                int xPos = points.get(j).getIntAttribute("x");
                int yPos = points.get(j).getIntAttribute("y");
                Point location = new Point(xPos, yPos);
                // A point 3 pixels or less from the last kept point is dropped, so (100, 50) after
                // (102, 50), at distance 2, adds no edge.
                if (AVMathFunctions.distanceBetweenPoints(location, previousLocation) > 3) {
                    levelPoints.add(location);

                    if (xPos + FINISH_DISTANCE > finishX) {
                        finishX = xPos + FINISH_DISTANCE;
                        camX = xPos;
                    }

                    previousLocation = location;
                }
            }

            // Only the first ground creates the body; later grounds add fixtures to it.
            if (groundBody == null) {
                // First we create a body definition
                BodyDef lineDef = new BodyDef();
                // Ground doesn't move, so the body is static
                lineDef.type = BodyDef.BodyType.StaticBody;

                // Create our body in the world using our body definition
                groundBody = world.createBody(lineDef);

                // Create our fixture and attach it to the body
                FixtureDef lineFixture = new FixtureDef();
                lineFixture.friction = 1;
                lineFixture.restitution = 0;

                // Vertical edge at x = 0 acting as the left boundary
                EdgeShape lineShape = new EdgeShape();
                // Unlike the ground edges below, these ends are not divided by PTM_RATIO.
                Vector2 p1 = new Vector2(0, -2000);
                Vector2 p2 = new Vector2(0, 2000);
                lineShape.set(p1, p2);

                lineFixture.shape = lineShape;

                // Create a fixture from our edge shape
                groundBody.createFixture(lineFixture);
                // The shape can be disposed once createFixture returns, as Box2D keeps its own
                // copy in the fixture.
                lineShape.dispose();

                // loadNewLevel clears this tag before destroying the body.
                groundBody.setUserData("GROUND");

            }


            // n points give n-1 edges. Pixels are divided by PTM_RATIO, so x=800 becomes 20.
            for (int l = 0; l < levelPoints.size() - 1; l++) {

                // Create our fixture and attach it to the body
                FixtureDef lineFixture = new FixtureDef();
                lineFixture.friction = 1;
                lineFixture.restitution = 0;
                // Edge between consecutive points, converted from pixels to world units
                EdgeShape lineShape = new EdgeShape();
                Vector2 p1 = new Vector2((float) (levelPoints.get(l).x / BikePhysics.PTM_RATIO),
                        (float) (levelPoints.get(l).y / BikePhysics.PTM_RATIO));
                Vector2 p2 = new Vector2((float) (levelPoints.get(l + 1).x / BikePhysics.PTM_RATIO),
                        (float) (levelPoints.get(l + 1).y / BikePhysics.PTM_RATIO));
                lineShape.set(p1, p2);

                lineFixture.shape = lineShape;

                // Create a fixture from our edge shape
                groundBody.createFixture(lineFixture);
                lineShape.dispose();

            }

            // A ground with one kept point adds no edge; the reset makes the next ground's edges
            // start from its own first point.
            levelPoints = new ArrayList<Point>(0);
        }
    }

    public Body getGroundBody() {
        return groundBody;
    }

    public int getFinishX() {
        return finishX;
    }

    public void update(float deltaTime) {
        // The level moves opposite to the truck, and the caps below keep y at most -180 and x at
        // most -bikeStartX. Example: a truck at y = 100 gives y = -100, which is capped to -180.
        x = -truck.getBikePosX();
        y = -truck.getBikePosY();

        if (y > -180) {
            y = -180;
        }

        if (x > -bikeStartX) {
            x = -bikeStartX;
        }

        LEVEL_X = -x;
        LEVEL_Y = -y;

        // Integer division snaps the ground tiles to multiples of 858 pixels. A truck at x = 2000
        // gives 2 * 858 = 1716, minus half the screen width.
        ground.x = (((int) truck.getBikePosX()) / 858) * 858
                - Game.getScreenWidth() / 2;

        // After a remove, i steps back so the element that shifted into slot i is not skipped; the
        // loops below do the same. A crushable dropped here stays a child of crushableLayer.
        for (int i = 0; i < crushables.size(); i++) {
            if (!crushables.get(i).update()) {
                crushables.remove(i);
                i--;
            }
        }

        for (int i = 0; i < barrels.size(); i++) {
            // A barrel that can still explode only tests the wheel positions. Once it cannot, it
            // is updated until shouldBeRemoved holds, and then its explosion and its sprite leave
            // their layers.
            if (barrels.get(i).canExplode()) {
                barrels.get(i).testShouldExplode(truck.getFrontWheelPos(),
                        truck.getBackWheelPos());
            } else if (barrels.get(i).shouldBeRemoved()) {
                explosionLayer.removeChild(barrels.get(i).getExplosion());
                barrelLayer.removeChild(barrels.get(i));
                barrels.remove(i);
                i--;
            } else {
                barrels.get(i).update();
            }
        }

        // A smashable returning false leaves the list but stays a child of objectLayer.
        for (int i = 0; i < smashables.size(); i++) {
            if (!smashables.get(i).update(truck.getFrontWheelPos(),
                    truck.getBackWheelPos())) {
                smashables.remove(i);
                i--;
            }
        }

        // A person returning false leaves both the list and peopleLayer.
        for (int i = 0; i < people.size(); i++) {
            if (!people.get(i).update(deltaTime, truck.getFrontWheelPos(),
                    truck.getBackWheelPos())) {
                peopleLayer.removeChild(people.get(i));
                people.remove(i);
                i--;
            }
        }

        // The getFinished check makes the brake sound and finished() happen once, when the truck
        // passes 100 pixels before bikeEndX.
        if (truck.getArtPos().x > bikeEndX - 100 && !truck.getFinished()) {
            soundPlayer.playSound(SoundIndex.brake);
            truck.finished();
        }
    }

    public Truck getBike() {
        return truck;
    }

    public void resetPan() {
        // Restores the camX captured in the constructor, then updates the truck with zero
        // arguments, as at creation.
        camX = startPan;
        truck.update(0, 0);
    }

    public void resetBike() {
        truck.reset();
    }

    public void hideBike() {
        truck.setPosition(-500, 500);
    }

    /**
     * Matches by body identity and crushes every crushable with that body; a body not in the list,
     * including one dropped by update, changes nothing.
     */
    public void Crush(Body body) {
        for (int i = 0; i < crushables.size(); i++) {
            if (crushables.get(i).getBody() == body) {
                crushables.get(i).crush();
            }
        }
    }

    public void resetLevel() {
        // Only crushables still in the list are reset.
        for (int i = 0; i < crushables.size(); i++) {
            crushables.get(i).resetValue();
        }
    }
}
