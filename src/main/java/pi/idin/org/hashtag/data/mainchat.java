/*
 * Mutable record of one mainchat entry: seven strings copied in constructor order, including
 * userrole and chatblocked, which are kept as plain text rather than as a role type or a boolean.
 */
package pi.idin.org.hashtag.data;

public class mainchat {
    public String username,ID,message,time,profimage,userrole,chatblocked;

    public mainchat(String username, String ID, String message, String time, String profimage,String userrole,String chatblocked) {
        this.username = username;
        this.ID = ID;
        this.message = message;
        this.time = time;
        this.profimage = profimage;
        this.userrole = userrole;
        this.chatblocked = chatblocked;
    }

}
