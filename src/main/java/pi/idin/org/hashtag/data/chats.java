/*
 * Mutable record of one chat message; the constructor copies its six strings straight into the
 * public fields, with Clock going to clock and Filename to filename.
 */
package pi.idin.org.hashtag.data;

public class chats {

    public String message,sender,reciever,clock,filename,id;

    public chats(String message, String sender, String reciever, String Clock, String Filename,String id) {
        this.message = message;
        this.sender = sender;
        this.reciever = reciever;
        this.clock = Clock;
        this.filename = Filename;
        this.id = id;
    }

}
