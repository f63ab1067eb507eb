package net.selnelix.tbatec.data.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.selnelix.tbatec.network.packet.SpellDefensePayload;
import net.selnelix.tbatec.spell.DefenseVisual;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Client-side mirror of server defense/buff state. The client keeps the last snapshot it
 * received per entity and consults it for rendering.
 */
public final class ClientDefenseData {

    private static final Map<UUID, State> STATES = new HashMap<>();

    public static void update(SpellDefensePayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        // A snapshot with no shield and no buffs drops the entry instead of storing an empty
        // state.
        if (payload.shield() == null && payload.buffs().isEmpty()) {
            STATES.remove(payload.entity());
        } else {
            // The client game time at receipt lets tick() advance the snapshot's server tick by
            // the client ticks elapsed since.
            STATES.put(payload.entity(), new State(payload, level.getGameTime()));
        }
    }

    private record State(SpellDefensePayload snapshot, long received) {}

    /** Interpolated server tick for the entity, comparable to {@link DefenseVisual#expires()}. */
    public static double tick(UUID entity, float partialTick) {
        State s = STATES.get(entity);
        ClientLevel level = Minecraft.getInstance().level;
        // With no entry or no level this returns 0.
        if (s == null || level == null) return 0;
        // A snapshot at tick 1000 received at client time 500, read at 503 with partialTick 0.5,
        // gives 1003.5.
        return s.snapshot.tick() + (level.getGameTime() - s.received) + partialTick;
    }

    public static DefenseVisual shield(UUID entity) {
        State s = STATES.get(entity);
        if (s == null) return null;
        DefenseVisual v = s.snapshot.shield();
        // Activity is judged on the whole tick, ignoring partialTick.
        return v != null && v.isActive((long) tick(entity, 0)) ? v : null;
    }

    public static List<DefenseVisual> buffs(UUID entity) {
        State s = STATES.get(entity);
        if (s == null) return List.of();
        return s.snapshot.buffs().stream().filter(v -> v.isActive((long) tick(entity, 0))).toList();
    }

    public static void remove(UUID entity) {
        STATES.remove(entity);
    }

    /** Periodic sweep so entries without any active shield or buff don't linger. */
    public static void tick() {
        // shield() and buffs() already drop expired entries, so this removes entities whose shield
        // and buffs have all lapsed.
        STATES.entrySet().removeIf(e -> shield(e.getKey()) == null && buffs(e.getKey()).isEmpty());
    }

    public static void clear() {
        STATES.clear();
    }
}
