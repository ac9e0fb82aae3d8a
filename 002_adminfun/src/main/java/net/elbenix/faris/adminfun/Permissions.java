/*
 * Holds one Bukkit Permission object per permission node of the plugin, each created in the
 * constructor from a dotted node name. AdminFun creates one instance and passes fields of it to
 * the plugin manager in onEnable. Every node is built from its name alone, so Bukkit's default
 * permission setting applies to each. No child nodes are attached, so a shared prefix such as
 * "adminfun.chat" links nodes by name only and grants nothing by itself.
 */
package net.elbenix.faris.adminfun;

import org.bukkit.permissions.Permission;

public class Permissions {

	//ADMINFUN PERMISSION NODES
	public Permission adminfun;

	public Permission disable;
	public Permission configReload;

	public Permission bgod;

	public Permission dropparty;

	public Permission enchant;

	public Permission console;
	public Permission playerchat;
	public Permission playerchatExempt;

	public Permission xpparty;

	public Permission invsee;
	public Permission invseeExempt;

	public Permission explode;
	public Permission explodeExempt;

	public Permission announce;

	public Permission spamcast;
	public Permission spamcastExempt;

	public Permission clearchat;

	public Permission tell;

	public Permission fakeop;
	public Permission fakequit;

	/**
	 * Each node name is fixed here; changing one changes the string that server permission
	 * settings must use to grant it.
	 */
	public Permissions() {
		this.adminfun = new Permission("adminfun.admin");

		this.disable = new Permission("adminfun.disable");
		this.configReload = new Permission("adminfun.config.reload");

		this.bgod = new Permission("adminfun.chat.broadcast.god");

		this.dropparty = new Permission("adminfun.dropparty");

		this.enchant = new Permission("adminfun.enchant");

		this.console = new Permission("adminfun.chat.broadcast.console");
		this.playerchat = new Permission("adminfun.chat.player.force");
		this.playerchatExempt = new Permission("adminfun.chat.player.exempt");

		this.xpparty = new Permission("adminfun.xpparty");

		this.invsee = new Permission("adminfun.invsee.see");
		this.invseeExempt = new Permission("adminfun.invsee.exempt");

		this.explode = new Permission("adminfun.explode.use");
		this.explodeExempt = new Permission("adminfun.explode.exempt");

		this.announce = new Permission("adminfun.chat.broadcast.announce");

		this.spamcast = new Permission("adminfun.chat.broadcast.spamcast.spam");
		this.spamcastExempt = new Permission("adminfun.chat.broadcast.spamcast.exempt");

		this.clearchat = new Permission("adminfun.chat.clearchat");

		this.tell = new Permission("adminfun.chat.tell");

		this.fakeop = new Permission("adminfun.fakeop");
		this.fakequit = new Permission("adminfun.fakequit");
	}

}
