/*
 * Identifies an installed package by its name, version name, debug flag and the set of its
 * signing-certificate digests. Each signature is hashed with SHA-512 and Base64-encoded. equals
 * and hashCode treat the digests as an unordered set, so two infos match whenever all four fields
 * agree.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class PackageSignatureInfo {
    public final String packageName;

    public final String versionName;

    public final Set<String> signatures;

    public final Boolean debug;

    public PackageSignatureInfo(PackageInfo packageInfo, boolean debug) {
        this(packageInfo.packageName, hashSignatures(packageInfo.signatures), packageInfo.versionName, debug);
    }

    public PackageSignatureInfo(String packageName, Set<String> signatures, String versionName, boolean debug) {
        this.packageName = packageName;
        this.signatures = signatures;
        this.versionName = versionName;
        this.debug = debug;
    }

    public static String hashSignature(Signature signature) {
        try {
            // Flag value 10 combines URL_SAFE and NO_WRAP, giving a single-line digest that uses -
            // and _ in place of + and /.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-512").digest(signature.toByteArray()), 10);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Platform does not supportSHA-512 hashing");
        }
    }

    /**
     * Identical signatures collapse to one entry, so the set can be smaller than the array.
     */
    public static Set<String> hashSignatures(Signature[] signatures) {
        Set<String> signatureSet = new HashSet<>();
        for (Signature signature : signatures) {
            signatureSet.add(hashSignature(signature));
        }
        return signatureSet;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        if (this == other) {
            return true;
        }
        // packageName and versionName must be non-null here and in hashCode, or a
        // NullPointerException follows.
        if (other == null || !(other instanceof PackageSignatureInfo)) {
            return false;
        }
        PackageSignatureInfo o = (PackageSignatureInfo) other;
        if (!(this.packageName.equals(o.packageName)
                && this.versionName.equals(o.versionName)
                && this.debug == o.debug
                && this.signatures.equals(o.signatures))) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int base = (((this.packageName.hashCode() * 92821) + this.versionName.hashCode()) * 92821) + (this.debug.booleanValue() ? 1 : 0);
        // Adding each signature's hash does not depend on order, which matches set equality; int
        // overflow just wraps.
        for (String signature : this.signatures) {
            base += signature.hashCode();
        }
        return base;
    }
}
