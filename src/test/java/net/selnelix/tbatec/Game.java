package net.selnelix.tbatec;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.launcher.Launcher;

/**
 * The game, started once for all tests of a run through the launcher; tests play its one player through the console.
 * The client tests (*ClientTest) run in a game of their own that has a client, as in single-player.
 */
public final class Game {
    /**
     * One buffer takes all console output; every method that resets it is synchronized, so calls
     * cannot mix their output.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Launcher launcher;

    private Game() {
    }

    /**
     * Starts the game once per run, in a new temp directory; the system property tbatec.client
     * chooses a game with a client.
     */
    public static synchronized Launcher launcher() {
        if (launcher == null) {
            try {
                launcher = new Launcher(Files.createTempDirectory("tbatec-run"), Boolean.getBoolean("tbatec.client"),
                        new PrintStream(OUT, true, UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            launcher.start();
        }
        return launcher;
    }

    /** Runs console lines as the player and returns what they printed. */
    public static synchronized String run(String... lines) {
        Launcher game = launcher();
        // Cleared first, so the result holds only what these lines printed.
        OUT.reset();
        for (String line : lines) game.run(line);
        return OUT.toString(UTF_8);
    }

    /** Sends a payload from the player's client to the server, through its codec; returns what its handling printed. */
    public static synchronized String send(CustomPacketPayload payload) {
        // Starts the game if needed before sending.
        launcher();
        OUT.reset();
        PacketDistributor.sendToServer(payload);
        // Only what was printed before sendToServer returned is captured.
        return OUT.toString(UTF_8);
    }

    /** Sets a config value by its dotted path (e.g. "origins.wraithPlayers"), as an edit of its toml would. */
    @SuppressWarnings("unchecked")
    public static void config(net.neoforged.neoforge.common.ModConfigSpec spec, String path, Object value) {
        // Matches the first value whose dotted path is equal; an unknown path throws. The value's
        // type is not checked here.
        launcher();
        ((net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<Object>) spec.getValues().stream()
                .filter(v -> String.join(".", v.getPath()).equals(path)).findFirst().orElseThrow()).set(value);
    }

    /** The payloads the server sent to the player since the last call, decoded as the client gets them. */
    public static synchronized List<CustomPacketPayload> received() {
        // Drained, so each payload is returned only once.
        return NetworkRegistry.drain(player());
    }

    public static ServerPlayer player() {
        return launcher().player();
    }

    /** Turns the player to look at the centre of an entity, so that `use` and `attack` reach it. */
    public static void lookAt(net.minecraft.world.entity.Entity entity) {
        ServerPlayer player = player();
        net.minecraft.world.phys.Vec3 d = entity.getBoundingBox().getCenter().subtract(player.getEyePosition());
        // Yaw 0 faces +z, so atan2 is turned by 90 degrees: a target due +z gives atan2(1, 0) =
        // 90, then 0. Pitch is negative when looking up.
        player.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0F);
        player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** Turns the player to look at a point (e.g. just inside a block's top face), so that `use` reaches it. */
    public static void lookAt(net.minecraft.world.phys.Vec3 point) {
        ServerPlayer player = player();
        net.minecraft.world.phys.Vec3 d = point.subtract(player.getEyePosition());
        // Same yaw and pitch sums as for an entity, aimed at the point.
        player.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0F);
        player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /**
     * A level (made on first use) whose every column is one biome, e.g. "tbatec:elshire_forest": the host's overworld
     * is plains only. Its id is tbatec:test_ followed by the biome's path.
     */
    public static net.minecraft.server.level.ServerLevel level(String biome) {
        net.minecraft.server.MinecraftServer server = player().server;
        // Only the biome's path names the level, so two biomes that share a path share one level.
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> key = net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.DIMENSION, net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "tbatec", "test_" + net.minecraft.resources.ResourceLocation.parse(biome).getPath()));
        // Made only on the first call; later calls get the same level back.
        if (server.getLevel(key) == null) {
            net.minecraft.world.level.dimension.LevelStem stem = net.minecraft.world.level.dimension.LevelStem.CODEC.parse(
                    net.minecraft.resources.RegistryOps.create(com.mojang.serialization.JsonOps.INSTANCE, server.registryAccess()),
                    com.google.gson.JsonParser.parseString("{type: 'minecraft:overworld', generator: {type: 'minecraft:noise', "
                            + "settings: 'tbatec:epheotus', biome_source: {type: 'minecraft:fixed', biome: '" + biome + "'}}}"))
                    .getOrThrow();
            // Seed 0, so every run generates the same terrain.
            server.addLevel(new net.minecraft.server.level.ServerLevel(server, key, stem.type(), stem.generator(), 0L));
        }
        return server.getLevel(key);
    }

    /** The entity of that class most recently added to the player's level (e.g. after /summon), or null. */
    public static <T extends net.minecraft.world.entity.Entity> T newest(Class<T> type) {
        // The last match in getAllEntities order wins; removed entities are skipped, and null
        // comes back when none match.
        T last = null;
        for (net.minecraft.world.entity.Entity e : player().serverLevel().getAllEntities()) {
            if (type.isInstance(e) && !e.isRemoved()) last = type.cast(e);
        }
        return last;
    }
}
