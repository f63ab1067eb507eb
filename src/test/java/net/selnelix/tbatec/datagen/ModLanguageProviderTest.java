package net.selnelix.tbatec.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;
import net.selnelix.tbatec.Game;
import org.junit.jupiter.api.Test;

/** The language: the data run writes en_us.json from the provider, and what the jobs print is English. */
class ModLanguageProviderTest {

    @Test
    void theDataRunWritesTheShippedLanguageFile() throws IOException {
        Path out = Files.createTempDirectory("tbatec-data");
        Game.launcher().runData(out);
        Path written = out.resolve("assets/tbatec/lang/en_us.json");
        try (var shipped = ModLanguageProviderTest.class.getResourceAsStream("/assets/tbatec/lang/en_us.json")) {
            assertEquals(JsonParser.parseString(new String(shipped.readAllBytes())),
                    JsonParser.parseString(Files.readString(written)));
        }
    }

    @Test
    void commandMessagesReadAsEnglishNotAsKeys() {
        String out = Game.run("/tbatec help", "/tbatec origin @s race dwarf", "/tbatec origin @s show",
                "/tbatec manacore @s show", "/tbatec manacore @s setColor nosuchcolor", "/tbatec gates list");
        assertFalse(Pattern.compile("\\b[a-z]+\\.tbatec\\.[a-z0-9_.]+").matcher(out).find(), out);
    }
}
