/*
 * Handles the /phone command, branching on the argument count: none shows help, one runs register,
 * number, answer, deny, hangup or callspy, and two places a call or lets staff join the emergency
 * line. A call moves through Main's shared collections. Calling puts caller to callee in the
 * pending map and schedules a timeout, and answering moves the pair into the chat map in both
 * directions. Denying or timing out drops the pending entry, and hanging up goes through
 * Manager.endCall. Phone numbers are found by scanning the Numbers section of the phone-number
 * store.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Colors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PhoneCommand implements CommandExecutor {
	
	Main main;
	
	public PhoneCommand(Main pl) {
		this.main = pl;
	}

	/**
	 * Initialised when the command is constructed, so Main must have created the Manager first or
	 * this stays null.
	 */
	Manager mang = Manager.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Only players are handled. Other senders get no reply.
		if (cmd.getName().equalsIgnoreCase("phone") && sender instanceof Player) {
			Player player = (Player) sender;

			// With no arguments the command only prints help; the callspy line appears only for
			// holders of bukkitphones.callspy.
			if (args.length == 0) {
				player.sendMessage(Colors.BoldGray + "-=-=-=-=-<"
						+ Colors.BoldGold + "BukkitPhones" + Colors.BoldGray
						+ ">-=-=-=-=-");

				player.sendMessage(commandFormat("phone", "Help command"));

				player.sendMessage(commandFormat("phone", "register",
						"Get a number for your phone!"));

				player.sendMessage(commandFormat("phone", "call (number)",
						"Call a friend or the emergency services!"));

				player.sendMessage(commandFormat("phone", "number",
						"Get your phone number."));
				
				player.sendMessage(commandFormat("phone", "answer",
						"Answer an incoming phone call."));
				
				player.sendMessage(commandFormat("phone", "deny",
						"Deny an incoming phone call."));

				player.sendMessage(commandFormat("phone", "hangup",
						"End the current call your in."));
				
				if (player.hasPermission("bukkitphones.callspy")) {
					player.sendMessage(commandFormat("phone", "callspy",
							"Enable or disable call spy"));
				}
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("register")) {
					if (mang.hasPhone(player)) {
						player.sendMessage(Colors.Red
								+ "You already have a number. \n"
								+ Colors.Blue
								+ "If you have forgotten it then do /p number\nTo call someone do /p call (number)");
					} else {
						int number = generateNumber();
						// The number is stored under Numbers.<uuid>.Number, the same path that
						// hasPhone, getNumber and getPlayer read.
						main.getPhoneNumbers().set(
								"Numbers." + player.getUniqueId().toString() + ".Number", number);
						main.getPhoneNumbersConf().modifyYaml();
						player.sendMessage(Colors.Gold
								+ "Your number is " + Colors.Yellow + number);
					}
				} else if (args[0].equalsIgnoreCase("call")) {
					// A bare call with no number just repeats its usage line.
					player.sendMessage(commandFormat("phone", "call (number)",
							"Call a friend or the emergency service!"));
				} else if (args[0].equalsIgnoreCase("number")) {
					if (mang.hasPhone(player)) {
						player.sendMessage(Colors.Gold + "Your number is: "
								+ Colors.Yellow + mang.getNumber(player));
					} else {
						player.sendMessage(Colors.Red
								+ "You don't have a number yet, do "
								+ Colors.BoldRed + "/p register" + Colors.Red
								+ " to get one!");
					}
				} else if (args[0].equalsIgnoreCase("answer")
						|| args[0].equalsIgnoreCase("pickup")) {
					if (mang.isBeingCalled(player)) {
						Player p = mang.getCaller(player);
						if (p != null) {
							// The pending entry is dropped before the pair goes into the chat map,
							// so the timeout task finds nothing to remove and stays silent.
							main.getCalling().remove(p.getUniqueId());
							// Both directions are stored so Chat and endCall can find the partner
							// from either side.
							main.getChats().put(player.getUniqueId(),
									p.getUniqueId());
							main.getChats().put(p.getUniqueId(),
									player.getUniqueId());
							player.sendMessage(Colors.Gold
									+ "You have "
									+ Colors.Green
									+ "answered"
									+ Colors.Gold
									+ " the call from "
									+ Colors.Aqua
									+ p.getName()
									+ Colors.Gray
									+ " ("
									+ mang.getNumber(p)
									+ ")");
							p.sendMessage(Colors.Aqua + player.getName()
									+ Colors.Gold + " has answered your call.");
						} else {
							player.sendMessage(Colors.Red
									+ "Could not find the person calling you.");
						}
					} else {
						player.sendMessage(Colors.Red
								+ "You can't answer the phone when you aren't being called.");
					}
				} else if (args[0].equalsIgnoreCase("deny")) {
					if (mang.isBeingCalled(player)) {
						Player p = mang.getCaller(player);
						if (p != null) {
							player.sendMessage(Colors.Red
									+ "You have denied the call from "
									+ Colors.Aqua + p.getName() + Colors.Gray
									+ " (" + mang.getNumber(p) + ")");
							p.sendMessage(Colors.Red + "Your call to "
									+ Colors.Aqua + player.getName()
									+ Colors.Red + " has been declined");
							// Removing the caller's key is all a denial needs, since the pending
							// call lives only in the calling map.
							main.getCalling().remove(p.getUniqueId());
						} else {
							player.sendMessage(Colors.Red
									+ "Could not find the person calling you.");
						}
					} else {
						player.sendMessage(Colors.Red
								+ "You can't decline the call when you aren't being called.");
					}
				} else if (args[0].equalsIgnoreCase("endcall")
						|| args[0].equalsIgnoreCase("hangup")) {
					if (main.getChats().containsKey(player.getUniqueId())) {
						mang.endCall(player);
					} else if (main.getEmergencyChat().contains(
							player.getUniqueId())) {
						mang.endCall(player);
						// endCall removes only this player; clearing the list afterwards also
						// drops any staff still on it, closing the whole line.
						main.getEmergencyChat().clear();
					} else {
						player.sendMessage(Colors.Red
								+ "You can't end the call when you aren't in one.");
					}
				} else if (args[0].equalsIgnoreCase("callspy")) {
					if (player.hasPermission("bukkitphones.callspy")) {
						// Toggles membership: present means spying is turned off, absent means it
						// is turned on.
						if (main.getCallSpy().contains(player.getUniqueId())) {
							player.sendMessage(ChatColor.RED + "Disabled "
									+ ChatColor.GRAY
									+ "call spy. You can no longer see peoples calls.");
							main.getCallSpy().remove(player.getUniqueId());
						} else {
							player.sendMessage(ChatColor.GREEN + "Enabled "
									+ ChatColor.GRAY
									+ "call spy. You can now see peoples calls.");
							main.getCallSpy().add(player.getUniqueId());
						}
					} else {
						player.sendMessage(Colors.Red
								+ "You don't have permission for that command.");
					}
				} else {
					player.sendMessage(Colors.BoldRed + "Invalid argument!");
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("call")) {
					// Refused when the caller is busy in any way, including already waiting on an
					// unanswered call.
					if (mang.inCallOrCalling(player)) {
						player.sendMessage(Colors.Red
								+ "You can't call someone else when you already are calling someone.");
					} else {
						// 0 is not a number that can be called.
						int number = 0;
						try {
							// Non-numeric text, and values outside the int range such as
							// 99999999999, throw NumberFormatException and end the command here.
							number = Integer.parseInt(args[1]);
						} catch (NumberFormatException e) {
							player.sendMessage(Colors.BoldRed
									+ "That is not a valid number!");
							return true;
						}
						if (number != 0) {
							// The emergency number comes from EmergencyServices-Number in the
							// config; any other number is treated as a player's phone.
							if (number != mang.getEmergencyService()) {
								// p is final because the timeout task below captures it.
								final Player p = getPlayer(number);
								if (p != null) {
									if (p.getUniqueId().equals(
											player.getUniqueId())) {
										player.sendMessage(Colors.Red
												+ "You can't call yourself!");
									} else if (mang.inCallOrCalling(p)) {
										player.sendMessage(Colors.Aqua + p.getName() + Colors.Red
												+ " is currently in a call.");
									} else {
										player.sendMessage(Colors.Gold
												+ "You are calling "
												+ Colors.BoldAqua + p.getName());
										p.sendMessage(Colors.Yellow + "*"
												+ Colors.Gold + "ring ring ring"
												+ Colors.Yellow + "*");
										p.sendMessage(Colors.Gold
												+ "Incoming phone call from "
												+ Colors.BoldAqua
												+ player.getName());
										p.sendMessage(Colors.Yellow + "*"
												+ Colors.Gold + "ring ring ring"
												+ Colors.Yellow + "*");
										p.sendMessage(Colors.Blue
												+ "To answer use "
												+ Colors.Green
												+ "/p answer "
												+ Colors.Blue
												+ "\nTo decline the call do "
												+ Colors.Red + "/p deny");
										// The pending call is keyed by caller, so isCalling checks
										// keys and isBeingCalled checks values.
										main.getCalling().put(player.getUniqueId(),
												p.getUniqueId());
										
										// Call-Timeout is in seconds and Bukkit schedules in
										// ticks, 20 to a second, so a setting of 30 fires after
										// 600 ticks. Only the caller is told when the call times
										// out.
										new BukkitRunnable() {
											
											@Override
											public void run() {
												// Only acts while this call is still pending. Once it
												// is answered or denied, the entry is gone or maps the
												// caller to a later callee, and this does nothing.
												if (main.getCalling().remove(player.getUniqueId(), p.getUniqueId())) {
													player.sendMessage(Colors.Red + "The call with " + Colors.Aqua + p.getName() + Colors.Red + " has ended because they didn't pick up in time!");
												}
											}
										}.runTaskLater(main, main.getConfig().getInt("Call-Timeout") * 20L);
									}
								} else {
									player.sendMessage(Colors.BoldRed
											+ "That number is invalid or the player is not online");
								}
							} else {
								// The line takes one caller at a time: an empty list means it is
								// free, and the caller becomes its first member.
								if (main.getEmergencyChat().isEmpty()) {
									main.getEmergencyChat().add(
											player.getUniqueId());
									player.sendMessage(Colors.Red
											+ "You are now talking to the "
											+ Colors.BoldRed
											+ "emergency service staff"
											+ Colors.Red
											+ ", please use /p endcall once finished.");
								} else {
									player.sendMessage(Colors.Red
											+ "We're sorry but the emergency service line is currently busy");
								}
							}
						} else {
							player.sendMessage(Colors.Red
									+ "That is an invalid number");
						}
					}
				} else if (args[0].equalsIgnoreCase("answer")
						&& args[1].equalsIgnoreCase(String.valueOf(mang.getEmergencyService()))) {
					
					// Reached by answer followed by the configured emergency number as text, e.g.
					// /phone answer 911 when the setting is 911; a leading zero such as 0911 fails
					// the string match.
					if (player.hasPermission("bukkitphones.emergencyservice")) {
						// Staff can only join while a caller is on the line.
						if (!main.getEmergencyChat().isEmpty()) {
							// Members are told before the new one is added, so the joiner gets
							// only the answered notice.
							for (UUID id : main.getEmergencyChat()) {
								Player member = Bukkit.getPlayer(id);
								if (member != null) member.sendMessage(Colors.Yellow
										+ "["
										+ Colors.Red
										+ "Emergency service"
										+ Colors.Yellow
										+ "] "
										+ Colors.Aqua
										+ player.getName()
										+ Colors.Gold
										+ " has joined the line.");
							}
							main.getEmergencyChat().add(player.getUniqueId());
							player.sendMessage(Colors.Gold
									+ "You have answered the "
									+ Colors.BoldRed
									+ "Emergency service"
									+ Colors.Gold
									+ " line.");
							return true;
						} else {
							player.sendMessage(Colors.Red
									+ "No one is currently on the line.");
						}
					} else {
						player.sendMessage(Colors.Red
								+ "You don't have permission to answer the emergency service line.");
					}
					
				} else {
					player.sendMessage(Colors.BoldRed + "Invalid argument!");
				}
			} else {
				// More than two arguments are rejected outright.
				player.sendMessage(Colors.Red + "Too many arguments.");
			}
		}
		// Returns true on every path, so Bukkit never prints the command's usage text, even for
		// senders that are not players.
		return true;
	}

	public String commandFormat(String command, String description) {
		// Adds the slash only when the command has none, e.g. phone becomes /phone while /phone is
		// left alone.
		if (!command.contains("/")) {
			command = "/" + command;
		}
		return Colors.Gold + command + Colors.Gray + " - "
				+ Colors.Blue + description;
	}

	public String commandFormat(String command, String arg, String description) {
		if (!command.contains("/")) {
			command = "/" + command;
		}
		return Colors.Gold + command + " " + Colors.Yellow + arg
				+ Colors.Gray + " - " + Colors.Blue + description;
	}

	/**
	 * Returns the first stored entry whose number matches, as an online player. Returns null when
	 * there are no numbers, no match, or the owner is offline. Keys are parsed as UUIDs, as
	 * register writes them.
	 */
	public Player getPlayer(int number) {
		ConfigurationSection sec = main.getPhoneNumbers()
				.getConfigurationSection("Numbers");
		if (sec == null) return null;
		for (String s : sec.getKeys(false)) {
			int num = main.getPhoneNumbers().getInt(
					"Numbers." + s + ".Number");
			if (num == number) {
				return Bukkit.getPlayer(UUID.fromString(s));
			}
		}

		return null;
	}

	/**
	 * Collects every stored number for the duplicate check in generateNumber; empty when the
	 * Numbers section is missing.
	 */
	public List<Integer> getAllNumbers() {
		List<Integer> numbers = new ArrayList<>();
		ConfigurationSection sec = main.getPhoneNumbers()
				.getConfigurationSection("Numbers");
		if (sec == null) return numbers;
		for (String s : sec.getKeys(false)) {
			numbers.add(main.getPhoneNumbers().getInt(
					"Numbers." + s + ".Number"));
		}

		return numbers;
	}

	public int generateNumber() {
		Random rand = new Random();
		String numb = "";

		for (int i = 0; i < 4; i++) {
			// Each digit is 1 to 9, never 0, so numbers run from 1111 to 9999 with 6561 possible
			// values; digits 3, 7, 1, 9 give 3719.
			int r = rand.nextInt(9) + 1;
			if (numb != "") {
				numb = numb + String.valueOf(r);
			} else {
				numb = String.valueOf(r);
			}
		}

		int number = Integer.parseInt(numb);

		// Retry until the number is not already taken
		if (getAllNumbers().contains(number)) {
			// Each retry builds a new Random and rescans all stored numbers.
			number = generateNumber();
		}

		return number;
	}

}
