/*
 * Holds one contact's name, id, email and messenger handle as strings, with image stored as an int
 * rather than as text.
 */
package pi.idin.org.hashtag.data;

public class contacts {
   public String Name;
    public String id;
    public String Email;
    public String InstantMessenger;
    public int image;

    public contacts(String name, String id, String email, String messenger,int image) {
        Name = name;
        this.id = id;
        Email = email;
        InstantMessenger = messenger;
        this.image = image;
    }
}
