/*
 * A Bukkit plugin that lets players rename the item in their hand, give a named item to another
 * player, replace an item's lore and append a lore line. onEnable binds every command to this one
 * executor, registers the permission nodes and writes the default config. onCommand then
 * dispatches on the command's registered name. Each branch checks permissions, joins the arguments
 * with single spaces, turns or strips ampersand codes through the four helper methods according to
 * the sender's colour and format permissions, and stores the result in the item's ItemMeta. Only
 * the setlore branch reads the config at run time, through getSplitter.
 */
package net.elbenix.faris.itemrenamer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemRenamer extends JavaPlugin implements CommandExecutor {

    /**
     * Writes to the server's shared "Minecraft" logger rather than the plugin's own logger, so
     * messages carry no plugin prefix.
     */
    private Logger log = Logger.getLogger("Minecraft");
    
    /**
     * One node per feature; the same objects are registered with the plugin manager in onEnable
     * and passed to hasPermission in onCommand. In every branch, operators pass the checks anyway.
     */
    public Permission renameItem = new Permission("itemrenamer.rename");
    public Permission colour = new Permission("itemrenamer.colour");
    public Permission format = new Permission("itemrenamer.format");
    public Permission giveItem = new Permission("itemrenamer.giveitem");
    public Permission setLore = new Permission("itemrenamer.setlore");
    public Permission addLore = new Permission("itemrenamer.addlore");

    
    @Override
    public void onEnable() 
    {
        // Runs before loadConfiguration, so the enable message is logged even if writing the
        // config fails.
        log.info("ItemRenamer v" + this.getDescription().getVersion() + " is now enabled!");
        loadConfiguration();
        
        List<String> renameAlias = new ArrayList<String>();
        renameAlias.add("rename");
        // getCommand returns null for a name the plugin description does not declare, so anvil,
        // giverenameditem, setlore and addlore must all be declared there or these calls throw a
        // NullPointerException.
        getCommand("anvil").setExecutor(this);
        getCommand("anvil").setAliases(renameAlias);
        List<String> giveItemAlias = new ArrayList<String>();
        giveItemAlias.add("giveitem");
        getCommand("giverenameditem").setExecutor(this);
        getCommand("giverenameditem").setAliases(giveItemAlias);
        
        getCommand("setlore").setExecutor(this);
        getCommand("addlore").setExecutor(this);
        
        // Adding the nodes makes them known to the server's permission system; the hasPermission
        // checks in onCommand use these same Permission objects.
        PluginManager pm = getServer().getPluginManager();
        pm.addPermission(renameItem);
        pm.addPermission(colour);
        pm.addPermission(format);
        pm.addPermission(giveItem);
        pm.addPermission(setLore);
        pm.addPermission(addLore);
    }
    
    @Override
    public void onDisable() 
    {
        this.log.info("ItemRenamer v" + this.getDescription().getVersion() + " is now disabled.");
    }
    
    /**
     * Writes the header and the splitter default into config.yml. copyDefaults(true) copies a
     * default into the live config only when the key is absent, so a value a server owner has
     * edited survives a restart.
     */
    public void loadConfiguration()
    {
        getConfig().options().header("ItemRenamer's configuration");
        
        // The default splitter "::" contains no regex metacharacters, which matters because
        // setlore passes this value straight to String.split.
        getConfig().addDefault("Lore New Line Splitter", "::");
        
        getConfig().options().copyDefaults(true);
        getConfig().options().copyHeader(true);
        
        saveConfig();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // getName returns the command's registered name, not the label the player typed, so a
        // typed alias still arrives here as its primary name.
        String command = cmd.getName();
        
        if(command.equalsIgnoreCase("anvil") || command.equalsIgnoreCase("rename"))
        {
            if(sender instanceof Player) 
            {
                Player p = (Player)sender;
                if(p.hasPermission(renameItem) || p.isOp())
                {
                    // With no arguments the command shows version and usage instead of renaming,
                    // so "/anvil" alone never clears a name.
                    if(args.length == 0) {
                        sender.sendMessage(ChatColor.GOLD + "ItemRenamer v" + this.getDescription().getVersion());
                        sender.sendMessage(ChatColor.GOLD + "Description: " + ChatColor.DARK_RED + 
                                "Rename items without using an anvil! This plugin supports essentials colour codes and colour formats.");
                        sender.sendMessage(ChatColor.GOLD + "Usage" + ChatColor.WHITE + ":" + ChatColor.DARK_RED + " /anvil <name>");
                    } else {
                        if(p.getItemInHand() != null) {
                            if(p.getItemInHand().getType() != Material.AIR) {
                            
                                // Arguments are rejoined with single spaces, so {"Big", "Sword"}
                                // becomes "Big Sword". A single argument is used as it is.
                                String itemName = "";
                                if(args.length > 1) {
                                    for(int i=0; i<args.length-1; i++) {
                                        itemName += args[i] + " ";
                                    }
                                    itemName += args[args.length-1];
                                } else {
                                    itemName = args[0];
                                }
                            
                                // Replacement runs before removal, and each removal only runs when
                                // the matching replacement did not. A holder of the colour node
                                // but not the format node who writes "&cHot &lBlade" gets "&c"
                                // turned into red plus italic and "&l" deleted, giving red italic
                                // "Hot Blade".
                                if(p.hasPermission(colour) || p.isOp()) {
                                    itemName = this.replaceAllColours(itemName);
                                }
                                if(p.hasPermission(format) || p.isOp()) {
                                    itemName = this.replaceAllFormats(itemName);
                                }
                                
                                if(!p.hasPermission(colour) && !p.isOp()) {
                                    itemName = this.removeAllColours(itemName);
                                }
                                if(!p.hasPermission(format) && !p.isOp()) {
                                    itemName = this.removeAllFormats(itemName);
                                }
                            
                                // Same stack as the one checked above: getItemInHand on the player
                                // and on its inventory both refer to the held slot.
                                ItemStack itemInHand = p.getInventory().getItemInHand();

                                try {
                                    ItemMeta itemMeta = itemInHand.getItemMeta();
                                    // The leading ITALIC makes the whole name italic. Each colour
                                    // replacement re-adds italic because a colour code ends
                                    // earlier formatting.
                                    itemMeta.setDisplayName(ChatColor.ITALIC + itemName);
                                    itemInHand.setItemMeta(itemMeta);
                                    // Writes the edited stack back into the hand slot so the new
                                    // meta is what the player holds.
                                    p.setItemInHand(itemInHand);
                                } catch (Exception ex) {
                                    p.sendMessage(ChatColor.DARK_RED + "Could not rename this item!");
                                }
                            
                        
                            } else {
                                p.sendMessage(ChatColor.DARK_RED + "You cannot rename air!");
                            }
                        } else {
                            p.sendMessage(ChatColor.DARK_RED + "You need to have an item in your hand to use this command!");
                        }
                    }
                } else {
                    p.sendMessage(ChatColor.DARK_RED + "You do not have access to this command.");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
            }
            // Returning true in every case stops Bukkit from also printing the command's usage
            // text.
            return true;
        } 
        else if (command.equalsIgnoreCase("giverenameditem") || command.equalsIgnoreCase("giveitem"))
        {
            // Checks the sender rather than a Player, so this branch also runs for a non-player
            // sender such as the console, subject to the same checks.
            if(!sender.isOp() && !sender.hasPermission(giveItem)) 
            {
                sender.sendMessage(ChatColor.DARK_RED + "You do not have access to this command.");
            } else {
                
                // Needs at least four arguments: target player, item id, amount, and one or more
                // words of name.
                if(args.length > 3) {
                    // Bukkit.getPlayer looks only among online players and returns null when
                    // nothing matches, which the next check relies on.
                    Player targetPlayer = Bukkit.getPlayer(args[0]);
                    if(targetPlayer != null){
                        if(targetPlayer.isOnline()) {
                            
                            int itemID;
                            
                            // The id must parse as an int and be at least 1. isNumeric accepts a
                            // leading sign, so "-3" passes here and is then refused by the range
                            // test.
                            if(this.isNumeric(args[1])){
                                if(Integer.parseInt(args[1]) >= 1) {
                                        
                                    if(this.isNumeric(args[2])){
                                        // Amounts from 1 to 64 inclusive are accepted. A number
                                        // outside that range falls through to the else-if pair
                                        // below, and exactly one of those two fires: "0" gives the
                                        // "above 0" message and "70" the "below 65" message.
                                        if(Integer.parseInt(args[2]) > 0 && Integer.parseInt(args[2]) < 65) {
                                            itemID = Integer.parseInt(args[1]);
                                            int itemAmount = Integer.parseInt(args[2]);
                                            
                                            ItemStack deliveryItem;
                                            try 
                                            {
                                                // Builds the stack from the numeric id. Any
                                                // exception here is treated as an unknown id, and
                                                // the command ends early without renaming or giving
                                                // anything.
                                                deliveryItem = new ItemStack(itemID, itemAmount);
                                            } 
                                            catch (Exception ex){
                                                sender.sendMessage(ChatColor.DARK_RED + "Unknown Item ID!");
                                                return true;
                                            }
                                                
                                            // The name starts at the fourth argument, so {target,
                                            // "1", "1", "Cool", "Blade"} gives "Cool Blade". With
                                            // exactly four arguments the last one is used alone.
                                            String itemName = "";
                                            if(args.length > 4) {
                                                for(int i=3; i<args.length-1; i++) {
                                                    itemName += args[i] + " ";
                                                }
                                                itemName += args[args.length-1];
                                            } else {
                                                itemName = args[3];
                                            }
                                                
                                            // Permissions are checked on the sender, not the
                                            // target, so the giver's rights decide which codes
                                            // survive in the name.
                                            if(sender.hasPermission(colour) || sender.isOp()){
                                                itemName = this.replaceAllColours(itemName);
                                            }
                                            if(sender.hasPermission(format) || sender.isOp()){
                                                itemName = this.replaceAllFormats(itemName);
                                            }
                                            
                                            if(!sender.hasPermission(colour) && !sender.isOp()) {
                                                itemName = this.removeAllColours(itemName);
                                            }
                                            if(!sender.hasPermission(format) && !sender.isOp()) {
                                                itemName = this.removeAllFormats(itemName);
                                            }
                                                
                                            try 
                                            {
                                                ItemMeta itemMeta = deliveryItem.getItemMeta();
                                                itemMeta.setDisplayName(ChatColor.ITALIC + itemName);
                                                deliveryItem.setItemMeta(itemMeta);
                                                
                                                // The named stack is added to the target's
                                                // inventory. No message is sent to the target or to
                                                // the sender when this succeeds.
                                                targetPlayer.getInventory().addItem(deliveryItem);
                                                
                                            }
                                            catch(Exception ex)
                                            {
                                                sender.sendMessage(ChatColor.DARK_RED + "Could not rename this item/give the player the item!");
                                                // Unlike the rename branch, the stack trace is also
                                                // printed so the failure shows up in the console.
                                                ex.printStackTrace();
                                            }
                                           
                                        } else if (Integer.parseInt(args[2]) <= 0) {
                                            sender.sendMessage(ChatColor.DARK_RED + "You must set the amount above 0!");
                                        } else if (Integer.parseInt(args[2]) > 64) {
                                            sender.sendMessage(ChatColor.DARK_RED + "You must set the amount below 65!");
                                        }
                            
                                    } else {
                                        sender.sendMessage(ChatColor.DARK_RED + "Invalid item amount: " + args[2]);
                                    }   
                                } else {
                                    sender.sendMessage(ChatColor.DARK_RED + "Item ID cannot be below 1!");
                                }
                            } else {
                                sender.sendMessage(ChatColor.DARK_RED + "Invalid item ID: " + args[1]);
                            }
   
                        } else {
                            sender.sendMessage(ChatColor.DARK_RED + "This player is offline.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.DARK_RED + "This player is offline or does not exist.");
                    }
                } else {
                    sender.sendMessage(ChatColor.DARK_RED + "Invalid usage! " + ChatColor.RED + "/giveitem <player> <itemid> <amount> <name>");
                }
                
            }
            return true;
        } else if(command.equalsIgnoreCase("setlore")) {
            
            // The permission check comes before the player check here, so a sender without the
            // node is refused before the console message could ever appear. addlore checks in the
            // opposite order.
            if(sender.isOp() || sender.hasPermission(setLore)){
                if(sender instanceof Player){
                    Player p = (Player) sender;
                    if(args.length == 0) {
                        p.sendMessage(ChatColor.GOLD + "Usage: " + ChatColor.RED + "/setlore <lore>");
                    } else {
                        ItemStack itemInHand = p.getInventory().getItemInHand();
                        if(itemInHand != null){
                            if(itemInHand.getType() != Material.AIR){
                                
                                // Joins all arguments with single spaces, including the last one
                                // without a trailing space. For example, {"Line", "one::Line",
                                // "two"} becomes "Line one::Line two".
                                String inputLore = "";
                                for(int i = 0; i < args.length; i++) {
                                    if(i == args.length - 1) {
                                        inputLore += args[i];
                                    } else {
                                        inputLore += args[i] + " ";
                                    }
                                }
                                
                                // Whichever of the paired conditions applies, the text ends up
                                // with colour codes either turned into formatting or deleted, and
                                // the same holds for format codes. The outcome matches the rename
                                // branch even though the order differs.
                                if(p.hasPermission(colour) || p.isOp()) {
                                    inputLore = this.replaceAllColours(inputLore);
                                } 
                                if(!p.hasPermission(colour) && !p.isOp()) {
                                    inputLore = this.removeAllColours(inputLore);
                                }
                                if(p.hasPermission(format) || p.isOp()) {
                                    inputLore = this.replaceAllFormats(inputLore);
                                } 
                                if(!p.hasPermission(format) && !p.isOp()) {
                                    inputLore = this.removeAllFormats(inputLore);
                                }
                                
                                // The configured splitter is used as a regular expression, so a
                                // value containing characters such as "|" or "." would match more
                                // than the literal text. "Line one::Line two" yields two lore
                                // lines. String.split also drops trailing empty pieces, so "Line
                                // one::" yields only one line.
                                String[] inputLores = inputLore.split(this.getSplitter());
                                // The meta is taken before the try block, so any exception thrown
                                // while getting it is not caught by the handler below.
                                ItemMeta itemMeta = itemInHand.getItemMeta();
                                List<String> itemLores = new ArrayList<String>();
                                
                                try {
                                    for(int i = 0; i < inputLores.length; i++){
                                        itemLores.add(inputLores[i]);
                                    }
                                    // setLore replaces the whole lore with the split lines. Any
                                    // earlier lore is discarded, which is what separates this from
                                    // addlore.
                                    itemMeta.setLore(itemLores);
                                    p.getInventory().getItemInHand().setItemMeta(itemMeta);
                                    // The material name is made readable for the message, for
                                    // example DIAMOND_SWORD becomes "diamond sword".
                                    p.sendMessage(ChatColor.GOLD + "Lore(s) added to your " + 
                                            ChatColor.DARK_RED + p.getInventory().getItemInHand().getType().toString().replaceAll("_", " ").toLowerCase() + 
                                            ChatColor.GOLD + "!");
                                } catch(Exception ex){
                                    // Only the exception message is logged, without a stack trace,
                                    // and the player is told to ask for the logs.
                                    log.log(Level.WARNING, ex.getMessage());
                                    p.sendMessage(ChatColor.RED + "An internal error occured! Please contact the server owner to view the logs.");
                                }
                                
                                
                                
                            } else {
                                p.sendMessage(ChatColor.RED + "You have nothing in your hand!");
                            }
                        }
                        else {
                            p.sendMessage(ChatColor.RED + "You have nothing in your hand!");
                        }
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
                }
                
            } else {
                sender.sendMessage(ChatColor.DARK_RED + "You do not have access to this command.");
            }
            
            return true;
        } else if(command.equalsIgnoreCase("addlore")) {
            
            if(sender instanceof Player){
                Player p = (Player) sender;
                if(p.hasPermission(addLore) || p.isOp()){
                    if(args.length > 0){
                        ItemStack itemInHand = p.getInventory().getItemInHand();
                        if(itemInHand != null){
                            if(itemInHand.getType() != Material.AIR){
                                // Starts from the item's existing lore when it has one, otherwise
                                // from an empty list, so the new line is always appended after any
                                // current lines.
                                List<String> currentLores = new ArrayList<String>();
                                if(itemInHand.getItemMeta().getLore() != null){
                                    currentLores = itemInHand.getItemMeta().getLore();
                                }
                                String loreToAdd = "";
                                
                                // The joined text becomes exactly one lore line. Unlike setlore,
                                // the configured splitter is not applied, so "::" stays in the
                                // text as typed.
                                for(int pos = 0; pos < args.length; pos++){
                                    if(pos == args.length - 1){
                                        loreToAdd += args[pos];
                                    } else {
                                        loreToAdd += args[pos] + " ";
                                    }
                                }
                                
                                if(p.hasPermission(colour) || p.isOp()) {
                                    loreToAdd = this.replaceAllColours(loreToAdd);
                                } 
                                if(!p.hasPermission(colour) && !p.isOp()) {
                                    loreToAdd = this.removeAllColours(loreToAdd);
                                }
                                if(p.hasPermission(format) || p.isOp()) {
                                    loreToAdd = this.replaceAllFormats(loreToAdd);
                                } 
                                if(!p.hasPermission(format) && !p.isOp()) {
                                    loreToAdd = this.removeAllFormats(loreToAdd);
                                }
                                
                                // Appends to the end of the list; lines already on the item keep
                                // their order.
                                currentLores.add(loreToAdd);
                                // A fresh meta is fetched, given the combined list and applied to
                                // the held stack. None of this is inside a try block, unlike the
                                // other branches.
                                ItemMeta newMeta = itemInHand.getItemMeta();
                                newMeta.setLore(currentLores);
                                itemInHand.setItemMeta(newMeta);
                                
                                p.sendMessage(ChatColor.GOLD + "You updated your lores!");
                                
                            } else {
                                p.sendMessage(ChatColor.RED + "You have nothing in your hand!");
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "You have nothing in your hand!");
                        }
                    } else {
                        p.sendMessage(ChatColor.GOLD + "Usage: " + ChatColor.RED + "/addlore <text>");
                    }
                    
                } else {
                    sender.sendMessage(ChatColor.DARK_RED + "You do not have access to this command.");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
            }
            
            return true;
        } else {
            // Returning false for an unrecognised name makes Bukkit show that command's usage text
            // from the plugin description.
            return false;
        }
    }
    
    /**
     * Turns the sixteen lowercase ampersand colour codes into section-sign colour codes, each
     * followed by italic so the italic prefix on names survives a colour change. For example,
     * "&4Fire" becomes dark red, italic, then "Fire". Uppercase forms such as "&C" are not matched
     * and stay as typed.
     */
    public String replaceAllColours(String val) {
            String message = val;

                    // replaceAll treats the pattern as a regex, which is harmless here because
                    // neither the "&" and digit patterns nor the ChatColor replacement strings
                    // contain regex or replacement metacharacters.
                    message = message.replaceAll("&1", ChatColor.DARK_BLUE + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&2", ChatColor.DARK_GREEN + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&3", ChatColor.DARK_AQUA + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&4", ChatColor.DARK_RED + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&5", ChatColor.DARK_PURPLE + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&6", ChatColor.GOLD + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&7", ChatColor.GRAY + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&8", ChatColor.DARK_GRAY + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&9", ChatColor.BLUE + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&0", ChatColor.BLACK + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&a", ChatColor.GREEN + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&b", ChatColor.AQUA + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&c", ChatColor.RED + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&d", ChatColor.LIGHT_PURPLE + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&e", ChatColor.YELLOW + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&f", ChatColor.WHITE + "" + ChatColor.ITALIC);

            return message;
    }

    /**
     * Turns the six lowercase format codes into their ChatColor equivalents. Each one is followed
     * by italic except "&o", which is italic itself, and "&r", which resets all formatting, so
     * text after "&r" is no longer italic.
     */
    public String replaceAllFormats(String val) {
            String message = val;
                    message = message.replaceAll("&k", ChatColor.MAGIC + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&l", ChatColor.BOLD + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&m", ChatColor.STRIKETHROUGH + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&n", ChatColor.UNDERLINE + "" + ChatColor.ITALIC);
                    message = message.replaceAll("&o", ChatColor.ITALIC + "");
                    message = message.replaceAll("&r", ChatColor.RESET + "");

            return message;
    }
    
    /**
     * Deletes the same sixteen colour codes that replaceAllColours handles, for senders without
     * the colour node. Text like "&c" is removed outright rather than shown literally.
     */
    public String removeAllColours(String val){
            String message = val;
                message = message.replaceAll("&1", "");
                    message = message.replaceAll("&2", "");
                    message = message.replaceAll("&3", "");
                    message = message.replaceAll("&4", "");
                    message = message.replaceAll("&5", "");
                    message = message.replaceAll("&6", "");
                    message = message.replaceAll("&7", "");
                    message = message.replaceAll("&8", "");
                    message = message.replaceAll("&9", "");
                    message = message.replaceAll("&0", "");
                    message = message.replaceAll("&a", "");
                    message = message.replaceAll("&b", "");
                    message = message.replaceAll("&c", "");
                    message = message.replaceAll("&d", "");
                    message = message.replaceAll("&e", "");
                    message = message.replaceAll("&f", "");

            return message;
    } 
    
    /**
     * Deletes the six format codes handled by replaceAllFormats, for senders without the format
     * node. Other ampersand text, such as "&z" or uppercase codes, is left untouched.
     */
    public String removeAllFormats(String val){
            String message = val;
                    message = message.replaceAll("&k", "");
                    message = message.replaceAll("&l", "");
                    message = message.replaceAll("&m", "");
                    message = message.replaceAll("&n", "");
                    message = message.replaceAll("&o", "");
                    message = message.replaceAll("&r", "");

            return message;
    }
    
    /**
     * True when the string parses as a Java int, which means an optional sign followed by digits
     * and within the int range. "12" and "+5" pass, while "", "1.5" and "99999999999" fail.
     */
    public boolean isNumeric(String number) {
        try{
            Integer.parseInt(number);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }
    
    /**
     * Rereads config.yml from disk on every call, so an edited splitter takes effect on the next
     * setlore without a server restart.
     */
    private String getSplitter(){
        reloadConfig();
        return this.getConfig().getString("Lore New Line Splitter");
    }
}
