/*
 * Keeps one shared IabHelper and one string in static fields that any class can set or read
 * without an instance; iabs stays null until setiab is called.
 */
package pi.idin.org.hashtag.data;

import util.IabHelper;

public class billingstatic {
    public static IabHelper iabs = null;
    public static String hsh = "";
    public static void setiab(IabHelper iab){
        iabs = iab;
    }
    public static IabHelper retiab(){
        return iabs;
    }
    public static void sethsh(String newhsh){
        hsh = newhsh;
    }
}
