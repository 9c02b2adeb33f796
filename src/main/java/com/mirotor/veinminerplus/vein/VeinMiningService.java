/*
 * Turns one block break into a queued vein-mining job and then works through that job over later
 * server ticks. onOriginalBroken runs the gate checks, scans the connected blocks through
 * VeinScanner, applies the size and durability rules, and stores a VeinOperation keyed by player
 * UUID in the shared OPERATIONS map. The end-of-tick handler walks that map, counts down delays
 * and calls processBatch. processBatch re-checks eligibility, durability and the tool for each
 * block, then breaks it through the player's game mode. A thread-local flag is raised around each
 * of those breaks so that onOriginalBroken ignores them.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.VeinMinerPlus;
import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.notification.VmpNotifier;
import com.mirotor.veinminerplus.player.VmpPlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class VeinMiningService {
	/**
	 * Raised only while processBatch calls destroyBlock, and onOriginalBroken returns early while
	 * it is true, so a break caused by vein mining on this thread is never taken as a new origin.
	 */
	private static final ThreadLocal<Boolean> BREAKING_SECONDARY = ThreadLocal.withInitial(() -> false);
	/**
	 * Holds at most one pending operation per player. A new operation for the same UUID replaces
	 * the old one, and tick removes entries when they finish, stop or lose their player.
	 */
	private static final Map<UUID, VeinOperation> OPERATIONS = new HashMap<>();

	private VeinMiningService() {
	}

	/**
	 * Must run once at startup so that the tick handler processes queued operations. On server
	 * stop all operations are dropped. When a player entity is replaced, the per-player toggle is
	 * carried over to the new entity and any pending operation under the old entity's UUID is
	 * discarded.
	 */
	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(VeinMiningService::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> OPERATIONS.clear());
		ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
			((VmpPlayerData) newPlayer).veinminerplus$setVeinMiningEnabled(((VmpPlayerData) oldPlayer).veinminerplus$isVeinMiningEnabled());
			OPERATIONS.remove(oldPlayer.getUUID());
		});
	}

	public static boolean isBreakingSecondary() {
		return BREAKING_SECONDARY.get();
	}

	/**
	 * Cheap checks run first, and the scan runs only once the block has an ore group. Any
	 * rejection returns without queuing anything, so the original break stays an ordinary
	 * single-block break.
	 */
	public static void onOriginalBroken(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState originalState) {
		VmpConfig config = VmpConfigManager.get();
		trace("onOriginalBroken: pos={}, originalBlock={}, originalState={}", origin, BuiltInRegistries.BLOCK.getKey(originalState.getBlock()), originalState);
		if (isBreakingSecondary()) {
			trace("onOriginalBroken rejected: secondary re-entry guard active");
			return;
		}
		if (!config.general.enabled) {
			trace("onOriginalBroken rejected: mod disabled");
			return;
		}
		String eligibilityReason = eligibilityRejectionReason(player, config);
		trace("eligibility: playerToggle={}, sneakMode={}, sneaking={}, reason={}",
			((VmpPlayerData) player).veinminerplus$isVeinMiningEnabled(), config.activation.sneakMode, player.isShiftKeyDown(), eligibilityReason == null ? "accepted" : eligibilityReason);
		if (eligibilityReason != null) {
			return;
		}
		// Creative mode is checked here apart from eligibilityRejectionReason, so processBatch
		// never re-checks it for later blocks.
		if (player.isCreative() && !config.general.enableInCreative) {
			trace("onOriginalBroken rejected: creative mode disabled");
			return;
		}
		if (!config.blocks.allowBlockEntities && level.getBlockEntity(origin) != null) {
			trace("onOriginalBroken rejected: original position has block entity");
			return;
		}

		VeinBlockMatcher matcher = VeinBlockMatcher.create();
		VeinBlockMatcher.ToolCheck originalTool = matcher.checkTool(player.getMainHandItem(), originalState);
		trace("tool check: tool={}, allowedByList={}, denied={}, correctTool={}, accepted={}, reason={}",
			BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem()), originalTool.allowedByList(), originalTool.denied(), originalTool.correctTool(), originalTool.accepted(), originalTool.reason());
		if (!originalTool.accepted()) {
			return;
		}

		OptionalInt group = matcher.groupFor(originalState);
		trace("ore group: found={}, name={}", group.isPresent(), group.isPresent() ? matcher.groupName(group.getAsInt()) : "<missing>");
		if (group.isEmpty()) {
			return;
		}

		VeinScanner.Result scan = VeinScanner.scan(level, origin, originalState, matcher);
		List<BlockPos> accepted = new ArrayList<>(scan.secondaryBlocks());
		trace("scan result: secondaryCount={}, incomplete={}", accepted.size(), scan.scanLimited());
		// The scan's list excludes the origin, so one is added: seven secondary blocks give a vein
		// size of eight.
		int totalVeinSize = accepted.size() + 1;
		if (totalVeinSize < config.veins.minimumVeinSize) {
			trace("operation rejected: vein size {} below minimum {}", totalVeinSize, config.veins.minimumVeinSize);
			return;
		}
		// An incomplete scan is aborted before the size rule runs, so CUT never applies to a vein
		// whose full extent is unknown.
		if (scan.scanLimited()) {
			VmpNotifier.player(player, "text.veinminerplus.too_large");
			VeinMinerPlus.LOGGER.warn("Aborted vein at {} because the scan reached limit {} before the vein was fully known",
				origin, config.veins.maximumScanSize);
			return;
		}
		if (totalVeinSize > config.veins.maximumBreakSize) {
			switch (config.veins.maximumSizeAction) {
				case ABORT -> {
					VmpNotifier.player(player, "text.veinminerplus.too_large");
					VeinMinerPlus.LOGGER.warn("Aborted vein at {} because size {} exceeded {}", origin, totalVeinSize, config.veins.maximumBreakSize);
					return;
				}
				case WARN -> {
					VmpNotifier.player(player, "text.veinminerplus.too_large");
					return;
				}
				// Keeps the first maximumBreakSize - 1 positions in scan order, leaving room for
				// the origin: with a limit of 64 and 100 secondary blocks, 63 are kept, for a
				// total of 64.
				case CUT -> accepted = new ArrayList<>(accepted.subList(0, Math.min(config.veins.maximumBreakSize - 1, accepted.size())));
			}
		}
		// Reached when the scan found only the origin but the vein still met the minimum size, or
		// when CUT left no room for secondary blocks.
		if (accepted.isEmpty()) {
			trace("operation rejected: no secondary blocks accepted");
			return;
		}

		// Checked once against the whole list up front; processBatch re-checks before each block
		// as the tool wears.
		if (!durabilityAllows(player, accepted.size(), config)) {
			VmpNotifier.player(player, "text.veinminerplus.durability_low");
			trace("operation rejected: durability too low");
			return;
		}

		// Any operation already pending for this player is discarded in favour of the new one.
		OPERATIONS.remove(player.getUUID());
		OPERATIONS.put(player.getUUID(), new VeinOperation(player.getUUID(), level.dimension(), origin, group.getAsInt(), accepted, config.veins.breakMode));
		trace("operation queued: player={}, group={}, queueSize={}, world={}",
			player.getGameProfile().name(), matcher.groupName(group.getAsInt()), accepted.size(), level.dimension().identifier());
	}

	public static void cancel(UUID playerId) {
		OPERATIONS.remove(playerId);
	}

	public static void cancelAll() {
		OPERATIONS.clear();
	}

	public static boolean hasOperation(UUID playerId) {
		return OPERATIONS.containsKey(playerId);
	}

	/**
	 * Runs the matcher, tool, eligibility and scan steps of onOriginalBroken on the block the
	 * player looks at within 6 blocks. It breaks nothing, queues no work, and returns the results
	 * as chat lines.
	 */
	public static List<Component> debugLook(ServerPlayer player) {
		HitResult hit = player.pick(6.0D, 0.0F, false);
		if (hit.getType() != HitResult.Type.BLOCK) {
			return List.of(Component.literal("VMP debug: not looking at a block within 6 blocks"));
		}
		BlockPos pos = ((BlockHitResult) hit).getBlockPos();
		ServerLevel level = player.level();
		BlockState state = level.getBlockState(pos);
		VmpConfig config = VmpConfigManager.get();
		VeinBlockMatcher matcher = VeinBlockMatcher.create();
		OptionalInt group = matcher.groupFor(state);
		VeinBlockMatcher.ToolCheck tool = matcher.checkTool(player.getMainHandItem(), state);
		String eligibilityReason = eligibilityRejectionReason(player, config);
		// Scans only when the block has a group; otherwise the empty result reports a vein size of
		// one.
		VeinScanner.Result scan = group.isPresent() ? VeinScanner.scan(level, pos, state, matcher) : VeinScanner.Result.empty();
		List<Component> lines = new ArrayList<>();
		lines.add(Component.literal("VMP debug block: " + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + pos));
		lines.add(Component.literal("Ore group: " + (group.isPresent() ? matcher.groupName(group.getAsInt()) : "<none>")));
		lines.add(Component.literal("Held tool: " + BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem())));
		lines.add(Component.literal("Tool allowedByList=" + tool.allowedByList() + ", denied=" + tool.denied() + ", correctTool=" + tool.correctTool() + ", accepted=" + tool.accepted()));
		lines.add(Component.literal("Player toggle=" + ((VmpPlayerData) player).veinminerplus$isVeinMiningEnabled() + ", sneakMode=" + config.activation.sneakMode + ", sneaking=" + player.isShiftKeyDown()));
		lines.add(Component.literal("Detected vein size=" + (scan.secondaryBlocks().size() + 1) + ", scanIncomplete=" + scan.scanLimited()));
		// The verdict combines only the eligibility, tool and group checks; the creative,
		// block-entity, size and durability rules of onOriginalBroken are not part of it.
		lines.add(Component.literal("Final eligibility=" + (eligibilityReason == null && tool.accepted() && group.isPresent()) + ", rejection=" + rejectionText(eligibilityReason, tool, group)));
		return lines;
	}

	/**
	 * Entries are removed through the iterator because the map changes while it is walked. A
	 * missing, removed or dead player drops the operation silently, while a vanished level or a
	 * dimension change drops it with a cancellation notice.
	 */
	private static void tick(MinecraftServer server) {
		if (OPERATIONS.isEmpty()) {
			return;
		}
		trace("server tick: activeOperations={}", OPERATIONS.size());

		Iterator<Map.Entry<UUID, VeinOperation>> iterator = OPERATIONS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, VeinOperation> entry = iterator.next();
			VeinOperation op = entry.getValue();
			ServerPlayer player = server.getPlayerList().getPlayer(op.playerUuid);
			if (player == null || player.isRemoved() || !player.isAlive()) {
				iterator.remove();
				continue;
			}
			ServerLevel level = server.getLevel(op.worldKey);
			if (level == null || player.level().dimension() != op.worldKey) {
				iterator.remove();
				VmpNotifier.player(player, "text.veinminerplus.cancelled");
				continue;
			}

			// A positive delay skips this tick and counts down: a delay of 2 leaves two idle ticks
			// before the next batch.
			if (op.delay > 0) {
				op.delay--;
				continue;
			}

			if (!processBatch(level, player, op)) {
				trace("operation stopped: player={}, remaining={}", player.getGameProfile().name(), op.queue.size());
				iterator.remove();
				continue;
			}

			if (op.queue.isEmpty()) {
				iterator.remove();
				continue;
			}

			// Only SEQUENTIAL mode waits between batches; any other mode processes a batch every
			// tick until the queue empties. The delay is read from the current config each time.
			if (op.mode == VmpConfig.BreakMode.SEQUENTIAL) {
				op.delay = VmpConfigManager.get().performance.tickDelay;
			}
		}
	}

	/**
	 * Returns false to end the whole operation when eligibility, durability or the tool no longer
	 * allow it, or when a break throws. Returns true when the budget runs out or the queue
	 * empties, and tick then decides whether to go on.
	 */
	private static boolean processBatch(ServerLevel level, ServerPlayer player, VeinOperation op) {
		VmpConfig config = VmpConfigManager.get();
		VeinBlockMatcher matcher = VeinBlockMatcher.create();
		// At least one block per call, even if blocksPerTick is zero or negative.
		int budget = Math.max(1, config.performance.blocksPerTick);

		trace("processing batch: player={}, budget={}, queued={}", player.getGameProfile().name(), budget, op.queue.size());

		// The post-decrement runs the body exactly budget times: a budget of 3 gives three passes.
		// Positions that get skipped still use up a pass.
		while (budget-- > 0 && !op.queue.isEmpty()) {
			String eligibilityReason = eligibilityRejectionReason(player, config);
			if (eligibilityReason != null) {
				trace("operation stopped: eligibility changed: {}", eligibilityReason);
				return false;
			}
			if (!durabilityAllowsForNext(player, config)) {
				trace("operation stopped: durability rule rejected next block");
				return false;
			}

			BlockPos pos = op.queue.removeFirst();
			// Unloaded positions, and block entities unless allowed, are dropped one by one
			// without stopping the operation, since the world may have changed since the scan.
			if (!level.isLoaded(pos) || (!config.blocks.allowBlockEntities && level.getBlockEntity(pos) != null)) {
				continue;
			}

			BlockState currentState = level.getBlockState(pos);
			// A block that has left the vein's group since the scan is skipped.
			if (!matcher.isInGroup(currentState, op.group)) {
				continue;
			}
			// Unlike a group mismatch, a rejected tool stops the whole operation instead of
			// skipping one block.
			VeinBlockMatcher.ToolCheck secondaryTool = matcher.checkTool(player.getMainHandItem(), currentState);
			if (!secondaryTool.accepted()) {
				trace("secondary break rejected: pos={}, tool={}, reason={}",
					pos, BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem()), secondaryTool.reason());
				return false;
			}

			// Break through the player's game mode so the normal server-side destruction path runs.
			trace("secondary break attempted: pos={}, block={}", pos, BuiltInRegistries.BLOCK.getKey(currentState.getBlock()));
			// The flag is cleared in finally, so a break that throws cannot leave later breaks on
			// this thread ignored by onOriginalBroken.
			BREAKING_SECONDARY.set(true);
			try {
				boolean broke = player.gameMode.destroyBlock(pos);
				trace("secondary break result: pos={}, succeeded={}", pos, broke);
				// Exhaustion is charged only for a block that actually broke, and never in
				// creative.
				if (broke && config.drops.applyExhaustion && !player.isCreative()) {
					player.causeFoodExhaustion(config.drops.exhaustionPerSecondaryBlock);
				}
			} catch (RuntimeException e) {
				VeinMinerPlus.LOGGER.warn("Unexpected failure while vein mining at {}", pos, e);
				return false;
			} finally {
				BREAKING_SECONDARY.set(false);
			}
		}
		return true;
	}

	private static boolean playerEligible(ServerPlayer player, VmpConfig config) {
		return eligibilityRejectionReason(player, config) == null;
	}

	/**
	 * Returns null when the player is accepted, otherwise a short reason for logs and debug
	 * output. The checks run in order: personal toggle, sneak mode, then scoreboard tags. For the
	 * tags, any one listed tag is enough, and an empty list sets no requirement.
	 */
	private static String eligibilityRejectionReason(ServerPlayer player, VmpConfig config) {
		if (!((VmpPlayerData) player).veinminerplus$isVeinMiningEnabled()) {
			return "player toggle disabled";
		}
		if (config.activation.sneakMode == VmpConfig.SneakMode.SNEAK_DISABLE && player.isShiftKeyDown()) {
			return "sneaking disables vein mining";
		}
		if (config.activation.sneakMode == VmpConfig.SneakMode.SNEAK_ENABLE && !player.isShiftKeyDown()) {
			return "must be sneaking";
		}
		if (!config.activation.requiredScoreboardTags.isEmpty()) {
			for (String tag : config.activation.requiredScoreboardTags) {
				if (player.entityTags().contains(tag)) {
					return null;
				}
			}
			return "missing required scoreboard tag";
		}
		return null;
	}

	/**
	 * Creative players and undamageable items always pass, and NORMAL always passes. ABORT needs
	 * strictly more durability left than blocks to break: 10 remaining with 9 blocks passes, but 9
	 * with 9 fails, and at least one point counts as needed. SAVE only needs more than 1 point
	 * left.
	 */
	private static boolean durabilityAllows(ServerPlayer player, int secondaryBlocks, VmpConfig config) {
		if (player.isCreative()) {
			return true;
		}
		ItemStack stack = player.getMainHandItem();
		if (!stack.isDamageableItem()) {
			return true;
		}
		int remaining = stack.getMaxDamage() - stack.getDamageValue();
		int needed = Math.max(1, secondaryBlocks);
		return switch (config.durability.mode) {
			case NORMAL -> true;
			case ABORT -> remaining > needed;
			case SAVE -> remaining > 1;
		};
	}

	/**
	 * Per-block check used during a batch. Only SAVE mode can stop here, once the tool has 1 or
	 * fewer points left; ABORT relies on the up-front check in durabilityAllows.
	 */
	private static boolean durabilityAllowsForNext(ServerPlayer player, VmpConfig config) {
		if (player.isCreative() || config.durability.mode == VmpConfig.DurabilityMode.NORMAL) {
			return true;
		}
		ItemStack stack = player.getMainHandItem();
		if (!stack.isDamageableItem()) {
			return true;
		}
		int remaining = stack.getMaxDamage() - stack.getDamageValue();
		return config.durability.mode != VmpConfig.DurabilityMode.SAVE || remaining > 1;
	}

	/**
	 * Picks the first failing reason in the order eligibility, ore group, tool, or "none" when all
	 * three pass.
	 */
	private static String rejectionText(String eligibilityReason, VeinBlockMatcher.ToolCheck tool, OptionalInt group) {
		if (eligibilityReason != null) {
			return eligibilityReason;
		}
		if (group.isEmpty()) {
			return "block is not in an ore group";
		}
		if (!tool.accepted()) {
			return tool.reason();
		}
		return "none";
	}

	/**
	 * The debug flag is read from the current config on every call; the arguments fill the
	 * logger's {} placeholders after the "VMP debug: " prefix.
	 */
	private static void trace(String message, Object... args) {
		if (VmpConfigManager.get().general.debugLogging) {
			VeinMinerPlus.LOGGER.info("VMP debug: " + message, args);
		}
	}
}
