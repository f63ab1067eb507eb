/*
 * Runs race selection and its reveal on one screen, in two phases. In the choosing phase, init()
 * places a button under each starter card and a roll button under the last card. render() draws
 * the cards and a hover tooltip from the same geometry helpers, so buttons and cards stay aligned.
 * choose() and chooseRandom() send a ChooseRacePayload, set waiting and rebuild, which leaves no
 * buttons until reveal() arrives. reveal() stores the Origin and starts a clock, rebuilds to a
 * single begin button, and renderReveal() shows each section once enough seconds have passed since
 * that clock started. Closing after an Asuran result sends a BEGIN payload through the same
 * packet.
 */
package net.selnelix.tbatec.client.origin;

import java.util.Arrays;
import java.util.List;

import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.client.ui.SpellIcons;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.network.packet.ChooseRacePayload;
import net.selnelix.tbatec.origin.MageClass;
import net.selnelix.tbatec.origin.Origin;
import net.selnelix.tbatec.origin.OriginConfig;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The race selection screen. It first shows the starter races and a random
 * roll; once the server has sent the result, the same screen plays the reveal
 * of the race, its core, its affinities and its deviant arts.
 */
public class RaceSelectScreen extends Screen {
    /**
     * render() fills the first starters.size() slots with race cards and any remaining slots with
     * the random card, while init() puts the roll button only under slot CARDS - 1.
     */
    private static final int CARDS = 4; // card slots: the starter races and the random roll
    /**
     * Pixel gap between neighbouring cards; it enters both the width budget in cardWidth() and
     * every card's x offset.
     */
    private static final int GAP = 8;

    /**
     * Set by choose() to the picked race, and overwritten by reveal() with the race the server
     * settled on.
     */
    private Race chosen;
    private Origin result; // non-null once the server has sent the result
    /**
     * Wall-clock milliseconds taken in reveal(); renderReveal() subtracts it to get the seconds
     * that gate each section.
     */
    private long revealStart;
    /**
     * True from sending a choice until reveal() runs; meanwhile init() adds no widgets and
     * render() shows only the rolling text.
     */
    private boolean waiting;
    /**
     * Index of the card under the mouse, recomputed every frame, or -1 for none; an index at or
     * past starters.size() means the random card.
     */
    private int hovered = -1;

    public RaceSelectScreen() {
        super(Component.translatable("gui.tbatec.race.title"));
    }

    /** Opens the screen already in its reveal. */
    public static RaceSelectScreen revealing(Origin origin) {
        // reveal() runs here before the screen is shown, so minecraft is still null and no rebuild
        // happens; init() later sees result and builds only the begin button.
        var screen = new RaceSelectScreen();
        screen.reveal(origin);
        return screen;
    }

    /** Switches the screen to the reveal of the result sent by the server. */
    public void reveal(Origin origin) {
        // The result takes priority in init() and renderContents(), so from here on the choosing
        // UI is never drawn again.
        this.result = origin;
        this.chosen = origin.race;
        this.waiting = false;
        // Restarting the clock replays the whole timed reveal from zero, even if the screen was
        // already revealing.
        this.revealStart = System.currentTimeMillis();
        // When the screen is already open, rebuilding swaps the choose buttons, or the empty
        // waiting state, for the begin button.
        if (minecraft != null) rebuildWidgets();
    }

