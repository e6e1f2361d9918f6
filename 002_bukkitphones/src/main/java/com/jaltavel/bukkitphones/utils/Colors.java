/*
 * Short names for Bukkit chat formatting codes, used by every message the plugin sends by
 * concatenating them into strings. Plain fields hold single ChatColor values, and the Bold fields
 * are strings joining a colour code with the bold code.
 */
package com.jaltavel.bukkitphones.utils;

import org.bukkit.ChatColor;

public class Colors {
	public static ChatColor Black = ChatColor.BLACK;
	public static ChatColor DarkBlue = ChatColor.DARK_BLUE;
	public static ChatColor DarkGreen = ChatColor.DARK_GREEN;
	public static ChatColor DarkAqua = ChatColor.DARK_AQUA;
	public static ChatColor DarkRed = ChatColor.DARK_RED;
	public static ChatColor Purple = ChatColor.DARK_PURPLE;
	public static ChatColor Gold = ChatColor.GOLD;
	public static ChatColor Gray = ChatColor.GRAY;
	public static ChatColor DarkGray = ChatColor.DARK_GRAY;
	public static ChatColor Blue = ChatColor.BLUE;
	public static ChatColor Green = ChatColor.GREEN;
	public static ChatColor Aqua = ChatColor.AQUA;
	public static ChatColor Red = ChatColor.RED;
	public static ChatColor Pink = ChatColor.LIGHT_PURPLE;
	public static ChatColor Yellow = ChatColor.YELLOW;
	public static ChatColor White = ChatColor.RESET;
	/**
	 * The colour code comes before BOLD because a colour code clears earlier formatting in
	 * Minecraft chat, so bold must follow it; the empty string makes the expression string
	 * concatenation, since two ChatColor values cannot be added.
	 */
	public static String BoldBlack = ChatColor.BLACK + "" + ChatColor.BOLD;
	public static String BoldDarkBlue = ChatColor.DARK_BLUE + "" + ChatColor.BOLD;
	public static String BoldDarkGreen = ChatColor.DARK_GREEN + "" + ChatColor.BOLD;
	public static String BoldDarkAqua = ChatColor.DARK_AQUA + "" + ChatColor.BOLD;
	public static String BoldDarkRed = ChatColor.DARK_RED + "" + ChatColor.BOLD;
	public static String BoldPurple = ChatColor.DARK_PURPLE + "" + ChatColor.BOLD;
	public static String BoldGold = ChatColor.GOLD + "" + ChatColor.BOLD;
	public static String BoldGray = ChatColor.GRAY + "" + ChatColor.BOLD;
	public static String BoldDarkGray = ChatColor.DARK_GRAY + "" + ChatColor.BOLD;
	public static String BoldBlue = ChatColor.BLUE + "" + ChatColor.BOLD;
	public static String BoldGreen = ChatColor.GREEN + "" + ChatColor.BOLD;
	public static String BoldAqua = ChatColor.AQUA + "" + ChatColor.BOLD;
	public static String BoldRed = ChatColor.RED + "" + ChatColor.BOLD;
	public static String BoldPink = ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD;
	public static String BoldYellow = ChatColor.YELLOW + "" + ChatColor.BOLD;
	public static String BoldWhite = ChatColor.RESET + "" + ChatColor.BOLD;
	/**
	 * Formatting-only codes with no colour; in chat they apply to the text after them until the
	 * next colour or reset code.
	 */
	public static ChatColor Obfuscated = ChatColor.MAGIC;
	public static ChatColor Bold = ChatColor.BOLD;
	public static ChatColor Strikethrough = ChatColor.STRIKETHROUGH;
	public static ChatColor Underline = ChatColor.UNDERLINE;
	public static ChatColor Italic = ChatColor.ITALIC;
	
}
