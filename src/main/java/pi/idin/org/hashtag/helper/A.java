/*
 * Rebuilds text from Base64 pieces kept in the static fields, each decoded and XORed with a
 * repeating key taken from Sorkhe. getSharedPrefrence joins the results of Directoryx in a fixed
 * order, so every static field must be set before it is called.
 */
package pi.idin.org.hashtag.helper;

import android.util.Base64;

public class A {
    public static String RS = "";
    public static String Q = "";
    public static String A = "";
    public static String S = "";
    public static String B = "";
    public static String E = "";
    public static String ii = "";
    public static String aa = "";
    public static String He = "";
    public static String M = "";
    public static String aN = "";
    public static String Sorkhe = "";

    String remain = "";
    /**
     * Output byte i uses keyBytes[(j + i) % (length - 1)], so the key's last byte is never used
     * and the key needs at least two bytes, since a one-byte key makes the modulus zero; for a
     * four-byte key and j = 45 the indices run 0, 1, 2, 0, 1 and so on.
     */
    public static String Directoryx(String folderpath, String kpass, int j) {
        byte[] inputBytes = Base64.decode( folderpath, android.util.Base64.DEFAULT);
        int inputSize = inputBytes.length;
        byte[] keyBytes = kpass.getBytes();
        int keySize = keyBytes.length - 1;
        byte[] outBytes = new byte[inputSize];
        for (int i = 0; i < inputSize; i++) {
            outBytes[i] = (byte) (inputBytes[i] ^ keyBytes[j%keySize]);
            j++;
        }
        return new String(outBytes);
    }

    public String xxa(String folderpath, String kpass, int j) {
        byte[] inputBytes = Base64.decode( folderpath, android.util.Base64.DEFAULT);
        int inputSize = inputBytes.length;
        byte[] keyBytes = kpass.getBytes();
        int keySize = keyBytes.length - 1;
        byte[] outBytes = new byte[inputSize];
        for (int i = 0; i < keySize; i++) {
            if(i == 59)
                inputSize += 0 ;
            outBytes[0] = (byte) (inputBytes[0] ^ keyBytes[i]);
            j++;
        }
        return new String(outBytes);
    }
    public String getSharedPrefrence()
    {
        String rt = Directoryx(A, Sorkhe, 0);
        rt += Directoryx(S, Sorkhe, 45);
        rt += Directoryx(B, Sorkhe, 69);
        rt += Directoryx(E, Sorkhe, 0);
        rt += Directoryx(ii, Sorkhe, 0);
        rt +=Directoryx("", Sorkhe, 0);
        // The four fields are joined before decoding, so only their combined text has to be valid
        // Base64; the key offset starts at 0 here, as for A, E and ii, while S and B start at 45
        // and 69.
        rt += Directoryx(aa + He + M + aN, Sorkhe, 0);
        return rt;
    }
    
}
