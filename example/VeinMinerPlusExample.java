// The example plays the host's part: it does what Fabric Loader and Minecraft would do to load Vein Miner+,
// start a server, let a player join and break one ore of a vein, and nothing more.
import java.util.List;

import com.mirotor.veinminerplus.vein.VeinMiningService;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class VeinMinerPlusExample {
    public static void main(String[] args) {
        // Main entry points run before client ones, and both run before start, so whatever they
        // register is in place when start fires the command registration and server-started
        // events.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        MinecraftServer server = new MinecraftServer();
        server.start();
        // Joining as singleplayer gives the client a connection to this server, so client packets
        // can reach it.
        ServerPlayer player = Minecraft.getInstance().joinServer(server, "Steve", true);
        ServerLevel level = player.level();

        // A 7×7×7 stone cube from (-3,7,-3) to (3,13,3) encloses every vein position, so each ore
        // is surrounded by stone and not air.
        for (int x = -3; x <= 3; x++) {
            for (int y = 7; y <= 13; y++) {
                for (int z = -3; z <= 3; z++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        // (-1,9,1) meets (0,9,0) only along an edge and (2,12,1) meets (1,11,0) only at a corner,
        // so how much of the vein can be reached depends on the connectivity mode.
        List<BlockPos> vein = List.of(new BlockPos(0, 10, 0), new BlockPos(1, 10, 0), new BlockPos(1, 11, 0),
                new BlockPos(0, 9, 0), new BlockPos(-1, 9, 1), new BlockPos(2, 12, 1));
        for (int i = 0; i < vein.size(); i++) {
            // i % 3 == 2 picks indices 2 and 5, that is (1,11,0) and (2,12,1), for the deepslate
            // variant.
            Block ore = i % 3 == 2 ? Blocks.DEEPSLATE_DIAMOND_ORE : Blocks.DIAMOND_ORE;
            level.setBlock(vein.get(i), ore.defaultBlockState());
        }
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        player.setMainHandItem(pickaxe);

        // Only this ore is broken directly, so any other vein block that is air afterwards was
        // removed during the ticks below.
        player.gameMode.destroyBlock(vein.get(0));
        int ticks = 0;
        // The 100-tick cap ends the loop even if an operation never finishes.
        while (VeinMiningService.hasOperation(player.getUUID()) && ticks < 100) {
            server.tick();
            ticks++;
        }
        long left = vein.stream().filter(pos -> level.getBlockState(pos).getBlock() != Blocks.AIR).count();
        System.out.println("Ores left in the vein: " + left + " of " + vein.size() + " (after " + ticks + " ticks)");
        System.out.println("Pickaxe damage: " + pickaxe.getDamageValue());
        System.out.println("Player was told: action bar " + player.actionBar + ", chat " + player.chat);

        server.runCommand(player, "vmp status");
        // Feedback from runCommand, including the unknown-command reply, goes to this player's
        // chat, so its last line is the answer.
        System.out.println("/vmp status answered: " + player.chat.get(player.chat.size() - 1));
        server.stop();
    }
}
