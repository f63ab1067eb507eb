package net.selnelix.tbatec.client.origin;

import java.util.HashMap;
import java.util.Map;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.world.entity.Entity;

/** Per-entity {@link Race} map for clients. */
public final class ClientRaces {

    /**
     * Entity id to race; ids come from the client level, so clear() must run when that level goes
     * away.
     */
    private static final Map<Integer, Race> RACES = new HashMap<>();

    private ClientRaces() {}

    public static void set(int entityId, int raceIndex) {
        Race[] all = Race.values();
        // An index outside the Race values drops the entry, so of() then returns null.
        if (raceIndex < 0 || raceIndex >= all.length) {
            RACES.remove(entityId);
        } else {
            RACES.put(entityId, all[raceIndex]);
        }
    }

    /** The Race of this entity, or null if none is known. */
    public static Race of(Entity entity) {
        return RACES.get(entity.getId());
    }

    public static void clear() {
        RACES.clear();
    }
}
