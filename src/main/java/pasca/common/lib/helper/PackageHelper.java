package pasca.common.lib.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Reads facts about an installed package.
 */
public class PackageHelper {

    /**
     * The package's signing certificate as Base64 of its SHA-256 digest. When the package has no
     * signature to read (or cannot be found) the package name stands in for it.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(PackageManager packageManager, String packageName) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
                return Base64.encodeToString(digest, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
