package net.selnelix.tbatec;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.launcher.Launcher;

/** The game, started once for all tests through the launcher; tests play its one player through the console. */
public final class Game {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Launcher launcher;

    private Game() {
    }

    public static synchronized Launcher launcher() {
        if (launcher == null) {
            try {
                launcher = new Launcher(Files.createTempDirectory("tbatec-run"), false, new PrintStream(OUT, true, UTF_8));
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

    public static ServerPlayer player() {
        return launcher().player();
    }
}
