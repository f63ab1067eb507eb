package net.selnelix.tbatec.beast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * Reads the rider seat from a species' {@code beast_rigs} pose JSON
 * ({@code "seat": [z, y]}), cached per species.
 */
public final class BeastSeat {

    /**
     * Optional lets a missing seat be cached too, since ConcurrentHashMap cannot store null
     * values.
     */
    private static final Map<String, Optional<Vec3>> SEATS = new ConcurrentHashMap<>();

    private BeastSeat() {
    }

    /** The authored saddle point, or null if there is no readable rig or it carries no seat. */
    public static Vec3 of(BeastSpecies species) {
        // load runs at most once per species id. A failed read stays null until restart.
        return SEATS.computeIfAbsent(species.id, id -> Optional.ofNullable(load(id))).orElse(null);
    }

    private static Vec3 load(String id) {
        try (InputStream in = BeastSeat.class
                .getResourceAsStream("/assets/tbatec/beast_rigs/" + id + ".json")) {
            if (in == null) {
                return null;
            }
            JsonObject rig = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!rig.has("seat")) {
                return null;
            }
            JsonArray seat = rig.getAsJsonArray("seat");
            // [z, y] -> body-local (x=0, y, z).
            return new Vec3(0.0, seat.get(1).getAsDouble(), seat.get(0).getAsDouble());
        } catch (Exception e) {
            return null;
        }
    }
}
