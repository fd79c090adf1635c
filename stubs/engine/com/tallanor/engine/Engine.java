// Stand-in for the native engine library (libAxCore), which cannot be had here; see README.md.
// The state that the two shadows share: global values (an unset one reads as ""), the posted
// scripts, what the engine was handed, the count of steps, and the command queue that a test or
// run fills.
package com.tallanor.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class Engine {
    public static final Map<String, String> globals = new HashMap<>();
    public static final List<String> scripts = new ArrayList<>();
    public static final List<String> calls = new ArrayList<>();
    public static int steps;

    static final LinkedList<Object[]> queue = new LinkedList<>();
    private static final Object[] EMPTY = {0, "", "", "", 0f, 0f};

    // Puts a command on the queue: type, three strings and two floats.
    public static void queue(int type, String str1, String str2, String str3, float float1, float float2) {
        queue.add(new Object[] {type, str1, str2, str3, float1, float2});
    }

    public static void reset() {
        globals.clear();
        scripts.clear();
        calls.clear();
        queue.clear();
        steps = 0;
    }

    public static String last() {
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    static void call(String name, Object... args) {
        StringBuilder text = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            text.append(i > 0 ? "," : "").append(args[i]);
        }
        calls.add(text.append(')').toString());
    }

    static Object head(int field) {
        return (queue.isEmpty() ? EMPTY : queue.getFirst())[field];
    }

    static void done() {
        if (!queue.isEmpty()) queue.removeFirst();
    }
}
