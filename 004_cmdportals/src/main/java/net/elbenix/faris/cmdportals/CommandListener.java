/*
 * Handles the three portal commands: adding a portal at the sender's block position, deleting one,
 * and listing them all. A portal name is stored in three places: the "Portals" string list of the
 * portals config, a key in that same config whose value is a "world x y z" location string, and a
 * key in the commands config that holds the command to run. Adding or deleting a portal changes
 * all three entries, saves both files, and then reloads them from disk. Names are matched without
 * regard to case through a lowercased copy of the list whose indices line up with the stored list.
 */
package net.elbenix.faris.cmdportals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Set as the executor for all three commands by the plugin. It keeps no portal state of its own
 * and reads the configs again on every call.
 */
public class CommandListener implements CommandExecutor
{
    /**
     * Supplies the permission objects and both config objects.
     */
    private CommandPortals plugin = null;

    public CommandListener(CommandPortals commandPortals)
    {
        plugin = commandPortals;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label,
            String[] args)
    {
        // getName() gives the registered command name, not the label the sender typed, so any
        // alias reaches the same branch.
        String command = cmd.getName();

        // Filled only by the branches that look names up without regard to case.
        List<String> portalKeysLC = null;

        if (command.equalsIgnoreCase("addcmdportal"))
        {
            try
            {
                // Adding needs the sender's location, so any sender that is not a player gets only
                // the refusal message.
                if (sender instanceof Player)
                {
                    Player p = (Player) sender;

                    if (p.hasPermission(plugin.addCmdPortal))
                    {
                        // Needs a name plus at least one word of command, for example
                        // "/addcmdportal gate warp home".
                        if (args.length > 1)
                        {
                            if (p.getLocation() != null)
                            {
                                String strName = args[0];
                                String strCommand = "";

                                // Joins args[1..] with single spaces: ["gate","warp","home"] gives
                                // "warp home".
                                for (int i = 1; i < args.length; i++)
                                {
                                    if (i == args.length - 1)
                                        strCommand += args[i];
                                    else
                                        strCommand += args[i] + " ";
                                }

                                // Drops one leading slash, because performCommand is later given
                                // the text without it: "/warp home" becomes "warp home".
                                if (strCommand.contains("/") && strCommand.indexOf("/") == 0)
                                {
                                    strCommand = strCommand.replaceFirst(
                                            "/", "");
                                }

                                // isNumeric relies on Integer.parseInt, so "42" and "-5" are
                                // rejected. "99999999999" overflows int, fails to parse, and is
                                // therefore accepted as a name.
                                if (!isNumeric(strName))
                                {
                                    // The pattern below also admits spaces, so this check is what
                                    // keeps them out of a name.
                                    if (!strName.contains(" "))
                                    {
                                        if (strName.matches("[a-zA-Z0-9_ ]*"))
                                        {
                                            portalKeysLC = getCurrentPortalsLC();

                                            // Duplicates are found case-insensitively, so "Spawn"
                                            // and "spawn" count as the same portal. "Portals" is
                                            // the list's own key, so it is taken as well.
                                            if (!portalKeysLC.contains(strName.toLowerCase())
                                                    && !strName.equalsIgnoreCase("Portals"))
                                            {
                                                // all checks passed - add new
                                                // Portal
                                                List<String> currentPortals = getCurrentPortals();

                                                // Stored in toDefaultCase form, so "sPAWN" is saved
                                                // as "Spawn". Every later key for this portal uses
                                                // the same form.
                                                currentPortals.add(toDefaultCase(strName));

                                                String pW = p.getLocation().getWorld().getName();
                                                // The (int) cast truncates toward zero: x=12.7 gives
                                                // 12 and x=-3.4 gives -3. The result must match the
                                                // truncation in the move handler for a portal to
                                                // fire.
                                                int pX = (int) p.getLocation().getX();
                                                int pY = (int) p.getLocation().getY();
                                                int pZ = (int) p.getLocation().getZ();

                                                // The list and the location key are written to the
                                                // same config, so a single save persists both.
                                                plugin.getPortalsConfig().set(
                                                        "Portals", currentPortals);
                                                plugin.getPortalsConfig().set(
                                                        toDefaultCase(strName),
                                                        pW + " " + pX + " "
                                                                + pY + " " + pZ);

                                                plugin.getCommandsConfig().set(
                                                        toDefaultCase(strName),
                                                        strCommand);

                                                // Save writes the in-memory configs to disk, and
                                                // reload then reads them back, so later reads see
                                                // exactly what is in the files.
                                                plugin.savePortalsConfig();
                                                plugin.saveCommandsConfig();

                                                plugin.reloadPortalsConfig();
                                                plugin.reloadCommandsConfig();

                                                p.sendMessage(ChatColor.GOLD
                                                        + "The portal '"
                                                        + ChatColor.DARK_RED
                                                        + toDefaultCase(strName)
                                                        + ChatColor.GOLD
                                                        + "' was successfully created.");
                                            }
                                            else
                                            {
                                                p.sendMessage(ChatColor.GOLD
                                                        + "The portal '"
                                                        + ChatColor.DARK_RED
                                                        + toDefaultCase(strName)
                                                        + ChatColor.GOLD
                                                        + "' already exists.");
                                            }
                                        }
                                        else
                                        {
                                            p.sendMessage(ChatColor.RED
                                                    + "The portal name must only consist of letters, numbers or underscores.");
                                        }
                                    }
                                    else
                                    {
                                        p.sendMessage(ChatColor.RED
                                                + "The portal name must only consist of letters, numbers or underscores.");
                                    }
                                }
                                else
                                {
                                    p.sendMessage(ChatColor.RED
                                            + "You cannot have a fully numeric portal name.");
                                }
                            }
                            else
                            {
                                p.sendMessage(ChatColor.RED
                                        + "An unexpected error occured. Your location is null.");
                            }
                        }
                        else
                        {
                            p.sendMessage(ChatColor.RED + "Usage: "
                                    + ChatColor.DARK_RED + "/" + command.toLowerCase() + " <name> <cmd>");
                        }
                    }
                    else
                        p.sendMessage(ChatColor.DARK_RED
                                + "You do not have access to this command.");
                }
                else
                    sender.sendMessage(ChatColor.RED
                            + "You must be a player to use this command.");
            }
            catch (Exception ex)
            {
                sender.sendMessage(ChatColor.RED + "An unexpected error occured.");
            }

            // Returning true tells the server the command was handled, so it does not print the
            // command's usage text as well.
            return true;
        }
        else if (command.equalsIgnoreCase("delcmdportal"))
        {
            try
            {
                // Unlike adding, deleting only checks the permission, so the console can delete
                // portals.
                if (sender.hasPermission(plugin.delCmdPortal))
                {
                    if (args.length == 1)
                    {
                        String strName = args[0];

                        portalKeysLC = getCurrentPortalsLC();

                        if (portalKeysLC.contains(strName.toLowerCase()))
                        {
                            List<String> currentPortals = getCurrentPortals();

                            // Maps the lowercased match back to the stored spelling through its
                            // index. This works because getCurrentPortalsLC builds its list in the
                            // same order as getCurrentPortals.
                            strName = currentPortals.get(portalKeysLC.indexOf(strName.toLowerCase()));

                            // remove(Object) drops the first equal element. The exact stored
                            // spelling found above is what makes it match.
                            currentPortals.remove(strName);

                            plugin.getPortalsConfig().set("Portals",
                                    currentPortals);
                            // Setting a key to null removes it, so both the location and the
                            // command entry disappear.
                            plugin.getPortalsConfig().set(strName, null);
                            plugin.getCommandsConfig().set(strName, null);

                            plugin.savePortalsConfig();
                            plugin.saveCommandsConfig();

                            plugin.reloadPortalsConfig();
                            plugin.reloadCommandsConfig();

                            sender.sendMessage(ChatColor.GOLD + "The portal '"
                                    + ChatColor.DARK_RED + toDefaultCase(strName)
                                    + ChatColor.GOLD
                                    + "' was successfully deleted.");
                        }
                        else
                        {
                            // Echoes the name as typed, because no stored spelling was found.
                            sender.sendMessage(ChatColor.GOLD + "The portal '"
                                    + ChatColor.DARK_RED + strName
                                    + ChatColor.GOLD + "' doesn't exists.");
                        }
                    }
                    else
                    {
                        sender.sendMessage(ChatColor.RED + "Usage: "
                                + ChatColor.DARK_RED + "/" + command.toLowerCase() + " <name>");
                    }
                }
                else
                    sender.sendMessage(ChatColor.DARK_RED
                            + "You do not have access to this command.");
            }
            catch (Exception ex)
            {
                sender.sendMessage(ChatColor.RED + "An unexpected error occured.");
            }

            return true;
        }
        else if (command.equalsIgnoreCase("listportals"))
        {
            try
            {
                if (sender.hasPermission(plugin.listCmdPortals))
                {
                    if (args.length == 0)
                    {
                        sender.sendMessage(ChatColor.GREEN + "Command Portals ("
                                + getCurrentPortals().size() + "): ");

                        // Prints the stored names in list order, in the same count as the header
                        // line. A failure on one line is swallowed so the rest of the list still
                        // prints.
                        for (int i = 0; i < getCurrentPortals().size(); i++)
                        {
                            try
                            {
                                sender.sendMessage(ChatColor.GOLD
                                        + getCurrentPortals().get(i));
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                    }
                    else
                    {
                        sender.sendMessage(ChatColor.RED + "Usage: "
                                + ChatColor.DARK_RED + "/" + command.toLowerCase());
                    }
                }
                else
                    sender.sendMessage(ChatColor.DARK_RED
                            + "You do not have access to this command.");
            }
            catch (Exception ex)
            {
                sender.sendMessage(ChatColor.RED + "An unexpected error occured.");
            }

            return true;
        }

        // False for any other command name lets the server show that command's usage message.
        return false;
    }

    /**
     * Returns the "Portals" list of the portals config, or a new empty list when the key is
     * absent. Callers add to or remove from this list and then write it back with set().
     */
    public List<String> getCurrentPortals()
    {
        if (this.plugin.getPortalsConfig().contains("Portals"))
            return this.plugin.getPortalsConfig().getStringList("Portals");
        else
            return new ArrayList<String>();
    }

    /**
     * Lowercased copy with one entry per stored name at the same index, used for lookups and
     * duplicate checks that ignore case.
     */
    private List<String> getCurrentPortalsLC()
    {
        List<String> currentPortals = getCurrentPortals();

        List<String> lowerCasePortals = new ArrayList<String>();

        for (int i = 0; i < currentPortals.size(); i++)
            lowerCasePortals.add(currentPortals.get(i).toLowerCase());

        return lowerCasePortals;
    }

    /**
     * Capitalises the first character and lowercases the rest: "hELLO" gives "Hello". A
     * one-character name is returned unchanged, so "a" stays "a".
     */
    private String toDefaultCase(String text)
    {
        if (text.length() > 1)
        {
            return text.substring(0, 1).toUpperCase()
                    + text.substring(1).toLowerCase();
        }
        else
            return text;
    }

    /**
     * Counts as numeric only what Integer.parseInt accepts: "007" and "-3" are numeric, "3.5" and
     * "" are not.
     */
    private boolean isNumeric(String val)
    {
        try
        {
            Integer.parseInt(val);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
