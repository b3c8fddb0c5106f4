package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of short texts (auth state, database passwords, addresses) under a key named
 * by an alias. Each alias gets its own random 256-bit key on first use, kept in the app's private
 * "auth_state_keys" preferences. A text encrypted under one alias decrypts only under the same
 * alias. Empty input gives "", and so does a text that does not decrypt.
 */
public class AuthStateCrypto {
    private static final String TAG = "AuthStateCrypto";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    public static String encrypt(String alias, String text) {
        if (ObjectUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RandomFactory.getSecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(alias), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Logger3.error(TAG, "encrypt failed: " + e.getClass().getSimpleName(), true);
            return "";
        }
    }

    public static String decrypt(String alias, String text) {
        if (ObjectUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(alias), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger3.error(TAG, "decrypt failed: " + e.getClass().getSimpleName(), true);
            return "";
        }
    }

    private static synchronized SecretKeySpec getKey(String alias) {
        PreferenceStore store = PreferenceStore.getInstance("auth_state_keys");
        String encoded = store.getString(alias, "");
        if (encoded.isEmpty()) {
            byte[] key = new byte[32];
            RandomFactory.getSecureRandom().nextBytes(key);
            encoded = Base64.encodeToString(key, Base64.NO_WRAP);
            store.put(alias, encoded);
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }
}
