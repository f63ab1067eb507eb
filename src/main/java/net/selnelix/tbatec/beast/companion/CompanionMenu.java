/*
 * A container menu showing a beast's saddle and harness slots, its 27-slot chest when present, and
 * the player's inventory, plus synced XP and attack values. The server binds to the beast's live
 * equipment and chest containers, while the client resolves the beast from an entity id and
 * mirrors slots into empty containers. Slot order is saddle 0, harness 1, chest 2-28 when present,
 * then 27 main inventory and 9 hotbar slots, and quickMoveStack relies on this order. Button
 * clicks let only the owner set mode or stance.
 */
package net.selnelix.tbatec.beast.companion;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Container for the companion screen. Two gear slots: saddle at (71, 21), harness at
 * (71, 43). When the beast has a chest the player inventory shifts down by 60px to make
 * room for its 27-slot storage.
 */
public class CompanionMenu extends AbstractContainerMenu {
    public static final int WIDTH = 210;
    public static final int SADDLE_X = 71;
    public static final int SADDLE_Y = 21;
    public static final int HARNESS_X = 71;
    public static final int HARNESS_Y = 43;
    public static final int CHEST_X = 25;
    public static final int TOP = 120;
    public static final int INV_X = 17;
    /**
     * Button ids 0-2 pick a Mode and 3-5 a Stance in clickMenuButton.
     */
    public static final int BUTTON_STANCE = 3;

    /**
     * Null on the client when the packet's entity id does not resolve to a ManaBeast; every slot
     * and data check guards for it.
     */
    @Nullable public final ManaBeast beast;
    /**
     * Fixed at open because slot indices depend on it; stillValid closes the menu if the beast's
     * chest state changes.
     */
    public final boolean chest;
    private final Container equipment;
    private final Container bags;
    private int xp;
    private int attack;

