/*
 * Plain holder for one doctor's details, with every field public and mutable. The constructor
 * takes lname second even though the fields declare it later, so callers must follow the parameter
 * order rather than the field order.
 */
package pi.idin.org.hashtag.data;

public class Doctors {
   public String Name;
    public String id;
    public String Email;
    public String InstantMessenger;
    public String image;
    public String lname;
    public String speciality;
    public String sexuality;
    public String city;


    public Doctors(String name, String lname, String id, String email, String messenger,String image,String speciality,String sexuality,String city) {
        Name = name;
        this.id = id;
        Email = email;
        InstantMessenger = messenger;
        this.image = image;
        this.lname = lname;
        this.speciality = speciality;
        this.sexuality = sexuality;
        this.city = city;
    }
}