    @Override
    protected void init() {
        // Reveal phase: one centred 140-pixel begin button near the bottom; pressing it goes
        // through onClose(), which may send BEGIN.
        if (result != null) {
            addRenderableWidget(Button.builder(
                            Component.translatable("gui.tbatec.race.begin"), b -> onClose())
                    .bounds(width / 2 - 70, height - 30, 140, 20).build());
            return;
        }
        if (waiting) return; // waiting for the server's roll
        int cardWidth = cardWidth();
        int startX = cardsLeft();
        // cardY is the bottom edge of the cards. Each button sits at cardY - 26 and is 20 high, so
        // it ends 6 pixels above that edge and is inset 6 pixels on each side.
        int cardY = cardTop() + cardHeight();
        List<Race> starters = Race.starters();
        // one choose button per starter race
        for (int i = 0; i < starters.size(); i++) {
            Race race = starters.get(i);
            addRenderableWidget(Button.builder(
                            Component.translatable("gui.tbatec.race.choose_short", name(race)),
                            b -> choose(race))
                    .bounds(startX + i * (cardWidth + GAP) + 6, cardY - 26, cardWidth - 12, 20)
                    .build());
        }
        // the random roll sits under the last card
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.tbatec.race.roll"),
                        b -> chooseRandom())
                .bounds(startX + (CARDS - 1) * (cardWidth + GAP) + 6, cardY - 26,
                        cardWidth - 12, 20).build());
    }

    // All card geometry derives from one place, for init() and render() alike.
    private int cardWidth() { return Math.min(150, (width - GAP * (CARDS - 1) - 24) / CARDS); }
    /**
     * Centres the row of cards. For a width of 480: cardWidth = min(150, (480 - 24 - 24) / 4) =
     * 108, the row is 432 + 24 = 456 wide, so the left edge is 12. For 854 the width caps at 150
     * and the left edge is (854 - 624) / 2 = 115.
     */
    private int cardsLeft() { return (width - (cardWidth() * CARDS + GAP * (CARDS - 1))) / 2; }

    /**
     * Fixed at 44 so the cards start below the title at y 12 and the subtitle at y 26.
     */
    private int cardTop() { return 44; }
    /**
     * Capped at 240, otherwise the card runs down to 10 pixels above the bottom; a screen 240 high
     * gives 240 - 44 - 10 = 186.
     */
    private int cardHeight() { return Math.min(240, height - cardTop() - 10); }

    /**
     * chosen is recorded locally, but the race that is actually revealed comes back later through
     * reveal().
     */
    private void choose(Race race) {
        this.chosen = race;
        this.waiting = true;
        ModNetworking.sendToServer(new ChooseRacePayload(race.name()));
        rebuildWidgets(); // no buttons while waiting for the result
    }

    /** Lets the server roll a race. */
    private void chooseRandom() {
        this.waiting = true;
        // "RANDOM" travels in the same string field as a race name, so the server chooses; chosen
        // stays unset until reveal().
        ModNetworking.sendToServer(new ChooseRacePayload("RANDOM"));
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        // Closing an Asuran reveal tells the server to begin.
        if (result != null && result.race != null && result.race.isAsuran())
            ModNetworking.sendToServer(new ChooseRacePayload("BEGIN"));
        // Any BEGIN payload is sent before the screen is closed, whichever path led here.
        super.onClose();
    }

    // Esc only once the result is shown or a race has already been chosen.
    @Override public boolean shouldCloseOnEsc() { return result != null || ClientOrigin.get().chosen(); }
    /**
     * Returning false keeps a single-player world running behind the screen.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // renderContents() returns early in several branches; keeping it separate lets the rebirth
        // effect be drawn after all of them.
        renderContents(g, mouseX, mouseY, partialTick);
        // The rebirth effect is drawn last, above every widget.
        net.selnelix.tbatec.client.ui.RebirthFx.renderOverScreen(g);
    }

    private void renderContents(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render() draws the gradient from renderBackground() and the widgets once; in the
        // reveal that is how the begin button appears.
        super.render(g, mouseX, mouseY, partialTick);
        if (result != null) {
            renderReveal(g);
            return;
        }
        g.drawCenteredString(font, title.copy().withStyle(ChatFormatting.BOLD),
                width / 2, 12, 0xFFFFFF);
        g.drawCenteredString(font,
                Component.translatable("gui.tbatec.race.subtitle"), width / 2, 26, 0xA0A0A0);

        if (waiting) {
            // Cycles from zero to three dots, one step every 400 ms; a millisecond count whose
            // /400 quotient is 10 gives 10 % 4 = 2 dots.
            String dots = ".".repeat((int) (System.currentTimeMillis() / 400 % 4));
            g.drawCenteredString(font,
                    Component.translatable("gui.tbatec.race.rolling").append(dots),
                    width / 2, height / 2, 0xE0D0FF);
            return;
        }

        int cardWidth = cardWidth();
        int startX = cardsLeft();
        int cardY = cardTop();
        int cardHeight = cardHeight();

        // Reset every frame so a card the mouse has left no longer shows a tooltip.
        hovered = -1;
        List<Race> starters = Race.starters();
        for (int i = 0; i < CARDS; i++) { // starter races first, the random roll fills the rest
            int x = startX + i * (cardWidth + GAP);
            // Half-open bounds, so the GAP pixels between cards hit no card.
            boolean hovering = mouseX >= x && mouseX < x + cardWidth
                    && mouseY >= cardY && mouseY < cardY + cardHeight;
            if (hovering) hovered = i;
            if (i < starters.size()) {
                Race race = starters.get(i);
                renderCard(g, race, x, cardY, cardWidth, cardHeight, hovering);
            } else {
                renderRandomCard(g, x, cardY, cardWidth, cardHeight, hovering);
            }
        }
        // Buttons are drawn above the cards; the tooltip is suppressed while a
        // button is hovered.
        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);

        // children() holds the buttons, so hovering a button hides the card tooltip beneath it.
        boolean overButton = children().stream()
                .anyMatch(e -> e.isMouseOver(mouseX, mouseY));
        if (hovered >= 0 && !overButton) {
            // The tooltip rebuilds the same lines as the card text, but wrapped at 220 pixels
            // instead of the card's inner width.
            java.util.List<net.minecraft.util.FormattedCharSequence> tip =
                    hovered < starters.size() ? cardLines(starters.get(hovered), 220)
                            : randomLines(220);
            g.renderTooltip(font, tip, mouseX, mouseY);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a mostly opaque (alpha F0) dark vertical gradient.
        g.fillGradient(0, 0, width, height, 0xF00A0C14, 0xF0141020);
    }

    private void renderCard(GuiGraphics g, Race race, int x, int y, int w, int h, boolean hover) {
        // A race card takes its header colour and icon from the race and its text from cardLines()
        // wrapped to the card width minus 14.
        cardFrame(g, name(race), race.color(), icon(race), x, y, w, h, hover);
        cardText(g, cardLines(race, w - 14), x, y, w, h);
    }

    private void renderRandomCard(GuiGraphics g, int x, int y, int w, int h, boolean hover) {
        // The roll is the only non-race option. Its icon cycles through the
        // rollable races.
        Race[] races = Arrays.stream(Race.values()).filter(Race::isRollable)
                .toArray(Race[]::new);
        // Shows a new race every 700 ms, chosen by the millisecond count divided by 700, modulo
        // the number of rollable races.
        Race flip = races[(int) (System.currentTimeMillis() / 700 % races.length)];
        cardFrame(g, Component.translatable("gui.tbatec.race.random"), flip.color(),
                icon(flip), x, y, w, h, hover);
        cardText(g, randomLines(w - 14), x, y, w, h);
    }

    /** Frame, title and icon, shared by every card. */
    private void cardFrame(GuiGraphics g, Component title, int color, ItemStack icon,
                           int x, int y, int w, int h, boolean hover) {
        // Forces full alpha onto the RGB colour. For example, 0x3366FF becomes the accent
        // 0xFF3366FF, and the header strip below reuses the same RGB at alpha 0x60 as a
        // translucent tint.
        int accent = 0xFF000000 | color;
        g.fill(x, y, x + w, y + h, 0xE0101018);
        g.fill(x, y, x + w, y + 22, (accent & 0x00FFFFFF) | 0x60000000);
        // The outline turns the accent colour only on hover; otherwise it stays a neutral grey.
        g.renderOutline(x, y, w, h, hover ? accent : 0xFF3A3A48);

        g.drawCenteredString(font, title.copy().withStyle(ChatFormatting.BOLD),
                x + w / 2, y + 7, accent);

        // Card icon at double size
        g.pose().pushPose();
        // Translating before scaling by 2 turns the 16-pixel item into 32 pixels; centre - 16
        // centres it, and y + 26 places it below the 22-pixel header.
        g.pose().translate(x + w / 2f - 16, y + 26, 0);
        g.pose().scale(2f, 2f, 1f);
        g.renderItem(icon, 0, 0);
        g.pose().popPose();
    }

    /** The card text, clipped above the card's button row. */
    private void cardText(GuiGraphics g, java.util.List<net.minecraft.util.FormattedCharSequence> lines,
                          int x, int y, int w, int h) {
        // Text starts at y + 62 and advances 10 pixels per line. The scissor ends at y + h - 30,
        // above the buttons at cardY - 26, so overflow is cut off rather than drawn onto them.
        int lineY = y + 62;
        g.enableScissor(x + 1, y + 60, x + w - 1, y + h - 30);
        for (var line : lines) {
            g.drawString(font, line, x + 7, lineY, 0xFFFFFF, false);
            lineY += 10;
        }
        // The scissor must be disabled here, or it would keep clipping everything drawn
        // afterwards.
        g.disableScissor();
    }

    /** The card text, wrapped into card width. Also reused by the tooltip. */
    private java.util.List<net.minecraft.util.FormattedCharSequence> cardLines(Race race, int wrap) {
        // The description is wrapped to the given width, so the same method serves both the card
        // and the wider tooltip.
        var lines = new java.util.ArrayList<>(font.split(
                Component.translatable("race.tbatec." + race.id() + ".desc")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), wrap));
        // Empty sequences act as blank spacer lines between the sections.
        lines.add(net.minecraft.util.FormattedCharSequence.EMPTY);

        // The traits come from the translation as a line-separated list.
        for (String feature : Component.translatable(
                "race.tbatec." + race.id() + ".traits").getString().split("\n"))
            lines.addAll(font.split(
                    Component.literal("• " + feature).withStyle(ChatFormatting.WHITE), wrap));
        lines.add(net.minecraft.util.FormattedCharSequence.EMPTY);

        // The chance to carry a core and the elements the race can roll.
        double chance = OriginConfig.coreChance(race);
        // A chance of 1 or more reads as "always"; anything less is rounded to a whole percent, so
        // 0.255 shows as 26%.
        lines.addAll(font.split(Component.translatable("gui.tbatec.race.core_chance",
                        chance >= 1 ? Component.translatable("gui.tbatec.race.always")
                                : Component.literal(Math.round(chance * 100) + "%"))
                .withStyle(ChatFormatting.AQUA), wrap));
        // Collects the elements with a positive race weight, in enum order, as translated names;
        // if there are none, the joined text is empty.
        var elements = new java.util.ArrayList<String>();
        for (var e : SpellData.Element.values())
            if (race.weight(e) > 0)
                elements.add(Component.translatable(
                        "spell.tbatec.element." + e.name().toLowerCase(java.util.Locale.ROOT)
                ).getString());
        lines.addAll(font.split(Component.translatable("gui.tbatec.race.elements",
                String.join(", ", elements)).withStyle(ChatFormatting.GOLD), wrap));

        // The deviants this race can learn.
        var arts = new java.util.ArrayList<String>();
        // Deviant names are flattened to plain strings so they can be joined with commas into one
        // translated line.
        race.deviants().forEach(d -> arts.add(deviantName(d).getString()));
        lines.addAll(font.split(Component.translatable("gui.tbatec.race.deviants",
                String.join(", ", arts)).withStyle(ChatFormatting.LIGHT_PURPLE), wrap));
        return lines;
    }

    /**
     * The random card lists each rollable race's chance; the Asuran races are
     * summed up first and then listed one by one.
     */
    private java.util.List<net.minecraft.util.FormattedCharSequence> randomLines(int wrap) {
        // The percentages below are each race's clamped random weight divided by a total taken
        // over every Race value.
        var lines = new java.util.ArrayList<>(font.split(Component.translatable(
                "gui.tbatec.race.random.desc").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), wrap));
        lines.add(net.minecraft.util.FormattedCharSequence.EMPTY);
        // Negative weights count as zero, both here and in each share.
        double total = 0;
        for (Race race : Race.values()) total += Math.max(0, OriginConfig.randomWeight(race));
        double asura = 0;
        for (Race race : Race.values()) { // starters first, Asura lumped
            if (!race.isRollable()) continue;
            // The total <= 0 check avoids dividing by zero, showing 0 instead. Weights of 6, 3 and
            // 1 with a total of 10 give 60, 30 and 10 percent.
            double chance = total <= 0 ? 0
                    : Math.max(0, OriginConfig.randomWeight(race)) / total * 100;
            // Rollable Asuran races add to the Asura sum here instead of getting their own line;
            // they are listed under that sum afterwards.
            if (race.isAsuran()) asura += chance;
            else lines.addAll(font.split(Component.literal(chance(chance) + "  ")
                    .append(name(race)).withStyle(ChatFormatting.WHITE), wrap));
        }
        // The Asura total, then each Asuran race indented below it.
        lines.addAll(font.split(Component.literal(chance(asura) + "  ")
                .append(Component.translatable("gui.tbatec.race.asura"))
                .withStyle(ChatFormatting.GOLD), wrap));
        // This loop lists each Asuran race, indented by two spaces and tinted with its race
        // colour, beneath the gold Asura total.
        for (Race race : Race.values()) {
            if (!race.isAsuran()) continue;
            double chance = total <= 0 ? 0
                    : Math.max(0, OriginConfig.randomWeight(race)) / total * 100;
            lines.addAll(font.split(
                    Component.literal("  " + chance(chance) + " ").append(name(race))
                            .withColor(race.color()), wrap));
        }
        lines.add(net.minecraft.util.FormattedCharSequence.EMPTY);
        lines.addAll(font.split(Component.translatable(
                "gui.tbatec.race.random.asura_hint").withStyle(ChatFormatting.LIGHT_PURPLE), wrap));
        return lines;
    }

    /** Whole percent from 9.95 up, below that up to two decimals without trailing zeros. */
    private static String chance(double percent) {
        // From 9.95 up, the value is rounded to a whole number, so 9.95 shows as "10%". Below that
        // it keeps two decimals, then trailing zeros and any bare dot are stripped: 2.50 becomes
        // "2.5%", 3.00 becomes "3%", and 0.004 becomes "0%".
        if (percent >= 9.95) return Math.round(percent) + "%";
        String s = String.format(java.util.Locale.ROOT, "%.2f", percent)
                .replaceAll("0+$", "").replaceAll("\\.$", "");
        return s + "%";
    }

    // ---- result ---------------------------------------------------------

    private void renderReveal(GuiGraphics g) {
        // Timeline for ordinary races: the core line at 0.6 s, the mage class at 1.0 s, then
        // elements from 1.4 s with one more every 0.6 s, and the deviant arts 0.6 s after the last
        // element.
        Origin o = result;
        // Seconds since the reveal began; each part appears after its own delay.
        float t = (System.currentTimeMillis() - revealStart) / 1000f;
        int cx = width / 2;
        int y = 40;
        // Wraiths get a fixed pale colour; every other race uses its own colour at full alpha.
        int raceColor = o.race.isWraith() ? 0xFFE6E4F0
                : 0xFF000000 | o.race.color();

        g.drawCenteredString(font,
                Component.translatable("gui.tbatec.race.reveal",
                        name(o.race)).withStyle(ChatFormatting.BOLD),
                cx, 16, raceColor);

        // Wraith and Asuran results have their own layouts and skip the core, element and deviant
        // timeline below.
        if (o.race.isWraith()) {
            renderWraithReveal(g, t, cx, y);
            return;
        }

        if (o.race.isAsuran()) {
            renderAsuranReveal(g, o, t, cx, y);
            return;
        }

        // The core: yes or no comes first.
        if (t > 0.6f) {
            // The core line is coloured aqua when a core is present and red when it is not;
            // further lines depend on that flag.
            Component core = o.core
                    ? Component.translatable("gui.tbatec.race.core_yes")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                    : Component.translatable("gui.tbatec.race.core_no")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            g.drawCenteredString(font, core, cx, y, 0xFFFFFF);
            // Without a core, a race-specific hint is shown.
            if (!o.core) {
                int hintY = y + 14;
                // The hint's translation key is built from the race id, and it is wrapped at 260
                // pixels, one line every 10 pixels.
                for (var line : font.split(Component.translatable(
                                "gui.tbatec.race.core_no_hint." + o.race.id()).withStyle(ChatFormatting.GRAY), 260)) {
                    g.drawCenteredString(font, line, cx, hintY, 0xFFFFFF);
                    hintY += 10;
                }
            }
        }
        // Without a core there is nothing more to reveal.
        if (!o.core) return;

        // An awakened mage class is named under the core line.
        if (t > 1.0f && o.mageClass != null) {
            MageClass mc = o.mageClass;
            g.drawCenteredString(font,
                    Component.translatable("gui.tbatec.race.awakened",
                            Component.translatable("class.tbatec." + mc.id())
                                    .withStyle(s -> s.withColor(mc.color()).withBold(true))),
                    cx, y + 13, 0xFFFFFF);
            g.drawCenteredString(font,
                    Component.translatable("class.tbatec." + mc.id() + ".subtitle")
                            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), cx, y + 24, 0xFFFFFF);
        }
        // y advances by 42 whether or not the class lines were drawn, so later sections keep the
        // same position on every frame.
        y += 42;

        // The elements roll in one by one.
        if (t > 1.4f) {
            g.drawCenteredString(font, Component.translatable("gui.tbatec.race.affinities")
                    .withStyle(ChatFormatting.GOLD), cx, y, 0xFFFFFF);
            var rolled = new java.util.ArrayList<>(o.elements);
            // One element at 1.4 s, then one more per 0.6 s, capped at the rolled count; at t =
            // 2.6 the formula gives 1 + 2 = 3.
            int shown = Math.min(rolled.size(), 1 + (int) ((t - 1.4f) / 0.6f));
            int slotW = 52;
            // Centres only the elements shown so far, so the row re-centres as each one appears;
            // three shown give centres at cx - 52, cx and cx + 52.
            int startX = cx - (shown * slotW) / 2;
            for (int i = 0; i < shown; i++) {
                SpellData.Element el = rolled.get(i);
                int ex = startX + i * slotW + slotW / 2;
                // Each element's icon is the bolt spell icon in that element, drawn at 32 pixels.
                SpellIcons.draw(g, SpellData.iconKey(SpellData.Shape.BOLT, el),
                        ex - 16, y + 10, 32);
                g.drawCenteredString(font,
                        Component.translatable("spell.tbatec.element." + el.name().toLowerCase(java.util.Locale.ROOT)),
                        ex, y + 42, 0xFFFFFF);
            }
            // After the last element: how rare this affinity is, told in a word.
            if (shown == rolled.size()) {
                // The rarity word depends only on how many elements were rolled; the default
                // branch covers every count above three.
                String tier = switch (rolled.size()) {
                    case 1 -> "single";
                    case 2 -> "dual";
                    case 3 -> "tri";
                    default -> "quadra";
                };
                ChatFormatting tierColor = switch (rolled.size()) {
                    case 1 -> ChatFormatting.GRAY;
                    case 2 -> ChatFormatting.GREEN;
                    case 3 -> ChatFormatting.LIGHT_PURPLE;
                    default -> ChatFormatting.GOLD;
                };
                g.drawCenteredString(font, Component
                        .translatable("gui.tbatec.race.rarity." + tier)
                        .withStyle(tierColor, ChatFormatting.ITALIC), cx, y + 56, 0xFFFFFF);
            }
        }
        // The deviant gate below waits for the last element plus 0.6 s; with 3 elements that is
        // 1.4 + 1.8 + 0.6 = 3.8 s.
        y += 76;

        // Finally the deviant arts.
        if (t > 1.4f + o.elements.size() * 0.6f + 0.6f) {
            g.drawCenteredString(font, Component.translatable("gui.tbatec.race.deviant_arts")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), cx, y, 0xFFFFFF);
            if (o.deviants.isEmpty()) {
                g.drawCenteredString(font, Component.translatable("gui.tbatec.race.no_deviant")
                        .withStyle(ChatFormatting.DARK_GRAY), cx, y + 14, 0xFFFFFF);
                g.drawCenteredString(font, Component.translatable("gui.tbatec.race.deviant_practice")
                                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC),
                        cx, y + 26, 0xFFFFFF);
            } else {
                var rolled = new java.util.ArrayList<>(o.deviants);
                int slotW = 70;
                // Centres a row of 70-pixel slots; two deviants give centres at cx - 35 and cx +
                // 35.
                int startX = cx - (rolled.size() * slotW) / 2;
                for (int i = 0; i < rolled.size(); i++) {
                    Deviant d = rolled.get(i);
                    int ex = startX + i * slotW + slotW / 2;
                    // Each deviant icon bobs slightly, out of phase with its neighbours.
                    int bob = Math.round(Mth.sin(t * 4 + i) * 1.0f);
                    // The icon key pairs the deviant's shape with the fire element, while the name
                    // below uses the deviant's own colour.
                    SpellIcons.draw(g, SpellData.iconKey(d.shape(), SpellData.Element.FIRE),
                            ex - 16, y + 9 + bob, 32);
                    g.drawCenteredString(font, deviantName(d).copy()
                            .withStyle(ChatFormatting.BOLD), ex, y + 42, 0xFF000000 | d.color());
                    g.drawCenteredString(font, Component.translatable(
                                    "spell.tbatec.shape." + d.shape().name().toLowerCase(java.util.Locale.ROOT))
                            .withStyle(ChatFormatting.GRAY), ex, y + 53, 0xFFFFFF);
                }
            }
            // Danger sense is noted below the arts.
            if (o.dangerSense)
                g.drawCenteredString(font, Component.translatable("gui.tbatec.race.danger_sense")
                        .withStyle(ChatFormatting.RED), cx, y + 70, 0xFFFFFF);
        }
    }

    /**
     * The Wraith reveal: its traits appear line by line, naming the keys bound
     * to its abilities.
     */
    private void renderWraithReveal(GuiGraphics g, float t, int cx, int y) {
        // Line i appears once t passes 0.6 + 0.7·i seconds, so the fourth line (i = 3) arrives
        // after 2.7 s; the loop breaks at the first line still hidden, because later thresholds
        // are higher.
        g.drawCenteredString(font, Component.translatable("gui.tbatec.race.wraith_title")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), cx, 28, 0xFFFFFF);
        // keys and colors are parallel arrays indexed by i, and indices 2 to 5 also fill in key
        // bindings, so reordering one array means updating the others and those indices.
        String[] keys = {"wraith_core", "wraith_immune", "wraith_pressure", "wraith_projection",
                "wraith_sonido", "wraith_leap", "wraith_body"};
        ChatFormatting[] colors = {ChatFormatting.DARK_GRAY, ChatFormatting.WHITE,
                ChatFormatting.LIGHT_PURPLE, ChatFormatting.AQUA, ChatFormatting.GRAY,
                ChatFormatting.DARK_AQUA, ChatFormatting.GOLD};
        // lineY starts below the subtitle; each wrapped line adds 10 pixels and each entry an
        // extra 4.
        int lineY = y + 6;
        for (int i = 0; i < keys.length; i++) {
            // Each line appears 0.7 s after the previous one.
            if (t <= 0.6f + i * 0.7f) break;
            // Ability lines name their current key bindings.
            Component text = i == 2 ? Component.translatable("gui.tbatec.race." + keys[i],
                            key(ModKeybinds.wraithPressureKey))
                    : i == 3 ? Component.translatable("gui.tbatec.race." + keys[i],
                            key(ModKeybinds.wraithProjectionKey))
                    : i == 4 ? Component.translatable("gui.tbatec.race." + keys[i],
                            key(ModKeybinds.wraithSonidoKey))
                    : i == 5 ? Component.translatable("gui.tbatec.race." + keys[i],
                            key(minecraft == null ? null : minecraft.options.keyShift),
                            key(ModKeybinds.wraithLeapKey))
                    : Component.translatable("gui.tbatec.race." + keys[i]);
            // Each entry is wrapped at 300 pixels and centred line by line in its own colour.
            for (var line : font.split(text.copy().withStyle(colors[i]), 300)) {
                g.drawCenteredString(font, line, cx, lineY, 0xFFFFFF);
                lineY += 10;
            }
            lineY += 4;
        }
    }

    /** The bound key as the player reads it on their keybinding screen. */
    private static Component key(net.minecraft.client.KeyMapping mapping) {
        // A null mapping, as passed for the sneak key when minecraft is still null, shows as "?".
        return mapping == null ? Component.literal("?") : mapping.getTranslatedKeyMessage();
    }

    /**
     * The Asuran reveal: the white core, the race's bound art and the shapes
     * that art takes.
     */
    private void renderAsuranReveal(GuiGraphics g, Origin o, float t, int cx, int y) {
        // Every part of this layout comes from the race's single bound art, including its shapes
        // and carrier element.
        Race race = o.race;
        Deviant art = race.art();
        int raceColor = 0xFF000000 | race.color();

        g.drawCenteredString(font, Component.translatable("gui.tbatec.race.asura_title")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC), cx, 28, 0xFFFFFF);

        // The white core and its maximum mana.
        if (t > 0.6f) {
            g.drawCenteredString(font, Component.translatable("gui.tbatec.race.white_core")
                    .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD), cx, y + 6, 0xFFFFFF);
            // The configured maximum mana is truncated to an int and printed with grouping
            // separators, using the ROOT locale so the format stays the same on every system.
            g.drawCenteredString(font, Component.translatable("gui.tbatec.race.white_core.mana",
                            String.format(java.util.Locale.ROOT, "%,d",
                                    (int) net.selnelix.tbatec.config.ManaProgressionConfig.configured(
                                            net.selnelix.tbatec.config.ManaProgressionConfig.ASURAN_MAX_MANA)))
                    .withStyle(ChatFormatting.AQUA), cx, y + 18, 0xFFFFFF);
        }
        // Sections advance y by fixed amounts, so each sits in the same place whether or not it
        // has appeared yet.
        y += 38;

        // Their art is handed over.
        if (t > 1.4f) {
            // Bobs by at most one pixel at 3 radians per second; the art icon is drawn in the
            // art's carrier element.
            int bob = Math.round(Mth.sin(t * 3) * 1.0f);
            SpellIcons.draw(g, SpellData.iconKey(art.shape(), art.carrier()), cx - 16, y - 2 + bob, 32);
            g.drawCenteredString(font, Component.translatable("gui.tbatec.race.asuran_art",
                    deviantName(art)).withStyle(ChatFormatting.BOLD), cx, y + 36, raceColor);
            g.drawCenteredString(font, Component.translatable("deviant.tbatec." + art.id() + ".effect")
                    .withStyle(ChatFormatting.GRAY), cx, y + 48, 0xFFFFFF);
        }
        y += 64;

        // The shapes the art takes.
        if (t > 2.2f) {
            var shapes = art.shapes();
            int slot = 120;
            // Centres 120-pixel slots with 16-pixel icons, so the shapes sit wider apart than the
            // deviant row in the ordinary reveal.
            int sx = cx - (shapes.size() * slot) / 2;
            for (int i = 0; i < shapes.size(); i++) {
                int ex = sx + i * slot + slot / 2;
                SpellIcons.draw(g, SpellData.iconKey(shapes.get(i), art.carrier()), ex - 8, y, 16);
                g.drawCenteredString(font, Component.translatable(
                        "spell.tbatec.shape." + shapes.get(i).name().toLowerCase(java.util.Locale.ROOT)),
                        ex, y + 20, 0xFFFFFF);
            }
        }
        y += 40;

        // The promise, and the way back home.
        if (t > 3.0f) {
            // The closing promise wraps at 300 pixels; the home line goes 6 pixels below its last
            // line.
            int textY = y;
            for (var line : font.split(Component.translatable("gui.tbatec.race.asura_bound",
                    deviantName(art)).withStyle(ChatFormatting.LIGHT_PURPLE), 300)) {
                g.drawCenteredString(font, line, cx, textY, 0xFFFFFF);
                textY += 10;
            }
            g.drawCenteredString(font, Component.translatable("gui.tbatec.race.asura_home")
                    .withStyle(ChatFormatting.GOLD), cx, textY + 6, 0xFFFFFF);
        }
    }

    /**
     * Race names are only translation keys built from the id, so each race needs a
     * race.tbatec.<id> entry.
     */
    private static Component name(Race race) {
        return Component.translatable("race.tbatec." + race.id());
    }

    private static net.minecraft.network.chat.MutableComponent deviantName(Deviant deviant) {
        return Component.translatable("deviant.tbatec." + deviant.id());
    }

    /**
     * The switch expression has no default, so it must have a case for every Race constant to
     * compile; adding a race means adding an icon here.
     */
    private static ItemStack icon(Race race) {
        return new ItemStack(switch (race) {
            case HUMAN -> Items.IRON_SWORD;
            case ELF -> Items.BOW;
            case DWARF -> Items.IRON_PICKAXE;
            case DRAGON -> Items.DRAGON_HEAD;
            case BASILISK -> Items.WITHER_SKELETON_SKULL;
            case PANTHEON -> Items.ENDER_EYE;
            case PHOENIX -> Items.BLAZE_POWDER;
            case TITAN -> Items.HEAVY_CORE;
            case HAMADRYAD -> Items.FLOWERING_AZALEA;
            case LEVIATHAN -> Items.HEART_OF_THE_SEA;
            case SYLPH -> Items.WIND_CHARGE;
            case WRAITH -> Items.WITHER_ROSE;
        });
    }
}
