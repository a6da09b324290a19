/*
 * Holds one post together with the viewer's like flag and a likes count, both as strings. setlike
 * and unsetlike keep the flag and the count in step: setlike marks "1" and then adds one, while
 * unsetlike subtracts one and then marks "0".
 */
package pi.idin.org.hashtag.data;

public class posts {
    public String username,location,comments_count,date,text,likes_count,profile_image_address,userrole,senderid,postid;
    public String like ;

    public posts(String username, String location, String date, String text, String likes_count,String comments_count,String profile_image_address,String like,String senderid,String postid,String userrole) {
        this.username = username;
        this.location = location;
        this.date = date;
        this.text = text;
        this.likes_count = likes_count;
        this.comments_count = comments_count;
        this.profile_image_address = profile_image_address;
        this.like = like;
        this.senderid = senderid;
        this.postid = postid;
        this.userrole = userrole;
    }


    public void setlike(){
        this.like = "1";

        increaselike();

    }

    public void unsetlike(){

        decreaselike();
        this.like = "0";

    }


    private void increaselike(){
        // Example: "9" becomes "10". A null or non-numeric count makes parseInt throw, and by then
        // setlike has already set the flag to "1".
        likes_count = String.valueOf((Integer.parseInt(likes_count) + 1));

    }


    private void decreaselike(){
        likes_count = String.valueOf(Integer.parseInt(likes_count) - 1);

    }
}
