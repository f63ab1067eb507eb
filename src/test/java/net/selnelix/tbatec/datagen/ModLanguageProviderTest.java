/*
 * Checks the mod's English text three ways. A data run must write an en_us.json equal to the file
 * in the resources. A run of commands must print no raw translation keys. Each item, block, entity
 * type and mob effect in the tbatec namespace must have a description id that the loaded language
 * knows.
 */
package net.selnelix.tbatec.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.selnelix.tbatec.Game;
import org.junit.jupiter.api.Test;

/** The language: the data run writes en_us.json from the provider, and what the jobs print is English. */
class ModLanguageProviderTest {

    @Test
    void theDataRunWritesTheShippedLanguageFile() throws IOException {
        Path out = Files.createTempDirectory("tbatec-data");
        // The data run writes into a fresh temporary directory, so the comparison sees only this
        // run's output.
        Game.launcher().runData(out);
        Path written = out.resolve("assets/tbatec/lang/en_us.json");
        try (var shipped = ModLanguageProviderTest.class.getResourceAsStream("/assets/tbatec/lang/en_us.json")) {
            // Both files are compared as parsed JSON, so key order and whitespace do not matter.
            assertEquals(JsonParser.parseString(new String(shipped.readAllBytes())),
                    JsonParser.parseString(Files.readString(written)));
        }
    }

    @Test
    void commandMessagesReadAsEnglishNotAsKeys() {
        // The commands include an unknown colour so an error message is checked as well as normal
        // replies.
        String out = Game.run("/tbatec help", "/tbatec origin @s race dwarf", "/tbatec origin @s show",
                "/tbatec manacore @s show", "/tbatec manacore @s setColor nosuchcolor", "/tbatec gates list");
        // A match is a lowercase word, then ".tbatec.", then more key text, such as a command
        // message key printed untranslated.
        assertFalse(Pattern.compile("\\b[a-z]+\\.tbatec\\.[a-z0-9_.]+").matcher(out).find(), out);
    }

    private static <T> Stream<String> keys(Registry<T> registry, Function<T, String> key) {
        // Only entries whose registry key is in the tbatec namespace are kept, each mapped to its
        // translation key by the given function.
        return registry.entrySet().stream().filter(e -> e.getKey().location().getNamespace().equals("tbatec"))
                .map(e -> key.apply(e.getValue()));
    }

    @Test
    void everyItemBlockEntityAndEffectOfTheModHasAnEnglishName() {
        Game.launcher();
        // An empty list is expected, so a failure lists every key the language lacks.
        assertEquals(List.of(), Stream.of(keys(BuiltInRegistries.ITEM, Item::getDescriptionId),
                        keys(BuiltInRegistries.BLOCK, Block::getDescriptionId),
                        keys(BuiltInRegistries.ENTITY_TYPE, EntityType::getDescriptionId),
                        keys(BuiltInRegistries.MOB_EFFECT, MobEffect::getDescriptionId))
                .flatMap(keys -> keys).filter(key -> !Language.getInstance().has(key)).toList());
    }
}
