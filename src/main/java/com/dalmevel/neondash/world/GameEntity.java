/*
 * Maps each named entity kind to a factory for its in-game instance and to the resource set that
 * instance is built from. Each constant is tagged as a ship, object or gadget and overrides at
 * most the hooks for that kind; the defaults return no resources or throw. initResources must run
 * before any make call: it walks the constants in declaration order and stores each init result in
 * that constant's res field. makeShip, makeObject and makeGadget then hand the stored set to the
 * matching hook and link the new instance back into the level entity's gameObject field.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.gadgets.Bay;
import com.dalmevel.neondash.world.gadgets.ColorPost;
import com.dalmevel.neondash.world.gadgets.Gadget;
import com.dalmevel.neondash.world.gadgets.LaserFilter;
import com.dalmevel.neondash.world.gadgets.Pole;
import com.dalmevel.neondash.world.gadgets.Post;
import com.dalmevel.neondash.world.gadgets.StickyPole;
import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.objects.Booster;
import com.dalmevel.neondash.world.objects.ObjectResources;
import com.dalmevel.neondash.world.objects.PlasmaGun;
import com.dalmevel.neondash.world.objects.PolePower;
import com.dalmevel.neondash.world.objects.Shield;
import com.dalmevel.neondash.world.objects.StartStopObjectResources;
import com.dalmevel.neondash.world.ships.Blender;
import com.dalmevel.neondash.world.ships.Bot;
import com.dalmevel.neondash.world.ships.BouncyBlender;
import com.dalmevel.neondash.world.ships.BouncyLaserTurret;
import com.dalmevel.neondash.world.ships.BouncyRotatingCannon;
import com.dalmevel.neondash.world.ships.BouncySlicer;
import com.dalmevel.neondash.world.ships.ColorRotatingCannon;
import com.dalmevel.neondash.world.ships.Drone;
import com.dalmevel.neondash.world.ships.FirstBoss;
import com.dalmevel.neondash.world.ships.LaserTurret;
import com.dalmevel.neondash.world.ships.Leaper;
import com.dalmevel.neondash.world.ships.MiniDrone;
import com.dalmevel.neondash.world.ships.Orb;
import com.dalmevel.neondash.world.ships.OrbBoss;
import com.dalmevel.neondash.world.ships.Plant;
import com.dalmevel.neondash.world.ships.RotatingCannon;
import com.dalmevel.neondash.world.ships.SecondBoss;
import com.dalmevel.neondash.world.ships.Shocker;
import com.dalmevel.neondash.world.ships.Slicer;
import com.dalmevel.neondash.world.ships.Spinner;
import com.dalmevel.neondash.world.ships.StraightLeaper;
import com.dalmevel.neondash.world.ships.ThirdBoss;
import com.dalmevel.neondash.world.ships.Turret;
import com.dalmevel.neondash.world.ships.TurretBoss;

import games.engine.render.Texture;
import games.engine.resources.ResourceSet;

import java.util.Set;
import java.util.TreeSet;

/**
 * Constant bodies are anonymous subclasses, so the same identifier means the imported class in
 * type positions (new Slicer, Slicer.Resources) but the enum constant in expression positions
 * (Slicer.getResources()), because a field in scope wins over a type there.
 */
