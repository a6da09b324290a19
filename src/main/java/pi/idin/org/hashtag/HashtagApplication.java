package pi.idin.org.hashtag;

import android.app.Application;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

/**
 * Installs the emoji set that every EmojiTextView of the app needs.
 */
public class HashtagApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EmojiManager.install(new IosEmojiProvider());
    }
}
