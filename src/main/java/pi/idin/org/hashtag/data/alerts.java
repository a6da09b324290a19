/*
 * Holds an alert's title, description and time as public strings, set once by the constructor.
 */
package pi.idin.org.hashtag.data;

public class alerts {
    public String title,description,Time;

    public alerts(String title, String description, String time) {
        this.title = title;
        this.description = description;
        Time = time;
    }
}
