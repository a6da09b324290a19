/*
 * Mutable record of one action entry built entirely from strings. The constructor's ID argument is
 * stored in objectid, and count is kept as text rather than as a number.
 */
package pi.idin.org.hashtag.data;

public class actions {
    public String username, objectid,text,time,profimage,type;
    public String count;


    public actions(String username, String ID, String text, String time,String profimage,String type,String count) {
        this.username = username;
        this.objectid = ID;
        this.text = text;
        this.time = time;
        this.profimage = profimage;
        this.type = type;
        this.count = count;
    }


}
