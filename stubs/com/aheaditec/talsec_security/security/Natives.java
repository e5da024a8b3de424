// Stand-in for the security SDK's native checks (not served): the hook probe, read off the running device.
package com.aheaditec.talsec_security.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * The verdict is 1 when the Xposed bridge class loads or this process's memory map names a hook
 * library, else 0; a blank or foreign package or an unreadable file gives a fixed marker instead.
 */
public final class Natives {
    public static final Natives a = new Natives();
    /** Payloads that carry no verdict: a blank package, another process, no memory map to read. */
    public static final byte[] INVALID = {(byte) 0xEE, 1};
    public static final byte[] REJECTED = {(byte) 0xEE, 2};
    public static final byte[] IGNORED = {(byte) 0xEE, 3};
    private static final String[] HOOK_MARKS = {"frida", "xposed", "substrate", "libriru", "zygisk", "lsposed"};

    /** Answers payload + checksum (checksum xor every payload byte), each byte xored with key. */
    public byte[] p(String packageName, byte checksum, byte key) {
        byte[] payload = verdict(packageName);
        byte[] out = new byte[payload.length + 1];
        byte sum = checksum;
        for (int i = 0; i < payload.length; i++) {
            sum ^= payload[i];
            out[i] = (byte) (payload[i] ^ key);
        }
        out[payload.length] = (byte) (sum ^ key);
        return out;
    }

    private static byte[] verdict(String packageName) {
        if (packageName == null || packageName.isEmpty()) return INVALID;
        String process;
        try {
            process = new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")), StandardCharsets.UTF_8).split("\0")[0];
        } catch (IOException | RuntimeException e) {
            return IGNORED;
        }
        if (!process.equals(packageName) && !process.startsWith(packageName + ":")) return REJECTED;
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            return new byte[] {1};
        } catch (ClassNotFoundException ignored) {
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String lower = line.toLowerCase(Locale.ROOT);
                for (String mark : HOOK_MARKS) if (lower.contains(mark)) return new byte[] {1};
            }
        } catch (IOException e) {
            return IGNORED;
        }
        return new byte[] {0};
    }
}
