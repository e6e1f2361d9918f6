/*
 * Handles /phone for players only and dispatches on argument count: none prints help; one
 * registers a number, shows it, answers, denies or hangs up; two places a call or joins the
 * emergency line. A ring sits in Main's calling map until it is answered, denied or timed out.
 * Answering moves the pair into the chat map in both directions, and Manager.endCall removes it.
 * Dialling 911 instead adds the caller to the shared emergency list, which permitted staff can
 * join. Numbers are read from and written to the number file under Numbers.<uuid>.Number.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Colors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PhoneCommand implements CommandExecutor {
	
	Main main;
	
	public PhoneCommand(Main pl) {
		main = pl;
	}
	
	Manager mang = Manager.getInstance();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Console senders get no reply; every path returns true, so Bukkit never prints the
		// command's usage text.
		if(cmd.getName().equalsIgnoreCase("phone") && sender instanceof Player) {
			Player player = (Player) sender;
			if(args.length == 0) {
				player.sendMessage(Colors.BoldGray + "-=-=-=-=-<" + Colors.BoldGold + "BukkitPhones" + Colors.BoldGray + ">-=-=-=-=-");
				player.sendMessage(commandFormat("phone", "Help command"));
				player.sendMessage(commandFormat("phone", "register", "Get a number for your phone!"));
				player.sendMessage(commandFormat("phone", "call (number)", "Call a friend or the emergency services!"));
				player.sendMessage(commandFormat("phone", "number", "Get your phone number."));
				player.sendMessage(commandFormat("phone", "answer", "Answer an incoming phone call."));
				player.sendMessage(commandFormat("phone", "deny", "Deny an incoming phone call."));
				player.sendMessage(commandFormat("phone", "hangup", "End the current call your in."));
			} else if (args.length == 1) {
				if(args[0].equalsIgnoreCase("register"))  {
					if(mang.hasPhone(player)) {
						player.sendMessage(Colors.Red + "You already have a number. \n" 
								+ Colors.Blue + "If you have forgotten it then do /p number\nTo call someone do /p call (number)");
					} else {
						// The number is stored under the player's UUID, and modifyYaml is called
						// on the file wrapper before the player is told.
						int number = generateNumber();
						main.getYaml().set("Numbers." + player.getUniqueId().toString() + ".Number", number);
						main.yaml.modifyYaml();
						player.sendMessage(Colors.Gold + "Your number is " + Colors.Yellow + number);
					}
				} else if (args[0].equalsIgnoreCase("call")) {
					player.sendMessage(commandFormat("phone", "call (number)", "Call a friend or the emergency service!"));
				} else if (args[0].equalsIgnoreCase("number")) {
					if(mang.hasPhone(player)) {
						player.sendMessage(Colors.Gold + "Your number is: " + Colors.Yellow + mang.getNumber(player));
					} else {
						player.sendMessage(Colors.Red + "You don't have a number yet, do " + Colors.BoldRed + "/p register" + Colors.Red + " to get one!");
					}
				} else if (args[0].equalsIgnoreCase("answer") || args[0].equalsIgnoreCase("pickup")) {
					// Answering drops the ring and records the pair both ways in the chat map,
					// which Chat uses to relay messages and endCall uses to find the partner.
					if(mang.isBeingCalled(player)) {
						Player p = mang.getCaller(player);
						// getCaller returns null when the caller is offline, and the ring entry is
						// left as it is in that case.
						if(p != null) {
							main.getCalling().remove(p.getUniqueId());
							main.getChats().put(player.getUniqueId(), p.getUniqueId());
							main.getChats().put(p.getUniqueId(), player.getUniqueId());
							player.sendMessage(Colors.Gold + "You have " + Colors.Green + "answered" + Colors.Gold + " the call from " 
							+ Colors.Aqua + p.getName() + Colors.Gray + " (" + mang.getNumber(p) + ")");
							p.sendMessage(Colors.Aqua + player.getName() + Colors.Gold + " has answered your call.");
						} else {
							player.sendMessage(Colors.Red + "Could not find the person calling you.");
						}
					} else {
						player.sendMessage(Colors.Red + "You can't answer the phone when you aren't being called.");
					}
				} else if (args[0].equalsIgnoreCase("deny")) {
					if(mang.isBeingCalled(player)) {
						Player p = mang.getCaller(player);
						if(p != null) {
							player.sendMessage(Colors.Red + "You have denied the call from " + Colors.Aqua + p.getName() + Colors.Gray + " (" + mang.getNumber(p) + ")");
							p.sendMessage(Colors.Red + "Your call to " + Colors.Aqua + player.getName() + Colors.Red + " has been declined");
							main.getCalling().remove(p.getUniqueId());
						} else {
							player.sendMessage(Colors.Red + "Could not find the person calling you.");
						}
					} else {
						player.sendMessage(Colors.Red + "You can't decline the call when you aren't being called.");
					}
				} else if(args[0].equalsIgnoreCase("endcall") || args[0].equalsIgnoreCase("hangup")) {
					// A two-party call is ended for both sides. On the emergency line, endCall
					// notifies the others and then the whole list is cleared, so every remaining
					// member leaves the line too.
					if(main.getChats().containsKey(player.getUniqueId())) {
						mang.endCall(player);
					} else if (main.getEmergencyChat().contains(player.getUniqueId())) {
						mang.endCall(player);
						main.getEmergencyChat().clear();
					} else {
						player.sendMessage(Colors.Red + "You can't end the call when you aren't in one.");
					}
				} else {
					player.sendMessage(Colors.BoldRed + "Invalid argument!");
				}
			} else if (args.length == 2) {
				if(args[0].equalsIgnoreCase("call")) {
					// Blocks a player who has a ring out, is being rung, or is in any call.
					if(mang.inCallOrCalling(player)) {
						player.sendMessage(Colors.Red + "You can't call someone else when you already are calling someone.");
					}  else {
						// The check below treats 0 as invalid too.
						int number = 0;
						try {
							number = Integer.parseInt(args[1]);
						} catch (NumberFormatException e) {
							player.sendMessage(Colors.BoldRed + "That is not a valid number!");
							return true;
						}
						if(number != 0) {
							if(number == 911) {
								// The line opens only when the list is empty: the first caller
								// occupies it and staff join through /p answer 911, while anyone
								// else dialling 911 is told it is busy.
								if(main.getEmergencyChat().isEmpty()) {
									main.getEmergencyChat().add(player.getUniqueId());
									player.sendMessage(Colors.Red + "You are now talking to the " + Colors.BoldRed + "emergency service staff" + Colors.Red + ", please use /p endcall once finished.");
								} else {
									player.sendMessage(Colors.Red + "We're sorry but the emergency service line is currently busy");
								}
							} else {
							// Null when no registered number matches or its owner is offline.
							Player p = getPlayer(number);
							if(p != null && mang.inCallOrCalling(p)) {
								player.sendMessage(Colors.Aqua + p.getName() + Colors.Red + " is currently in a call.");
							} else if(p != null) {
								player.sendMessage(Colors.Gold + "You are calling " + Colors.BoldAqua + p.getName());
								p.sendMessage(Colors.Yellow + "*" + Colors.Gold + "ring ring ring" + Colors.Yellow + "*");
								p.sendMessage(Colors.Gold + "Incoming phone call from " + Colors.BoldAqua + player.getName());
								p.sendMessage(Colors.Yellow + "*" + Colors.Gold + "ring ring ring" + Colors.Yellow + "*");
								p.sendMessage(Colors.Blue + "To answer use " + Colors.Green + "/p answer " + Colors.Blue + "\nTo decline the call do " + Colors.Red + "/p deny");
								// The timeout task below is scheduled for Call-Timeout seconds
								// times 20 ticks per second, so a setting of 30 waits 600 ticks.
								main.getCalling().put(player.getUniqueId(), p.getUniqueId());
								// Drops the call if it is still unanswered after the configured timeout (seconds)
								new BukkitRunnable() {
									
									@Override
									public void run() {
										// The entry is gone once the call is answered or denied,
										// and a later call maps the caller to another player, so
										// only this unanswered ring ends here.
										if(main.getCalling().remove(player.getUniqueId(), p.getUniqueId())) {
											player.sendMessage(Colors.Red + "The call with " + Colors.Aqua + p.getName() + Colors.Red + " has ended because they didn't pick up in time!");
										}
									}
								}.runTaskLater(main, main.getConfig().getInt("Call-Timeout") * 20L);
							} else {
								player.sendMessage(Colors.BoldRed + "That number is invalid or the player is not online");
							}
							
							}
						} else {
							player.sendMessage(Colors.Red + "That is an invalid number");
						}
					}
				} else if (args[0].equalsIgnoreCase("answer") && args[1].equalsIgnoreCase("911")) {
					// Staff need the bukkitphones.911 permission and can only join a line someone
					// has opened; current members are told before the staff member is added, so
					// the joiner never gets their own join notice.
					if(player.hasPermission("bukkitphones.911")) {
						if(main.getEmergencyChat().isEmpty()) {
							player.sendMessage(Colors.Red + "No one is currently on the line.");
						} else {
							for(UUID id : main.getEmergencyChat()) {
								Player member = Bukkit.getPlayer(id);
								if(member != null) member.sendMessage(Colors.Yellow + "[" + Colors.Red + "Emergency service" + Colors.Yellow + "] " + Colors.Aqua + player.getName()
										+ Colors.Gold + " has joined the line.");
							}
							main.getEmergencyChat().add(player.getUniqueId());
							player.sendMessage(Colors.Gold + "You have answered the " + Colors.BoldRed + "Emergency service"+ Colors.Gold + " line.");
						}
					} else {
						player.sendMessage(Colors.Red + "You don't have permission to answer the emergency service line.");
					}
				} else {
					player.sendMessage(Colors.BoldRed + "Invalid argument!");
				}
			} else {
				player.sendMessage(Colors.Red + "Too many arguments.");
			}
		}
		return true;
	}
	/**
	 * Adds a leading slash when the command has none anywhere, so "phone" becomes "/phone" and
	 * "/phone" is kept.
	 */
	public String commandFormat(String command, String description) {
		if(!command.contains("/")) {
			command = "/" + command;
		}
		return Colors.Gold + command + Colors.Gray + " - " + Colors.Blue + description;
	}
	public String commandFormat(String command, String arg, String description) {
		if(!command.contains("/")) {
			command = "/" + command;
		}
		return Colors.Gold + command + " " + Colors.Yellow + arg + Colors.Gray + " - " + Colors.Blue + description;
	}
	/**
	 * Scans every registered UUID for the first whose stored number equals the argument; the
	 * matching key is parsed as a UUID, and an offline owner gives null.
	 */
	public Player getPlayer(int number) {
		ConfigurationSection sec = main.getYaml().getConfigurationSection("Numbers");
		if(sec == null) return null;
		for(String s : sec.getKeys(false)) {
			int i = main.getYaml().getInt("Numbers." + s + ".Number"); 
			if(i == number) {
				return Bukkit.getPlayer(UUID.fromString(s));
			}
		}
		return null;
	}
	/**
	 * Collects every stored number, or returns an empty list when nothing is registered yet.
	 */
	public List<Integer> getAllNumbers() {
		List<Integer> numbers = new ArrayList<Integer>();
		ConfigurationSection sec = main.getYaml().getConfigurationSection("Numbers");
		if(sec == null) return numbers;
		for(String s : sec.getKeys(false)) {
			numbers.add(main.getYaml().getInt("Numbers." + s + ".Number"));
		}
		return numbers;
	}
	
	/**
	 * Builds four digits, each from 1 to 9, so numbers fall between 1111 and 9999 and can never be
	 * 0 or 911; draws of 3, 7, 1 and 5 give 3715. Only 6561 such values exist.
	 */
	public int generateNumber() {
		Random rand = new Random();
		String numb = "";
		for(int i = 0; i < 4; i++) {
			int r = rand.nextInt(9) + 1;
			if(numb != "") {
				numb += String.valueOf(r);
			} else {
				numb = String.valueOf(r);
			}
		}
		int number = Integer.parseInt(numb);
		// A number already assigned triggers a fresh draw by recursion, repeated until an unused
		// one comes up.
		if(getAllNumbers().contains(number)) {
			return generateNumber();
		}
		return number;
	}

}
