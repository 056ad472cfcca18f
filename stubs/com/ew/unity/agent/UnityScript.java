// Part of the Unity engine's stand-in: plays the Unity side's calls written in a plain text file, one a line,
// on the main thread, as the game would make them through the native agent:
//   msg <id> <state>                      message without data       (MessageFlow, GameUtils.msgCallback)
//   msg <id> <state> text <text...>       message with a string
//   msg <id> <state> native <values...>   message with native data
//   call <id> [values...]                 UnityAgent.unityCall
//   return <id> [values...]               UnityAgent.unityCallReturn, the result is printed
//   callback <id> [values...]             UnityAgent.unityCallCallback, the reply is printed
//   home <type> <data>                    return home (GameUtils.nAg)
//   share <path> <clipId> <start> <isPicture> / save <path> <clipId> <isPicture>
//   wait <ms>                             the next lines run that much later
// Values are written in the order the NativeData class reads them: b:<byte> z:<true|false> h:<short> i:<int>
// l:<long> f:<float> d:<double> s:<text or "quoted text" or null> I:<1,2,3> F:<1.5,2> (int[]/float[]).
// Ids may be hex (0xF000009). Blank lines and lines starting with # are skipped. Other lines are what the player
// or the phone does: they go to the host set in "device" (the start command's), in order with the calls above.
package com.ew.unity.agent;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

public final class UnityScript {

    private static final Set<String> UNITY_CALLS = Set.of("msg", "call", "return", "callback", "home", "share", "save");

    /** Plays the lines that are no Unity call (the words and the whole line): what the player or the phone does. */
    public static BiConsumer<List<String>, String> device;

    private UnityScript() {
    }

    public static void playFile(String path) {
        try {
            play(Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("unity: cannot read script " + path + ": " + e);
        }
    }

    /** Plays the lines in order; a line that fails is reported and the next one runs. */
    public static void play(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            List<String> words = split(lines.get(i));
            if (words.isEmpty() || words.get(0).startsWith("#")) continue;
            if (words.get(0).equals("wait")) {
                List<String> rest = new ArrayList<>(lines.subList(i + 1, lines.size()));
                new Handler(Looper.getMainLooper()).postDelayed(() -> play(rest), Long.parseLong(words.get(1)));
                return;
            }
            String side = UNITY_CALLS.contains(words.get(0)) ? "unity" : "device";
            System.out.println(side + " -> " + lines.get(i).trim());
            try {
                playLine(words, lines.get(i));
            } catch (RuntimeException e) {
                System.out.println(side + ": failed: " + e);
            }
        }
    }

    static void playLine(List<String> words, String line) {
        String verb = words.get(0);
        switch (verb) {
            case "msg": {
                int id = Integer.decode(words.get(1));
                int state = Integer.decode(words.get(2));
                String kind = words.size() > 3 ? words.get(3) : "";
                if (kind.equals("text")) {
                    String text = line.replaceFirst("^\\s*msg\\s+\\S+\\s+\\S+\\s+text\\s?", "");
                    NativeAgent.message(id, state, (byte) 1, text.getBytes(StandardCharsets.UTF_8));
                } else if (kind.equals("native")) {
                    NativeAgent.message(id, state, words.subList(4, words.size()));
                } else {
                    NativeAgent.message(id, state, (byte) 3, null);
                }
                break;
            }
            case "call":
                NativeAgent.call(Integer.decode(words.get(1)), words.subList(2, words.size()));
                break;
            case "return":
                NativeAgent.callReturn(Integer.decode(words.get(1)), words.subList(2, words.size()));
                break;
            case "callback":
                NativeAgent.callCallback(Integer.decode(words.get(1)), words.subList(2, words.size()));
                break;
            case "home":
                NativeAgent.returnHome(Integer.decode(words.get(1)), Long.parseLong(words.get(2)));
                break;
            case "share":
                NativeAgent.share(words.get(1), Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)),
                        Boolean.parseBoolean(words.get(4)));
                break;
            case "save":
                NativeAgent.save(words.get(1), Integer.parseInt(words.get(2)), Boolean.parseBoolean(words.get(3)));
                break;
            default:
                if (device == null) throw new IllegalArgumentException("unknown call: " + verb);
                device.accept(words, line);
        }
    }

    /** Splits at spaces, keeping a double-quoted part (with \" and \\ inside) in one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '\\' && i + 1 < line.length()) {
                word.append(c).append(line.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
                word.append(c);
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word.length() > 0) words.add(word.toString());
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) words.add(word.toString());
        return words;
    }
}
