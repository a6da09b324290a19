/*
 * Holds one comment and keeps its like and dislike counts as decimal strings. The constructor
 * turns the literal text "null" in either count into "0", so the later parse calls get a number.
 * Each of the four public set and unset methods delegates to a private helper. That helper parses
 * the count, adds or subtracts one, and stores the result back as text.
 */
package pi.idin.org.hashtag.data;

public class comments {

    public String username,dislikes_count,likes_count,date,text,id,profile_image_address,userid,rep,repname,userrole;
    public String like ;

    public comments(String username, String dislikes_count, String date, String text, String likes_count,String profile_image_address,String id,String userid,String userrole,String rep,String repname) {
        this.like = "0";
        this.username = username;
        this.dislikes_count = dislikes_count;
        this.date = date;
        this.text = text;
        this.likes_count = likes_count;
        this.id = id;
        this.profile_image_address = profile_image_address;
        this.userid = userid;
        this.userrole = userrole;
        this.rep = rep;
        this.repname = repname;

        if ("null".equals(this.likes_count)){
            this.likes_count = "0";
        }
        if ("null".equals(this.dislikes_count)){
            this.dislikes_count = "0";
        }


    }
    public void setlike(){

        increaselike();

    }
    public void setdislike(){

        increasedislike();

    }


    public void unsetlike(){

        decreaselike();

    }
    public void unsetdislike(){

        decreasedislike();

    }



    private void increaselike(){
        // Example: "4" becomes "5"; text that is not a whole number makes parseInt throw
        // NumberFormatException.
        likes_count = String.valueOf((Integer.parseInt(likes_count) + 1));

    }


    private void increasedislike(){
        dislikes_count = String.valueOf((Integer.parseInt(dislikes_count) + 1));

    }


    private void decreaselike(){
        likes_count = String.valueOf(Integer.parseInt(likes_count) - 1);


    }

    private void decreasedislike(){
        dislikes_count = String.valueOf((Integer.parseInt(dislikes_count) - 1));

    }

}
