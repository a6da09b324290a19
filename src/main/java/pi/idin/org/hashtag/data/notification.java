/*
 * Holds a notification's ID, text, date and link as public strings filled by the constructor.
 */
package pi.idin.org.hashtag.data;

public class notification {
    public String ID,text,date,link;

    public notification(String ID, String text, String date, String link) {
        this.ID = ID;
        this.text = text;
        this.date = date;
        this.link = link;
    }

}
