/*
 * Runs the mods without a client. It loads them from the game folder and starts a server on its
 * world. It then puts the belt named by the second argument on a player's feet and runs each line
 * of standard input as that player's command. After each line it prints the player's messages, the
 * client-side form list and current form, the head, chest and legs items, and the non-empty
 * inventory items by registry path.
 */
import com.example.generichenshin.network.FormListSyncPacket;
import java.io.*;
import java.nio.file.Path;
import java.util.stream.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Plays the host (arguments: game folder, belt id): each input line is a command the player types. */
public final class HenshinExample {
    public static void main(String[] args) throws Exception {
        net.neoforged.fml.ModLoader.load(Path.of(args[0]), com.kelco.kamenridercraft.KamenRiderCraftCore.class, mobchampions.MobChampions.class,
                com.example.generichenshin.GenericHenshinMod.class, com.example.generichenshin.littlejoys.LittleJoysAddonMod.class);
        MinecraftServer server = new MinecraftServer(Path.of(args[0], "world"));
        server.start();
        ServerPlayer player = new ServerPlayer(server.overworld());
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(args[1]))));
        server.placeNewPlayer(player);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Starting from an empty line prints one snapshot before any input is read, and readLine
        // returning null at end of input ends the loop and shuts the server down.
        for (String line = ""; line != null; line = in.readLine()) {
            System.out.println("$ " + line);
            if (!line.isBlank()) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            // Twenty ticks after each command give tick handlers time to act before the snapshot
            // is printed.
            for (int i = 0; i < 20; i++) server.tickServer();
            player.messages.forEach(m -> System.out.println("  > " + m.getString()));
            player.messages.clear();
            System.out.println("  forms " + FormListSyncPacket.client.forms() + ", current " + FormListSyncPacket.client.current()
                    + "\n  armour " + Stream.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS).map(s -> id(player.getItemBySlot(s))).toList()
                    + ", inventory " + IntStream.range(0, 36).mapToObj(player.getInventory()::getItem).filter(s -> !s.isEmpty()).map(HenshinExample::id).toList());
        }
        server.remove(player);
        server.stopServer();
    }

    private static String id(ItemStack stack) {
        // Empty stacks print as "-", others as their registry path without the namespace.
        return stack.isEmpty() ? "-" : BuiltInRegistries.ITEM.getKey(stack.getItem()).path();
    }
}
