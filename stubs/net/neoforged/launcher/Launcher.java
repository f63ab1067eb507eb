// Stand-in for the game and its mod loader (TBATEC build, stubs/): starts the mods found on the class path as
// NeoForge does, runs a server with one logged-in player and reads that player's console lines.
package net.neoforged.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private final Path runDir;
    private final boolean client;
    private final PrintStream out;
    private final List<ModContainer> containers = new ArrayList<>();
    private final List<Object> mods = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer player;
    private Minecraft minecraft;
    private LocalPlayer localPlayer;
    private GuiGraphics lastFrame;
    /** Where the client's movement last put the server player (null: the server's word is still to reach the client). */
    private Vec3 sentPosition;
    private float sentYRot;
    private float sentXRot;
    /** `use` with a client: the use key is held down until the server's use of the item ends. */
    private boolean useHeld;

    public Launcher(Path runDir, boolean client, PrintStream out) {
        this.runDir = runDir;
        this.client = client;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        List<String> options = Arrays.asList(args);
        Launcher launcher = new Launcher(Path.of("run"), options.contains("--client"), System.out);
        int data = options.indexOf("--data");
        if (data >= 0) {
            launcher.runData(Path.of(options.get(data + 1)));
            return;
        }
        launcher.start();
        launcher.console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        launcher.stop();
    }

    public MinecraftServer server() { return server; }

    public ServerPlayer player() { return player; }

    public Minecraft minecraft() { return minecraft; }

    /** Steps 1 to 4 of the start: load the mods, set them up, start a server and log the player in. */
    public void start() {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        loadMods();
        setUp();
        if (client) setUpClient();
        startServer();
    }

    /** The data run: load the mods, fill the registries, and let each mod's GatherDataEvent providers write. */
    public void runData(Path output) {
        if (containers.isEmpty()) {
            FMLEnvironment.dist = Dist.CLIENT;
            loadMods();
            for (ModContainer container : containers) RegisterEvent.postAll(container.getEventBus());
        }
        for (ModContainer container : containers) {
            DataGenerator generator = new DataGenerator(output);
            container.getEventBus().post(new GatherDataEvent(container, generator));
            generator.run();
        }
    }

    // 1. Read each neoforge.mods.toml and construct its @Mod class with the mod bus and a ModContainer.
    private void loadMods() {
        ModList.get().addLoaded("minecraft");
        ModList.get().addLoaded("neoforge");
        List<String> modIds = new ArrayList<>();
        for (URL url : resources("META-INF/neoforge.mods.toml")) {
            for (String id : modIds(read(url))) if (!modIds.contains(id)) modIds.add(id);
        }
        modIds.forEach(ModList.get()::addLoaded);
        List<Class<?>> classes = scanClasses();
        for (String modId : modIds) {
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId, modBus);
            containers.add(container);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) mods.add(construct(type, container));
            }
            // 2. Register every @EventBusSubscriber class of this mod on the bus it names.
            for (Class<?> type : classes) {
                EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
    }

    // 3. The registration and setup events on each mod bus, then the configs.
    private void setUp() {
        for (ModContainer container : containers) RegisterEvent.postAll(container.getEventBus());
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        postAll(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        postAll(new RegisterSpawnPlacementsEvent());
        postAll(new RegisterCapabilitiesEvent());
        postAll(new RegisterPayloadHandlersEvent());
        for (ModContainer container : containers) container.getEventBus().post(new FMLCommonSetupEvent(container));
        for (ModContainer container : containers) {
            for (ModConfig config : container.getConfigs()) config.load(runDir.resolve("config"));
        }
        Map<String, String> lang = new HashMap<>();
        for (String ns : namespaces("assets")) {
            // Only en_us lang files are read, so all text is English; the game client also loads
            // the player's chosen language over en_us.
            for (URL url : resources("assets/" + ns + "/lang/en_us.json")) {
                try (InputStream in = url.openStream()) {
                    Language.loadFromJson(in, lang::put);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        Language.inject(Language.of(lang));
    }

    // 4. A server: the overworld plus one level per data/*/dimension/*.json, the commands, one player.
    private void startServer() {
        bootstrap();
        server = new MinecraftServer(registryAccess(), new Commands());
        long seed = 0L;
        Holder<DimensionType> overworldType = server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE)
                .getHolderOrThrow(BuiltinDimensionTypes.OVERWORLD);
        server.addLevel(new ServerLevel(server, Level.OVERWORLD, overworldType, new HostGenerator(
                server.registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.PLAINS)), seed));
        for (Map.Entry<ResourceLocation, JsonElement> dim : dataFiles("dimension").entrySet()) {
            LevelStem stem = LevelStem.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, server.registryAccess()),
                    dim.getValue()).getOrThrow();
            server.addLevel(new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, dim.getKey()),
                    stem.type(), stem.generator(), seed));
        }
        // Only these seven vanilla advancements exist here, each with one criterion named done;
        // Minecraft loads every vanilla advancement with its real criteria.
        for (String id : VANILLA_ADVANCEMENTS) {
            server.getAdvancements().add(ResourceLocation.withDefaultNamespace(id), Optional.empty(), List.of("done"));
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        registerHostCommands(server.getCommands().getDispatcher());
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerLevel overworld = server.overworld();
        player = new ServerPlayer(server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev"),
                ClientInformation.createDefault());
        player.setMessageListener(this::print);
        NetworkRegistry.setServerboundSender(() -> player);
        player.moveTo(0.5, overworld.getSeaLevel(), 0.5, 0, 0);
        overworld.addNewPlayer(player);
        if (client) startClient();
        server.getPlayerList().placeNewPlayer(player);
        if (client) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.gameMode, localPlayer));
    }

    /** The built-in registries, then the data-driven ones read from data/<ns>/<registry>/*.json. */
    private RegistryAccess.Frozen registryAccess() {
        ReloadableResourceManager data = new ReloadableResourceManager(PackType.SERVER_DATA);
        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            TagLoader.bindTags(registry, data);
            registries.add(registry);
        }
        // The vanilla entries of the data-driven registries that the host has.
        MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        // Unlike Minecraft, whose vanilla data pack supplies every dimension type, biome and
        // damage type, here the overworld type and plains are the only vanilla entries, and damage
        // types start from an empty registry.
        dimensionTypes.register(BuiltinDimensionTypes.OVERWORLD, new DimensionType(true, false, false, true, 1.0,
                true, false, -64, 384, 384, DimensionType.OVERWORLD_EFFECTS, 0.0F), RegistrationInfo.BUILT_IN);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        biomes.register(Biomes.PLAINS, new Biome(true, 0.8F, 0.4F, BiomeSpecialEffects.DEFAULT,
                BiomeGenerationSettings.EMPTY, MobSpawnSettings.EMPTY), RegistrationInfo.BUILT_IN);
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap((key, value) -> enchantments.register(key, value, RegistrationInfo.BUILT_IN));
        registries.addAll(List.of(dimensionTypes, biomes, enchantments, new MappedRegistry<>(Registries.DAMAGE_TYPE)));
        return RegistryDataLoader.load(data, new RegistryAccess.ImmutableRegistryAccess(registries), List.of(
                new RegistryDataLoader.RegistryData<>(Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.DIMENSION_TYPE, DimensionType.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.BIOME, Biome.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.NOISE_SETTINGS, NoiseGeneratorSettings.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.CONFIGURED_CARVER, ConfiguredWorldCarver.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.TEMPLATE_POOL, StructureTemplatePool.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.STRUCTURE, Structure.DIRECT_CODEC),
                new RegistryDataLoader.RegistryData<>(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC)));
    }

    /** Runs console lines until the input ends. */
    public void console(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) run(line);
    }

    /** 5. One console line: a command, `use`, `attack` or `tick N`. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        GuiGraphics framed = lastFrame;
        if (line.startsWith("/")) {
            command(line.substring(1));
        } else if (line.equals("use")) {
            if (client) {
                minecraft.options.keyUse.setDown(true);
                useHeld = true;
            }
            use();
        } else if (line.equals("attack")) {
            attack();
        } else if (client && line.startsWith("key ")) {
            key(line.substring(4).strip(), true, true);
        } else if (client && line.startsWith("hold ")) {
            key(line.substring(5).strip(), true, false);
        } else if (client && line.startsWith("release ")) {
            key(line.substring(8).strip(), false, false);
        } else if (client && line.startsWith("click ")) {
            String[] parts = line.split("\\s+");
            minecraft.mouseHandler.click(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), 0);
        } else if (client && line.startsWith("type ")) {
            line.substring(5).codePoints().forEach(c -> minecraft.keyboardHandler.charTyped(0, c, 0));
        } else if (client && line.startsWith("look ")) {
            String[] parts = line.split("\\s+");
            followServer();
            localPlayer.setYRot(Mth.wrapDegrees(Float.parseFloat(parts[1])));
            localPlayer.setXRot(Mth.clamp(Float.parseFloat(parts[2]), -90.0F, 90.0F));
            tickClient();
        } else if (client && line.equals("screen")) {
            printScreen();
        } else if (line.startsWith("tick")) {
            String[] parts = line.split("\\s+");
            tick(parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        } else {
            out.println("Unknown console line: " + line);
        }
        // The game draws on between ticks: the next frame shows what the line did, unless a client tick of it drew one.
        if (client && lastFrame == framed && !line.equals("screen")) frame();
    }

    public int command(String command) {
        // Every line runs with permission level 4 whatever the player's op status; a vanilla
        // server gives a player only the level of their op entry, and level 0 if not opped.
        CommandSourceStack source = player.createCommandSourceStack().withPermission(4);
        try {
            return server.getCommands().getDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            print(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            print(Component.literal("Command failed: " + e));
            return 0;
        }
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Each server tick is followed by one client tick on the calling thread; the game runs
            // the integrated server on its own thread beside the client instead.
            server.tickServer(() -> true);
            if (client) tickClient();
        }
    }

    public void stop() {
        // Only the stopping and stopped events are posted, so nothing is saved, unlike a vanilla
        // server stop, which saves the levels and players.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** The vanilla advancements the host knows: those the mod's core trials name by default. */
    private static final List<String> VANILLA_ADVANCEMENTS = List.of("story/root", "story/smelt_iron",
            "story/enter_the_nether", "nether/obtain_blaze_rod", "story/follow_ender_eye", "end/kill_dragon",
            "nether/summon_wither");

    /** Loads the vanilla content so that it stands in its registries before anything looks it up by id. */
    private static void bootstrap() {
        for (Class<?> type : List.of(BuiltInRegistries.class, SoundEvents.class, ParticleTypes.class, Fluids.class,
                Blocks.class, Items.class, DataComponents.class, Potions.class, MobEffects.class, Attributes.class,
                EntityType.class, BlockEntityType.class, MenuType.class, BiomeSource.class)) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void postAll(Event event) {
        for (ModContainer container : containers) container.getEventBus().post(event);
    }

    public void print(Component message) {
        out.println(message.getString());
    }

    // --- 6. the client, as in single-player ---

    /** The client mod-bus events, as the game posts them while it loads. */
    private void setUpClient() {
        minecraft = new Minecraft();
        postAll(new RegisterKeyMappingsEvent(minecraft.options));
        postAll(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        postAll(new RegisterClientReloadListenersEvent(minecraft.getReloadableResourceManager()));
        postAll(new RegisterShadersEvent(minecraft.getResourceManager(), new ArrayList<>()));
        postAll(new RegisterMenuScreensEvent());
        postAll(new RegisterClientExtensionsEvent());
        postAll(new RegisterDimensionSpecialEffectsEvent(DimensionSpecialEffects.EFFECTS));
        postAll(new EntityRenderersEvent.RegisterRenderers());
        for (ModContainer container : containers) container.getEventBus().post(new FMLClientSetupEvent(container));
        minecraft.getReloadableResourceManager().reload();
    }

    /** The local player joins the client level; the renderers are built once, as on a resource load. */
    @SuppressWarnings("unchecked")
    private void startClient() {
        ClientPacketListener connection = new ClientPacketListener(minecraft, server.registryAccess());
        ClientLevel level = new ClientLevel(connection, player.level().dimension(), player.level().dimensionTypeRegistration());
        level.setChunkSource(player.level());
        localPlayer = new LocalPlayer(minecraft, level, player.getGameProfile());
        localPlayer.setId(player.getId());
        localPlayer.setMessageListener(this::print);
        localPlayer.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        level.setDefaultBiome(player.level().getBiome(player.blockPosition()));
        Minecraft.init(level, localPlayer);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.getEntityRenderDispatcher(),
                minecraft.getItemRenderer(), minecraft.getBlockRenderer(), new ItemInHandRenderer(minecraft.getItemRenderer()),
                minecraft.getResourceManager(), minecraft.getEntityModels(), minecraft.font);
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(context);
        Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins = EntityRenderers.createPlayerRenderers(context);
        minecraft.getEntityRenderDispatcher().setRenderers(renderers, skins);
        postAll(new EntityRenderersEvent.AddLayers(renderers, skins, context));
        BlockEntityRenderDispatcher blockEntities = minecraft.getBlockEntityRenderDispatcher();
        blockEntities.setRenderers(BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(
                blockEntities, minecraft.getBlockRenderer(), minecraft.getItemRenderer(),
                minecraft.getEntityRenderDispatcher(), minecraft.getEntityModels(), minecraft.font)));
        // Client-bound payloads go straight to NetworkRegistry.handleClientbound for the local
        // player in the same call, not through an encoded connection as in the game.
        NetworkRegistry.setClientSink((target, payload) -> NetworkRegistry.handleClientbound(payload, localPlayer));
        player.setMenuListener(this::openClientMenu);
        connection.setServerSide(new ClientPacketListener.ServerSide() {
            @Override public void containerClick(int containerId, int slotId, int button, ClickType type) {
                // The click is applied without the stillValid, slot-index and state-id checks that
                // a vanilla server makes on a container click packet.
                if (player.containerMenu.containerId == containerId) player.containerMenu.clicked(slotId, button, type, player);
            }
            @Override public void containerButtonClick(int containerId, int buttonId) {
                if (player.containerMenu.containerId == containerId) player.containerMenu.clickMenuButton(player, buttonId);
            }
            @Override public void containerClose(int containerId) {
                if (player.containerMenu.containerId == containerId) player.doCloseContainer();
            }
            @Override public void selectTrade(int item) {
                if (player.containerMenu instanceof MerchantMenu menu && menu.stillValid(player)) {
                    menu.setSelectionHint(item);
                    menu.tryMoveItems(item);
                }
            }
            @Override public void openVehicleInventory() {
                if (player.getVehicle() instanceof HasCustomInventoryScreen mount) mount.openCustomInventoryScreen(player);
            }
            @Override public void ridingJump(int power) {
                // The server moves the mount (the client's copy follows it), so the jump is made by the server's mount.
                if (player.getVehicle() instanceof PlayerRideableJumping mount && mount.canJump() && power > 0) {
                    mount.handleStartJump(power);
                    mount.onPlayerJump(power);
                }
            }
            @Override public void releaseUsingItem() {
                player.releaseUsingItem();
            }
        });
        // Each packet the server sends is handled on the client listener at once, on this thread;
        // the game encodes it and hands it to the client thread through a connection.
        player.connection.setPacketListener(packet -> ((Packet<ClientGamePacketListener>) packet).handle(connection));
        player.setMovedByClient(true);
    }

    /** The respawn packet of a dimension change: the client joins the player's new level with a new local player. */
    private void changeClientLevel() {
        ClientLevel level = new ClientLevel(minecraft.level.getConnection(), player.level().dimension(),
                player.level().dimensionTypeRegistration());
        level.setChunkSource(player.level());
        LocalPlayer old = localPlayer;
        localPlayer = new LocalPlayer(minecraft, level, player.getGameProfile());
        localPlayer.setId(player.getId());
        localPlayer.setMessageListener(this::print);
        sentPosition = null;
        minecraft.setLevel(level);
        minecraft.setPlayer(localPlayer);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(minecraft.gameMode, old, localPlayer));
    }

    /** The open-screen packet: the client builds its menu from the extra data and opens the menu's screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openClientMenu(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        syncEntities();
        MenuType type = menu.getType();
        AbstractContainerMenu clientMenu = type.constructor() instanceof IContainerFactory<?> factory
                ? factory.create(menu.containerId, localPlayer.getInventory(), extraData)
                : type.create(menu.containerId, localPlayer.getInventory());
        menu.addSlotListener(new ContainerListener() {
            @Override public void slotChanged(AbstractContainerMenu from, int slot, ItemStack stack) {
                clientMenu.getSlot(slot).set(stack.copy());
            }
            @Override public void dataChanged(AbstractContainerMenu from, int index, int value) {
                clientMenu.setData(index, value);
            }
        });
        menu.broadcastFullState();
        MenuScreens.getScreenFactory(type).ifPresent(screens -> ((MenuScreens.ScreenConstructor) screens)
                .open(clientMenu, minecraft, title));
    }

    /** The host's entity tracking: the client level holds a copy of each server entity, under the same id. */
    private void syncEntities() {
        ClientLevel level = minecraft.level;
        Set<Integer> tracked = new HashSet<>();
        // Every entity of the server level is copied, however far away; the game's entity tracking
        // sends the client only the entities within tracking range of the player.
        for (Entity entity : player.level().getAllEntities()) {
            if (entity == player) continue;
            tracked.add(entity.getId());
            Entity copy = level.getEntity(entity.getId());
            if (copy == null || copy.getType() != entity.getType()) {
                copy = entity.getType().create(level);
                if (copy == null) continue;
                copy.load(entity.saveWithoutId(new CompoundTag()));
                copy.setId(entity.getId());
                level.addEntity(copy);
            }
            copy.getEntityData().assignValues(entity.getEntityData());
            copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
        }
        for (Entity copy : level.getAllEntities()) {
            if (copy != localPlayer && !tracked.contains(copy.getId())) level.removeEntity(copy.getId(), Entity.RemovalReason.DISCARDED);
        }
        Entity vehicle = player.getVehicle() == null ? null : level.getEntity(player.getVehicle().getId());
        if (vehicle != localPlayer.getVehicle()) {
            if (vehicle == null) localPlayer.stopRiding();
            else localPlayer.startRiding(vehicle, true);
        }
    }

    /**
     * The client's tick. First the server's word (followServer), then the client ticks (the held movement keys move the local
     * player) and draws a frame, and its movement reaches the server player. A `use` press is let go once the server's use ends.
     */
    private void tickClient() {
        if (localPlayer.level().dimension() != player.level().dimension()) changeClientLevel();
        followServer();
        minecraft.tick();
        if (useHeld && !player.isUsingItem()) {
            minecraft.options.keyUse.setDown(false);
            useHeld = false;
        }
        frame();
        sendMovement();
    }

    /**
     * What the server sent since the client last heard it, as it reaches the client before its next tick or click: a move or
     * turn the server made since the client's movement last reached it (a teleport) puts the local player there, and a push it
     * gave (hurtMarked) sets the local player's motion; then the entities, the inventory, the attributes and effects.
     */
    private void followServer() {
        if (serverMoved()) {
            localPlayer.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            localPlayer.setDeltaMovement(player.getDeltaMovement());
            sentPosition = player.position();
            sentYRot = player.getYRot();
            sentXRot = player.getXRot();
        }
        if (player.hurtMarked) {
            localPlayer.setDeltaMovement(player.getDeltaMovement());
            player.hurtMarked = false;
        }
        localPlayer.level().setDefaultBiome(player.level().getBiome(player.blockPosition()));
        syncEntities();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            localPlayer.getInventory().setItem(slot, player.getInventory().getItem(slot).copy());
        }
        // The player's attributes and effects, as the game sends them (the client moves by its speed, the mist reads its effects).
        localPlayer.getAttributes().assignAllValues(player.getAttributes());
        localPlayer.getActiveEffectsMap().clear();
        player.getActiveEffects().forEach(e -> localPlayer.getActiveEffectsMap().put(e.getEffect(), new MobEffectInstance(e)));
    }

    /** One frame, as the game draws after a client tick or a console line; `screen` prints what it drew. */
    private void frame() {
        lastFrame = minecraft.gameRenderer.render(0.0F);
    }

    /** Whether the server moved or turned the player since the client's movement last reached it. */
    private boolean serverMoved() {
        return !player.position().equals(sentPosition) || player.getYRot() != sentYRot || player.getXRot() != sentXRot;
    }

    /**
     * What the client sends each tick: its position, motion and on-ground (the server counts the fall) and its turn; while
     * riding, only its turn and its steering (the server moves the mount and seats the rider); its sneaking and sprinting.
     */
    private void sendMovement() {
        if (!serverMoved()) {   // else the server moved the player during the client's tick (a teleport on a key): its word first
            if (localPlayer.isPassenger()) {
                player.setYRot(localPlayer.getYRot());
                player.setXRot(localPlayer.getXRot());
                player.xxa = localPlayer.xxa;
                player.zza = localPlayer.zza;
            } else {
                double dy = localPlayer.getY() - player.getY();
                // The server takes the client's position as it is, without the speed and collision
                // checks that a vanilla server makes on each movement packet.
                player.absMoveTo(localPlayer.getX(), localPlayer.getY(), localPlayer.getZ(), localPlayer.getYRot(), localPlayer.getXRot());
                if (!player.hurtMarked) player.setDeltaMovement(localPlayer.getDeltaMovement());   // else a push for the client
                player.setOnGround(localPlayer.onGround());
                player.doCheckFallDamage(dy, localPlayer.onGround());
            }
            sentPosition = player.position();
            sentYRot = player.getYRot();
            sentXRot = player.getXRot();
        }
        player.setShiftKeyDown(localPlayer.isShiftKeyDown());
        player.setSprinting(localPlayer.isSprinting());
    }

    /**
     * `key NAME` taps a key: the key a mapping (by its name) is bound to, or a keyboard key (e.g. escape), pressed as the game
     * gets it (by the open screen, else by the mappings bound to it), held for one client tick, then let go. `hold NAME`
     * presses it and `release NAME` lets it go, each followed by one client tick.
     */
    private void key(String name, boolean down, boolean tap) {
        KeyMapping mapping = KeyMapping.get(name);
        InputConstants.Key key = mapping != null ? mapping.getKey() : InputConstants.getKey("key.keyboard." + name);
        press(key, down);
        if (down && mapping == minecraft.options.keyUse && minecraft.screen == null) use();
        tickClient();
        if (tap) press(key, false);
    }

    private void press(InputConstants.Key key, boolean down) {
        if (key.getType() == InputConstants.Type.MOUSE) minecraft.mouseHandler.onPress(0, key.getValue(), down ? 1 : 0, 0);
        else minecraft.keyboardHandler.keyPress(0, key.getValue(), 0, down ? 1 : 0, 0);
    }

    /** `screen`: the open screen and its widgets, then the text the last frame drew (HUD and screen). */
    private void printScreen() {
        Screen screen = minecraft.screen;
        out.println(screen == null ? "No screen" : "Screen " + screen.getClass().getSimpleName() + ": "
                + screen.getTitle().getString());
        if (screen != null) screen.children().forEach(widget -> out.println("  " + widget));
        if (lastFrame != null) out.println("Drawn: " + String.join(" | ", lastFrame.drawnStrings()));
    }

    // --- the player's hands ---

    /** Right click: with a client, its side first (where the server last put the player), then the server's. */
    private void use() {
        if (client) {
            followServer();
            use(localPlayer);
        }
        use(player);
    }

    /** One side's right click: the entity looked at, else the block, then the held item unless either took the click. */
    private static void use(Player player) {
        // Only the main hand is tried, and the block's useItemOn and useWithoutItem run even for a
        // sneaking player holding an item; the game tries the main hand and then the off hand, and
        // skips both block uses while a sneaking player holds an item.
        Level level = player.level();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        Entity target = lookedAtEntity(player);
        if (target != null) {
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target)).isCanceled()) return;
            // Minecraft first calls interactAt with the hit point on the entity and calls
            // interactOn only if that does not take the click; here only interactOn is called.
            if (player.interactOn(target, hand).consumesAction()) return;
        } else {
            BlockHitResult hit = lookedAtBlock(player);
            if (hit.getType() == HitResult.Type.BLOCK) {
                if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit)).isCanceled()) return;
                BlockState state = level.getBlockState(hit.getBlockPos());
                ItemInteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
                if (withItem.consumesAction()) return;
                if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                        && state.useWithoutItem(level, player, hit).consumesAction()) return;
                if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem())
                        && stack.useOn(new UseOnContext(player, hand, hit)).consumesAction()) return;
            }
        }
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)).isCanceled()) return;
        if (!stack.isEmpty()) {
            InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
            if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        }
    }

    /** Left click: with a client, its side first, then the server's. */
    private void attack() {
        if (client) {
            followServer();
            attack(localPlayer);
        }
        attack(player);
    }

    /** One side's left click: attacks the entity looked at. */
    private static void attack(Player player) {
        // A left click on a block does nothing here; in the game it starts breaking the block.
        Entity target = lookedAtEntity(player);
        if (target != null) player.attack(target);
    }

    /** The entity looked at within the player's entity reach, unless a block looked at is nearer. */
    private static Entity lookedAtEntity(Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(player.entityInteractionRange()));
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : player.level().getEntities(player, new AABB(eye, end).inflate(1.0),
                e -> !e.isSpectator() && e.isPickable())) {
            // Each box is widened by 0.3 here; the game widens it only by the entity's pick
            // radius, which Entity leaves at 0.
            Optional<Vec3> at = entity.getBoundingBox().inflate(0.3).clip(eye, end);
            if (at.isPresent() && eye.distanceToSqr(at.get()) < bestDistance) {
                best = entity;
                bestDistance = eye.distanceToSqr(at.get());
            }
        }
        BlockHitResult block = lookedAtBlock(player);
        if (best != null && block.getType() == HitResult.Type.BLOCK && eye.distanceToSqr(block.getLocation()) < bestDistance) {
            return null;
        }
        return best;
    }

    /** The block looked at within the player's block reach. */
    private static BlockHitResult lookedAtBlock(Player player) {
        Vec3 eye = player.getEyePosition();
        return player.level().clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    // --- the host's own commands: /give, /summon, /tp, /setblock, /fill, /item replace, /advancement grant ---

    private void registerHostCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", ITEM)
                                .executes(c -> give(c, 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        // Only an entity id and plain numbers are taken; Minecraft's /summon also takes ~ and ^
        // coordinates and NBT.
        dispatcher.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", ID)
                        .executes(c -> summon(c, c.getSource().getPosition()))
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(c -> summon(c, new Vec3(DoubleArgumentType.getDouble(c, "x"),
                                                        DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z")))))))));
        // Only absolute numbers are taken and only the source entity moves; Minecraft's /tp also
        // takes targets, selectors, and ~ or ^ coordinates.
        dispatcher.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                        .executes(c -> {
                                            Entity self = c.getSource().getEntityOrException();
                                            self.teleportTo(DoubleArgumentType.getDouble(c, "x"),
                                                    DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"));
                                            return teleported(c, self);
                                        })
                                        .then(Commands.argument("yRot", FloatArgumentType.floatArg())
                                                .then(Commands.argument("xRot", FloatArgumentType.floatArg())
                                                        .executes(Launcher::tpTurned)))))));
        dispatcher.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(position("", Commands.argument("block", BLOCK).executes(c -> {
                    BlockPos pos = pos(c, "");
                    ServerLevel level = c.getSource().getLevel();
                    Block block = c.getArgument("block", Block.class);
                    if (!level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_CLIENTS)) {
                        throw new SimpleCommandExceptionType(Component.literal("Could not set the block")).create();
                    }
                    level.blockUpdated(pos, block);
                    c.getSource().sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", "
                            + pos.getY() + ", " + pos.getZ()), true);
                    return 1;
                }))));
        dispatcher.register(Commands.literal("fill").requires(s -> s.hasPermission(2))
                .then(position("1", position("2", Commands.argument("block", BLOCK).executes(Launcher::fill)))));
        dispatcher.register(Commands.literal("item").requires(s -> s.hasPermission(2))
                .then(Commands.literal("replace").then(Commands.literal("entity")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(handSlot(EquipmentSlot.MAINHAND)).then(handSlot(EquipmentSlot.OFFHAND))))));
        // Only the only mode exists here; Minecraft's /advancement also has everything, from,
        // through and until, and a revoke branch.
        dispatcher.register(Commands.literal("advancement").requires(s -> s.hasPermission(2))
                .then(Commands.literal("grant")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.literal("only")
                                        .then(Commands.argument("advancement", ID).executes(c -> {
                                            ResourceLocation id = c.getArgument("advancement", ResourceLocation.class);
                                            AdvancementHolder advancement = c.getSource().getServer().getAdvancements().get(id);
                                            if (advancement == null) throw UNKNOWN.create(id);
                                            int count = 0;
                                            for (ServerPlayer target : EntityArgument.getPlayers(c, "targets")) {
                                                for (String criterion : advancement.value().requirements().names()) {
                                                    target.getAdvancements().award(advancement, criterion);
                                                }
                                                count++;
                                            }
                                            c.getSource().sendSuccess(() -> Component.literal("Granted the advancement " + id), true);
                                            return count;
                                        }))))));
    }

    private static final DynamicCommandExceptionType UNKNOWN =
            new DynamicCommandExceptionType(id -> Component.literal("Unknown id: " + id));

    /** A resource location argument: namespace:path, namespace defaulting to minecraft. */
    private static final ArgumentType<ResourceLocation> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-./:".indexOf(reader.peek()) >= 0) reader.skip();
        return ResourceLocation.parse(reader.getString().substring(start, reader.getCursor()));
    };

    /** A block or item id argument: the registry's entry, else the game's error for an unknown id. */
    private static <T> ArgumentType<T> entry(Registry<T> registry, String unknown) {
        DynamicCommandExceptionType error = new DynamicCommandExceptionType(id -> Component.literal(String.format(unknown, id)));
        return reader -> {
            int start = reader.getCursor();
            ResourceLocation id = ID.parse(reader);
            Optional<T> found = registry.getOptional(id);
            if (found.isEmpty()) {
                reader.setCursor(start);
                throw error.createWithContext(reader, id);
            }
            return found.get();
        };
    }

    private static final ArgumentType<Block> BLOCK = entry(BuiltInRegistries.BLOCK, "Unknown block type '%s'");
    private static final ArgumentType<Item> ITEM = entry(BuiltInRegistries.ITEM, "Unknown item '%s'");

    /** Block coordinates x y z (named with the suffix), then the rest of the command. */
    private static ArgumentBuilder<CommandSourceStack, ?> position(String suffix, ArgumentBuilder<CommandSourceStack, ?> then) {
        // Plain integers only; Minecraft's block position argument also takes ~ and ^ coordinates.
        return Commands.argument("x" + suffix, IntegerArgumentType.integer()).then(Commands.argument("y" + suffix,
                IntegerArgumentType.integer()).then(Commands.argument("z" + suffix, IntegerArgumentType.integer()).then(then)));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c, String suffix) {
        return new BlockPos(IntegerArgumentType.getInteger(c, "x" + suffix), IntegerArgumentType.getInteger(c, "y" + suffix),
                IntegerArgumentType.getInteger(c, "z" + suffix));
    }

    /** /tp x y z yRot xRot: the teleport with the player turned (yRot 0 faces south, xRot 90 straight down). */
    private static int tpTurned(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity self = c.getSource().getEntityOrException();
        self.teleportTo(c.getSource().getLevel(), DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"),
                DoubleArgumentType.getDouble(c, "z"), Set.of(), Mth.wrapDegrees(FloatArgumentType.getFloat(c, "yRot")),
                Mth.clamp(Mth.wrapDegrees(FloatArgumentType.getFloat(c, "xRot")), -90.0F, 90.0F));
        return teleported(c, self);
    }

    private static int teleported(CommandContext<CommandSourceStack> c, Entity self) {
        c.getSource().sendSuccess(() -> Component.literal("Teleported " + self.getName().getString()
                + " to " + self.getX() + ", " + self.getY() + ", " + self.getZ()), true);
        return 1;
    }

    /** /fill: each block of the box is set as /setblock sets it, then its neighbours are told. */
    private static int fill(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BoundingBox box = BoundingBox.fromCorners(pos(c, "1"), pos(c, "2"));
        int size = box.getXSpan() * box.getYSpan() * box.getZSpan();
        if (size > FILL_LIMIT) {
            throw new SimpleCommandExceptionType(Component.literal("Too many blocks in the specified area (maximum "
                    + FILL_LIMIT + ", specified " + size + ")")).create();
        }
        ServerLevel level = c.getSource().getLevel();
        Block block = c.getArgument("block", Block.class);
        List<BlockPos> filled = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            if (level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_CLIENTS)) filled.add(pos.immutable());
        }
        for (BlockPos pos : filled) level.blockUpdated(pos, level.getBlockState(pos).getBlock());
        if (filled.isEmpty()) {
            throw new SimpleCommandExceptionType(Component.literal("No blocks were filled")).create();
        }
        c.getSource().sendSuccess(() -> Component.literal("Successfully filled " + filled.size() + " block(s)"), true);
        return filled.size();
    }

    private static final int FILL_LIMIT = 32768;

    /** weapon.mainhand|weapon.offhand with ITEM [count], of /item replace entity TARGETS. */
    private static ArgumentBuilder<CommandSourceStack, ?> handSlot(EquipmentSlot slot) {
        // Only the two hand slots are offered; Minecraft's /item replace takes every slot name,
        // such as armor and container slots, and a block target too.
        return Commands.literal("weapon." + slot.getName()).then(Commands.literal("with")
                .then(Commands.argument("item", ITEM)
                        .executes(c -> replaceItem(c, slot, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 99))
                                .executes(c -> replaceItem(c, slot, IntegerArgumentType.getInteger(c, "count"))))));
    }

    private static int replaceItem(CommandContext<CommandSourceStack> c, EquipmentSlot slot, int count) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(c.getArgument("item", Item.class), count);
        List<Entity> changed = new ArrayList<>();
        for (Entity target : EntityArgument.getEntities(c, "targets")) {
            if (!(target instanceof LivingEntity living)) continue;
            living.setItemSlot(slot, stack.copy());
            changed.add(target);
            if (target instanceof ServerPlayer player) player.containerMenu.broadcastChanges();
        }
        if (changed.isEmpty()) {
            throw new SimpleCommandExceptionType(Component.literal("No targets accepted item into slot weapon." + slot.getName()))
                    .create();
        }
        c.getSource().sendSuccess(() -> (changed.size() == 1
                ? Component.literal("Replaced a slot on ").append(changed.get(0).getDisplayName())
                : Component.literal("Replaced a slot on " + changed.size() + " entities")).append(" with ")
                .append(stack.getDisplayName()), true);
        return changed.size();
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        Item item = c.getArgument("item", Item.class);
        int given = 0;
        for (ServerPlayer target : EntityArgument.getPlayers(c, "targets")) {
            // One stack of the full count is made, even above the item's stack size; Minecraft's
            // /give splits the count into stacks of at most the item's max stack size.
            ItemStack stack = new ItemStack(item, count);
            if (!target.getInventory().add(stack)) target.drop(stack, false);
            given++;
        }
        // Minecraft's message also names the receiving player (Gave 1 [Stone] to Dev); here it
        // ends with the item.
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [").append(new ItemStack(item).getHoverName())
                .append("]"), true);
        return given;
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("entity", ResourceLocation.class);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElseThrow(() -> UNKNOWN.create(id));
        ServerLevel level = c.getSource().getLevel();
        Entity entity = type.create(level);
        if (entity == null) throw UNKNOWN.create(id);
        entity.moveTo(pos.x, pos.y, pos.z, 0, 0);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), MobSpawnType.COMMAND, null);
        }
        level.addFreshEntity(entity);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new ").append(entity.getName()), true);
        return 1;
    }

    /** The overworld's generator: nothing is generated; the ground is the sea level. */
    private static final class HostGenerator extends ChunkGenerator {
        HostGenerator(Holder<Biome> biome) {
            super(new FixedBiomeSource(biome));
        }

        @Override protected MapCodec<? extends ChunkGenerator> codec() { return MapCodec.unit(this); }
        @Override public int getGenDepth() { return 384; }
        @Override public int getSeaLevel() { return 63; }
        @Override public int getMinY() { return -64; }
        @Override public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
            return 64;
        }
    }

    // --- class path ---

    private static List<URL> resources(String name) {
        try {
            return Collections.list(Launcher.class.getClassLoader().getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The modId of each [[mods]] table of a mods.toml. */
    static List<String> modIds(String toml) {
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        // Only a modId written as a double-quoted string on its own line is found; NeoForge reads
        // the file with a full TOML parser, so a single-quoted modId counts there but not here.
        Pattern modId = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
        for (String line : toml.split("\n")) {
            if (line.strip().startsWith("[")) inMods = line.strip().equals("[[mods]]");
            Matcher m = modId.matcher(line);
            if (inMods && m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    /** The class path folders that hold a mod (its neoforge.mods.toml): where its classes and data are. */
    private static List<Path> classDirs() {
        List<Path> dirs = new ArrayList<>();
        for (URL url : resources("META-INF/neoforge.mods.toml")) {
            // A mod packed in a jar has a jar: URL and is passed over, so its classes and data are
            // never scanned here, even though loadMods still lists its id; NeoForge loads mods
            // from jars as well.
            if (!url.getProtocol().equals("file")) continue;
            try {
                Path root = Path.of(url.toURI()).getParent().getParent();
                if (!dirs.contains(root)) dirs.add(root);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return dirs;
    }

    private static List<Class<?>> scanClasses() {
        List<Class<?>> classes = new ArrayList<>();
        for (Path dir : classDirs()) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = dir.relativize(file).toString();
                    // Nested classes are passed over, so a @Mod or @EventBusSubscriber on a nested
                    // class is never found here; NeoForge's annotation scan covers nested classes
                    // as well.
                    if (!name.endsWith(".class") || name.contains("$") || name.endsWith("module-info.class")) continue;
                    String className = name.substring(0, name.length() - 6).replace(java.io.File.separatorChar, '.');
                    try {
                        classes.add(Class.forName(className, false, Launcher.class.getClassLoader()));
                    } catch (Throwable ignored) {
                        // a class that cannot be loaded has no annotations to read
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return classes;
    }

    private List<String> namespaces(String root) {
        List<String> names = new ArrayList<>();
        for (Path dir : classDirs()) {
            Path base = dir.resolve(root);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> list = Files.list(base)) {
                list.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return names;
    }

    /** Every data/<ns>/<folder>/*.json on the class path, by id. */
    public Map<ResourceLocation, JsonElement> dataFiles(String folder) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        for (Path dir : classDirs()) {
            Path data = dir.resolve("data");
            if (!Files.isDirectory(data)) continue;
            for (String ns : namespaces("data")) {
                Path base = data.resolve(ns).resolve(folder);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> walk = Files.walk(base)) {
                    for (Path file : (Iterable<Path>) walk::iterator) {
                        String rel = base.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                        if (!rel.endsWith(".json")) continue;
                        files.put(ResourceLocation.fromNamespaceAndPath(ns, rel.substring(0, rel.length() - 5)),
                                JsonParser.parseString(Files.readString(file)));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return files;
    }

    private static Object construct(Class<?> type, ModContainer container) {
        for (Constructor<?> ctor : type.getConstructors()) {
            Object[] args = new Object[ctor.getParameterCount()];
            boolean ok = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> p = ctor.getParameterTypes()[i];
                if (p == IEventBus.class) args[i] = container.getEventBus();
                else if (p == ModContainer.class) args[i] = container;
                else if (p == Dist.class) args[i] = FMLEnvironment.dist;
                else ok = false;
            }
            if (!ok) continue;
            try {
                return ctor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + type.getName(), e);
            }
        }
        throw new IllegalStateException("No usable constructor on mod " + type.getName());
    }
}