    // Client-side constructor driven by the screen-open packet.
    public CompanionMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        // Reads the entity id, then the chest flag; the fresh containers are filled by the menu's
        // slot sync.
        this(
                id,
                inventory,
                entity(inventory.player, data.readVarInt()),
                data.readBoolean(),
                new SimpleContainer(2),
                new SimpleContainer(27)
        );
    }

    // Server-side constructor: bind directly to the in-world beast's equipment + chest.
    public CompanionMenu(int id, Inventory inventory, ManaBeast beast) {
        this(id, inventory, beast, beast.hasChest(), beast.equipment(), beast.chestInventory());
    }

    private CompanionMenu(int id, Inventory inventory, @Nullable ManaBeast beast, boolean chest, Container equipment, Container bags) {
        super((MenuType<?>) ModCompanions.COMPANION_MENU.get(), id);
        this.beast = beast;
        this.chest = chest;
        this.equipment = equipment;
        this.bags = bags;
        // Paired with stopOpen in removed.
        equipment.startOpen(inventory.player);
        addSlot(new Slot(equipment, 0, SADDLE_X, SADDLE_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Saddles only fit rideable, grown beasts; isActive hides the slot for
                // non-rideable beasts, but it keeps index 0 so later indices do not shift.
                return stack.is(Items.SADDLE)
                        && CompanionMenu.this.beast != null
                        && CompanionMenu.this.beast.spec().rideable
                        && !CompanionMenu.this.beast.isBaby();
            }

            @Override
            public boolean isActive() {
                return CompanionMenu.this.beast != null && CompanionMenu.this.beast.spec().rideable;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(equipment, 1, HARNESS_X, HARNESS_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Any harness tier fits any grown beast; rideability is not required.
                return stack.getItem() instanceof BeastHarnessItem && CompanionMenu.this.beast != null && !CompanionMenu.this.beast.isBaby();
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        if (chest) {
            // The 27-slot beast chest uses a 3x9 grid starting at y=121.
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 9; column++) {
                    addSlot(new Slot(bags, column + row * 9, CHEST_X + column * 18, TOP + 1 + row * 18));
                }
            }
        }
        // Player rows start at inventoryY plus 8: y 128, 146, 164 without a chest, 188, 206, 224
        // with one, below chest rows at 121, 139, 157. Indices 9-35 are the main inventory,
        // skipping hotbar slots 0-8.
        int inv = inventoryY(chest);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 25 + column * 18, inv + 8 + row * 18));
            }
        }
        // The hotbar sits 4px below the three main inventory rows (inv + 8 + 3*18 + 4).
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 25 + column * 18, inv + 66));
        }
        // XP and attack damage (in tenths, capped at 32000) are read from the beast on the
        // server and synced to the client copy for the screen.
        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // The server returns live XP and the client its synced copy.
                return CompanionMenu.this.beast == null || CompanionMenu.this.beast.level().isClientSide()
                        ? CompanionMenu.this.xp
                        : CompanionMenu.this.beast.companionXp();
            }

            @Override
            public void set(int value) {
                CompanionMenu.this.xp = value;
            }
        });
        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // Tenths: 7.35 rounds to 74 and reads as 7.4; the 32000 cap keeps the value inside
                // the 16-bit range menu data is sent in.
                return CompanionMenu.this.beast == null || CompanionMenu.this.beast.level().isClientSide()
                        ? CompanionMenu.this.attack
                        : (int) Math.min(32_000, Math.round(CompanionMenu.this.beast.getAttributeValue(Attributes.ATTACK_DAMAGE) * 10));
            }

            @Override
            public void set(int value) {
                CompanionMenu.this.attack = value;
            }
        });
    }

    /** Beast attack damage in tenths, as synced from the server (at most 32_000). */
    public int attackTenths() {
        return attack;
    }

    public static int inventoryY(boolean chest) {
        // Inventory top is 120, or 180 with a chest; height adds 96, giving 216 or 276.
        return chest ? TOP + 60 : TOP;
    }

    public static int height(boolean chest) {
        return inventoryY(chest) + 96;
    }

    @Nullable
    private static ManaBeast entity(Player player, int id) {
        // Null when the id is unknown or names another entity type.
        return player.level().getEntity(id) instanceof ManaBeast beast ? beast : null;
    }

    public int xp() {
        return xp;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Example: id 1 sets STAY, id 4 sets AGGRESSIVE (4 - 3 = 1); ids outside 0-5 are rejected.
        if (beast == null || !beast.isOwnedBy(player)) {
            return false;
        }
        if (id >= 0 && id < 3) {
            beast.setCompanionMode(Companion.Mode.values()[id]);
            return true;
        }
        if (id >= BUTTON_STANCE && id < 6) {
            beast.setStance(Companion.Stance.values()[id - BUTTON_STANCE]);
            return true;
        }
        return false;
    }

    // Shift-click: beast slots move to the player inventory; player items go to the saddle
    // slot, then the harness slot, then the chest if present.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // storage is 2, or 29 with a chest. Beast items move to the player slots, filling from the
        // hotbar end; player items try an empty saddle slot, then an empty harness slot, then the
        // chest, and EMPTY is returned if none takes them.
        int storage = 2 + (chest ? 27 : 0);
        if (index < storage) {
            if (!moveItemStackTo(stack, storage, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (slots.get(0).mayPlace(stack) && !slots.get(0).hasItem()) {
            if (!moveItemStackTo(stack, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (slots.get(1).mayPlace(stack) && !slots.get(1).hasItem()) {
            if (!moveItemStackTo(stack, 1, 2, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!chest || !moveItemStackTo(stack, 2, storage, false)) {
            return ItemStack.EMPTY;
        }
        // A fully moved stack clears the source slot; a partial move only marks it changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the beast is gone, dead, no longer this player's, beyond 8 blocks
        // plus its width, or its chest state differs from when the menu opened.
        return beast != null && beast.isAlive() && beast.isOwnedBy(player) && beast.distanceTo(player) < 8 + beast.getBbWidth() && beast.hasChest() == chest;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        equipment.stopOpen(player);
    }
}
