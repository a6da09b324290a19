/*
 * Holds a user's profile fields and counts, all as strings. The empty constructor leaves every
 * field null, while the full one fills all thirteen fields, with Desc stored in userDes.
 * addfollowers and negfollowers change only the followers count.
 */
package pi.idin.org.hashtag.data;

public class users {

    public String userName,userID,userPhone,userEmail,userBirthday,userShahr,name,userDes,image,followers,followings,postcounts,isfollow;

    /**
     * Leaves every field null, so followers must be assigned before either counter method is
     * called.
     */
    public users(){}

    public users(String userID,String userName,String name,String userPhone,String userEmail,String userBirthday,String userShahr,String image,String Desc,String followers,String followings,String postcounts,String isfollow) {
        this.userID = userID;
        this.userName = userName;
        this.name = name;
        this.userPhone = userPhone;
        this.userEmail = userEmail;
        this.userBirthday = userBirthday;
        this.userShahr = userShahr;
        this.image = image;
        this.image = image;
        this.userDes = Desc;
        this.followers = followers;
        this.followings = followings;
        this.postcounts = postcounts;
        this.isfollow = isfollow;
    }


    /**
     * Both counter methods change followers, and Integer.valueOf throws on null or non-numeric
     * text. For example, "7" becomes "8".
     */
    public void addfollowers() {
        this.followers = String.valueOf(Integer.valueOf(this.followers) + 1);
    }

    public void negfollowers() {
        this.followers = String.valueOf(Integer.valueOf(this.followers) - 1);
    }

}
