/*
 * Encrypts and decrypts strings with AES-GCM under one 256-bit key per app install. The first
 * getInstance creates the key when the "crypto" preferences file has none and stores it
 * Base64-encoded; later instances and later runs reuse it. encrypt draws a fresh IV and prefixes
 * it to the output, decrypt splits it off at the same offset, and both sides must pass the same
 * associated data or decryption fails.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings for the game with AES-GCM, under a key the app makes once and keeps
 * in its own preferences. The result is Base64 of the IV followed by the cipher text.
 */
public class CryptoManager {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the IV size GCM handles directly; decrypt relies on the same length to find
     * where the cipher text starts.
     */
    private static final int IV_LENGTH = 12;
    private static CryptoManager instance;
    private final SecretKey key;

    private CryptoManager(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // commit puts the key on disk before first use; if the stored key were lost, earlier
            // outputs could no longer be decrypted.
            prefs.edit().putString("key", stored).commit();
        }
        key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    public static synchronized CryptoManager getInstance(Context context) throws Exception {
        if (instance == null) {
            instance = new CryptoManager(context);
        }
        return instance;
    }

    /** @param associatedData authenticated with the text when not null */
    public String encrypt(String data, byte[] associatedData) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // GCM needs a distinct IV for each encryption under one key, so a fresh random one is
        // drawn on every call.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 128 is the tag length in bits; doFinal appends the 16-byte tag, so a 5-byte UTF-8 input
        // gives 12 + 5 + 16 = 33 bytes before Base64.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
    }

    public String decrypt(String data, byte[] associatedData) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 12 decoded bytes; the rest is cipher text plus tag.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        // doFinal throws AEADBadTagException when the text, IV or associated data differ from what
        // was encrypted, so mismatched input never yields a string.
        return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