public enum GameEntity {
    /**
     * Overrides nothing, so its res stays null after initResources and makeShip on it throws from
     * the default initShip.
     */
    Player(Category.Ship),
    /**
     * Typical ship pattern: init builds a fresh resource set once, and initShip casts the stored
     * set back to the concrete type, passing the level entity's invincible flag, the BadGuys team
     * and the groups the manager reports for the entity.
     */
    Drone(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Drone(em.world,e.invincible,Team.BadGuys, em.getGroups(e),(Drone.Resources) res);
    } @Override ResourceSet init(NeonDashMain main){return new Drone.Resources(main);}},
    /**
     * Resources come from a static method on the MiniDrone class, not from a constant, and are
     * cast to Drone.Resources, so that method's result must be of that type or initShip fails with
     * a ClassCastException.
     */
    DroneMini(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new MiniDrone(em.world,e.invincible,Team.BadGuys, em.getGroups(e),(Drone.Resources) res);
    } @Override ResourceSet init(NeonDashMain main){return MiniDrone.resources(main);}},
    Bot(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Bot(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Bot.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Bot.Resources(main);}},
    Turret(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Turret(em.world,e.invincible,Team.BadGuys, em.getGroups(e),(Turret.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Turret.Resources(main);}},
    TurretLaser(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new LaserTurret(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(LaserTurret.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new LaserTurret.Resources(main);}},
    TurretLaserBouncy(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new BouncyLaserTurret(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                (BouncyLaserTurret.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new BouncyLaserTurret.Resources(main);}},
    Slicer(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Slicer(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Slicer.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Slicer.Resources(main);}},
    /**
     * Reuses the set already stored on the Slicer constant instead of building another; this only
     * works because Slicer is declared earlier, so initResources has filled it before reaching
     * this constant. Moving this constant above Slicer would store null here.
     */
    SlicerBouncy(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new BouncySlicer(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Slicer.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Slicer.getResources();}},
    Blender(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Blender(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Blender.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Blender.Resources(main);}},
    /**
     * Shares the Blender constant's set, with the same declaration-order requirement as the other
     * sharing constants.
     */
    BlenderBouncy(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new BouncyBlender(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                (Blender.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Blender.getResources();}},
    /**
     * The boolean true passed here is also passed by the two bouncy rotating variants below.
     */
    BlenderRotating(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new RotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),true,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new RotatingCannon.Resources(main);}},
    /**
     * Shares BlenderRotating's set; the cast to RotatingCannon.Resources holds because that
     * constant built exactly that type.
     */
    BlenderBouncyRotating(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new BouncyRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),true,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    /**
     * Identical to BlenderBouncyRotating except that it joins Team.Neutral instead of BadGuys.
     */
    BlenderBouncyRotatingNeutral(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new BouncyRotatingCannon(em.world,e.invincible,Team.Neutral,em.getGroups(e),true,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    /**
     * The red, green and blue variants differ only in the three float arguments; all pass false
     * and all share BlenderRotating's resource set.
     */
    BlenderRed(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ColorRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),1,0,0,false,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    BlenderGreen(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ColorRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),0,1,0,false,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    BlenderBlue(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ColorRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),0,0,1,false,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    /**
     * Same three float patterns as the plain colour variants, but passing true as the boolean
     * argument.
     */
    RBlenderRed(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ColorRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),1,0,0,true,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    RBlenderGreen(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ColorRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),0,1,0,true,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    RBlenderBlue(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ColorRotatingCannon(em.world,e.invincible,Team.BadGuys,em.getGroups(e),0,0,1,true,
                (RotatingCannon.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return BlenderRotating.getResources();}},
    Spinner(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Spinner(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Spinner.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Spinner.Resources(main);}},
    Shocker(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Shocker(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Shocker.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Shocker.Resources(main);}},
    Leaper(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Leaper(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Leaper.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Leaper.Resources(main);}},
    /**
     * Uses the StraightLeaper constructor without a direction array, unlike LeaperHori and
     * LeaperVert, and shares the Leaper constant's set.
     */
    LeaperStraight(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new StraightLeaper(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                (Leaper.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Leaper.getResources();}},
    /**
     * The only difference from LeaperVert is which static direction array of StraightLeaper is
     * passed.
     */
    LeaperHori(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new StraightLeaper(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                StraightLeaper.horizontalDirs,(Leaper.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Leaper.getResources();}},
    LeaperVert(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new StraightLeaper(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                StraightLeaper.verticalDirs,(Leaper.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Leaper.getResources();}},
    Boss1(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new FirstBoss(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                (FirstBoss.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new FirstBoss.Resources(main);}},
    BossOrb(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new OrbBoss(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(OrbBoss.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new OrbBoss.Resources(main);}},
    Boss2(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new SecondBoss(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                (SecondBoss.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new SecondBoss.Resources(main);}},
    /**
     * Unlike the other bosses, this one is created on Team.Neutral.
     */
    BossTurret(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new TurretBoss(em.world,e.invincible,Team.Neutral,em.getGroups(e),
                (TurretBoss.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new TurretBoss.Resources(main);}},
    Boss3(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new ThirdBoss(em.world,e.invincible,Team.BadGuys,em.getGroups(e),
                (ThirdBoss.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new ThirdBoss.Resources(main);}},
    Plant(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Plant(em.world,e.invincible,Team.BadGuys,em.getGroups(e),(Plant.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Plant.Resources(main);}},
    /**
     * The four orb constants never pass e.invincible; they give a four-float array instead. Each
     * builds its own Orb.Resources rather than sharing one, and narrows init's return type, which
     * Java allows for overrides.
     */
    Orb(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Orb(em.world,new float[]{1,.8f,.9f,1},Team.Neutral,em.getGroups(e),(Orb.Resources)res);
    } @Override Orb.Resources init(NeonDashMain main){return new Orb.Resources(main);}},
    OrbR(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Orb(em.world,new float[]{1,.3f,.4f,.9f},Team.Neutral,em.getGroups(e),(Orb.Resources)res);
    } @Override Orb.Resources init(NeonDashMain main){return new Orb.Resources(main);}},
    OrbG(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Orb(em.world,new float[]{.3f,1,.4f,.9f},Team.Neutral,em.getGroups(e),(Orb.Resources)res);
    } @Override Orb.Resources init(NeonDashMain main){return new Orb.Resources(main);}},
    OrbB(Category.Ship){@Override Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        return new Orb(em.world,new float[]{.4f,.3f,1,.9f},Team.Neutral,em.getGroups(e),(Orb.Resources)res);
    } @Override Orb.Resources init(NeonDashMain main){return new Orb.Resources(main);}},

    /**
     * Reads this constant's own stored res, so it returns a texture only after initResources has
     * run; before that it throws a NullPointerException. The cast assumes the set built below is
     * an ObjectResources.
     */
    Plasma(Category.Object){@Override Texture getObjectTex(World w){return ((ObjectResources)res).image.value;}
        @Override GameObject<?> initObject(Ship<?> ship,EntityManager em,Entity e,ResourceSet res){
            return new PlasmaGun(ship,8,1.5f,.5f,24,new float[]{1,.8f,.2f,1}, (PlasmaGun.Resources) res);
        } @Override ResourceSet init(NeonDashMain main){return new PlasmaGun.Resources(main,
            "weapons/plasma.png", GameEvent.playerFiresPlasma);
        }
    },
    /**
     * Laser and Grenade only supply a texture taken from the world's shared resources; they keep a
     * null res, and makeObject on them throws from the default initObject.
     */
    Laser(Category.Object){@Override Texture getObjectTex(World w){return w.main.res.circleTex;}},
    Grenade(Category.Object){@Override Texture getObjectTex(World w){return w.main.res.circleTex;}},
    /**
     * Booster, Shield and PolePower use StartStopObjectResources, which take a texture path plus
     * one event for starting and one for stopping.
     */
    Booster(Category.Object){@Override Texture getObjectTex(World w){return ((ObjectResources)res).image.value;}
        @Override GameObject<?> initObject(Ship<?> ship,EntityManager em,Entity e,ResourceSet res){
            return new Booster(ship,(StartStopObjectResources)res);
        } @Override ResourceSet init(NeonDashMain main){
            return new StartStopObjectResources(main,"weapons/booster.png",
                    GameEvent.playerBoosterStart, GameEvent.playerBoosterStop);
        }
    },
    /**
     * getObjectTex casts to StartStopObjectResources here, while Booster casts to ObjectResources;
     * both read the same image field.
     */
    Shield(Category.Object){@Override Texture getObjectTex(World w){return ((StartStopObjectResources)res).image.value;}
        @Override GameObject<?> initObject(Ship<?> ship,EntityManager em,Entity e,ResourceSet res){
            return new Shield(ship,(StartStopObjectResources)res);
        } @Override ResourceSet init(NeonDashMain main){
            return new StartStopObjectResources(main,"weapons/shield.png",
                    GameEvent.playerShieldStart, GameEvent.playerShieldStop);
        }
    },
    PolePower(Category.Object){@Override Texture getObjectTex(World w){return ((StartStopObjectResources)res).image.value;}
        @Override GameObject<?> initObject(Ship<?> ship,EntityManager em,Entity e,ResourceSet res){
            return new PolePower(ship,(StartStopObjectResources)res);
        } @Override ResourceSet init(NeonDashMain main){
            // Passes null for both events, unlike Booster and Shield.
            return new StartStopObjectResources(main,"misc/polePower.png", null, null);
        }
    },

    /**
     * Gadgets take no invincible flag; every gadget constant is placed on Team.Neutral.
     */
    Post(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Post(em.world,Team.Neutral,em.getGroups(e),(Post.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Post.Resources(main);}},
    /**
     * The coloured posts build ColorPost but reuse the plain Post constant's set, which must
     * therefore be declared before them.
     */
    PostRed(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new ColorPost(em.world,Team.Neutral,em.getGroups(e),1,.1f,.1f,(Post.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Post.getResources();}},
    PostGreen(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new ColorPost(em.world,Team.Neutral,em.getGroups(e),.1f,1,.1f,(Post.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Post.getResources();}},
    PostBlue(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new ColorPost(em.world,Team.Neutral,em.getGroups(e),.1f,.1f,1,(Post.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return Post.getResources();}},
    /**
     * FilterRed owns the LaserFilter set; FilterGreen and FilterBlue read it back through
     * FilterRed.getResources(), so FilterRed must stay first of the three.
     */
    FilterRed(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new LaserFilter(em.world,Team.Neutral,em.getGroups(e),1,.1f,.1f,
                (LaserFilter.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new LaserFilter.Resources(main);}},
    FilterGreen(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new LaserFilter(em.world,Team.Neutral,em.getGroups(e),.1f,1,.1f,
                (LaserFilter.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return FilterRed.getResources();}},
    FilterBlue(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new LaserFilter(em.world,Team.Neutral,em.getGroups(e),.1f,.1f,1,
                (LaserFilter.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return FilterRed.getResources();}},
    /**
     * Pole owns the set that every coloured pole variant below reuses; only the colour array
     * differs between them.
     */
    Pole(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.7f,.7f,.7f,.7f},Team.Neutral,
                em.getGroups(e),(Pole.Resources)res);
    } @Override ResourceSet init(NeonDashMain main){return new Pole.Resources(main);}},
    PoleR(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.9f,.2f,.3f,1},Team.Neutral,em.getGroups(e),(Pole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return Pole.getResources();}},
    PoleG(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.2f,.9f,.3f,1},Team.Neutral,em.getGroups(e),(Pole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return Pole.getResources();}},
    PoleB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.3f,.2f,.9f,1},Team.Neutral,em.getGroups(e),(Pole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return Pole.getResources();}},
    PoleRG(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.9f,.9f,.3f,1},Team.Neutral,em.getGroups(e),(Pole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return Pole.getResources();}},
    PoleGB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.2f,.9f,.9f,1},Team.Neutral,em.getGroups(e),(Pole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return Pole.getResources();}},
    PoleRB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Pole(em.world,new float[]{.9f,.2f,.9f,1},Team.Neutral,em.getGroups(e),(Pole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return Pole.getResources();}},
    /**
     * BayR owns the Bay set and BayG and BayB share it, so BayR must keep its place ahead of them.
     */
    BayR(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Bay(em.world,new float[]{.9f,.2f,.3f,1},Team.Neutral,em.getGroups(e),(Bay.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return new Bay.Resources(main);}},
    BayG(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Bay(em.world,new float[]{.2f,.9f,.3f,1},Team.Neutral,em.getGroups(e),(Bay.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return BayR.getResources();}},
    BayB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new Bay(em.world,new float[]{.3f,.3f,1,1},Team.Neutral,em.getGroups(e),(Bay.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return BayR.getResources();}},
    /**
     * SPoleR owns the StickyPole set that the other five sticky pole variants reuse through
     * SPoleR.getResources().
     */
    SPoleR(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new StickyPole(em.world,new float[]{.9f,.2f,.3f,1},Team.Neutral,em.getGroups(e),
                (StickyPole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return new StickyPole.Resources(main);}},
    SPoleG(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new StickyPole(em.world,new float[]{.2f,.9f,.3f,1},Team.Neutral,em.getGroups(e),
                (StickyPole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return SPoleR.getResources();}},
    SPoleB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new StickyPole(em.world,new float[]{.3f,.2f,.9f,1},Team.Neutral,em.getGroups(e),
                (StickyPole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return SPoleR.getResources();}},
    SPoleRG(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new StickyPole(em.world,new float[]{.9f,.9f,.3f,1},Team.Neutral,em.getGroups(e),
                (StickyPole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return SPoleR.getResources();}},
    SPoleGB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new StickyPole(em.world,new float[]{.2f,.9f,.9f,1},Team.Neutral,em.getGroups(e),
                (StickyPole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return SPoleR.getResources();}},
    SPoleRB(Category.Gadget){@Override Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        return new StickyPole(em.world,new float[]{.9f,.2f,.9f,1},Team.Neutral,em.getGroups(e),
                (StickyPole.Resources)res);
    }@Override ResourceSet init(NeonDashMain main){return SPoleR.getResources();}};

    /**
     * Filled only by initResources; stays null for constants whose init is not overridden. Shared
     * by reference with any later constant that reads it through getResources.
     */
    ResourceSet res = null;
    public final Category category;

    /**
     * Groups the constants by the kind of instance they produce; each Category constant holds the
     * set of entities tagged with it.
     */
    public enum Category {
        Ship,Object,Gadget;
        /**
         * Filled from GameEntity's constructor, so it is empty until GameEntity itself has been
         * initialised. Enums compare by ordinal, so the TreeSet iterates in GameEntity declaration
         * order and holds no duplicates.
         */
        public Set<GameEntity> entities = new TreeSet<>();
    }

    /**
     * Runs once per constant during class initialisation, registering the constant in its
     * category's set as it is created.
     */
    GameEntity(Category category) {
        this.category = category;
        category.entities.add(this);
    }

    /**
     * Default for constants that need no resources; initResources stores this null in res.
     */
    ResourceSet init(NeonDashMain main){return null;}
    /**
     * The make methods call the hook for their kind without checking the category, so calling the
     * wrong one reaches these defaults, which throw with the constant's name in the message.
     */
    Ship<?> initShip(EntityManager em,Entity e,ResourceSet res){
        throw new RuntimeException(this.name()+" doesn't make ships");
    }
    GameObject<?> initObject(Ship<?> ship,EntityManager em,Entity e,ResourceSet res){
        throw new RuntimeException(this.name()+" doesn't make objects");
    }
    /**
     * Only object constants override this, and only some of them; ship and gadget constants always
     * throw here.
     */
    Texture getObjectTex(World w){throw new RuntimeException(this.name()+" doesn't get object textures");}
    Gadget<?> initGadget(EntityManager em,Entity e,ResourceSet res){
        throw new RuntimeException(this.name()+" doesn't make gadgets");
    }

    /**
     * Passes this constant's stored res to initShip, so initResources must have run first or the
     * hook receives null. The new ship takes its starting angle from the level entity, and the
     * entity keeps a reference to what it spawned.
     */
    public Ship<?> makeShip(EntityManager em,Entity e){
        Ship<?> ship = initShip(em,e,res);
        ship.ang = e.ang;
        e.gameObject = ship;
        return ship;
    }
    /**
     * Unlike makeShip, no angle is copied; the owning ship is passed through to the object
     * constructor.
     */
    public GameObject<?> makeObject(Ship<?> ship,EntityManager em,Entity e){
        GameObject<?> gob = initObject(ship,em,e,res);
        e.gameObject = gob;
        return gob;
    }
    /**
     * Links the gadget back into the entity the same way, again without copying the angle.
     */
    public Gadget<?> makeGadget(EntityManager em,Entity e){
        Gadget<?> gadget = initGadget(em,e,res);
        e.gameObject = gadget;
        return gadget;
    }
    /**
     * Used by later constants during initResources to share an earlier constant's set; returns
     * null if called before that earlier constant has been initialised.
     */
    public ResourceSet getResources(){return res;}

    /**
     * Must be called before any make method or getObjectTex that reads res. Calling it again
     * builds fresh sets for the owning constants and re-reads the shared ones.
     */
    public static void initResources(NeonDashMain main){
        // values() returns constants in declaration order, which lets sharing constants such as
        // SlicerBouncy read a set that an earlier constant has just stored.
        for(GameEntity e : values())e.res = e.init(main);
    }
}
