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
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Launcher launcher;

    private Game() {
    }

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
        OUT.reset();
        for (String line : lines) game.run(line);
        return OUT.toString(UTF_8);
    }

    /** Sends a payload from the player's client to the server, through its codec. */
    public static synchronized void send(CustomPacketPayload payload) {
        launcher();
        PacketDistributor.sendToServer(payload);
    }

    /** The payloads the server sent to the player since the last call, decoded as the client gets them. */
    public static synchronized List<CustomPacketPayload> received() {
        return NetworkRegistry.drain(player());
    }

    public static ServerPlayer player() {
        return launcher().player();
    }
}
