package net.selnelix.tbatec.spell;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.network.packet.*;

/** Sets the one player up as a mage for the spell tests. */
public final class Mage {
    private Mage() {
    }

    /** A human of the class with a full core of that colour, only the elements given, no mastery, no spells, nothing running. */
    public static ServerPlayer of(String color, String mageClass, String... elements) {
        ServerPlayer p = Game.player();
        // Other tests leave the player in other levels, so the player is moved back to the
        // overworld first.
        if (p.serverLevel() != p.server.overworld()) p.teleportTo(p.server.overworld(), 0.5, 64, 0.5, 0, 0);
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        Game.send(new ManaFlightPayload(false));
        PlayerSpells.stopGathering(p);
        PlayerSpells.stopChannel(p);
        PlayerSpells.stopToggles(p);
        SpellShapes.dispel(p);
        // Action 3 deletes, so the library starts empty; the list is read once before the deletes
        // begin.
        for (SpellData spell : new Spells(p).getCustomSpells()) Game.send(new SpellActionPayload(3, spell.getId()));
        p.removeAllEffects();
        p.clearFire();
        p.setHealth(p.getMaxHealth());
        Game.run("/tbatec origin @s race human", "/tbatec origin @s core true", "/tbatec origin @s class " + mageClass,
                "/tbatec manacore @s setColor " + color, "/tbatec manacore @s fill");
        // Every element is removed and its mastery zeroed, so only the elements passed in remain.
        for (SpellData.Element e : SpellData.Element.values())
            Game.run("/tbatec origin @s element remove " + e.name(), "/tbatec manacore @s setMastery " + e.name() + " 0");
        for (String element : elements) Game.run("/tbatec origin @s element add " + element);
        // Reads off what the setup sent, so a later status sees only replies to what follows.
        Game.received();
        return p;
    }

    /** The core as stored now (each lookup reads it afresh). */
    public static IManaCore core() {
        return Game.player().getCapability(ModCapabilities.MANA_CORE);
    }

    /** Stands the player at (x, 64, 0) on a stone floor, facing +z. */
    public static void site(int x) {
        // The floor runs 12 blocks to each side and from 12 behind to 30 ahead, one block under
        // the player's feet.
        Game.run("/fill " + (x - 12) + " 63 -12 " + (x + 12) + " 63 30 minecraft:stone", "/tp " + x + ".5 64 0.5 0 0");
    }

    /** A cow with 200 health at (x, 64, z); it does not walk (stroll, panic) on its own, but can still be pushed. */
    public static Cow cow(double x, double z) {
        Game.run("/summon minecraft:cow " + x + " 64 " + z);
        // The cow just summoned is found within 0.1 of its spot; getFirst throws if none stands
        // there.
        Cow cow = Game.player().serverLevel().getEntitiesOfClass(Cow.class,
                new net.minecraft.world.phys.AABB(x - 0.1, 63.9, z - 0.1, x + 0.1, 64.1, z + 0.1)).getFirst();
        cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        cow.setHealth(200);
        // A base speed of 0 stops it walking off, so distances in the tests stay as set.
        cow.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        return cow;
    }

    /** Saves the spell as the workshop does; returns the status the library sends back. */
    public static String save(SpellData spell) {
        Game.send(new SaveSpellPayload(spell.saveNbt(), -1));
        return status();
    }

    /** Saves the spell, makes it the whole loadout and selects it. */
    public static void equip(SpellData spell) {
        String saved = save(spell);
        // A refused save fails the test here with its status, before any cast.
        if (!saved.equals("saved")) throw new IllegalStateException("not saved: " + saved);
        // The loadout becomes this one spell, then action 0 selects it.
        Game.send(new SpellLoadoutPayload(List.of(spell.getId())));
        Game.send(new SpellActionPayload(0, spell.getId()));
        Game.received();
    }

    /** Presses cast; returns what that printed. */
    public static String cast(UUID id) {
        return Game.send(new SpellActionPayload(1, id));
    }

    /** The status of the last library payload sent to the player. */
    public static String status() {
        return Game.received().stream().filter(SpellLibraryPayload.class::isInstance)
                .map(q -> ((SpellLibraryPayload) q).result()).reduce((a, b) -> b).orElse(null);
    }
}
