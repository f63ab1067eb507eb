/*
 * Plays the client-side burst for a broken dome shield, using the position, size and element
 * carried in a shield break payload. It scatters shard particles over the dome's upper shell, each
 * thrown outward along its surface direction. It then sets eight shockwave particles in a ring at
 * the dome's base, moving outward. SpellShapes supplies both particle kinds by element, and
 * nothing is spawned when no client level is loaded.
 */
package net.selnelix.tbatec.particle.client;

import net.selnelix.tbatec.network.packet.ShieldBreakPayload;
import net.selnelix.tbatec.spell.SpellShapes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;

/** The shards of a shattered dome: element motes thrown outward from all over its shell. */
public final class ShieldBreakParticles {

    /**
     * Never instantiated; spawn is used statically.
     */
    private ShieldBreakParticles() {
    }

    public static void spawn(ShieldBreakPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        RandomSource random = level.getRandom();
        ParticleOptions shard = SpellShapes.getElementalParticle(payload.element());
        ParticleOptions ring = SpellShapes.getElementalShockwaveParticle(payload.element());
        float radius = payload.width() / 2f;
        float height = payload.height();
        // The shard count grows with the base area: width 4 gives radius 2 and 24 + 24 = 48
        // shards, width 8 gives 24 + 96 = 120.
        int count = 24 + Math.round(radius * radius * 6f);
        for (int i = 0; i < count; i++) {
            // A point on the upper half of the dome, which is height tall and width across.
            double yaw = random.nextDouble() * Math.PI * 2;
            // Taking asin of a uniform value makes the sine of the elevation (ny) uniform over 0
            // to 1, which spreads points evenly by area over a hemisphere instead of crowding them
            // near the top.
            double up = Math.asin(random.nextDouble());
            // nx, ny, nz form a unit direction; below, it is scaled by radius sideways and by
            // height upward, stretching the hemisphere to the dome's proportions, and it also sets
            // the outward throw.
            double nx = Math.cos(up) * Math.cos(yaw);
            double ny = Math.sin(up);
            double nz = Math.cos(up) * Math.sin(yaw);
            // The outward speed is between 0.12 and 0.30; the vertical part gets an extra 0.05 of
            // lift.
            double speed = 0.12 + random.nextDouble() * 0.18;
            level.addParticle(shard,
                    payload.x() + nx * radius, payload.y() + ny * height, payload.z() + nz * radius,
                    nx * speed, ny * speed + 0.05, nz * speed);
        }
        for (int i = 0; i < 8; i++) {
            // Eight evenly spaced angles, 45 degrees apart, each placed on the base rim just above
            // the ground and pushed outward at 0.1.
            double yaw = Math.PI * 2 * i / 8;
            level.addParticle(ring, payload.x() + Math.cos(yaw) * radius, payload.y() + 0.1,
                    payload.z() + Math.sin(yaw) * radius, Math.cos(yaw) * 0.1, 0, Math.sin(yaw) * 0.1);
        }
    }
}
