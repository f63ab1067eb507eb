/*
 * Builds the spell workshop screen, where the player edits a draft spell, previews it, picks its
 * icon, manages the stored spell library and arranges the loadout bar. The draft lives in
 * `editing`, which only ever holds a copy. Every edit runs refreshDerived, which forces a legal
 * deviant, clamps the stats to the current rank and class ranges and recomputes the cost. A change
 * of school, shape or core calls rebuild, which clears every widget and runs init again. Saves,
 * duplicates and deletes go to the server and set `pending` until onSaveResult answers, while
 * loadout edits go through ClientSpellData and set `loadoutPending`. Mouse and keyboard drags
 * travel in a Drag record, drop resolves them, and a missed drop glides back to its slot as a
 * SnapBack.
 */
package net.selnelix.tbatec.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.screen.preview.SpellPreviewRenderer;
import net.selnelix.tbatec.client.screen.widgets.IconPicker;
import net.selnelix.tbatec.client.screen.widgets.SpellDropdown;
import net.selnelix.tbatec.client.screen.widgets.StatSlider;
import net.selnelix.tbatec.client.ui.SpellIcons;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.network.packet.SaveSpellPayload;
import net.selnelix.tbatec.network.packet.SpellActionPayload;
import net.selnelix.tbatec.origin.MageClass;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.Discipline;
import net.selnelix.tbatec.spell.ManaArts;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * The spell workshop: builder controls on the left, preview and inventory in the middle,
 * the spell library on the right and the loadout bar below.
 */
public class SpellBuilderScreen extends Screen {

    private static final int MAX_PANEL_WIDTH = 378;
    private static final int MAX_BODY_HEIGHT = 224;
    /**
     * Aliases for WorkshopTheme textures; INVENTORY is blitted from a 176x90 source, stretched to
     * the computed inventory size in render.
     */
    private static final ResourceLocation INVENTORY = WorkshopTheme.INVENTORY;
    private static final ResourceLocation SLOT = WorkshopTheme.SLOT;
    private static final ResourceLocation SELECTED_SLOT = WorkshopTheme.SLOT_SELECTED;
    private static final ResourceLocation SCROLL_TRACK = WorkshopTheme.SCROLL_TRACK;

    /**
     * Keeps its own rotation and animation state across frames; rebuild and the preview buttons
     * restart it.
     */
    private final SpellPreviewRenderer preview = new SpellPreviewRenderer();
    /**
     * Holds only the library and loadout slot buttons, so refreshSpellButtons can swap them out
     * without rebuilding the whole screen.
     */
    private final List<SlotButton> spellButtons = new ArrayList<>();

    /**
     * The draft being edited. Library picks and server echoes always copy a stored spell into it,
     * so edits never touch ClientSpellData until a save.
     */
    private SpellData editing = newDraft();
    private EditBox nameBox, beamColorBox;
    /**
     * duplicateButton and deleteButton exist only while the library context menu is open; every
     * other field here is reassigned by each init.
     */
    private Button saveButton, addButton, duplicateButton, deleteButton;
    /**
     * Id of the spell whose context menu is open. While it is non-null, keyPressed, mouseClicked
     * and mouseScrolled send their input to the menu first.
     */
    private UUID menuSpell;
    private SpellDropdown<School> elements;
    private SpellDropdown<SpellData.Shape> shapes;
    private SlotButton iconTarget;

    /**
     * Choosing a preset icon in the picker resets iconSlot, so the next save sends -1 rather than
     * a stale inventory slot.
     */
    private final IconPicker iconPicker = new IconPicker(key -> {
        editing.setPresetIcon(key);
        iconSlot = -1;
    });
    private LibraryScroller scroller;

    /** Inventory slot of the forged spell's icon; -1 means a preset. */
    private int iconSlot = -1;
    /**
     * Index in the library list of the first spell shown. refreshSpellButtons clamps it to
     * 0..maxOffset().
     */
    private int libraryOffset;
    /**
     * Position of the scroller handle as a fraction from 0 to 1. It normally mirrors
     * libraryOffset, except while the handle is being dragged.
     */
    private double libraryScroll;
    /**
     * True from sending a save, duplicate or delete until onSaveResult answers. setPending
     * disables widgets, and mouseClicked swallows clicks past the open menus.
     */
    private boolean pending;
    /** Waiting on the server to echo a new loadout; gates loadout drags only. */
    private boolean loadoutPending;
    /**
     * Set by a left press on the preview and cleared by any release. It drives rotation in
     * mouseDragged and hides the preview tooltip while turning.
     */
    private boolean rotating;
    /**
     * Suffix of a "message.tbatec.save." translation key shown in the header; an empty string
     * shows nothing.
     */
    private String status = "";

    /**
     * Layout values written by init and refreshSpellButtons, then read by render and the hit
     * tests.
     */
    private int left, top, panelWidth, bodyHeight, controlsWidth;
    private int previewX, previewY, previewWidth, previewHeight;
    private int inventoryX, inventoryY, inventoryWidth, inventoryHeight;
    private int libraryX, libraryY, libraryHeight, libraryRows, barY, masteryWidth, masteryGap;
    private float masteryScale;
    /**
     * The item held from the press until its release. `dragging` turns true only after
     * DRAG_THRESHOLD of pointer travel for mouse drags, or at once for keyboard drags and
     * inventory slots activated by key.
     */
    private Drag drag;
    private boolean dragging;

    private SnapBack snapBack;  // one icon, gliding back to its slot after a missed drop
    /** Which school the library lists; reset to "all" when no spell matches it any more. */
    private static School libraryFilter;
    /** Whether the preview shows the guardian dummy; static so it survives reopening the screen. */
    private static boolean showDummy;
    /**
     * Top of the filter chip, computed in refreshSpellButtons so it sits 20 px above the library
     * panel.
     */
    private int filterY;
    /**
     * Three preset chips and the filter chip. They are created once per init and only repositioned
     * by later refreshSpellButtons calls.
     */
    private final List<AbstractWidget> barWidgets = new ArrayList<>();

    /**
     * inventorySlot is -1 for spells and spellId is null for inventory items. x/y is the press
     * point used for the drag threshold, slotX/slotY is where a snap-back ends, and keyboard drags
     * follow focus instead of the pointer.
     */
    private record Drag(int inventorySlot, UUID spellId, boolean fromLoadout,
            ItemStack icon, double x, double y, SpellData iconSpell, int slotX, int slotY,
            boolean keyboard) {
        /**
         * Shorter form used when a slot is activated without a mouse press. The snap-back target
         * is the press point itself and the drag counts as a mouse drag.
         */
        Drag(int inventorySlot, UUID spellId, boolean fromLoadout, ItemStack icon,
                double x, double y, SpellData iconSpell) {
            this(inventorySlot, spellId, fromLoadout, icon, x, y, iconSpell, (int) x, (int) y, false);
        }
    }
    /** An icon gliding from the pointer back to the slot it left. */
    private record SnapBack(ItemStack icon, SpellData iconSpell,
            double fromX, double fromY, int toX, int toY, long start) {
    }
    /**
     * Pointer travel in GUI pixels a press needs before it becomes a drag; a shorter press and
     * release counts as a click that opens the spell.
     */
    private static final int DRAG_THRESHOLD = 3;
    /**
     * Snap-back animation length, 80 ms in System.nanoTime units.
     */
    private static final long SNAP_BACK_NANOS = 80_000_000;

    /**
     * modsY stays -1 when the shape offers no modifier or deviant row, which render checks before
     * drawing the caption.
     */
    private int fieldX, fieldWidth, nameY, tintY, tintFrameX, modsY = -1;
    private boolean modsLabel;
    private int descY, descBottom;
    /**
     * Left edge and slot count of the loadout bar, shared by render, overBar and the bar panel.
     */
    private int barX, barCount;

    public SpellBuilderScreen() {
        super(Component.translatable("gui.tbatec.workshop"));
    }

