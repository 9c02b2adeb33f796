/*
 * Decides which blocks form a vein and whether the held item may vein-mine it. The construction
 * step turns the config's block and tool identifier lists into matchers. groupFor applies
 * deny/allow filtering and then picks the first ore group that contains the block; isInGroup tests
 * further blocks against that group. checkTool reports the verdict together with its inputs and a
 * reason. The matchers are fixed at create() time, while groupFor, groupName and checkTool also
 * read the live config on each call.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.config.IdentifierMatcher;
import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinBlockMatcher {
    /**
     * One matcher per configured ore group, in config order; the list index is the group number
     * used by groupFor, isInGroup and groupName.
     */
    private final List<IdentifierMatcher<Block>> groups = new ArrayList<>();
    private final IdentifierMatcher<Block> allowedBlocks;
    private final IdentifierMatcher<Block> deniedBlocks;
    private final IdentifierMatcher<Item> allowedTools;
    private final IdentifierMatcher<Item> deniedTools;

    private VeinBlockMatcher(VmpConfig config) {
        for (VmpConfig.OreGroup group : config.blocks.oreGroups) {
            this.groups.add(IdentifierMatcher.blocks(group.entries));
        }
        this.allowedBlocks = IdentifierMatcher.blocks(config.blocks.allowedBlocks);
        this.deniedBlocks = IdentifierMatcher.blocks(config.blocks.deniedBlocks);
        this.allowedTools = IdentifierMatcher.items(config.tools.allowedItems);
        this.deniedTools = IdentifierMatcher.items(config.tools.deniedItems);
    }

    public static VeinBlockMatcher create() {
        return new VeinBlockMatcher(VmpConfigManager.get());
    }

    public OptionalInt groupFor(BlockState state) {
        Block block = state.getBlock();
        // Denial takes priority over both the allow list and group membership.
        if (this.deniedBlocks.matches(block)) {
            return OptionalInt.empty();
        }
        // An empty allowed-block list in the config places no restriction; a non-empty one rejects
        // any block it doesn't match.
        if (!VmpConfigManager.get().blocks.allowedBlocks.isEmpty() && !this.allowedBlocks.matches(block)) {
            return OptionalInt.empty();
        }
        // The first matching group wins, so a block listed in groups 0 and 2 is reported as group
        // 0.
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.groups.get(i).matches(block)) {
                return OptionalInt.of(i);
            }
        }
        return OptionalInt.empty();
    }

    /**
     * The name is looked up in the live config's oreGroups. Any index below 0 or at or beyond its
     * size, such as -1, gives "<invalid>".
     */
    public String groupName(int group) {
        VmpConfig config = VmpConfigManager.get();
        if (group < 0 || group >= config.blocks.oreGroups.size()) {
            return "<invalid>";
        }
        return config.blocks.oreGroups.get(group).name;
    }

    public boolean isInGroup(BlockState state, int group) {
        // An out-of-range group yields false instead of throwing.
        if (group < 0 || group >= this.groups.size()) {
            return false;
        }
        Block block = state.getBlock();
        // Unlike groupFor, this checks only the deny list and the group itself, not the
        // allowed-block list.
        return !this.deniedBlocks.matches(block) && this.groups.get(group).matches(block);
    }

    public boolean toolAllowed(ItemStack stack, BlockState originalState) {
        return checkTool(stack, originalState).accepted();
    }

    public ToolCheck checkTool(ItemStack stack, BlockState originalState) {
        VmpConfig config = VmpConfigManager.get();
        // An empty hand is accepted before any tool-list check, and it is the only case reported
        // with empty=true.
        if (stack.isEmpty()) {
            return new ToolCheck(true, false, false, false, false, "empty hand");
        }
        Item item = stack.getItem();
        boolean denied = this.deniedTools.matches(item);
        boolean allowedByList = this.allowedTools.matches(item);
        // Vanilla's correct-tool test is widened so each vanilla shovel also counts as correct on
        // gravel and clay.
        boolean correctTool = stack.isCorrectToolForDrops(originalState) || isDefaultShovelMaterial(item, originalState);
        // Each option restricts only when enabled. With forceAllowedTool off, allowedByList is
        // ignored; with it on, an item not in the list is rejected with "not in allowed tool
        // list".
        boolean accepted = !denied
                && (!config.tools.forceAllowedTool || allowedByList)
                && (!config.tools.requireCorrectMiningTool || correctTool);
        String reason;
        // The reason names the first failing check, in the order: deny list, allowed list, correct
        // tool.
        if (accepted) {
            reason = "accepted";
        } else if (denied) {
            reason = "denied tool";
        } else if (config.tools.forceAllowedTool && !allowedByList) {
            reason = "not in allowed tool list";
        } else if (config.tools.requireCorrectMiningTool && !correctTool) {
            reason = "incorrect tool for block";
        } else {
            reason = "rejected";
        }
        return new ToolCheck(false, denied, allowedByList, correctTool, accepted, reason);
    }

    /**
     * Bundles each intermediate test with the verdict and a readable reason.
     */
    public record ToolCheck(boolean empty, boolean denied, boolean allowedByList, boolean correctTool, boolean accepted, String reason) {
    }

    private static boolean isDefaultShovelMaterial(Item item, BlockState state) {
        // The block's registry key must equal minecraft:gravel or minecraft:clay, so blocks from
        // other namespaces never qualify.
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return (item == Items.WOODEN_SHOVEL
                || item == Items.STONE_SHOVEL
                || item == Items.IRON_SHOVEL
                || item == Items.GOLDEN_SHOVEL
                || item == Items.DIAMOND_SHOVEL
                || item == Items.NETHERITE_SHOVEL)
                && (Identifier.fromNamespaceAndPath("minecraft", "gravel").equals(blockId)
                || Identifier.fromNamespaceAndPath("minecraft", "clay").equals(blockId));
    }
}
