/*
 * Drives a running game server through the Game helper. Each test places the player as a wraith at
 * its own far x coordinate beside a frozen creeper. It then sends commands, ticks, key payloads
 * and leap payloads, and checks health, attributes, effects, positions and the newest synced
 * payloads. A config change is undone in a finally block, and switching to the human race at the
 * end checks that the race's body and powers leave with it.
 */
package net.selnelix.tbatec.wraith;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.network.packet.OriginSyncPayload;
import net.selnelix.tbatec.origin.Origins;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** The wraith race: who becomes one, its body, and its four powers (pressure, projection, sonido, super leap). */
class WraithsTest {

    /** The player as a wraith at (x, 64, 0) with full health, looking along +z, and a still creeper 3 blocks ahead. */
    private static Creeper wraithBy(int x) {
        ServerPlayer player = Game.player();
        // Yaw 0 faces +z and the 0.5 offsets centre the player in the block, so the creeper
        // summoned at z 3.5 stands exactly 3 blocks ahead on the same x.
        player.teleportTo(player.server.overworld(), x + 0.5, 64, 0.5, 0, 0);
        player.removeAllEffects();
        // The one tick lets the race change and the summon take effect before health is reset and
        // the creeper is looked up.
        Game.run("/tbatec origin @s race wraith", "/summon minecraft:creeper " + (x + 0.5) + " 64 3.5", "tick 1");
        player.setHealth(player.getMaxHealth());
        // Reads the packets received during setup and drops the result before any test checks
        // packets.
        Game.received();
        // The box reaches 5 blocks around the player, enough for the creeper 3 blocks away;
        // getFirst throws if no creeper is found there.
        Creeper creeper = player.level().getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(5)).getFirst();
        // Without AI the creeper stays put, so its position and speed change only through the
        // powers.
        creeper.setNoAi(true);
        return creeper;
    }

    /**
     * reduce keeps the later element of each pair, so this yields the newest payload of the type;
     * orElseThrow fails the test if none arrived.
     */
    private static <T extends CustomPacketPayload> T last(Class<T> type) {
        return Game.received().stream().filter(type::isInstance).map(type::cast).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void theConfiguredPlayersAreClaimedOnLogin() {
        ServerPlayer player = Game.player();
        // Rerolling before the first login means the first check sees the race that login gives,
        // not one left over from another test.
        Game.run("/tbatec origin @s reroll");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertFalse(Origins.isWraith(player), "Dev is not on the default list");
        Game.received();
        // Puts the name on the wraith list for one login; the finally block restores the single
        // default entry even if posting throws.
        Game.config(ManaProgressionConfig.SPEC, "origins.wraithPlayers", List.of("DEV"));
        try {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        } finally {
            Game.config(ManaProgressionConfig.SPEC, "origins.wraithPlayers", List.of("example_player"));
        }
        assertTrue(Origins.isWraith(player));
        assertTrue(Game.received().stream().anyMatch(p -> p instanceof OriginSyncPayload sync && sync.reveal()),
                "an unchosen player is shown the claim");
    }

    @Test
    void aWraithShrugsOffMagicAndEffectsHealsWhenCalmAndRends() {
        // Each test works at its own distant x, so creepers and effects from one test stay far
        // from the others.
        Creeper creeper = wraithBy(-18000);
        ServerPlayer player = Game.player();
        assertEquals(10, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        player.hurt(player.damageSources().magic(), 5);
        assertEquals(player.getMaxHealth(), player.getHealth());
        player.hurt(player.damageSources().generic(), 5);
        // Non-magic damage is scaled by TAKEN, so the 5 points cost 5 * TAKEN health.
        assertEquals(player.getMaxHealth() - 5 * Wraiths.TAKEN, player.getHealth(), 1e-4);
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        assertFalse(player.hasEffect(MobEffects.POISON));

        Game.run("tick 160");
        assertTrue(player.getHealth() >= player.getMaxHealth() - 1, "a calm wraith heals");

        Game.lookAt(creeper);
        Game.run("attack");
        // Expected health is the creeper's 20 max less 15, less a further REND share of that 20.
        assertEquals(20 - 15 - 20 * Wraiths.REND, creeper.getHealth(), 1e-3);
        creeper.discard();
        Game.run("/tbatec origin @s race human");
        assertEquals(0, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), "the physique leaves with the race");
    }

    @Test
    void pressureWeighsOnEverythingAroundAndTheProjectedBodyCannotFight() {
        Creeper creeper = wraithBy(-17000);
        // Key 0 is pressure; right after the press the synced state reports the full DURATION.
        Game.send(new WraithPayloads.Key(0));
        assertEquals(WraithPressure.DURATION, last(WraithPayloads.State.class).pressure());
        Game.run("tick 1"); // the field weighs a rankless creeper fully
        // 0.25 is the creeper's base movement speed, so full weighting leaves 30% of it, 0.075.
        assertEquals(0.25 * 0.3, creeper.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        assertTrue(creeper.getZ() > 3.5, "the burst throws it back");

        // A second press while the field is up ends it early and starts the full COOLDOWN; two
        // ticks later the speed is back to 0.25.
        Game.send(new WraithPayloads.Key(0));
        assertEquals(WraithPressure.COOLDOWN, last(WraithPayloads.State.class).cooldown());
        Game.run("tick 2");
        assertEquals(0.25, creeper.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        assertTrue(Game.send(new WraithPayloads.Key(0)).contains("Spiritual Pressure is ready in 60s"));

        // Projection: the body stays behind and cannot fight until a hit snaps the eye home.
        ServerPlayer player = Game.player();
        // Key 1 starts projection, and key 3 below is sonido.
        Game.send(new WraithPayloads.Key(1));
        assertTrue(last(WraithPayloads.State.class).projecting());
        Game.lookAt(creeper);
        Game.run("attack");
        assertEquals(creeper.getMaxHealth(), creeper.getHealth(), "a shadow does not swing");
        Vec3 at = player.position();
        Game.send(new WraithPayloads.Key(3));
        assertEquals(at, player.position(), "no step while the eye is away");
        // Mob-attack damage ends projection, and the state marks it as snapped.
        player.hurt(player.damageSources().mobAttack(creeper), 2);
        WraithPayloads.State snapped = last(WraithPayloads.State.class);
        assertTrue(snapped.snapped() && !snapped.projecting());
        creeper.discard();
    }

    @Test
    void sonidoStepsAheadAndTheLeapLiftsByItsCharge() {
        wraithBy(-15000).discard();
        ServerPlayer player = Game.player();
        player.setYRot(-90); // toward +x
        Game.send(new WraithPayloads.Key(3));
        // The step covers exactly RANGE blocks along the facing, from the centred start at x
        // -14999.5.
        assertEquals(-15000 + 0.5 + WraithSonido.RANGE, player.getX(), 1e-6);
        assertTrue(player.hasEffect(MobEffects.INVISIBILITY));
        // The Step payload's fx carries the departure x, not the landing x.
        assertEquals(-15000 + 0.5, last(WraithPayloads.Step.class).fx(), 1e-6);
        double x = player.getX();
        Game.send(new WraithPayloads.Key(3));
        assertEquals(x, player.getX(), "the step is cooling down");
        // COOLDOWN counts ticks; after that many ticks the next press moves again.
        Game.run("tick " + WraithSonido.COOLDOWN);
        Game.send(new WraithPayloads.Key(3));
        assertEquals(x + WraithSonido.RANGE, player.getX(), 1e-6);

        // Zeroing the motion makes the leap's vertical speed exactly the value it sets; a full
        // charge of 1 asks for MAX_HEIGHT.
        player.setDeltaMovement(Vec3.ZERO);
        Game.send(new WraithPayloads.Leap(1));
        assertEquals(WraithLeap.velocityFor(WraithLeap.MAX_HEIGHT), player.getDeltaMovement().y, 1e-9);
        assertTrue(WraithLeap.velocityFor(WraithLeap.heightFor(0.5f)) < WraithLeap.velocityFor(WraithLeap.MAX_HEIGHT));
        player.setDeltaMovement(Vec3.ZERO);
        Game.run("/tbatec origin @s race human");
        player.setYRot(-90);
        Game.send(new WraithPayloads.Key(3));
        assertEquals(x + WraithSonido.RANGE, player.getX(), 1e-6, "only wraiths have the powers");
    }
}