    /**
     * Runs on open and on every rebuild, recomputing the whole layout from the screen size and the
     * draft. Rows stack from one y counter, so the set of stat rows can change from one rebuild to
     * the next.
     */
    @Override
    protected void init() {
        // Widget positions are about to move, so an open icon picker would point at old
        // coordinates.
        iconPicker.close();
        // Panel width is capped at 392 and keeps 6 px each side. For example, a 320 px wide screen
        // gives 308, with left = 6.
        panelWidth = Math.min(392, width - 12);
        // The 48 px reserve holds the title line above the body and the loadout bar below it.
        bodyHeight = Math.min(232, height - 48);
        left = (width - panelWidth) / 2;
        // Centres the body plus 42 px of header and bar, then moves it 15 px down for the title.
        // With height 300, bodyHeight is 232 and top = (300-232-42)/2+15 = 28.
        top = (height - bodyHeight - 42) / 2 + 15;
        // The inventory is at most the texture's native 176 px, always leaving 168 px for the
        // controls and library.
        inventoryWidth = Math.min(176, panelWidth - 168);
        // Keeps the texture's 176:90 aspect; a width of 140 gives round(71.6) = 72.
        inventoryHeight = Math.round(inventoryWidth * 90f / 176);
        // The 62 px covers the 50 px library column and the gaps. With a panel of 392 and an
        // inventory of 176, the controls get 154.
        controlsWidth = panelWidth - inventoryWidth - 62;  // room for the library column
        inventoryX = left + controlsWidth + 6;
        // The inventory grid sits at the bottom of the body; the preview and the cost lines fill
        // the space above it.
        inventoryY = top + bodyHeight - inventoryHeight;
        previewX = inventoryX + 7;
        previewY = top + 7;
        previewWidth = inventoryWidth - 14;
        // The preview takes whatever height the inventory and the cost lines leave.
        previewHeight = bodyHeight - inventoryHeight - 42;
        // The library column takes the rightmost 50 px of the panel.
        libraryX = left + panelWidth - 50;
        barY = top + bodyHeight + 6;
        // Transient state points at widgets that clearWidgets has removed, so every reference is
        // dropped before new widgets are made.
        deleteButton = null; duplicateButton = null; menuSpell = null;
        beamColorBox = null;
        spellButtons.clear();
        barWidgets.clear();
        drag = null;
        snapBack = null;
        rotating = false;
        dragging = false;

        int x = left + 8;
        int width = controlsWidth - 16;
        fieldX = x;
        fieldWidth = width;

        // Current rank and core limits, narrowed by the player's class.
        SpellData.StatsRange ranges = currentRanges();
        // A stat gets a slider only when its range has width at this rank. Duration is also hidden
        // for toggle spells.
        boolean showRange = ranges.maxRange() > ranges.minRange();
        boolean showSpeed = ranges.maxSpeed() > ranges.minSpeed();
        boolean showDuration = !editing.isToggle() && ranges.maxDuration() > ranges.minDuration();

        // Stats fixed at this rank but adjustable at the next one show as locked rows
        // naming that rank.
        ManaCoreData.Rank rank = ManaCoreData.next(ClientData.getColor(), ClientData.getStage());
        SpellData.StatsRange classRanges = rank == null ? null
                : classLimits(SpellData.rangesFor(editing.getShape(),
                        rank.color(), rank.stage(), editing.getDeviant()), editing.getShape(), rank.color());
        // A stat fixed at this rank but adjustable at the next one still gets a row, shown as
        // locked.
        boolean rangeLocked = !showRange && classRanges != null
                && classRanges.maxRange() > classRanges.minRange();
        boolean speedLocked = !showSpeed && classRanges != null
                && classRanges.maxSpeed() > classRanges.minSpeed();
        boolean durationLocked = !showDuration && !editing.isToggle() && classRanges != null
                && classRanges.maxDuration() > classRanges.minDuration();
        showRange |= rangeLocked;
        showSpeed |= speedLocked;
        showDuration |= durationLocked;

        // Power and cooldown always take a row. For example, a shape with range and speed but no
        // duration gives 4.
        int statCount = 2 + (showRange ? 1 : 0) + (showSpeed ? 1 : 0) + (showDuration ? 1 : 0);
        // Bit mask of allowed modifiers; the toggles below read bit 1 as homing, 2 as burst and 4
        // as split.
        int availableModifiers = SpellData.allowedModifiers(editing.getShape());
        List<Deviant> deviants = availableDeviants();
        // The modifier row appears when the shape has any modifier bit or any deviant art applies
        // to it.
        boolean showModifierRow = availableModifiers != 0 || !deviants.isEmpty();

        // Rows share the leftover height as gaps of 1 to 7 pixels.
        int conHeight = top + 6;
        int conBottom = top + bodyHeight - 6;
        int extraStats = statCount - 1 + 1 + (showModifierRow ? 1 : 0) + 1;
        // Subtracts the fixed row heights (48 for the name, element and shape rows, 12 per stat,
        // 14 for the tint, 18 for modifiers, 16 for save) and splits the rest across the gaps.
        // With 220 px of room, 4 stats and the modifier row, (220-144)/9 = 8, which clamps to 7.
        int gap = Mth.clamp(
                (conBottom - conHeight - (48 + statCount * 12 + 14 + (showModifierRow ? 18 : 0) + 16))
                        / (3 + extraStats), 1, 7);
        // Every row works from this one counter, so whichever stats the shape carries
        // the layout closes the space instead of leaving holes.
        int y = conHeight; nameY = y;
        // The edit box is inset 5 px into the field frame that render draws around it, and its
        // text is capped at 40 characters.
        nameBox = addRenderableWidget(new EditBox(font, x + 5, y + 4, width - 10, 10, tr("name")));
        nameBox.setBordered(false); nameBox.setTextColor(WorkshopTheme.TEXT); nameBox.setMaxLength(40);
        nameBox.setValue(editing.getName());
        nameBox.setHint(tr("name").copy().withColor(WorkshopTheme.LOCKED));
        // Typing writes straight into the draft; refreshDerived keeps the name across its clamp
        // and cost pass.
        nameBox.setResponder(editing::setName);
        y += 16 + gap;

        // The mastery chip renders at an integer pixel scale beside the element dropdown.
        double guiScale = minecraft.getWindow().getGuiScale();
        // Half the GUI scale, rounded and at least 1, expressed as a fraction of the GUI scale, so
        // the chip lands on whole device pixels. GUI scale 3 gives round(1.5) = 2 and a scale of
        // 0.667; GUI scale 2 gives 0.5.
        long pixelScale = Math.max(1L, Math.round(guiScale / 2));
        masteryScale = (float) (pixelScale / guiScale);
        // Room for a 16 px icon, a 4 px gap and the widest percentage text, all at the chip's
        // scale.
        masteryWidth = Mth.ceil((20 + font.width("100%")) * masteryScale);
        int longestElementWidth = Arrays.stream(SpellData.Element.values())
                .mapToInt(element -> font.width(label("element", element))).max().orElse(0);
        // The gap between dropdown and chip shrinks from 4 to 0 when the dropdown needs its
        // longest element label plus 18 px.
        masteryGap = Mth.clamp(width - masteryWidth - (longestElementWidth + 18), 0, 4);
        Deviant locked = asuranArt();
        // An Asuran player sees only Mana and their art's carrier element. The element school is
        // found by matching the carrier's enum name.
        List<School> schools = locked != null ? List.of(School.MANA, School.valueOf(locked.carrier().name()))
                // Deviant needs an elemental art; an art school needs that art.
                : Arrays.stream(School.values())
                        .filter(school -> switch (school) {
                            case DEVIANT -> hasElementalArt();
                            default -> school.art == null || ClientOrigin.hasDeviant(school.art);
                        })
                        .toList();
        School selectedSchool = School.of(editing);
        // For an Asuran player, the non-Mana entry carries the art's name. A pick rebuilds the
        // screen, because the shape list and the stat rows depend on the school.
        elements = addRenderableWidget(new SpellDropdown<>(
                x, y, width - masteryWidth - masteryGap, 16, schools, selectedSchool,
                school -> locked != null && school != School.MANA
                        ? Component.translatable("deviant.tbatec." + locked.id()) : school.label(),
                school -> { selectSchool(school); refreshDerived(); rebuild(); }));
        // Schools for which shapesFor returns nothing are handed to the dropdown as restricted,
        // with the no-affinity message as the reason.
        elements.restrict(this::allowedSchool,
                school -> Component.translatable("message.tbatec.no_affinity_element"));
        y += 16 + gap;
        // After a new shape is picked, matchDeviantElement moves the element onto one of the art's
        // parents, so the stats are clamped against a valid combination.
        shapes = addRenderableWidget(new SpellDropdown<>(x, y, width, 16, shapesFor(selectedSchool),
                editing.getShape(), shape -> shapeLabel(shape, editing.getElement()), shape -> {
                    editing.setShape(shape);
                    matchDeviantElement();
                    refreshDerived();
                    rebuild();
                }));
        shapes.restrict(SpellBuilderScreen::unlocked,
                SpellBuilderScreen::lockLine);
        // Locked shapes carry a badge with the core colour they require, tinted in that core's
        // colour.
        shapes.icons(shape -> SpellData.iconKey(shape, editing.getElement()))
                .badges(shape -> unlocked(shape) ? null
                        : Component.literal(capitalize(need(shape).name()))
                                .withColor(WorkshopTheme.core(need(shape))))
                .descriptions(shape -> desc(shape, editing.getElement()));
        y += 16 + gap;

        // Sliders take the beam tint, or the element colour without one.
        int graft = editing.hasBeamColor() ? (editing.getBeamColor() | 0xFF000000)
                : WorkshopTheme.element(editing.getElement());
        // The first slider's label depends on the shape: reduction for iron skin, augment strength
        // for body augment, power for everything else.
        String powerLabel = editing.getShape() == SpellData.Shape.IRON_SKIN ? text("reduction")
                : editing.getShape() == SpellData.Shape.BODY_AUGMENT
                        ? text("augment_strength") : text("power");
        StatSlider power = new StatSlider(x, y, width, powerLabel,
                ranges.minPower(), ranges.maxPower(), editing.getPower(),
                v -> { editing.setPower((float) v); refreshDerived(); }).accent(graft);
        // Body augment strength follows the core rank, so its slider stays locked here.
        if (editing.getShape() == SpellData.Shape.BODY_AUGMENT) {
            addRenderableWidget(power.lockedUntil(tr("by_core_rank")));
        } else {
            // Iron skin adds its own hint line to the next-rank tooltip.
            addRenderableWidget(capped(power, rank, ranges.maxPower(),
                    classRanges == null ? 0 : classRanges.maxPower(),
                    editing.getShape() == SpellData.Shape.IRON_SKIN ? tr("reduction_hint") : null));
        }
        y += 12 + gap;

        if (showRange) {
            StatSlider range = new StatSlider(x, y, width, text("range"),
                    ranges.minRange(), ranges.maxRange(), editing.getRange(),
                    v -> { editing.setRange((float) v); refreshDerived(); }).accent(graft);
            // A locked row names the next rank instead of offering a cap.
            addRenderableWidget(rangeLocked ? range.lockedUntil(rankName(rank))
                    : capped(range, rank, ranges.maxRange(),
                            classRanges == null ? 0 : classRanges.maxRange(), null));
            y += 12 + gap;
        }

        if (showSpeed) {
            StatSlider speed = new StatSlider(x, y, width, text("speed"),
                    ranges.minSpeed(), ranges.maxSpeed(), editing.getSpeed(),
                    v -> { editing.setSpeed((float) v); refreshDerived(); }).accent(graft);
            addRenderableWidget(speedLocked ? speed.lockedUntil(rankName(rank))
                    : capped(speed, rank, ranges.maxSpeed(),
                            classRanges == null ? 0 : classRanges.maxSpeed(), null));
            y += 12 + gap;
        }

        if (durationLocked) {
            // A locked duration row is a 0..0 placeholder whose callback does nothing.
            addRenderableWidget(new StatSlider(x, y, width, text("duration"),
                    0, 0, 0, v -> {}).lockedUntil(rankName(rank)));
            y += 12 + gap;
        } else if (showDuration) {
            // Duration is stored in ticks and shown in seconds. A slider value of 1.25 s is
            // written back as round(25.0) = 25 ticks.
            StatSlider duration = new StatSlider(x, y, width,
                    text(editing.supportsChanneling() ? "max_hold" : "duration"),
                    ranges.minDuration() / 20f, ranges.maxDuration() / 20f, editing.getDuration() / 20f,
                    v -> { editing.setDuration((int) Math.round(v * 20)); refreshDerived(); }).accent(graft);
            // capped sets the cap and tooltip on the slider itself, so the slider added on the
            // next line already carries them.
            capped(duration, rank, ranges.maxDuration() / 20f,
                    classRanges == null ? 0 : classRanges.maxDuration() / 20f,
                    editing.supportsChanneling() ? Component.translatable("gui.tbatec.hold_hint") : null);
            addRenderableWidget(duration);
            y += 12 + gap;
        }

        // Cooldown is always shown and always editable, with the same tick-to-second conversion as
        // duration.
        addRenderableWidget(new StatSlider(x, y, width, text("cooldown"),
                ranges.minCd() / 20f, ranges.maxCd() / 20f, editing.getCooldown() / 20f,
                v -> { editing.setCooldown((int) Math.round(v * 20)); refreshDerived(); }).accent(graft));
        y += 12 + gap;
        tintY = y;
        // The tint field starts 5 px after its caption and runs to the right edge of the controls.
        tintFrameX = x + font.width(tr("tint")) + 5;
        int swatchWidth = x + width - tintFrameX;
        // The box is 20 px shorter than its frame, leaving room for the colour swatch render
        // draws, and is never narrower than 20 px.
        beamColorBox = addRenderableWidget(new EditBox(font, tintFrameX + 4, y + 3,
                Math.max(20, swatchWidth - 20), 10, tr("tint")));
        beamColorBox.setBordered(false); beamColorBox.setTextColor(WorkshopTheme.TEXT);
        // The filter keeps the text to at most six hex digits, so parseInt in the responder only
        // ever sees valid hexadecimal.
        beamColorBox.setMaxLength(6); beamColorBox.setFilter(value -> value.matches("[0-9a-fA-F]{0,6}"));
        // The value shows only an explicit tint; the hint shows the colour currently in effect, in
        // the locked colour.
        beamColorBox.setValue(editing.hasBeamColor() ? String.format(Locale.ROOT, "%06X", editing.getBeamColor() & 0xFFFFFF) : "");
        beamColorBox.setHint(Component.literal(String.format(Locale.ROOT, "%06X",
                editing.getBeamColor() & 0xFFFFFF)).withColor(WorkshopTheme.LOCKED));
        beamColorBox.setTooltip(Tooltip.create(tr("tint_hint")));
        // Empty text restores the default colour and six digits set a tint. One to five digits
        // leave the colour as it was, but validBeamColor then keeps the save button off.
        beamColorBox.setResponder(value -> {
            if (value.isEmpty()) editing.resetBeamColor();
            else if (value.length() == 6) editing.setBeamColor(Integer.parseInt(value, 16));
            if (saveButton != null) saveButton.active = !pending && canSave();
        });
        y += 14 + gap;

        modsY = -1;
        if (showModifierRow) {
            modsY = y;
            // One icon per allowed modifier bit, plus one for the deviant toggle if any art
            // applies.
            int iconCount = Integer.bitCount(availableModifiers) + (deviants.isEmpty() ? 0 : 1);
            // Icons are 18 px with 2 px between them, plus a 4 px gap before the deviant toggle
            // when both kinds are present. Bits 1 and 4 plus deviants give 3*20-2+4 = 62.
            int groupWidth = iconCount * 20 - 2 + (availableModifiers != 0 && !deviants.isEmpty() ? 4 : 0);
            // The caption shows only when it fits beside the icons. The icons sit right-aligned
            // when there is a caption and left-aligned when there is not.
            modsLabel = font.width(tr("modifiers")) + 6 + groupWidth <= width;
            int iconX = modsLabel ? x + width - groupWidth : x;
            if ((availableModifiers & 1) != 0) {
                addRenderableWidget(new ModifierToggle(iconX, y, 1,
                        new ItemStack(Items.COMPASS), "homing"));
                iconX += 20;
            }
            if ((availableModifiers & 2) != 0) {
                addRenderableWidget(new ModifierToggle(iconX, y, 2,
                        new ItemStack(Items.TNT), "burst"));
                iconX += 20;
            }
            if ((availableModifiers & 4) != 0) {
                addRenderableWidget(new ModifierToggle(iconX, y, 4,
                        new ItemStack(Items.PRISMARINE_SHARD), "split"));
                iconX += 20;
            }
            if (!deviants.isEmpty()) {
                addRenderableWidget(new DeviantToggle(iconX + (availableModifiers != 0 ? 4 : 0), y, deviants));
            }
            y += 18 + gap;
        }
        // The description may use whatever is left between the last row and the save button, which
        // is 16 px tall with 3 px above it.
        descY = y + 1;
        descBottom = conBottom - 16 - 3;

        // The label reads create or save depending on whether a stored spell already has the
        // draft's id.
        saveButton = addRenderableWidget(new WorkshopTheme.RuneButton(x, conBottom - 16, width, 16,
                tr(existing() ? "save" : "create"), button -> save()));

        // The icon target sits just above the inventory at the right of the middle column. Its
        // index is -1 because it maps to no inventory slot.
        this.iconTarget = addRenderableWidget(new SlotButton(previewX + previewWidth - 18,
                inventoryY - 29, 18, SlotKind.ICON, -1, null));

        // The two preview buttons sit in the preview's bottom-left corner. The replay button is
        // never shown as lit.
        int previewButtonY = previewY + previewHeight - 17;
        addRenderableWidget(new PreviewButton(previewX + 3, previewButtonY,
                tr("preview_replay"), REPLAY_GLYPH, preview::restart, () -> false));
        addRenderableWidget(new PreviewButton(previewX + 19, previewButtonY,
                tr("preview_dummy"), DUMMY_GLYPH, () -> {
                    showDummy = !showDummy; preview.restart();
                }, () -> showDummy));

        // The 176x90 texture: rows 0-2 hold slots 9-35, row 3 is the hotbar, set 4 pixels lower.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                // Maps the grid to player inventory indices: the bottom row is 0-8 and the upper
                // rows start at 9. Row 1, column 2 gives 9+9+2 = 20.
                int index = row == 3 ? col : 9 + row * 9 + col;
                // Texture coordinates (a 7 px border and an 18 px pitch) are scaled to the drawn
                // size. At an inventory width of 140, column 2 lands at round(43*140/176) = 34.
                int sx = inventoryX + Math.round((7 + col * 18) * inventoryWidth / 176f);
                int sy = inventoryY + Math.round((7 + row * 18 + (row == 3 ? 4 : 0)) * inventoryHeight / 90f);
                // Slots shrink with the grid; a width of 140 gives round(14.3) = 14 px slots.
                int slotSize = Math.round(18 * inventoryWidth / 176f);
                addRenderableWidget(new SlotButton(sx, sy, slotSize, SlotKind.INVENTORY, index, null));
            }
        }

        // The new-spell button; refreshSpellButtons moves it under the library slots.
        addButton = addRenderableWidget(new WorkshopTheme.RuneButton(libraryX + 17, top, 16, 16,
                Component.literal("+"), button -> {
                    // A new draft is refused while a save is pending, so the answer still finds
                    // the draft it belongs to.
                    if (!pending) { editing = newDraft(); iconSlot = -1; status = ""; rebuild(); }
                }));

        scroller = addRenderableWidget(new LibraryScroller());

        // Needs addButton and scroller to exist already, because it repositions both.
        refreshSpellButtons();

        setInitialFocus(nameBox);
        // Reapplies the disabled state to the new widgets when a server answer is still
        // outstanding across a rebuild.
        setPending(pending);
    }

    /** Sets the slider's next-rank cap and, when that cap is higher, a tooltip naming the rank. */
    private StatSlider capped(StatSlider slider, ManaCoreData.Rank rank, float authoredMax,
            float allowedMax, Component extra) {
        // The cap is passed even when it is no higher than the current maximum.
        slider.nextCap(allowedMax);
        MutableComponent tooltip = extra == null ? null : extra.copy();
        // The small tolerance stops float noise from producing a growth line with the same number.
        if (rank != null && allowedMax > authoredMax + 0.0001f) {
            Component growth = Component.translatable("gui.tbatec.next_cap", rankName(rank),
                    String.format(Locale.ROOT, "%.1f", allowedMax).replaceAll("\\.0$", ""));
            tooltip = tooltip == null ? growth.copy() : tooltip.append("\n").append(growth);
        }
        if (tooltip != null) slider.setTooltip(Tooltip.create(tooltip));
        return slider;
    }

    /** Rebuilds the panel when the player's mana core changes. */
    public void onCoreChanged() {
        if (minecraft != null) rebuild();
    }

    /** Result of a save/duplicate/delete. */
    public void onSaveResult(String message, UUID spellId) {
        // Duplicate and delete answers end the pending state without checking it first.
        if (message.equals("duplicated") || message.equals("deleted")) {
            setPending(false); status = "";
            if (message.equals("duplicated")) {
                // After a duplicate, the editor switches to the new copy when the client already
                // lists it, and the library scrolls to show it.
                ClientSpellData.getSpells().stream().filter(s -> s.getId().equals(spellId)).findFirst()
                        .ifPresent(s -> editing = s.copy());
                iconSlot = -1;
                revealInLibrary(spellId);
            } else if (editing.getId().equals(spellId)) {
                editing = newDraft();
                iconSlot = -1;
            }
            rebuild();
            return;
        }
        // Loadout and preset answers only release loadoutPending and redraw the slots; any save
        // still pending stays pending.
        if (message.equals("loadout") || message.equals("invalid_loadout")
                || message.equals("preset")) {
            loadoutPending = false;
            refreshSpellButtons();
            if (message.equals("invalid_loadout")) status = message;
            return;
        }
        // All other messages answer a save; without one pending they are ignored.
        if (!pending) return;
        setPending(false);
        // Any message other than "saved" is kept as the status key shown in the header.
        status = message.equals("saved") ? "" : message;
        if (message.equals("saved")) {
            // Adopt the stored copy's identity so "save" keeps replacing, not duplicating.
            ClientSpellData.getSpells().stream().filter(s -> s.getId().equals(editing.getId())).findFirst()
                    .ifPresent(s -> editing = s.copy());
            iconSlot = -1;
            revealInLibrary(editing.getId());
            rebuild();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false; // sort the loadout in peace; the world keeps turning
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (iconPicker.keyPressed(keyCode)) return true;
        if (menuSpell != null) {
            // These are GLFW key codes: 256 Escape, 258 Tab, 265 Up, 264 Down, 257 Enter, 32
            // Space. With only two entries, any move key toggles between them.
            if (keyCode == 256) {
                closeLibraryMenu();
            } else if (keyCode == 258 || keyCode == 265 || keyCode == 264) {
                setFocused(getFocused() == duplicateButton ? deleteButton : duplicateButton);
            } else if (keyCode == 257 || keyCode == 32) {
                // Activate the focused entry; duplicate unless delete holds focus.
                (getFocused() == deleteButton ? deleteButton : duplicateButton).onPress();
            }
            // Every key is consumed while the menu is open, so nothing behind it reacts.
            return true;
        }
        // The Menu key (348) or Shift+F10 (299) on a focused, filled library slot opens the menu
        // at the slot's right edge.
        if (!pending && !loadoutPending && (keyCode == 348
                || (keyCode == 299 && (modifiers & GLFW.GLFW_MOD_SHIFT) != 0))
                && getFocused() instanceof SlotButton button
                && button.kind == SlotKind.LIBRARY && button.spellData != null) {
            openLibraryMenu(button.spellData, button.getX() + button.getWidth(), button.getY());
            return true;
        }
        if (elements.isOpen() && elements.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (shapes.isOpen() && shapes.keyPressed(keyCode, scanCode, modifiers)) return true;

        // Escape cancels a carried icon and sends it back to its slot.
        if (keyCode == 256 && drag != null) {
            // Only a visible drag glides back; a mouse press that never passed the threshold is
            // simply dropped.
            if (dragging) {
                Drag active = drag;
                // A keyboard drag glides back from the focused slot and a mouse drag from the
                // pointer, each offset by 8 to the icon's corner.
                double sourceX = active.keyboard && getFocused() instanceof SlotButton source
                        ? source.getX() + 8 : mouseX();
                double sourceY = active.keyboard && getFocused() instanceof SlotButton source
                        ? source.getY() + 8 : mouseY();
                snapBack = new SnapBack(active.icon, active.iconSpell,
                        sourceX - 8, sourceY - 8, active.slotX, active.slotY, System.nanoTime());
            }
            drag = null;
            dragging = false;
            return true;
        }
        // Enter or keypad Enter (335) on a focused library or loadout slot picks up its spell; a
        // second press drops it on whichever slot then holds focus.
        if ((keyCode == 257 || keyCode == 335) && !pending
                && getFocused() instanceof SlotButton focused
                && (focused.kind == SlotKind.LIBRARY || focused.kind == SlotKind.LOADOUT)) {
            if (drag == null) {
                // Loadout slots can't be lifted while a loadout change is waiting for the server.
                if (focused.spellData != null
                        && (focused.kind != SlotKind.LOADOUT || !loadoutPending)) {
                    // The 3 px inset matches where 22 px spell slots draw their icons, so a
                    // snap-back lands exactly on the icon.
                    drag = new Drag(-1, focused.spellData.getId(), focused.kind == SlotKind.LOADOUT,
                            focused.stack().copy(), focused.getX(), focused.getY(),
                            focused.spellData, focused.getX() + 3, focused.getY() + 3, true);
                    dragging = true;
                    sound(Sfx.PICK);
                }
            } else if (drag.keyboard) {
                Drag active = drag;
                drag = null;
                dragging = false;
                // Dropping at the focused slot's centre lets drop use the same pointer hit tests
                // as a mouse drop.
                finishDrag(active, focused.getX() + focused.getWidth() / 2.0,
                        focused.getY() + focused.getHeight() / 2.0);
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Converts the raw window cursor position to GUI coordinates, for code paths that receive no
     * mouse position.
     */
    private double mouseX() { return minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth(); }
    private double mouseY() { return minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight(); }

    public ScreenRectangle previewBounds() { return new ScreenRectangle(previewX, previewY, previewWidth, previewHeight); }
    public ScreenRectangle inventoryBounds() { return new ScreenRectangle(inventoryX, inventoryY, inventoryWidth, inventoryHeight); }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        WorkshopTheme.backdrop(graphics, width, height);

        graphics.drawString(font, title, left + 2, top - 13, WorkshopTheme.GOLD, true);
        Component mode = tr(existing() ? "editing" : "new_spell");
        graphics.drawString(font, mode, left + panelWidth - font.width(mode) - 2, top - 13,
                WorkshopTheme.MUTED, true);
        WorkshopTheme.rule(graphics, left, left + panelWidth, top - 3);
        WorkshopTheme.panel(graphics, left, top, controlsWidth, bodyHeight);
        // The middle panel stops where the inventory begins; the library owns its own column.
        WorkshopTheme.panel(graphics, inventoryX, top, inventoryWidth, inventoryY - top - 6);
        WorkshopTheme.panel(graphics, libraryX, libraryY, 50, libraryHeight);
        WorkshopTheme.inset(graphics, libraryX + 5, libraryY + 5, 26, libraryRows * 24 + 4);
        // The bar panel's width is 24 px per slot plus 6, the same rectangle overBar tests.
        WorkshopTheme.panel(graphics, barX - 4, barY - 2, barCount * 24 + 6, 26);
        WorkshopTheme.field(graphics, fieldX, nameY, fieldWidth, 16, nameBox.isFocused());
        if (beamColorBox != null) {
            WorkshopTheme.caption(graphics, font, tr("tint"), fieldX, tintY + 3);
            int swatchWidth = fieldX + fieldWidth - tintFrameX;
            WorkshopTheme.field(graphics, tintFrameX, tintY, swatchWidth, 14, beamColorBox.isFocused());
            // The swatch is a dark 9x8 frame with a 7x6 fill; with no tint it shows the element
            // colour.
            int swatch = editing.getBeamColor() | 0xFF000000;
            int swatchX = tintFrameX + swatchWidth - 12;
            graphics.fill(swatchX, tintY + 3, swatchX + 9, tintY + 11, 0xFF07060C);
            graphics.fill(swatchX + 1, tintY + 4, swatchX + 8, tintY + 10,
                    editing.hasBeamColor() ? swatch : WorkshopTheme.element(editing.getElement()));
        }
        if (modsY >= 0 && modsLabel) {
            WorkshopTheme.caption(graphics, font, tr("modifiers"), fieldX, modsY + 5);
        }
        // The description shows only when it fits above the save button; the preview
        // tooltip repeats it.
        int descriptionRows = (descBottom - descY) / 10;
        if (descriptionRows >= 2) {
            List<FormattedCharSequence> description = font.split(desc(editing.getShape(),
                    editing.getElement()), fieldWidth);
            if (description.size() <= descriptionRows - 1) {
                WorkshopTheme.rule(graphics, fieldX + 10, fieldX + fieldWidth - 10, descY);
                for (int line = 0; line < description.size(); line++) {
                    graphics.drawString(font, description.get(line), fieldX,
                            descY + 5 + line * 10, WorkshopTheme.MUTED, false);
                }
            }
        }
        // Draft with mastery applied, then adjusted by ManaArts.atRank for the current core. The
        // preview, cost line and power tooltip all show this spell rather than the authored stats.
        SpellData gemSpell = ManaArts.atRank(
                editing.createEffective(ClientData.getMastery(editing.getElement())),
                ClientData.getColor(),
                ClientData.getStage());

        WorkshopTheme.inset(graphics, previewX - 2, previewY - 2, previewWidth + 4, previewHeight + 4);
        preview.showDummy(showDummy);
        preview.render(graphics, gemSpell, previewX, previewY, previewWidth, previewHeight);
        graphics.pose().pushPose();
        // Raised to z 300 so the title and lock warning draw above the preview's content.
        graphics.pose().translate(0, 0, 300);
        Component previewTitle = shapeLabel(editing.getShape(), editing.getElement());
        graphics.drawString(font,
                font.plainSubstrByWidth(previewTitle.getString(), previewWidth - 8),
                previewX + 4, previewY + 4, WorkshopTheme.GOLD, true);
        if (!unlocked(editing.getShape())) {
            Component locked = Component.translatable("gui.tbatec.core_required",
                    capitalize(need(editing.getShape()).name()));
            graphics.drawString(font, locked, previewX + 4, previewY + 14, WorkshopTheme.WARN, true);
        }
        graphics.pose().popPose();

        // Element mastery chip, then the mana cost of the effective spell.
        renderMastery(graphics);
        // Spells with upkeep show the cost and mana per second with one decimal place; others show
        // the cost alone.
        graphics.drawString(font, gemSpell.hasUpkeep()
                        ? Component.translatable("gui.tbatec.channel_cost", gemSpell.getCost(),
                                String.format(Locale.ROOT, "%.1f", gemSpell.getManaPerSecond()))
                        : Component.translatable("gui.tbatec.mana_cost", gemSpell.getCost()),
                previewX, inventoryY - 23, WorkshopTheme.MANA, true);

        ScreenRectangle progressBar = new ScreenRectangle(previewX, inventoryY - 11,
                Math.max(1, previewWidth - 24), 5);
        graphics.fill(progressBar.left(), progressBar.top(), progressBar.right(),
                progressBar.bottom(), 0xFF07060C);
        graphics.fill(progressBar.left() + 1, progressBar.top() + 1,
                progressBar.right() - 1, progressBar.bottom() - 1, 0xFF15121E);
        double progressNeeded = ClientData.getRefinementRequired();
        // Fills a share of the bar equal to refinement over required, clamped to 0..1; a
        // requirement of 0 or less fills it completely. 30 of 120 on a 100 px bar gives
        // round(98*0.25) = 25 px.
        int progressWidth = (int) Math.round((progressBar.width() - 2)
                * (progressNeeded > 0 ? Math.clamp(ClientData.getRefinement() / progressNeeded, 0, 1) : 1));
        if (progressWidth > 0) {
            graphics.fillGradient(progressBar.left() + 1, progressBar.top() + 1,
                    progressBar.left() + 1 + progressWidth, progressBar.bottom() - 1,
                    0xFFB8E4FF, 0xFF3A78D8);
            // A 1 px gold marker sits at the fill's leading edge.
            graphics.fill(progressBar.left() + progressWidth, progressBar.top(),
                    progressBar.left() + progressWidth + 1, progressBar.bottom(), WorkshopTheme.GOLD);
        }

        graphics.blit(INVENTORY, inventoryX, inventoryY, inventoryWidth, inventoryHeight,
                0, 0, 176, 90, 176, 90);
        // Widgets are drawn here rather than through super.render, so the menu entries can be left
        // out and drawn later above their backdrop.
        for (Renderable renderable : renderables) {
            if (renderable != duplicateButton && renderable != deleteButton) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
        if (menuSpell != null) {
            graphics.pose().pushPose();
            // The menu draws at z 600, above the slots and icons beneath it.
            graphics.pose().translate(0, 0, 600);
            // The backdrop spans both 20 px entries with a 2 px margin.
            graphics.fill(duplicateButton.getX() - 2, duplicateButton.getY() - 2,
                    duplicateButton.getX() + duplicateButton.getWidth() + 2,
                    deleteButton.getY() + 22, WorkshopTheme.MENU_BG);
            graphics.renderOutline(duplicateButton.getX() - 2, duplicateButton.getY() - 2,
                    duplicateButton.getWidth() + 4, deleteButton.getY() + 24 - duplicateButton.getY(),
                    WorkshopTheme.GOLD_DIM);
            duplicateButton.render(graphics, mouseX, mouseY, partialTick);
            deleteButton.render(graphics, mouseX, mouseY, partialTick);
            graphics.pose().popPose();
        }
        if (!status.isEmpty()) {
            Component statusMessage = Component.translatable("message.tbatec.save." + status);
            // The status line is centred in the space between the title and the mode label, and
            // only its first wrapped line is drawn.
            int minX = left + font.width(title) + 10;
            int maxX = left + panelWidth - font.width(mode) - 10;
            List<FormattedCharSequence> lines = font.split(statusMessage, Math.max(40, maxX - minX));
            if (!lines.isEmpty()) {
                int width = font.width(lines.get(0));
                graphics.drawString(font, lines.get(0),
                        minX + Math.max(0, (maxX - minX - width) / 2), top - 13,
                        WorkshopTheme.WARN, true);
            }
        }
        if (dragging && drag != null) {
            // The ghost is centred on the pointer; a keyboard drag instead sits at the focused
            // slot's top-right corner.
            int dragX = mouseX - 8;
            int dragY = mouseY - 8;
            if (drag.keyboard && getFocused() instanceof SlotButton focused) {
                dragX = focused.getX() + focused.getWidth() - 10;
                dragY = focused.getY() - 8;
            }
            ghost(graphics, drag.icon, drag.iconSpell, dragX, dragY);
            // The tooltip says why a drop would be refused.
            SlotButton target = dropTarget(mouseX, mouseY);
            Component why = refusal(drag, target);
            if (why == null && target == null && !drag.keyboard
                    && overBar(mouseX, mouseY) && barFullFor(drag)) {
                why = tr("drop.full");
            }
            if (why != null) {
                graphics.pose().pushPose();
                graphics.pose().translate(0, 0, 750);
                graphics.renderTooltip(font, why.copy().withColor(WorkshopTheme.WARN), dragX + 10, dragY + 4);
                graphics.pose().popPose();
            }
        } else if (snapBack != null) {
            // t is the elapsed fraction of 80 ms; 40 ms in gives t = 0.5 and a ghost halfway home.
            // Once t reaches 1 the record is cleared.
            float t = (System.nanoTime() - snapBack.start) / (float) SNAP_BACK_NANOS;
            if (t >= 1) {
                snapBack = null;
            } else {
                int backX = (int) Math.round(Mth.lerp(t, snapBack.fromX, snapBack.toX));
                int backY = (int) Math.round(Mth.lerp(t, snapBack.fromY, snapBack.toY));
                ghost(graphics, snapBack.icon, snapBack.iconSpell, backX, backY);
            }
        }
        // Dropdowns and the icon picker draw last, above everything else.
        elements.renderMenu(graphics, mouseX, mouseY, height);
        shapes.renderMenu(graphics, mouseX, mouseY, height);
        iconPicker.render(graphics, mouseX, mouseY);

        // Hover tooltips show only when no drag, menu, dropdown or picker is in the way.
        if (!dragging && menuSpell == null && !elements.isOpen() && !shapes.isOpen()
                && !iconPicker.isOpen()) {
            SlotButton hovered = slotAt(mouseX, mouseY);
            if (hovered != null) {
                if (hovered.kind == SlotKind.ICON) {
                    graphics.renderComponentTooltip(font,
                            List.of(tr("spell_icon"),
                                    tr("spell_icon_hint").copy().withStyle(ChatFormatting.GRAY)),
                            mouseX, mouseY);
                } else if (hovered.kind == SlotKind.INVENTORY && !hovered.stack().isEmpty()) {
                    graphics.renderTooltip(font, hovered.stack(), mouseX, mouseY);
                } else if (hovered.spellData != null) {
                    // Spell tooltips warn about a locked shape first; only an unlocked spell whose
                    // stats exceed the current limits gets the core-limits line.
                    List<Component> lines = new ArrayList<>();
                    lines.add(Component.literal(hovered.spellData.getName()));
                    if (!unlocked(hovered.spellData.getShape())) {
                        lines.add(lockLine(hovered.spellData.getShape()).copy()
                                .withColor(WorkshopTheme.WARN));
                    } else if (!usable(hovered.spellData)) {
                        lines.add(Component.translatable("message.tbatec.save.core_limits")
                                .withColor(WorkshopTheme.WARN));
                    }
                    lines.add(tr(hovered.kind == SlotKind.LIBRARY ? "library_hint" : "loadout_hint")
                            .copy().withColor(WorkshopTheme.MUTED));
                    graphics.renderComponentTooltip(font, lines, mouseX, mouseY);
                }
            }
            // The preview tooltip needs the pointer over the preview, off every slot and preview
            // button, and not rotating. The description wraps at 190 px.
            if (hovered == null && !rotating
                    && in(mouseX, mouseY, previewX, previewY, previewWidth, previewHeight)
                    && children().stream().noneMatch(widget -> widget instanceof PreviewButton button
                            && button.isMouseOver(mouseX, mouseY))) {
                List<FormattedCharSequence> lines = new ArrayList<>();
                lines.add(shapeLabel(editing.getShape(), editing.getElement()).copy()
                        .withStyle(ChatFormatting.GOLD).getVisualOrderText());
                lines.addAll(font.split(desc(editing.getShape(), editing.getElement()).copy()
                        .withStyle(ChatFormatting.GRAY), 190));
                lines.add(tr("preview_hint").copy().withStyle(ChatFormatting.DARK_GRAY).getVisualOrderText());
                graphics.renderTooltip(font, lines, mouseX, mouseY);
            }
            SpellData.Element masteryElement = masteryAt(mouseX, mouseY);
            if (masteryElement != null) {
                // Mastery is a percentage from 0 to 100. The bonus lines scale its fraction by the
                // configured factors, so mastery 50 with a power bonus of 0.2 reads 10.0%.
                double mast = ClientData.getMastery(masteryElement) / 100.0;
                ArrayList<Component> tip = new ArrayList<>(List.of(
                        Component.translatable("gui.tbatec.element_mastery",
                                label("element", masteryElement),
                                String.format(Locale.ROOT, "%.1f", mast * 100)),
                        Component.translatable("gui.tbatec.mastery_power",
                                String.format(Locale.ROOT, "%.1f",
                                        mast * ManaProgressionConfig.configured(ManaProgressionConfig.MASTERY_POWER_BONUS) * 100)),
                        Component.translatable("gui.tbatec.mastery_mana",
                                String.format(Locale.ROOT, "%.1f",
                                        mast * ManaProgressionConfig.configured(ManaProgressionConfig.MASTERY_MANA_DISCOUNT) * 100))));
                ClientOrigin.deviantProgress().forEach((deviant, progress) -> {
                    // Lists progress for arts whose parents include this element. The metal art is
                    // also listed for dwarves, whatever the element.
                    if (deviant.parents().contains(masteryElement)
                            || deviant == Deviant.METAL && ClientOrigin.get().race == Race.DWARF) {
                        tip.add(Component.translatable("gui.tbatec.deviant_progress",
                                Component.translatable("deviant.tbatec." + deviant.id()).withColor(0xFF000000 | deviant.color()),
                                String.format(Locale.ROOT, "%.0f", progress * 100)).withColor(WorkshopTheme.MUTED));
                    }
                });
                graphics.renderComponentTooltip(font, tip, mouseX, mouseY);
            } else if (in(mouseX, mouseY, progressBar.left(), progressBar.top(),
                    progressBar.width(), progressBar.height())) {
                ManaCoreData.ManaCoreColor coreColor = ClientData.getColor();
                // The class line is left empty when there is no class. The power line compares the
                // authored value with the effective one.
                List<Component> tip = List.of(
                        Component.translatable("gui.tbatec.core", coreColor.name(), ClientData.getStage().name()),
                        ClientOrigin.get().mageClass == null ? Component.empty()
                                : Component.translatable("class.tbatec." + ClientOrigin.get().mageClass.id())
                                        .withColor(0xFF000000 | ClientOrigin.get().mageClass.color()),
                        Component.translatable("gui.tbatec.effective_power",
                                String.format(Locale.ROOT, "%.2f", editing.getPower()),
                                String.format(Locale.ROOT, "%.2f", gemSpell.getPower())),
                        progressNeeded <= 0 ? tr("maximum_core")
                                : Component.translatable("gui.tbatec.refinement",
                                        (long) ClientData.getRefinement(),
                                        (long) ClientData.getRefinementRequired()));
                graphics.renderComponentTooltip(font, tip, mouseX, mouseY);
            }
            // Explains a disabled save button, giving the shape lock priority over core limits.
            if (in(mouseX, mouseY, saveButton.getX(), saveButton.getY(),
                    saveButton.getWidth(), saveButton.getHeight()) && !pending && !canSave()) {
                graphics.renderTooltip(font, !unlocked(editing.getShape()) ? lockLine(editing.getShape())
                        : Component.translatable("message.tbatec.save.core_limits"), mouseX, mouseY);
            }
            if (addButton.isMouseOver(mouseX, mouseY)) {
                graphics.renderTooltip(font, tr("new_spell"), mouseX, mouseY);
            }
        }
    }

    /**
     * The mastery chip's rectangle, right of the element dropdown after masteryGap; both render
     * and masteryAt use it.
     */
    public ScreenRectangle masteryBounds() {
        return new ScreenRectangle(elements.getX() + elements.getWidth() + masteryGap,
                elements.getY(), masteryWidth, elements.getHeight());
    }

    /**
     * Applies mastery only; unlike the preview spell it does not pass through ManaArts.atRank.
     */
    public SpellData effectiveDraft() {
        return editing.createEffective(ClientData.getMastery(editing.getElement()));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // With the menu open, any click either hits an entry or closes the menu; it never reaches
        // the widgets below.
        if (menuSpell != null) {
            if (button == 0) {
                if (duplicateButton.isMouseOver(mouseX, mouseY)) {
                    duplicateButton.onPress();
                    return true;
                }
                if (deleteButton.isMouseOver(mouseX, mouseY)) {
                    deleteButton.onPress();
                    return true;
                }
            }
            closeLibraryMenu();
            return true;
        }
        if (iconPicker.mouseClicked(mouseX, mouseY)
                || elements.menuClick(mouseX, mouseY)
                || shapes.menuClick(mouseX, mouseY)) return true;
        // Nothing else reacts while a save is pending.
        if (pending) return true;

        SlotButton slot = slotAt(mouseX, mouseY);
        if (slot != null) {
            // Right-clicking the icon target resets the draft to the "auto" preset icon.
            if (button == 1 && slot.kind == SlotKind.ICON) {
                editing.setPresetIcon("auto");
                iconSlot = -1;
                return true;
            }
            if (button == 1 && slot.kind == SlotKind.LIBRARY && slot.spellData != null
                    && !loadoutPending) {
                openLibraryMenu(slot.spellData, mouseX, mouseY);
                return true;
            }
            // Right-click removes a loadout spell; unequip itself refuses while a loadout change
            // is pending.
            if (button == 1 && slot.kind == SlotKind.LOADOUT && slot.spellData != null) {
                unequip(slot.spellData.getId());
                return true;
            }
            // Shift-click appends a library spell to the loadout.
            if (button == 0 && hasShiftDown()
                    && slot.kind == SlotKind.LIBRARY && slot.spellData != null) {
                quickEquip(slot.spellData);
                return true;
            }
            // A left press on a filled slot records a possible drag. It becomes visible only past
            // DRAG_THRESHOLD, and a release before that opens the spell.
            if (button == 0 && slot.kind != SlotKind.ICON
                    && (!slot.stack().isEmpty() || slot.spellData != null)) {
                // The press is consumed so a pending loadout slot can't start a drag or fall
                // through to onPress.
                if (slot.kind == SlotKind.LOADOUT && loadoutPending) return true;
                // Inventory items draw 1 px inside their slot and spell icons 3 px, so the
                // snap-back lands on the icon.
                int offset = slot.kind == SlotKind.INVENTORY ? 1 : 3;
                drag = new Drag(slot.kind == SlotKind.INVENTORY ? slot.index : -1,
                        slot.spellData == null ? null : slot.spellData.getId(),
                        slot.kind == SlotKind.LOADOUT, slot.stack().copy(), mouseX, mouseY,
                        slot.spellData, slot.getX() + offset, slot.getY() + offset, false);
                dragging = false;
                // One ghost carries the item in flight; the focus frame must not trail it.
                setFocused(null);
                return true;
            }
            if (slot.kind == SlotKind.INVENTORY) {
                // Clicking an inventory slot drops focus from any text field.
                setFocused(null);
                return true;
            }
        }
        // A left press on the preview, away from its buttons, starts rotating it.
        if (button == 0 && in(mouseX, mouseY, previewX, previewY, previewWidth, previewHeight)
                && children().stream().noneMatch(widget -> widget instanceof PreviewButton previewButton
                        && previewButton.isMouseOver(mouseX, mouseY))) {
            rotating = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (drag != null && !drag.keyboard) {
            // A press at (100, 50) moved to (102, 52) has travelled 2.83 px, so it still counts as
            // a click.
            if (!dragging && Math.hypot(mouseX - drag.x, mouseY - drag.y) > DRAG_THRESHOLD) {
                dragging = true;
                sound(Sfx.PICK);
            }
            return true;
        }
        if (rotating && button == 0) {
            // Turns the preview by twice the horizontal drag distance.
            preview.rotate(dragX * 2);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends rotation, even one that lands off the preview.
        rotating = false;
        if (drag != null && !drag.keyboard) {
            Drag active = drag;
            drag = null;
            // A drag that never became visible was a click. The spell is looked up again by id, so
            // the editor opens the stored version; inventory clicks carry no id and do nothing.
            if (dragging) finishDrag(active, mouseX, mouseY);
            else if (active.spellId != null) {
                ClientSpellData.getSpells().stream()
                        .filter(spell -> spell.getId().equals(active.spellId))
                        .findFirst().ifPresent(this::edit);
            }
            dragging = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (iconPicker.mouseScrolled(mouseX, mouseY, deltaY)) return true;
        if (shapes.isOpen() && shapes.menuScroll(mouseX, mouseY, deltaY)) return true;
        if (elements.isOpen() && elements.menuScroll(mouseX, mouseY, deltaY)) return true;
        if (menuSpell != null) {
            closeLibraryMenu();
            return true;
        }
        if (!pending && in(mouseX, mouseY, libraryX, libraryY, 50, libraryHeight)) {
            // One row per wheel event whatever its size, thanks to signum; scrolling up lowers the
            // offset.
            libraryOffset = Mth.clamp(libraryOffset - (int) Math.signum(deltaY), 0, maxOffset());
            refreshSpellButtons();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/" + name + ".png");
    }

    /**
     * Static, so the draft field can be set at construction. The element is the Asuran carrier,
     * else the first element the origin has, else fire.
     */
    private static SpellData newDraft() {
        Deviant locked = asuranArt();
        SpellData.Element element = locked != null ? locked.carrier()
                : Arrays.stream(SpellData.Element.values())
                        .filter(ClientOrigin::hasElement).findFirst().orElse(SpellData.Element.FIRE);
        // Falls back to burst step when bolt is still locked.
        SpellData.Shape shape = unlocked(SpellData.Shape.BOLT) ? SpellData.Shape.BOLT : SpellData.Shape.BURST_STEP;
        SpellData data = new SpellData("", element, shape, 4f, 20f, 1f, 0, 0, 40);
        if (locked != null) data.setDeviant(locked);
        // The starting stats are clamped to the current rank's ranges, so no slider starts outside
        // its range.
        data.clampToRanges(SpellData.rangesFor(data.getShape(),
                ClientData.getColor(), ClientData.getStage(), data.getDeviant()));
        data.recomputeCost();
        // The name is set back to empty after the clamp and cost pass, as refreshDerived restores
        // the name after the same calls.
        data.setName("");
        return data;
    }

    private boolean existing() {
        // Decides between create and save, and between the new-spell and editing header.
        return ClientSpellData.getSpells().stream().anyMatch(spell -> spell.getId().equals(editing.getId()));
    }

    private static Component tr(String key) { return Component.translatable("gui.tbatec." + key); }
    private String text(String key) { return tr(key).getString(); }

    private static String capitalize(String value) {
        // Upper-cases nothing; it keeps the first character and lower-cases the rest, so "FIRE"
        // becomes "Fire".
        return value.isEmpty() ? value : value.charAt(0) + value.substring(1).toLowerCase(Locale.ROOT);
    }

    private static Component desc(SpellData.Shape shape, SpellData.Element element) {
        MutableComponent line = Component.translatable("spell.tbatec.shape."
                + shape.name().toLowerCase(Locale.ROOT) + ".desc");
        Discipline discipline = Discipline.of(shape);
        // Asuran shapes get no gate line. The others add a line naming the discipline and the
        // cores the augmenter and conjurer classes need, each in its core colour.
        if (discipline != Discipline.ASURAN) {
            ManaCoreData.ManaCoreColor fourth = MageClass.requiredCore(shape, MageClass.AUGMENTER);
            ManaCoreData.ManaCoreColor fifth = MageClass.requiredCore(shape, MageClass.CONJURER);
            line.append(Component.literal("\n")).append(Component.translatable("gui.tbatec.class_gate",
                    Component.translatable("discipline.tbatec." + discipline.id()),
                    Component.literal(capitalize(fourth.name())).withColor(WorkshopTheme.core(fourth)),
                    Component.literal(capitalize(fifth.name())).withColor(WorkshopTheme.core(fifth)))
                    .withColor(WorkshopTheme.MUTED));
        }
        return line;
    }

    private static Component shapeLabel(SpellData.Shape shape, SpellData.Element element) {
        String base = "spell.tbatec.shape." + shape.name().toLowerCase(Locale.ROOT);
        String variant = base + "." + element.name().toLowerCase(Locale.ROOT);
        // Prefers an element-specific key such as "spell.tbatec.shape.bolt.fire" and falls back to
        // "spell.tbatec.shape.bolt" when no translation exists.
        return I18n.exists(variant) ? Component.translatable(variant) : Component.translatable(base);
    }

    private static Component label(String prefix, Enum<?> value) {
        return Component.translatable("spell.tbatec." + prefix + "." + value.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Keeps the draft's deviant legal. Pure spells carry none, Asuran players get their art and
     * its carrier element, fissure outside earth becomes magma, and anyone else loses an Asuran
     * art. The pure check runs first, so it outranks the rest.
     */
    private void enforceArt() {
        Deviant locked = asuranArt();
        if (editing.isPure()) {
            editing.setDeviant(null);
        } else if (locked != null) {
            if (editing.getElement() != locked.carrier()) editing.setElement(locked.carrier());
            editing.setDeviant(locked);
        } else if (editing.getShape() == SpellData.Shape.FISSURE
                && editing.getElement() != SpellData.Element.EARTH) {
            editing.setDeviant(Deviant.MAGMA);
        } else if (editing.getDeviant() != null && editing.getDeviant().isAsuran()) {
            editing.setDeviant(null); // Asuran arts belong only to their race.
        }
    }

    /** Creative players are treated as classless. */
    private static MageClass mageClass() {
        Minecraft minecraft = Minecraft.getInstance();
        // Treating creative players as classless applies to every unlock, lock message and limit
        // below, since they all go through here.
        return minecraft.player != null && minecraft.player.isCreative() ? null
                : ClientOrigin.get().mageClass;
    }

    private static boolean unlocked(SpellData.Shape shape) {
        return MageClass.isUnlocked(shape, mageClass(), ClientData.getColor());
    }
    private static ManaCoreData.ManaCoreColor need(SpellData.Shape shape) { return MageClass.requiredCore(shape, mageClass()); }
    private static Component lockLine(SpellData.Shape shape) { return MageClass.lockMessage(mageClass(), shape, ClientData.getColor()); }

    private static SpellData.StatsRange classLimits(SpellData.StatsRange ranges, SpellData.Shape shape,
            ManaCoreData.ManaCoreColor coreColor) {
        return MageClass.limits(ranges, shape, mageClass(), coreColor);
    }

    private static Deviant asuranArt() {
        Race race = ClientOrigin.get().race;
        return race != null && race.isAsuran() ? race.art() : null;
    }

    /**
     * enforceArt runs first because the ranges depend on the deviant. The name is read before and
     * written back after the clamp and cost pass.
     */
    private void refreshDerived() {
        enforceArt();
        String name = editing.getName();
        editing.clampToRanges(currentRanges());
        editing.recomputeCost();
        editing.setName(name);
        if (saveButton != null) saveButton.active = !pending && canSave();
    }

    private static Component rankName(ManaCoreData.Rank rank) {
        // With no next rank, tooltips show "N/A".
        return rank == null ? Component.literal("N/A")
                : Component.translatable("gui.tbatec.rank", capitalize(rank.stage().name()),
                        capitalize(rank.color().name()));
    }

    private SpellData.StatsRange currentRanges() {
        return classLimits(SpellData.rangesFor(editing.getShape(),
                        ClientData.getColor(), ClientData.getStage(), editing.getDeviant()),
                editing.getShape(), ClientData.getColor());
    }

    /**
     * Groups spells for the element dropdown and the library filter. The four element schools
     * carry an element, emitter and diviner carry an art, and Mana and Deviant carry neither.
     */
    enum School {
        MANA(null, null), FIRE(SpellData.Element.FIRE, null), EARTH(SpellData.Element.EARTH, null),
        WIND(SpellData.Element.WIND, null), WATER(SpellData.Element.WATER, null),
        DEVIANT(null, null), EMITTER(null, Deviant.EMITTER), DIVINER(null, Deviant.DIVINER);

        final SpellData.Element element;
        final Deviant art;

        School(SpellData.Element element, Deviant art) { this.element = element; this.art = art; }

        static School of(SpellData spell) {
            // Checked in order: pure spells are Mana; emitter and diviner count only when the
            // shape belongs to that art; other elemental deviant shapes are Deviant; everything
            // else, Asuran shapes included, falls under its element's school by name.
            if (spell.isPure()) return MANA;
            Deviant art = spell.getDeviant();
            if (art == Deviant.EMITTER && Deviant.forShape(spell.getShape()) == art) return EMITTER;
            if (art == Deviant.DIVINER && Deviant.forShape(spell.getShape()) == art) return DIVINER;
            Deviant shapeArt = Deviant.forShape(spell.getShape());
            if (shapeArt != null && !shapeArt.isSpecial() && !shapeArt.isAsuran()) return DEVIANT;
            return valueOf(spell.getElement().name());
        }

        Component label() {
            if (this == MANA) return Component.translatable("gui.tbatec.school.mana");
            if (this == DEVIANT) return Component.translatable("gui.tbatec.school.deviant");
            return art != null ? Component.translatable("deviant.tbatec." + art.id())
                    : Component.translatable("spell.tbatec.element." + element.name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Shapes the given school offers this player. For most schools they are sorted by the enum
     * order of the core each one requires.
     */
    private List<SpellData.Shape> shapesFor(School school) {
        List<SpellData.Shape> result = new ArrayList<>();
        if (school == School.MANA) {
            for (SpellData.Shape shape : SpellData.Shape.values()) {
                if (Discipline.isPure(shape)) result.add(shape);
            }
            result.sort(Comparator.comparingInt(shape -> need(shape).ordinal()));
            return result;
        }
        if (school.art != null) {
            // Art schools list the art's own shapes in their given order.
            result.addAll(school.art.shapes());
            return result;
        }
        if (school == School.DEVIANT) {
            // Each owned elemental art contributes its shapes, sorted within that art only.
            for (Deviant art : Deviant.values()) {
                if (art.isSpecial() || art.isAsuran() || !ClientOrigin.hasDeviant(art)) continue;
                art.shapes().stream().sorted(Comparator.comparingInt(shape -> need(shape).ordinal())).forEach(result::add);
            }
            return result;
        }
        Deviant locked = asuranArt();
        // An Asuran player gets their art's shapes plus every non-deviant, non-pure shape the
        // carrier element allows with that art.
        if (locked != null) {
            result.addAll(locked.shapes());
            for (SpellData.Shape shape : SpellData.Shape.values()) {
                if (Deviant.forShape(shape) != null || Discipline.isPure(shape)) continue;
                if (SpellData.elementAllows(shape, locked.carrier(), locked)) result.add(shape);
            }
            return result;
        }
        boolean canMaterialize = ClientOrigin.hasElement(school.element);
        for (SpellData.Shape shape : SpellData.Shape.values()) {
            // Fissure outside earth is allowed only through magma, which must modify the element
            // and be owned. Other shapes need an owned element, no art of their own, and the
            // element's permission.
            boolean allowed = Deviant.forShape(shape) == null && (shape == SpellData.Shape.FISSURE
                    && school.element != SpellData.Element.EARTH
                    ? Deviant.MAGMA.modifies(school.element) && ClientOrigin.hasDeviant(Deviant.MAGMA)
                    : canMaterialize && !Discipline.isPure(shape)
                            && SpellData.elementAllows(shape, school.element, null));
            if (allowed) result.add(shape);
        }
        result.sort(Comparator.comparingInt(shape -> need(shape).ordinal()));
        return result;
    }

    private static SpellData.Element deviantElement(Deviant art) {
        // Picks the first parent element the origin has, otherwise the art's primary element.
        return art.parents().stream().filter(ClientOrigin::hasElement).findFirst().orElse(art.primaryElement());
    }

    private static boolean hasElementalArt() {
        return Arrays.stream(Deviant.values()).anyMatch(
                art -> !art.isSpecial() && !art.isAsuran() && ClientOrigin.hasDeviant(art));
    }

    private boolean allowedSchool(School school) {
        return !shapesFor(school).isEmpty();
    }

    /**
     * Mana and art schools keep an owned element or switch to the first owned one. Element schools
     * take their element, and Deviant leaves the element for matchDeviantElement. The shape then
     * moves to the first offered one if the current one isn't listed.
     */
    private void selectSchool(School school) {
        List<SpellData.Shape> available = shapesFor(school);
        if (school == School.MANA) {
            Deviant locked = asuranArt();
            if (locked != null) {
                editing.setElement(locked.carrier());
            } else if (!ClientOrigin.hasElement(editing.getElement())) {
                Arrays.stream(SpellData.Element.values()).filter(ClientOrigin::hasElement)
                        .findFirst().ifPresent(editing::setElement);
            }
        } else if (school.art != null) {
            if (!ClientOrigin.hasElement(editing.getElement())) {
                Arrays.stream(SpellData.Element.values()).filter(ClientOrigin::hasElement)
                        .findFirst().ifPresent(editing::setElement);
            }
        } else if (school != School.DEVIANT) {
            editing.setElement(school.element);
        }
        if (!available.contains(editing.getShape()) && !available.isEmpty()) editing.setShape(available.get(0));
        matchDeviantElement();
    }

    private void matchDeviantElement() {
        Deviant art = Deviant.forShape(editing.getShape());
        // Nothing changes for shapes without an elemental art or when the element is already one
        // of the art's parents.
        if (art == null || art.isSpecial() || art.isAsuran() || art.parents().contains(editing.getElement())) return;
        editing.setElement(deviantElement(art));
    }

    private boolean allowedElement(SpellData.Element element) {
        if (editing.isPure()) return true;
        Deviant art = editing.getDeviant();
        // Pure spells accept any element; otherwise the origin must have it or the deviant must
        // list it as a parent.
        return ClientOrigin.hasElement(element) || art != null && art.parents().contains(element);
    }

    private List<Deviant> availableDeviants() {
        // No separate deviant choice for shapes that carry their own art, Asuran players, pure
        // spells or magma fissure. The others list owned non-Asuran arts that modify the element
        // and that the shape allows.
        if (Deviant.forShape(editing.getShape()) != null || asuranArt() != null || editing.isPure()
                || editing.getShape() == SpellData.Shape.FISSURE
                && editing.getElement() != SpellData.Element.EARTH) return List.of();
        return Arrays.stream(Deviant.values())
                .filter(art -> !art.isAsuran() && art.modifies(editing.getElement())
                        && ClientOrigin.hasDeviant(art))
                .filter(art -> SpellData.elementAllows(editing.getShape(), editing.getElement(), art))
                .toList();
    }

    private boolean canSave() {
        Deviant locked = asuranArt();
        // Every rule must hold: a complete tint, an allowed element and shape, the right deviant
        // for the race, an owned deviant, an unlocked shape, and stats within the current ranges.
        return validBeamColor() && allowedElement(editing.getElement())
                && SpellData.elementAllows(editing.getShape(), editing.getElement(), editing.getDeviant())
                && (editing.isPure() || (locked == null ? editing.getDeviant() == null || !editing.getDeviant().isAsuran()
                        : editing.getDeviant() == locked))
                && (editing.getDeviant() == null || ClientOrigin.hasDeviant(editing.getDeviant()))
                && unlocked(editing.getShape())
                && editing.isWithinRanges(currentRanges());
    }

    private void rebuild() {
        // clearWidgets empties children, so init starts from a blank screen.
        preview.restart();
        clearWidgets();
        init();
    }

    private void edit(SpellData spell) {
        // A copy, so edits stay out of ClientSpellData until saved; enforceArt fixes spells stored
        // under older rules.
        editing = spell.copy();
        enforceArt(); iconSlot = -1; status = "";
        rebuild();
    }

    /**
     * With 10 matching spells and 7 rows this gives 3; it is 0 when everything fits.
     */
    private int maxOffset() { return Math.max(0, librarySpells().size() - libraryRows); }

    private List<School> filterOptions() {
        // Only schools with at least one stored spell, in enum order.
        return Arrays.stream(School.values())
                .filter(school -> ClientSpellData.getSpells().stream()
                        .anyMatch(spell -> School.of(spell) == school))
                .toList();
    }

    private List<SpellData> librarySpells() {
        // A filter that no stored spell matches any more falls back to all.
        if (libraryFilter != null && !filterOptions().contains(libraryFilter)) {
            libraryFilter = null;
        }
        return libraryFilter == null ? ClientSpellData.getSpells()
                : ClientSpellData.getSpells().stream()
                        .filter(spell -> School.of(spell) == libraryFilter).toList();
    }

    /**
     * Scrolls the library so the given spell is visible, clearing the filter if it
     * hides that spell.
     */
    private void revealInLibrary(UUID spellId) {
        if (spellId == null) return;
        if (librarySpells().stream().noneMatch(spell -> spell.getId().equals(spellId))) {
            libraryFilter = null;
        }
        // The index is taken after the filter may have been cleared. With offset 0, 5 rows and
        // index 7, the offset becomes 3 so rows 3-7 show; an index of -1 leaves it unchanged.
        int index = librarySpells().stream().map(SpellData::getId).toList().indexOf(spellId);
        if (index >= libraryOffset + libraryRows) libraryOffset = index - libraryRows + 1;
        else if (index >= 0 && index < libraryOffset) libraryOffset = index;
    }

    /**
     * Rebuilds only the library and loadout slots and repositions the bar widgets, add button and
     * scroller. Focus on a slot survives by matching its kind and index.
     */
    private void refreshSpellButtons() {
        SlotKind focusedKind = null;
        int focusedIndex = -1;
        if (getFocused() instanceof SlotButton oldFocus && spellButtons.contains(oldFocus)) {
            focusedKind = oldFocus.kind;
            focusedIndex = oldFocus.index;
        }
        spellButtons.forEach(this::removeWidget);
        spellButtons.clear();

        List<SpellData> spells = librarySpells();
        int storedSpells = ClientSpellData.getSpells().size();
        // Up to 7 rows, after 54 px for the panel padding and the filter chip. A body of 232 gives
        // (232-54)/24 = 7.
        int preferredRows = Math.min(7, (bodyHeight - 34 - 20) / 24);
        // Row count follows all stored spells, not the filtered list, so the column keeps its size
        // when the filter changes; an empty library still gets one row.
        libraryRows = Math.max(1, Math.min(preferredRows, storedSpells));
        libraryHeight = 34 + libraryRows * 24;
        // Centres the filter chip and the library panel together in the body's height.
        filterY = top + (bodyHeight - libraryHeight - 20) / 2;
        libraryY = filterY + 20;
        libraryOffset = Mth.clamp(libraryOffset, 0, maxOffset());
        libraryScroll = maxOffset() == 0 ? 0 : libraryOffset / (double) maxOffset();
        // A short filtered list simply leaves the lower rows without buttons.
        for (int row = 0; row < libraryRows && row + libraryOffset < spells.size(); row++) {
            SpellData spell = spells.get(row + libraryOffset);
            spellButtons.add(addRenderableWidget(new SlotButton(libraryX + 7, libraryY + 7 + row * 24,
                    22, SlotKind.LIBRARY, row + libraryOffset, spell)));
        }
        // An empty loadout still shows one slot as a drop target.
        int slots = Math.max(1, ClientSpellData.getLoadout().size());
        // Center the loadout bar together with the preset chips beside it.
        int rowWidth = slots * 24 + 6;
        int chipWidth = 6 + 54;
        // Centres the slots together with the chips (three at 18 px plus a 6 px gap). With a panel
        // of 392 and 9 slots, (392-280)/2+4 puts the bar 60 px from left.
        int loadoutX = left + (panelWidth - (rowWidth + chipWidth - 2)) / 2 + 4;
        barX = loadoutX; barCount = slots;
        for (int i = 0; i < slots; i++) {
            SpellData spell = i < ClientSpellData.getLoadout().size() ? ClientSpellData.getLoadout().get(i) : null;
            spellButtons.add(addRenderableWidget(new SlotButton(loadoutX + i * 24, barY, 22, SlotKind.LOADOUT, i, spell)));
        }
        // Made once per init; later calls reuse them and only move them and refresh their
        // tooltips.
        if (barWidgets.isEmpty()) {
            for (int preset = 0; preset < 3; preset++) {
                barWidgets.add(addRenderableWidget(new PresetButton(0, 0, preset)));
            }
            barWidgets.add(addRenderableWidget(new FilterChip(0, 0)));
        }
        int barWidgetX = loadoutX + slots * 24 + 8;
        for (AbstractWidget widget : barWidgets) {
            if (widget instanceof PresetButton chip) {
                chip.setPosition(barWidgetX + chip.preset * 18, barY + 3);
                chip.refreshTooltip();
            } else if (widget instanceof FilterChip filter) {
                // Head of the library column, above the slots.
                filter.setPosition(libraryX + 3, filterY);
                filter.refreshTooltip();
            }
        }
        // The add button sits at the bottom of the library panel, under the slots.
        addButton.setY(libraryY + libraryHeight - 23);
        scroller.setX(libraryX + 33); scroller.setY(libraryY + 6);
        scroller.setHeight(libraryRows * 24 + 2);
        scroller.active = !pending && maxOffset() > 0;

        // Copied into a local because the lambdas below need an effectively final value.
        boolean locked = pending;
        spellButtons.forEach(button -> button.active = !locked);
        barWidgets.forEach(widget -> widget.active = !locked);
        if (focusedKind != null) {
            SlotKind kind = focusedKind;
            int index = focusedIndex;
            // Focus returns to the new button with the same kind and index, or is cleared if that
            // slot is gone.
            setFocused(spellButtons.stream()
                    .filter(button -> button.kind == kind && button.index == index)
                    .findFirst().orElse(null));
        }
    }

    private void setPending(boolean pending) {
        this.pending = pending;
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget) {
                // A disabled range slider stays disabled; saving must not re-open it.
                widget.active = !pending && (!(widget instanceof StatSlider slider) || slider.isEnabled());
            }
        }
        scroller.active = !pending && maxOffset() > 0;
        // Must run after init has created saveButton and scroller.
        saveButton.setMessage(tr(pending ? "saving" : (existing() ? "save" : "create")));
        saveButton.active = !pending && canSave();
    }

    private boolean validBeamColor() {
        // Empty text means no tint and six digits a full one; partial input fails.
        return beamColorBox == null || beamColorBox.getValue().isEmpty() || beamColorBox.getValue().length() == 6;
    }

    private void save() {
        if (pending || !canSave()) return;
        // refreshDerived runs before the send, so the payload holds clamped stats and a fresh
        // cost. iconSlot is -1 unless an inventory item was dropped on the icon target.
        refreshDerived(); status = ""; setPending(true);
        ModNetworking.sendToServer(new SaveSpellPayload(editing.saveNbt(), iconSlot));
    }

    private SpellData.Element masteryAt(int mouseX, int mouseY) {
        ScreenRectangle bounds = masteryBounds();
        return in(mouseX, mouseY, bounds.left(), bounds.top(), bounds.width(), bounds.height())
                ? editing.getElement() : null;
    }

    private void renderMastery(GuiGraphics graphics) {
        ScreenRectangle bounds = masteryBounds();
        SpellData.Element element = editing.getElement();
        // The switch covers the four elements with an item each for the chip.
        Item icon = switch (element) {
            case FIRE -> Items.FIRE_CHARGE;
            case EARTH -> Items.DIRT;
            case WIND -> Items.FEATHER;
            case WATER -> Items.WATER_BUCKET;
        };
        double scale = minecraft.getWindow().getGuiScale();
        float renderedIconSize = 16 * masteryScale;
        // Snaps the icon's corner to the device pixel grid by rounding in device pixels; at scale
        // 3, a top of 100.4 becomes 301/3 = 100.333.
        float iconX = (float) (Math.round(bounds.left() * scale) / scale);
        float iconY = (float) (Math.round((bounds.top()
                + (bounds.height() - renderedIconSize) / 2) * scale) / scale);

        graphics.pose().pushPose();
        try {
            graphics.pose().translate(iconX, iconY, 0);
            graphics.pose().scale(masteryScale, masteryScale, 1);
            graphics.renderItem(new ItemStack(icon), 0, 0);

            // Drawn in the chip's scaled space, just right of the 16 px icon.
            String value = Math.round(ClientData.getMastery(element)) + "%";
            graphics.drawString(font, value, 20, 4, WorkshopTheme.element(element), true);
        } finally {
            graphics.pose().popPose();
        }
    }

    private static void inset(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFFFFFFFF);
        graphics.fill(x, y, x + width - 1, y + height - 1, 0xFF373737);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
    }

    private SlotButton slotAt(double mouseX, double mouseY) {
        // Hit-tests slots in the order they were added and returns the first one under the
        // pointer.
        return children().stream().filter(SlotButton.class::isInstance).map(SlotButton.class::cast)
                .filter(button -> button.isMouseOver(mouseX, mouseY)).findFirst().orElse(null);
    }

    private boolean in(double x, double y, int left, int top, int width, int height) {
        // Half-open bounds: the left and top edges count, the right and bottom edges do not.
        return x >= left && y >= top && x < left + width && y < top + height;
    }

    private SlotButton dropTarget(double mouseX, double mouseY) {
        // Keyboard drags target the focused slot, whatever the pointer is over.
        if (drag != null && drag.keyboard) {
            return getFocused() instanceof SlotButton focused ? focused : null;
        }
        return slotAt(mouseX, mouseY);
    }

    private void ghost(GuiGraphics graphics, ItemStack stack, SpellData spellData, int x, int y) {
        graphics.pose().pushPose();
        // z 700 puts the ghost above the context menu; alpha 0.75 marks it as in flight. Spells
        // draw through SpellIcons and inventory items as plain item stacks.
        graphics.pose().translate(0, 0, 700);
        RenderSystem.enableBlend();
        graphics.setColor(1f, 1f, 1f, .75f);
        if (spellData != null) SpellIcons.render(graphics, spellData, x, y);
        else graphics.renderItem(stack, x, y);
        graphics.setColor(1f, 1f, 1f, 1f);
        graphics.pose().popPose();
    }

    private void closeLibraryMenu() {
        // Focus is cleared first so it never points at a removed menu entry.
        if (getFocused() == duplicateButton || getFocused() == deleteButton) {
            setFocused(null);
        }
        if (duplicateButton != null) removeWidget(duplicateButton);
        if (deleteButton != null) removeWidget(deleteButton);
        duplicateButton = null; deleteButton = null; menuSpell = null;
    }

    private void openLibraryMenu(SpellData spell, double mouseX, double mouseY) {
        closeLibraryMenu();
        menuSpell = spell.getId();
        // Clamped so the 100x40 menu stays 2 px inside the screen; on a 320 px wide screen a click
        // at x 300 opens it at 218.
        int x = Math.clamp((int) mouseX, 2, width - 102), y = Math.clamp((int) mouseY, 2, height - 42);
        duplicateButton = addRenderableWidget(new WorkshopTheme.RuneButton(x, y,
                100, 20, tr("duplicate"), button -> {
            // The id is read before closeLibraryMenu clears menuSpell. The duplicate entry sends
            // action 2 and the delete entry sends action 3.
            UUID spellId = menuSpell;
            closeLibraryMenu();
            manageSpell(2, spellId);
        }));
        deleteButton = addRenderableWidget(new WorkshopTheme.RuneButton(x, y + 20, 100, 20,
                tr("delete"), button -> {
            UUID spellId = menuSpell;
            closeLibraryMenu();
            // The confirm screen replaces this one; its callback returns here before sending the
            // delete.
            minecraft.setScreen(new ConfirmScreen(confirmed -> {
                minecraft.setScreen(this);
                if (confirmed) manageSpell(3, spellId);
            }, tr("delete_spell"),
                    Component.translatable("gui.tbatec.delete_spell_question", spell.getName())));
        }));
        setFocused(duplicateButton);
    }

    private void manageSpell(int action, UUID spellId) {
        // Only one server request at a time; while either flag is set the action is dropped
        // silently.
        if (pending || loadoutPending) return;
        status = ""; setPending(true);
        ModNetworking.sendToServer(new SpellActionPayload(action, spellId));
    }

    private enum SlotKind { INVENTORY, ICON, LIBRARY, LOADOUT }

    /**
     * A scroll track whose 15 px handle maps linearly onto libraryOffset. grabOffset keeps the
     * pointer at the same spot on the handle while dragging.
     */
    private final class LibraryScroller extends AbstractWidget {
        private static final int HANDLE_HEIGHT = 15;
        private double grabOffset = HANDLE_HEIGHT / 2.0;

        LibraryScroller() {
            super(0, 0, 12, 30, tr("scroll_spells"));
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.blitSprite(SCROLL_TRACK, getX() - 1, getY() - 1, 14, height + 2);
            graphics.blitSprite(active ? WorkshopTheme.SCROLLER : WorkshopTheme.SCROLLER_OFF,
                    getX(), handleY(), 12, HANDLE_HEIGHT);
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            int handleTop = handleY();
            // A press on the handle remembers where it was grabbed; a press on the bare track
            // centres the handle on the pointer.
            grabOffset = mouseY >= handleTop && mouseY < handleTop + HANDLE_HEIGHT
                    ? mouseY - handleTop : HANDLE_HEIGHT / 2.0;
            scroll(mouseY);
        }

        @Override
        protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
            scroll(mouseY);
        }

        @Override
        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            // Down (264) and Up (265) move one row; other keys get the default handling.
            if (keyCode != 264 && keyCode != 265) return super.keyPressed(keyCode, scanCode, modifiers);
            libraryOffset = Mth.clamp(libraryOffset + (keyCode == 264 ? 1 : -1), 0, maxOffset());
            refreshSpellButtons();
            return true;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }

        private int handleY() {
            // The handle travels over the track height minus its own.
            return getY() + (int) Math.round((height - HANDLE_HEIGHT) * libraryScroll);
        }

        private void scroll(double mouseY) {
            double usable = Math.max(1, height - HANDLE_HEIGHT);
            // With a track 170 px tall, 155 px of travel and a grab of 7.5, a pointer 85 px down
            // gives (85-7.5)/155 = 0.5, half of maxOffset.
            double fraction = Mth.clamp((mouseY - getY() - grabOffset) / usable, 0, 1);
            libraryOffset = (int) Math.round(fraction * maxOffset());
            refreshSpellButtons();
            // Set after the refresh, which would have snapped it to a whole row, so the handle
            // follows the pointer smoothly.
            libraryScroll = fraction;
        }
    }

    /**
     * One button type for all four slot kinds. index is the inventory slot, the library list
     * index, the loadout position, or -1 for the icon target.
     */
    private final class SlotButton extends AbstractButton {
        private final SlotKind kind;
        private final int index;
        private final SpellData spellData;

        SlotButton(int x, int y, int size, SlotKind kind, int index, SpellData spellData) {
            super(x, y, size, size, kind == SlotKind.ICON ? tr("spell_icon")
                    : spellData != null ? Component.literal(spellData.getName())
                    : kind == SlotKind.INVENTORY
                    ? Component.translatable("gui.tbatec.icon_slot", index + 1)
                    : tr("loadout"));
            this.kind = kind; this.index = index; this.spellData = spellData;
        }

        /**
         * Reached by keyboard activation and by clicks that mouseClicked passes on. An inventory
         * item taken here is visible at once, and the icon target drops a carried item on itself
         * or else opens the picker.
         */
        @Override public void onPress() {
            if (spellData != null) edit(spellData);
            else if (kind == SlotKind.INVENTORY && !stack().isEmpty()) {
                drag = new Drag(index, null, false, stack().copy(), getX(), getY(), null);
                dragging = true;
            }
            else if (kind == SlotKind.ICON && drag != null) {
                Drag active = drag;
                drag = null;
                dragging = false;
                finishDrag(active, getX() + 2, getY() + 2);
            } else if (kind == SlotKind.ICON) {
                // Close the dropdowns so only the picker is open.
                elements.close();
                shapes.close();
                iconPicker.open(editing, getX(), getY(), width,
                        SpellBuilderScreen.this.width, SpellBuilderScreen.this.height);
            }
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (kind == SlotKind.ICON) {
                graphics.blit(WorkshopTheme.ICON_SLOT, getX(), getY(), width, height,
                        0, 0, 18, 18, 18, 18);
            } else if (kind != SlotKind.INVENTORY) {
                boolean selected = kind == SlotKind.LIBRARY
                        && spellData != null && spellData.getId().equals(editing.getId());
                graphics.blit(selected ? SELECTED_SLOT : SLOT, getX(), getY(), width, height,
                        0, 0, 22, 22, 22, 22);
            }
            // Shadows the screen field; true only while a visible drag exists.
            boolean dragging = SpellBuilderScreen.this.dragging && drag != null;
            boolean source = dragging && isSource(drag);
            boolean locked = spellData != null && kind != SlotKind.INVENTORY
                    && !SpellBuilderScreen.usable(spellData);
            ItemStack stack = stack();
            graphics.pose().pushPose();
            graphics.pose().translate(getX(), getY(), 0);
            // Inventory slots scale their 18 px contents with the grid; the other kinds draw at
            // their natural size.
            float scale = kind == SlotKind.INVENTORY ? width / 18f : 1f;
            graphics.pose().scale(scale, scale, 1);
            int inset = kind == SlotKind.INVENTORY || kind == SlotKind.ICON ? 1 : 3;
            SpellData iconSpell = kind == SlotKind.ICON ? editing : spellData;
            // Unusable spells draw at 45% brightness. The source slot fades its spell icon to 40%
            // alpha and hides its inventory item.
            float alpha = locked ? .45f : 1f;
            RenderSystem.enableBlend();
            graphics.setColor(alpha, alpha, alpha, source ? .4f : 1f);
            // The icon target shows the draft's current icon through SpellIcons.
            if (iconSpell != null && kind != SlotKind.INVENTORY) {
                SpellIcons.render(graphics, iconSpell, inset, inset);
            } else if (!stack.isEmpty() && !source) {
                graphics.renderItem(stack, inset, inset);
                if (kind == SlotKind.INVENTORY) graphics.renderItemDecorations(font, stack, inset, inset);
            }
            graphics.setColor(1f, 1f, 1f, 1f);
            graphics.pose().popPose();
            int slotX = getX(); int slotY = getY();
            if (kind == SlotKind.LOADOUT && spellData == null) rune(graphics, slotX + width / 2, slotY + height / 2);
            if (kind == SlotKind.LOADOUT && spellData != null) {
                long cooldown = ClientSpellData.getCooldown(spellData);
                // The darkened share is the time left over the spell's cooldown, taken as at least
                // 20; 30 left of 60 darkens half the icon.
                if (cooldown > 0) sweep(graphics, slotX + 3, slotY + 3, 16,
                        (float) cooldown / Math.max(spellData.getCooldown(), 20));
            }
            if (locked) padlock(graphics, slotX + width - 8, slotY + height - 8);
            boolean menuOpen = elements.isOpen() || shapes.isOpen() || iconPicker.isOpen();
            // A refused target gets a warning outline. Inventory slots and library-to-library
            // moves get no outline, and every other target a pulsing gold one.
            if (dragging && dropTarget(mouseX, mouseY) == this && !source) {
                if (refusal(SpellBuilderScreen.this.drag, this) != null) {
                    graphics.renderOutline(slotX, slotY, width, height, WorkshopTheme.WARN);
                } else if (kind == SlotKind.INVENTORY
                        || (kind == SlotKind.LIBRARY && !SpellBuilderScreen.this.drag.fromLoadout)) {
                    // No highlight for inventory slots or library-to-library moves.
                } else {
                    // Alpha swings between 0.1 and 1.0 of 255 twice per second, then moves into
                    // the colour's top byte.
                    int pulse = Math.round((.55f + .45f * Mth.sin(
                                    (System.nanoTime() % 1_000_000_000L)
                                            / 1_000_000_000f * Mth.TWO_PI * 2)) * 255) << 24;
                    graphics.renderOutline(slotX, slotY, width, height, pulse | 0xF0C85A);
                }
            } else if (!dragging && !menuOpen && (isHovered()
                    || kind != SlotKind.INVENTORY && isFocused()
                            && minecraft.getLastInputType().isKeyboard())) {
                graphics.renderOutline(slotX, slotY, width, height, WorkshopTheme.GOLD_BRIGHT);
            }
        }

        private boolean isSource(Drag drag) {
            // Inventory slots match by slot number, spells by id and by whether the drag began in
            // the loadout.
            if (kind == SlotKind.INVENTORY) return drag.inventorySlot == index;
            return spellData != null && spellData.getId().equals(drag.spellId)
                    && (kind == SlotKind.LOADOUT) == drag.fromLoadout;
        }

        private ItemStack stack() {
            // The inventory item, the draft's icon or an empty stack, or the spell's icon or an
            // empty stack.
            return kind == SlotKind.INVENTORY ? minecraft.player.getInventory().getItem(index)
                    : kind == SlotKind.ICON ? editing.hasIcon()
                    ? editing.getIcon(minecraft.player.registryAccess()) : ItemStack.EMPTY
                    : spellData == null ? ItemStack.EMPTY : spellData.getIcon(minecraft.player.registryAccess());
        }
    }

    /**
     * Flips one bit of the draft's modifier mask; refreshDerived then reclamps the stats and
     * updates the cost.
     */
    private final class ModifierToggle extends AbstractButton {
        private final int modifier;
        private final ItemStack icon;

        ModifierToggle(int x, int y, int modifier, ItemStack icon, String key) {
            super(x, y, 18, 18, tr("modifier." + key));
            this.modifier = modifier;
            this.icon = icon;
            setTooltip(Tooltip.create(Component.translatable("gui.tbatec.modifier." + key)
                    .append("\n").append(Component.translatable("gui.tbatec.modifier." + key + ".desc"))));
        }

        @Override
        public void onPress() {
            if (pending) return;
            editing.setModifier(modifier, !editing.hasModifier(modifier));
            refreshDerived();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean active = editing.hasModifier(modifier);
            graphics.fill(getX(), getY(), getX() + width, getY() + height,
                    active ? WorkshopTheme.GOLD : WorkshopTheme.CHIP_OFF);
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1,
                    active ? 0xFF2C2312 : WorkshopTheme.WELL);
            graphics.renderItem(icon, getX() + 1, getY() + 1);
            // Off toggles get a dark veil at z 200; the hover highlight sits above it at z 210.
            if (!active) {
                graphics.pose().pushPose();
                graphics.pose().translate(0, 0, 200);
                graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0x88000000);
                graphics.pose().popPose();
            }
            if (isHoveredOrFocused()) {
                graphics.pose().pushPose();
                graphics.pose().translate(0, 0, 210);
                graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0x30F4DC8C);
                graphics.renderOutline(getX(), getY(), width, height, WorkshopTheme.GOLD_BRIGHT);
                graphics.pose().popPose();
            }
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
    }

    /**
     * Cycles the draft's deviant from none through each listed art and back to none. With two
     * arts: none, A, B, none. A deviant missing from the list counts as none and moves to the
     * first art.
     */
    private final class DeviantToggle extends AbstractButton {
        private final List<Deviant> arts;

        DeviantToggle(int x, int y, List<Deviant> arts) {
            super(x, y, 18, 18, tr("deviant_art"));
            this.arts = arts;
            refreshTooltip();
        }

        private void refreshTooltip() {
            Deviant selected = editing.getDeviant();
            MutableComponent name = selected == null ? Component.translatable("gui.tbatec.deviant_none")
                    : Component.translatable("deviant.tbatec." + selected.id());
            setTooltip(Tooltip.create(Component.translatable("gui.tbatec.deviant_art").append(": ")
                    .append(name).append("\n")
                    .append(Component.translatable(selected == null ? "gui.tbatec.deviant_art.desc"
                            : "deviant.tbatec." + selected.id() + ".effect"))));
        }

        @Override
        public void onPress() {
            if (pending) return;
            Deviant current = editing.getDeviant();
            int index = current == null ? -1 : arts.indexOf(current);
            Deviant next = index + 1 < arts.size() ? arts.get(index + 1) : null;
            editing.setDeviant(next);
            refreshDerived();
            preview.restart();
            refreshTooltip();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            Deviant selected = editing.getDeviant();
            // With no art chosen, the first art's icon is shown under a dark veil. The icon key is
            // built with the fire element.
            Deviant shown = selected != null ? selected : arts.get(0);
            int accent = selected != null ? 0xFF000000 | selected.color() : WorkshopTheme.CHIP_OFF;
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF07060C);
            graphics.renderOutline(getX(), getY(), width, height, accent);
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1,
                    selected != null ? 0xFF2A2236 : WorkshopTheme.WELL);
            SpellIcons.draw(graphics, SpellData.iconKey(shown.shape(), SpellData.Element.FIRE),
                    getX() + 1, getY() + 1, 16);
            if (selected == null) {
                graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0x99000000);
            }
            if (isHoveredOrFocused()) {
                graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0x30F4DC8C);
                graphics.renderOutline(getX(), getY(), width, height, WorkshopTheme.GOLD_BRIGHT);
            }
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * Each string is one 9-pixel row; PreviewButton fills one screen pixel per '#' inside a 3 px
     * margin.
     */
    private static final String[] REPLAY_GLYPH = {
            "...###...", ".##...#.#", ".#.....##", "#.....###", "#........",
            "#.......#", ".#.....#.", ".##...##.", "...###..."};
    private static final String[] DUMMY_GLYPH = {
            "...###...", "...###...", "....#....", ".#######.", "....#....",
            "....#....", "...#.#...", "..#...#..", "..#...#.."};

    /** A small glyph button over the preview; toggle state shows in its outline. */
    private final class PreviewButton extends AbstractButton {
        private final String[] glyph;
        private final Runnable action;
        private final BooleanSupplier on;

        PreviewButton(int x, int y, Component tip, String[] glyph, Runnable action, BooleanSupplier on) {
            super(x, y, 14, 14, tip);
            this.glyph = glyph;
            this.action = action;
            this.on = on;
            setTooltip(Tooltip.create(tip));
        }

        @Override public void onPress() { action.run(); }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.pose().pushPose();
            graphics.pose().translate(0, 0, 320);
            boolean hovered = isHoveredOrFocused();
            boolean lit = on.getAsBoolean();
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xC0100C1A);
            graphics.renderOutline(getX(), getY(), width, height,
                    hovered ? WorkshopTheme.GOLD_BRIGHT : lit ? WorkshopTheme.GOLD : WorkshopTheme.GOLD_DIM);
            int ink = hovered || lit ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.TEXT;
            for (int row = 0; row < glyph.length; row++) {
                for (int column = 0; column < glyph[row].length(); column++) {
                    if (glyph[row].charAt(column) == '#') {
                        graphics.fill(getX() + 3 + column, getY() + 3 + row,
                                getX() + 4 + column, getY() + 4 + row, ink);
                    }
                }
            }
            graphics.pose().popPose();
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /** A chip per loadout preset; the active one gets a gold outline. */
    private final class PresetButton extends AbstractButton {
        private final int preset;

        PresetButton(int x, int y, int preset) {
            super(x, y, 16, 16, Component.translatable("gui.tbatec.preset",
                    ClientSpellData.presetName(preset)));
            this.preset = preset;
            refreshTooltip();
        }

        void refreshTooltip() {
            setTooltip(Tooltip.create(Component.translatable("gui.tbatec.preset",
                    ClientSpellData.presetName(preset)).append(" (")
                    .append(Component.translatable("gui.tbatec.preset_count",
                            ClientSpellData.getPresetSize(preset))).append(")\n")
                    .append(Component.translatable("gui.tbatec.preset_hint")
                            .withColor(WorkshopTheme.MUTED))));
        }

        @Override public void onPress() {
            if (pending || loadoutPending) return;
            // loadoutPending is set only when switchPreset returns true; the server's "preset"
            // answer clears it in onSaveResult.
            if (ClientSpellData.switchPreset(preset)) loadoutPending = true;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean selected = preset == ClientSpellData.getPreset();
            boolean hovered = isHoveredOrFocused();
            WorkshopTheme.button(graphics, getX(), getY(), width, height, active, hovered);
            if (selected) graphics.renderOutline(getX(), getY(), width, height, WorkshopTheme.GOLD);
            Font font = SpellBuilderScreen.this.font;
            String label = ClientSpellData.presetName(preset);
            int ink = selected ? WorkshopTheme.GOLD_BRIGHT : hovered ? WorkshopTheme.TEXT : WorkshopTheme.MUTED;
            // The +1 nudges the label half a pixel right when its width is odd.
            graphics.drawString(font, label, getX() + (width - font.width(label) + 1) / 2,
                    getY() + 4, ink, false);
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /** Cycles the library filter through the schools that stored spells actually use. */
    private final class FilterChip extends AbstractButton {
        FilterChip(int x, int y) {
            super(x, y, 44, 18, tr("library_filter"));
            refreshTooltip();
        }

        void refreshTooltip() {
            School shown = libraryFilter;
            Component label = shown == null ? tr("filter_all") : shown.label();
            setTooltip(Tooltip.create(Component.translatable("gui.tbatec.filter_showing", label)
                    .append("\n").append(tr("filter_hint").copy().withColor(WorkshopTheme.MUTED))));
        }

        @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Handles right clicks, which the default button handling does not: left steps
            // forward, right steps back, and other buttons are ignored.
            if (!active || !visible || !isMouseOver(mouseX, mouseY)
                    || (button != 0 && button != 1)) return false;
            playDownSound(minecraft.getSoundManager());
            // Right-click steps backwards.
            step(button == 0 ? 1 : -1);
            return true;
        }

        /**
         * Keyboard activation steps forward, like a left click.
         */
        @Override public void onPress() { step(1); }

        private void step(int direction) {
            SpellBuilderScreen screen = SpellBuilderScreen.this;
            List<School> cycle = new ArrayList<>();
            cycle.add(null);  // everything
            cycle.addAll(screen.filterOptions());
            int current = cycle.indexOf(libraryFilter);
            // floorMod wraps both ways. With options [FIRE, WATER], a left click on WATER (index
            // 2) goes to all, and a right click goes to FIRE. A filter not in the cycle (index -1)
            // steps forward to all.
            libraryFilter = cycle.get(Math.floorMod(current + direction, cycle.size()));
            // A new filter starts the list at the top.
            screen.libraryOffset = 0;
            screen.refreshSpellButtons();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            WorkshopTheme.field(graphics, getX(), getY(), width, height, hovered);
            School shown = libraryFilter;
            Font font = SpellBuilderScreen.this.font;
            if (shown == null) {
                Component label = tr("filter_all");
                graphics.drawString(font, label, getX() + (width - font.width(label)) / 2,
                        getY() + 5, hovered ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.TEXT, false);
            } else {
                // Each school is shown by a representative spell icon.
                Deviant icon = shown == School.DEVIANT ? Arrays.stream(Deviant.values())
                        .filter(art -> !art.isSpecial() && !art.isAsuran()
                                && ClientOrigin.hasDeviant(art)).findFirst().orElse(Deviant.ICE) : null;
                SpellIcons.draw(graphics, shown == School.MANA
                                ? SpellData.iconKey(SpellData.Shape.BURST_STEP, SpellData.Element.FIRE)
                                : icon != null ? SpellData.iconKey(icon.shape(), SpellData.Element.FIRE)
                                : shown.art != null ? SpellData.iconKey(shown.art.shape(), SpellData.Element.FIRE)
                                : SpellData.iconKey(SpellData.Shape.BOLT, shown.element),
                        getX() + (width - 16) / 2, getY() + 1, 16);
            }
            int ink = hovered ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.GOLD_DIM;
            int middle = getY() + height / 2;
            // Small arrow marks at both ends show that the chip cycles.
            graphics.fill(getX() + 3, middle - 1, getX() + 4, middle + 2, ink);
            graphics.fill(getX() + 4, middle, getX() + 5, middle + 1, ink);
            graphics.fill(getX() + width - 4, middle - 1, getX() + width - 3, middle + 2, ink);
            graphics.fill(getX() + width - 5, middle, getX() + width - 4, middle + 1, ink);
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    private static boolean usable(SpellData spell) {
        // Checks the spell against the ranges for its own shape and deviant at the current rank;
        // library and loadout slots dim and padlock spells that fail.
        return unlocked(spell.getShape()) && spell.isWithinRanges(
                classLimits(SpellData.rangesFor(spell.getShape(),
                        ClientData.getColor(), ClientData.getStage(), spell.getDeviant()),
                        spell.getShape(), ClientData.getColor()));
    }

    private static void sweep(GuiGraphics graphics, int left, int top, int size, float remaining) {
        if (remaining <= 0) return;
        // Darkens the remaining part of a clockwise cooldown pie, one horizontal run per row.
        float cx = size / 2f;
        // Angles run clockwise from twelve o'clock through atan2(dx, -dy). Pixels at or past the
        // gap angle are darkened, so remaining 0.75 leaves the first quarter clear.
        double gap = (1 - Math.min(1, remaining)) * Math.PI * 2;
        for (int y = 0; y < size; y++) {
            int runStart = -1;
            // x runs one past the last pixel so a dark run that reaches the right edge is still
            // filled.
            for (int x = 0; x <= size; x++) {
                boolean pie = false;
                if (x < size) {
                    double angle = Math.atan2(x + .5 - cx, -(y + .5 - cx));
                    if (angle < 0) angle += Math.PI * 2;
                    pie = angle >= gap;
                }
                if (pie && runStart < 0) runStart = x;
                if (!pie && runStart >= 0) {
                    graphics.fill(left + runStart, top + y, left + x, top + y + 1, 0xA0000000);
                    runStart = -1;
                }
            }
        }
    }

    private void unequip(UUID spellId) {
        if (loadoutPending) return;
        sendLoadout(ClientSpellData.getLoadout().stream().map(SpellData::getId)
                .filter(id -> !id.equals(spellId)).toList());
    }

    private void sendLoadout(List<UUID> loadout) {
        loadoutPending = true;
        // The server's answer clears loadoutPending in onSaveResult.
        ClientSpellData.setLoadout(loadout);
    }

    private DropResult drop(Drag drag, double mouseX, double mouseY) {
        // Inventory items only land on the icon target. Any other drop is refused over a library
        // or loadout slot and does nothing elsewhere.
        if (drag.inventorySlot >= 0) {
            if (iconTarget.isMouseOver(mouseX, mouseY)) {
                ItemStack stack = minecraft.player.getInventory().getItem(drag.inventorySlot);
                if (!stack.isEmpty()) {
                    editing.setIcon(stack, minecraft.player.registryAccess());
                    iconSlot = drag.inventorySlot;
                    return DropResult.DONE;
                }
            }
            return refusal(drag, slotAt(mouseX, mouseY)) != null
                    ? DropResult.REFUSED : DropResult.NOTHING;
        }
        // Spell drops wait out a pending loadout change.
        if (loadoutPending || drag.spellId == null) return DropResult.NOTHING;
        SlotButton target = slotAt(mouseX, mouseY);
        if (refusal(drag, target) != null) return DropResult.REFUSED;
        List<UUID> loadout = new ArrayList<>(ClientSpellData.getLoadout().stream()
                .map(SpellData::getId).toList());
        int from = loadout.indexOf(drag.spellId);
        if (target != null && target.kind == SlotKind.LOADOUT) {
            if (target.spellData == null) {
                if (from >= 0) return DropResult.NOTHING;  // already aboard: nothing to fill a hole with
                loadout.add(drag.spellId);
            } else {
                // A loadout spell dropped on another slot swaps with it; a library spell replaces
                // that slot. With [A,B,C], dragging C to slot 0 gives [C,B,A], and dropping
                // library D on slot 1 gives [A,D,C].
                if (from == target.index) return DropResult.NOTHING;
                if (from >= 0) Collections.swap(loadout, from, target.index);
                else loadout.set(target.index, drag.spellId);
            }
            sendLoadout(loadout);
            return DropResult.DONE;
        }
        // Empty bar space moves a loadout spell to the end or appends a library spell, up to 9
        // spells.
        if (overBar(mouseX, mouseY)) {
            if (from >= 0) loadout.remove(from);
            else if (loadout.size() >= 9) return DropResult.REFUSED;
            loadout.add(drag.spellId);
            sendLoadout(loadout);
            return DropResult.DONE;
        }
        // A loadout spell dropped on the library column is removed from the loadout.
        if (drag.fromLoadout && in(mouseX, mouseY, libraryX, libraryY, 50, libraryHeight)) {
            unequip(drag.spellId);
            return DropResult.DONE;
        }
        return DropResult.NOTHING;
    }

    private enum DropResult { DONE, REFUSED, NOTHING }

    /** Why this drop can't land, or null if it can. */
    private Component refusal(Drag drag, SlotButton target) {
        if (drag == null) return null;
        if (drag.inventorySlot >= 0) {
            // Inventory drags are refused only on spell slots; over the inventory or icon target
            // they are allowed.
            return target != null && target.kind != SlotKind.ICON
                    && target.kind != SlotKind.INVENTORY ? tr("drop.icon_only") : null;
        }
        if (target == null) return null;
        return switch (target.kind) {
            case INVENTORY -> tr("drop.no_inventory");
            case ICON -> tr("drop.items_only");
            case LIBRARY, LOADOUT -> null;
        };
    }

    private boolean overBar(double mouseX, double mouseY) {
        // The same rectangle render uses for the bar panel.
        return in(mouseX, mouseY, barX - 4, barY - 2, barCount * 24 + 6, 26);
    }

    /** Whether dropping this spell on the bar fails because the bar is full. */
    private boolean barFullFor(Drag drag) {
        // True only for a spell not yet in the loadout when 9 are already equipped.
        return drag != null && drag.spellId != null && ClientSpellData.getLoadout().size() >= 9
                && ClientSpellData.getLoadout().stream()
                        .noneMatch(spell -> spell.getId().equals(drag.spellId));
    }

    private void quickEquip(SpellData spell) {
        List<UUID> loadout = new ArrayList<>(ClientSpellData.getLoadout().stream()
                .map(SpellData::getId).toList());
        // Refused with a sound while a loadout change is pending, when the spell is already
        // equipped, or when 9 are equipped.
        if (loadoutPending || loadout.contains(spell.getId()) || loadout.size() >= 9) {
            sound(Sfx.REFUSE);
            return;
        }
        loadout.add(spell.getId());
        sendLoadout(loadout);
        sound(Sfx.DROP);
    }

    private void finishDrag(Drag active, double mouseX, double mouseY) {
        DropResult result = drop(active, mouseX, mouseY);
        // A landed drop chimes. Refused and empty drops both glide home, and only refused ones
        // play the bass note.
        if (result == DropResult.DONE) {
            sound(Sfx.DROP);
        } else {
            if (result == DropResult.REFUSED) sound(Sfx.REFUSE);
            snapBack = new SnapBack(active.icon, active.iconSpell,
                    mouseX - 8, mouseY - 8, active.slotX, active.slotY, System.nanoTime());
        }
    }

    private enum Sfx { PICK, DROP, REFUSE }

    /** Tonal vocabulary, not loot: lift, set, no. */
    private void sound(Sfx sfx) {
        SimpleSoundInstance sound = switch (sfx) {
            // Each case passes pitch, then volume, to SimpleSoundInstance.forUI.
            case PICK -> SimpleSoundInstance.forUI(SoundEvents.ITEM_PICKUP, 1.6f, .35f);
            case DROP -> SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.3f, .7f);
            case REFUSE -> SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS.value(), .6f, .6f);
        };
        minecraft.getSoundManager().play(sound);
    }

    /** A small dotted diamond marking an empty loadout slot. */
    private static void rune(GuiGraphics graphics, int centerX, int centerY) {
        int ink = 0x40F0C85A;
        for (int step = 0; step < 3; step++) {
            // Each step puts one pixel on each of the four diagonal edges, tracing a diamond of
            // radius 3 in faint gold.
            int r = 3 - step, c = step;
            graphics.fill(centerX - r, centerY - c, centerX - r + 1, centerY - c + 1, ink);
            graphics.fill(centerX + c, centerY - r, centerX + c + 1, centerY - r + 1, ink);
            graphics.fill(centerX + r, centerY + c, centerX + r + 1, centerY + c + 1, ink);
            graphics.fill(centerX - c, centerY + r, centerX - c + 1, centerY + r + 1, ink);
        }
    }

    /** A tiny padlock drawn with fills. */
    private static void padlock(GuiGraphics graphics, int x, int y) {
        graphics.pose().pushPose();
        // z 200 keeps the lock above the slot's item rendering.
        graphics.pose().translate(0, 0, 200);
        int iron = 0xFF120E1A;
        graphics.fill(x, y + 1, x + 7, y + 7, iron);
        graphics.fill(x + 1, y, x + 6, y + 3, iron);
        graphics.fill(x + 2, y + 1, x + 5, y + 2, 0xFFD0D0DC);
        graphics.fill(x + 2, y + 2, x + 3, y + 3, 0xFFD0D0DC);
        graphics.fill(x + 4, y + 2, x + 5, y + 3, 0xFFD0D0DC);
        graphics.fill(x + 1, y + 3, x + 6, y + 6, 0xFF9A9AA8);
        graphics.fill(x + 3, y + 4, x + 4, y + 5, iron);
        graphics.pose().popPose();
    }
}
