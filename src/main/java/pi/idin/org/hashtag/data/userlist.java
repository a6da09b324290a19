package pi.idin.org.hashtag.data;

/**
 * Holds one user-list entry whose follow state is the string followed, which setFollowed and
 * unsetFollowed switch between "1" and "0"; the constructor's ID becomes userid and userRole
 * becomes userrole.
 */
public class userlist {
    public String username,userid,title,profimage,userrole,time,followed;


    public userlist(String username, String ID, String title, String time, String profimage,String userRole,String followed) {
        this.username = username;
        this.userid = ID;
        this.title = title;
        this.time = time;
        this.profimage = profimage;
        this.userrole = userRole;
        this.followed = followed;
    }

    public void setFollowed(){
        this.followed = "1";
    }

    public void unsetFollowed(){
        this.followed = "0";
    }
}
